/*
 * Buffers events on the library's disk executor and replays them later. saveEventForInAppBuffer
 * stores an event, then notifies the listener on the main thread. triggerCachedEvents drains the
 * whole buffer and hands each stored event to the campaign matcher.
 */
package com.ixlera.sdk.injector.inapp.workmanager;

import android.os.Handler;
import android.os.Looper;

import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;
import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer.IInAppEventsBufferStorage;
import com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer.InAppEventsBufferStorage;

import java.util.List;

/**
 * Keeps the events that came while no campaign could be shown (definitions not downloaded yet, or
 * the app in the background) and replays them against the campaigns later. The work runs on the
 * disk executor, after the definitions saved before it.
 */
public class InAppEventBufferHelper {

    /**
     * Must be set before a save task runs. On a null listener the method reference throws on the
     * executor, after the event is already stored.
     */
    private IInAppEventBufferListener savingEventCallback;

    public void setSavingEventCallback(IInAppEventBufferListener savingEventCallback) {
        this.savingEventCallback = savingEventCallback;
    }

    public void saveEventForInAppBuffer(final Event event) {
        LibraryExecutors.getInstance().diskIO().execute(() -> {
            storage().addUniqueEvent(event);
            new Handler(Looper.getMainLooper()).post(savingEventCallback::onEventAddedWorkFinished);
        });
    }

    /**
     * Takes the buffered events out of the buffer and matches each against the stored campaigns.
     */
    public void triggerCachedEvents() {
        LibraryExecutors.getInstance().diskIO().execute(() -> {
            IInAppEventsBufferStorage storage = storage();
            List<DbEvent> events = storage.getEvents();
            // The events are removed before the replay, so a later call does not replay the events
            // matched here; matching runs on the disk thread.
            storage.removeEvents(events);
            for (DbEvent dbEvent : events) {
                // Stored rows without an event are skipped; they were already removed above.
                if (dbEvent.getEvent() == null) continue;
                DebugLog.debug("Replaying buffered event: " + dbEvent.getEvent().getAction());
                InAppOperationsManager.getInstance().checkMatchingCampaigns(dbEvent.getEvent());
            }
        });
    }

    private IInAppEventsBufferStorage storage() {
        return InAppEventsBufferStorage.getInstance();
    }
}
