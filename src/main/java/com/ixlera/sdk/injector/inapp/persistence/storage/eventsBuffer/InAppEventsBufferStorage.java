/*
 * Buffers tracker events in the `TrackerEvent` table of a SQLite database, converting each event
 * with the SDK's shared Gson. A single lazily created instance opens the writable database once in
 * its constructor and reuses it for every call. addUniqueEvent is the write path. An
 * application-started event first purges earlier application-started rows and skips the duplicate
 * check. Any other event is inserted only if no equal event is found among the first rows read.
 * Reads parse cursors into DbEvent lists, and removals delete by row id or clear the whole table.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;
import com.ixlera.sdk.event.persistence.sqllite.table.TrackerEventTable;

import java.util.List;

public class InAppEventsBufferStorage implements IInAppEventsBufferStorage {
    private static InAppEventsBufferStorage instance;
    private final SQLiteDatabase db;
    private final Gson gson = SdkConfig.getInstance().getGson();

    /**
     * Creates the storage, and with it the database connection, on the first call, then returns
     * the same object afterwards.
     */
    public static IInAppEventsBufferStorage getInstance() {
        if (instance == null) {
            instance = new InAppEventsBufferStorage();
        }
        return instance;
    }

    private InAppEventsBufferStorage() {
        InAppBufferEventDbHelper dbHelper = new InAppBufferEventDbHelper();
        db = dbHelper.getWritableDatabase();
    }

    // An application-started event replaces all buffered application-started events
    private boolean deleteAppStarted(Event event){
        if (event.getAction() != null && event.getAction().equals("client.applicationStarted")) {
            // Reads the whole table, not just one batch, so every stored application-started row
            // is removed before the new one is added.
            List<DbEvent> appStartedEvents = getEvents();
            for (DbEvent dbEvent : appStartedEvents) {
                Event eventInDb = dbEvent.getEvent();
                if (eventInDb != null && eventInDb.getAction() != null && eventInDb.getAction().equals("client.applicationStarted")) {
                    removeEvent(dbEvent);
                }
            }
            // Returning true tells addUniqueEvent to skip the duplicate check for this event.
            return true;
        }
        return false;
    }

    @Override
    public boolean addUniqueEvent(Event event) {
        if (!deleteAppStarted(event)) {
            if (!isEventUnique(event)) {
                return false;
            }
        }
        ContentValues values = TrackerEventTable.toContentValues(event, gson);
        long newEventId = db.insert("TrackerEvent", null, values);
        DebugLog.log("Event:\n" + event +"\nwas added successfully!");
        Logger.log(this, "Event with id " + newEventId + " was added: " + event);
        // insert returns -1 on failure, so false means the row was not written; the two log lines
        // above run in either case.
        return newEventId != -1;
    }

    private boolean isEventUnique(Event event) {
        // Round-trips the event through the same Gson conversion used for storage, so it compares
        // equal to a stored copy with identical content.
        Event serializedEvent = TrackerEventTable.serializeAndDeserializeEvent(gson, event);
        // Only the first minBatchSize rows are compared. With a batch size of 10, for example, a
        // duplicate sitting in row 11 is not found.
        List<DbEvent> events = getEvents(Ixlera.settings.tracker.minBatchSize);
        for (DbEvent dbEvent : events) {
            if (serializedEvent.equals(dbEvent.getEvent())) {
                Logger.log(this, "Event is duplicated");
                return false;
            }
        }
        Logger.log(this, "Event is unique");
        return true;
    }

    @Override
    public long getEventCount() {
        Cursor cursor = null;

        try {
            cursor = db.query("TrackerEvent", null, null, null, null, null, null);
            cursor.moveToNext();
            // getCount gives the row total whatever the cursor position, and the cursor is closed
            // in finally whether or not reading succeeds.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<DbEvent> getEvents() {
        return TrackerEventTable.parseCursorAndClose(db.query("TrackerEvent", null, null, null, null, null, null), gson);
    }

    @Override
    public void removeEvent(DbEvent dbEvent) {
        // delete returns the number of rows removed, so 0 means no row had that id.
        if (db.delete("TrackerEvent", BaseColumns._ID + " = " + dbEvent.getId(), null) > 0) {
            Logger.log(this, "Removing event with id: " + dbEvent.getId() + " succeeded");
        } else {
            Logger.logError(this, "Removing event with id: " + dbEvent.getId() + " failed");
        }
    }

    @Override
    public void removeEvents(List<DbEvent> dbEvents) {
        // All deletions share one transaction. If one throws, setTransactionSuccessful is never
        // reached and none of them are kept.
        db.beginTransaction();

        try {
            for (DbEvent dbEvent : dbEvents) {
                db.delete("TrackerEvent", BaseColumns._ID + " = " + dbEvent.getId(), null);
            }
            db.setTransactionSuccessful();
            Logger.log(this, "Removing events succeeded");
        } finally {
            db.endTransaction();
            Logger.log(this, "Removing events finished.");
        }
    }

    @Override
    public List<DbEvent> getEvents(int limit) {
        // The limit goes in as the LIMIT clause string, so 50 becomes "50". No order is given, so
        // SQLite decides which rows come back.
        Cursor cursor = db.query(
                "TrackerEvent",
                null,
                null,
                null,
                null,
                null,
                null,
                Integer.toString(limit)
        );

        return TrackerEventTable.parseCursorAndClose(cursor, gson);
    }

    @Override
    public void removeEvents() {
        db.beginTransaction();

        try {
            // A null where clause deletes every row.
            db.delete("TrackerEvent", (String) null, null);
            db.setTransactionSuccessful();
            Logger.log(this, "Removing events succeeded.");
        } finally {
            db.endTransaction();
            Logger.log(this, "Removing events finished.");
        }
    }
}
