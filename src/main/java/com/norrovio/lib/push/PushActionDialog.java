/*
 * Handles a push action by opening the DialogCreator activity with the push bundle as its extras.
 * Before that, validate checks that the raw payload map has a value for each of five dialog keys.
 */
package com.norrovio.lib.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovio.lib.helper.StringTools;

import java.util.Map;

public class PushActionDialog implements PushActionHandler {

    @Override
    public void execute(Context context,Bundle payload) {

        Intent i = new Intent();
        i.setClass(context, DialogCreator.class);
        // Android needs this flag when the context passed in is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(payload);
        i.setAction("dialogCode"+System.currentTimeMillis());
        context.startActivity(i);
    }

    @Override
    public boolean validate(Map<String,String> pushPayload){
        String[] props = {"dialogTitle","dialogMsg","dialogOk","dialogCancel","payload"};
        for(String prop : props){
            if(!StringTools.hasLength(pushPayload.get(prop)))
                return false;
        }
        return true;
    }

}
