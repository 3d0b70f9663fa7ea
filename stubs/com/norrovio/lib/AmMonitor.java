// Stand-in for the AmMonitor analytics/marketing SDK (not served by any registry): records in memory, in order, every event, click and e-mail sync it is given, and sends nothing anywhere.
package com.norrovio.lib;

import android.content.Context;

import com.norrovio.exception.NotFoundRequiredPropertiesException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AmMonitor implements AmMonitoring {

    /**
     * One recorded report: its kind ("event", "click" or "email"), its name (the e-mail address for
     * "email") and a copy of its properties.
     */
    public static final class Record {
        public final String kind;
        public final String name;
        public final Map<String, Object> properties;

        Record(String kind, String name, AmProperties properties) {
            this.kind = kind;
            this.name = name;
            this.properties = properties == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(properties.getProperties()));
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + properties;
        }
    }

    private static AmMonitor instance;

    private final List<Record> records = new ArrayList<>();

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
        record("email", email, null);
    }

    @Override
    public void eventCustom(String eventName, AmProperties properties) throws NotFoundRequiredPropertiesException {
        record("event", eventName, properties);
    }

    @Override
    public void clicked(String elementName, AmProperties properties) throws NotFoundRequiredPropertiesException {
        record("click", elementName, properties);
    }

    private synchronized void record(String kind, String name, AmProperties properties) throws NotFoundRequiredPropertiesException {
        if (name == null || name.trim().isEmpty()) {
            throw new NotFoundRequiredPropertiesException("email".equals(kind) ? "no e-mail address to sync" : kind + " without a name");
        }
        records.add(new Record(kind, name, properties));
    }
}
