// Stand-in for the AmMonitor analytics/marketing SDK (not served by any registry): takes every event, click and e-mail sync that has a name, and sends nothing anywhere.
package com.norrovio.lib;

import android.content.Context;

import com.norrovio.exception.NotFoundRequiredPropertiesException;

public final class AmMonitor implements AmMonitoring {

    private static AmMonitor instance;

    private AmMonitor() {
    }

    /**
     * The one monitor of the process, made on the first call.
     */
    public static synchronized AmMonitor initLibrary(Context context) {
        if (instance == null) {
            instance = new AmMonitor();
        }
        return instance;
    }

    @Override
    public void syncEmail(String email) throws NotFoundRequiredPropertiesException {
        requireName("email", email);
    }

    @Override
    public void eventCustom(String eventName, AmProperties properties) throws NotFoundRequiredPropertiesException {
        requireName("event", eventName);
    }

    @Override
    public void clicked(String elementName, AmProperties properties) throws NotFoundRequiredPropertiesException {
        requireName("click", elementName);
    }

    private static void requireName(String kind, String name) throws NotFoundRequiredPropertiesException {
        if (name == null || name.trim().isEmpty()) {
            throw new NotFoundRequiredPropertiesException("email".equals(kind) ? "no e-mail address to sync" : kind + " without a name");
        }
    }
}
