// Stand-in for the AmMonitor library (com.norrovio, not served by any registry): the contract of its push actions, which check a push's payload and run on it.
package com.norrovio.lib.push;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface PushActionHandler {

    /**
     * Runs the action for a push whose payload passed validate.
     */
    void execute(Context context, Bundle payload);

    /**
     * True if the push's payload holds everything the action needs.
     */
    boolean validate(Map<String, String> pushPayload);
}
