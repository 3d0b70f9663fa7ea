/*
 * Holds one process-wide Room database named inapp_display_db and exposes its display DAO.
 * getInstance builds the database on the first call, using the 2-to-3 migration and a destructive
 * fallback, and returns that same object on every later call.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;


public abstract class InAppDisplayDatabase extends RoomDatabase {
    private static InAppDisplayDatabase instance;
    private static final String DB_NAME = "inapp_display_db";
    /**
     * Adds the nullable clientId column that the DAO's count queries and update use; existing rows
     * get NULL in it.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE display ADD COLUMN clientId TEXT");
        }
    };

    public static synchronized InAppDisplayDatabase getInstance(Context context) {
        InAppDisplayDatabase inAppDisplayDatabase;
        synchronized (InAppDisplayDatabase.class) {
            if (instance == null) {
                // Only the application context is kept, so the singleton holds no reference to a
                // short-lived context passed in. An upgrade with no registered migration path
                // drops and recreates the tables, and stored displays are lost.
                instance = (InAppDisplayDatabase) Room.databaseBuilder(context.getApplicationContext(), InAppDisplayDatabase.class, DB_NAME).addMigrations(MIGRATION_2_3).fallbackToDestructiveMigration().build();
            }
            inAppDisplayDatabase = instance;
        }
        return inAppDisplayDatabase;
    }

    public abstract InAppDisplayDao displayDao();
}
