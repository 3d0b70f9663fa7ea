/*
 * Reports a dismissed notification. When the broadcast carries a campaign, it sends a push.dismiss
 * event with the campaign's params. If a data map is also present, it notifies the registered
 * callbacks with it. Without a campaign nothing happens, and any exception is caught and printed.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlera.sdk.InjectorCallbackDispatcher;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.HashMap;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle dataBundle = intent.getExtras();
            HashMap<String, String> nativeData = (HashMap<String, String>) intent.getSerializableExtra("data");
            Campaign nativeCampaign = null;
            if (dataBundle != null) {
                nativeCampaign = (Campaign) dataBundle.getSerializable("campaign");
            }
            // The campaign gates both the event and the callbacks; a data map on its own triggers
            // nothing.
            if (nativeCampaign != null) {
                Tracker.send(new CustomEvent("push.dismiss", nativeCampaign.getTitle(), nativeCampaign.buildParams()));
                if (nativeData != null) {
                    InjectorCallbackDispatcher injectorCallbackDispatcher = InjectorCallbackDispatcher.getInstance();
                    injectorCallbackDispatcher.notifyCallbacks("push.dismiss", nativeCampaign, nativeData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
