package com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.persistence.sqllite.table.TrackerEventTable;

/**
 * The in-app event buffer's own database, with the tracker's event table.
 */
public class InAppBufferEventDbHelper extends SQLiteOpenHelper {

    public InAppBufferEventDbHelper() {
        super(Ixlera.getApplicationContext(), "ixlera_inapp_buffer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TrackerEventTable.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TrackerEventTable.NAME);
        onCreate(db);
    }
}
