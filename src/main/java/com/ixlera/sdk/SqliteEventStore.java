/*
 * Stores tracker events as rows of the "TrackerEvent" table in one writable SQLite database, which
 * the lazily created shared instance opens once. addUniqueEvent is the insert path: if the new
 * event's action is "client.applicationStarted", it first deletes the stored events with that
 * action. Otherwise it inserts only if no equal event is among the first minBatchSize stored rows.
 * Reads turn cursors into DbEvent lists through TrackerEventTable, and the bulk removals run
 * inside transactions.
 */
package com.ixlera.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;
import com.ixlera.sdk.event.persistence.sqllite.table.TrackerEventTable;

import java.util.List;

public class SqliteEventStore implements EventStore {

    private final Gson gson;
    private final SQLiteDatabase db;

    private static SqliteEventStore instance;

    private SqliteEventStore() {
        gson = SdkConfig.getInstance().getGson();
        db = new DatabaseHelper().getWritableDatabase();
    }

    /**
     * Returns true only for an applicationStarted event, after deleting every stored one, so the
     * new event replaces them and skips the duplicate check. Other actions return false and remove
     * nothing.
     */
    private boolean clearApplicationStartedEvents(Event item) {

        String action = item.getAction();
        if (action != null && action.equals("client.applicationStarted")) {
            List<DbEvent> dbEvents = getAllEvents();
            for (DbEvent dbEvent : dbEvents) {
                Event event = dbEvent.getEvent();
                if (event != null) {
                    String evenAction = event.getAction();

                    if (evenAction != null && evenAction.equals("client.applicationStarted")) {
                        removeEvent(dbEvent);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isUniqueEvent(Event event) {

        // Round-tripping through Gson puts the new event in the same form as events read back from
        // the database, so equals compares like with like.
        Event serializeEvent = TrackerEventTable.serializeAndDeserializeEvent(gson, event);
        // Only the first minBatchSize rows are compared, so an equal event stored beyond that
        // limit is not found.
        List<DbEvent> dbEvents = getEvents(Ixlera.settings.tracker.minBatchSize);
        for (DbEvent e : dbEvents) {
            if (serializeEvent.equals(e.getEvent())) {
                Logger.debug(this, "Event is duplicated");
                return false;
            }
        }

        Logger.debug(this, "Event is unique");
        return true;
    }

    @Override
    public boolean addUniqueEvent(Event item) {
        boolean shouldAddDuplicate = clearApplicationStartedEvents(item);

        if (shouldAddDuplicate || isUniqueEvent(item)) {
            ContentValues values = TrackerEventTable.toContentValues(item, gson);
            long rowId = db.insert("TrackerEvent", null, values);

            DebugLog.log("Event:\n" + item + "\nwas added successfully!");
            Logger.debug(this, "Event with id " + rowId + " was added: " + item);
            // SQLite insert returns -1 on failure, so true means a row was written. The log lines
            // above run in both cases.
            return rowId != -1L;
        }

        return false;
    }

    @Override
    public long getEventCount() {
        Cursor cursor = null;
        try {
            // All rows are read only to count them, and the cursor is closed in finally even when
            // the query path throws.
            cursor = db.query("TrackerEvent", null, null, null, null, null, null);
            cursor.moveToNext();

            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<DbEvent> getEvents(int limit) {

        // The limit becomes the LIMIT clause. With no ORDER BY, rows come in the order SQLite
        // returns them.
        Cursor cursor = db.query("TrackerEvent", null, null, null, null, null, null, Integer.toString(limit));
        return TrackerEventTable.parseCursorAndClose(cursor, gson);
    }

    @Override
    public void removeEvent(DbEvent event) {

        // A count of 0 means no row had that id, for example when it was already removed.
        int numDeleted = db.delete("TrackerEvent", "_id = " + event.getId(), null);
        if (numDeleted > 0) {
            Logger.debug(this, "Removing event with id: " + event.getId() + " succeeded");
        } else {
            Logger.error(this, "Removing event with id: " + event.getId() + " failed");
        }
    }

    @Override
    public void removeEvents() {

        // Deleting inside a transaction empties the table either fully or not at all, since
        // endTransaction commits only after setTransactionSuccessful.
        db.beginTransaction();
        try {
            db.delete("TrackerEvent", null, null);
            db.setTransactionSuccessful();
            Logger.debug(this, "Removing events succeeded.");
        } finally {
            db.endTransaction();
            Logger.debug(this, "Removing events finished.");
        }
    }
    
    public static EventStore getInstance() {

        if (instance == null) {
            instance = new SqliteEventStore();
        }
        return instance;
    }

    public List<DbEvent> getAllEvents() {

        Cursor cursor = db.query("TrackerEvent", null, null, null, null, null, null);
        return TrackerEventTable.parseCursorAndClose(cursor, gson);
    }

    @Override
    public void removeEvents(List<DbEvent> dbEvents) {

        // All deletes share one transaction, so an exception partway through rolls back the
        // deletes before it.
        db.beginTransaction();
        try {
            for (DbEvent dbEvent : dbEvents) {
                db.delete("TrackerEvent", "_id = " + dbEvent.getId(), null);
            }
            db.setTransactionSuccessful();
            Logger.debug(this, "Removing events succeeded");
        } finally {
            db.endTransaction();
            Logger.debug(this, "Removing events finished.");
        }
    }
}
