/*
 * Writes events to the table and reads them back with Gson. Each event's runtime class name is
 * stored beside its JSON, so reading rebuilds the right subclass rather than a plain Event.
 */
package com.ixlera.sdk.event.persistence.sqllite.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The TrackerEvent table: one row per event, its JSON and its class (an Event subclass).
 */
public final class TrackerEventTable {

    public static final String NAME = "TrackerEvent";
    /**
     * AUTOINCREMENT means an id is never reused after its row is deleted; both data columns must
     * be non-null.
     */
    public static final String CREATE = "CREATE TABLE " + NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_class TEXT NOT NULL, event TEXT NOT NULL)";

    private TrackerEventTable() {
    }

    public static ContentValues toContentValues(Event event, Gson gson) {
        ContentValues values = new ContentValues();
        // The full class name, e.g. com.ixlera.sdk.event.model.CustomEvent, is what fromJson loads
        // with Class.forName. Renaming or moving an event class makes its stored rows read as null
        // events.
        values.put("event_class", event.getClass().getName());
        values.put("event", gson.toJson(event));
        return values;
    }

    /**
     * A row whose class is gone (or no Event) is read as a null event.
     */
    public static List<DbEvent> parseCursorAndClose(Cursor cursor, Gson gson) {
        List<DbEvent> events = new ArrayList<>();
        try {
            // The finally block closes the cursor even when getColumnIndexOrThrow throws on a
            // missing column, so the caller must not use the cursor afterwards.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                events.add(new DbEvent(id, fromJson(gson, cursor.getString(cursor.getColumnIndexOrThrow("event_class")),
                        cursor.getString(cursor.getColumnIndexOrThrow("event")))));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * The event as it reads back from the table, so it can be compared with stored ones.
     */
    public static Event serializeAndDeserializeEvent(Gson gson, Event event) {
        // Round-trips through JSON, so fields that Gson skips or converts end up as a stored copy
        // would hold them, and equal events compare alike.
        return fromJson(gson, event.getClass().getName(), gson.toJson(event));
    }

    private static Event fromJson(Gson gson, String eventClass, String json) {
        try {
            return (Event) gson.fromJson(json, Class.forName(eventClass));
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
