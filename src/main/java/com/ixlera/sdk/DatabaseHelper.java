/*
 * SQLiteOpenHelper for the SDK's events: a new database gets the TrackerEvent table, and a version
 * change drops and recreates it.
 */
package com.ixlera.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.persistence.sqllite.table.TrackerEventTable;

/**
 * The SDK's event database, ixlera_events.db, with the TrackerEvent table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper() {
        this("ixlera_events.db");
    }

    /** Another database of the SDK with the same table. */
    protected DatabaseHelper(String name) {
        // No cursor factory, and the version is fixed at 1, so onUpgrade only runs if a later
        // build raises it; subclasses differ only in file name.
        super(Ixlera.getApplicationContext(), name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TrackerEventTable.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping discards events not yet sent; onCreate then rebuilds the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TrackerEventTable.NAME);
        onCreate(db);
    }
}
