/*
 * Wipes locally held SDK data: the stored events in SqliteEventStore and the cached
 * GetAccountInformation. reinitialize also sends a REINITIALIZED event with an unknown host type
 * and then notifies ListenerHub listeners.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.persistence.manager.CacheManager;
import com.ixlera.sdk.core.types.enums.HostApplicationType;
import com.ixlera.sdk.event.InternalEventBuilder;
import com.ixlera.sdk.event.Tracker;

public class SdkResetter {

    final EventStore eventStore;

    public SdkResetter() {
        eventStore = SqliteEventStore.getInstance();
    }

    private void clearAccountCache() {
        CacheManager.getInstance().clear(GetAccountInformation.class);
    }

    private void clearEvents() {
        eventStore.removeEvents();
    }

    private void sendReinitializedEvent() {
        Tracker.send(new InternalEventBuilder(HostApplicationType.UNKNOWN, null).build("REINITIALIZED"));
    }

    public void clearLocalData() {
        clearEvents();
        clearAccountCache();
    }

    /**
     * The REINITIALIZED event is sent only after the stored events are removed, and listeners are
     * told last, once the data is gone.
     */
    public void reinitialize() {
        clearEvents();
        clearAccountCache();
        sendReinitializedEvent();
        ListenerHub.getInstance().notifyListeners();
    }
}
