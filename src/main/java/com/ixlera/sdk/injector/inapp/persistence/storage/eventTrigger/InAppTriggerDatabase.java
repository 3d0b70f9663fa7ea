/*
 * Provides one process-wide Room database named `triggers_db` for trigger rows, and reaches its
 * DAO through triggerDao. getInstance builds it on first call with two chained migrations. Any
 * version step without a migration falls back to recreating the tables, which discards stored
 * triggers.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;


public abstract class InAppTriggerDatabase extends RoomDatabase {

    private static InAppTriggerDatabase instance;
    private static final String DB_NAME = "triggers_db";


    /**
     * Synchronized, so concurrent first calls build only one instance. It uses the application
     * context rather than the Context passed in. A file at version 3 reaches 5 by running both
     * migrations in order.
     */
    public static synchronized InAppTriggerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(
                    context.getApplicationContext(),
                    InAppTriggerDatabase.class,
                    DB_NAME)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .fallbackToDestructiveMigration().build();
        }
        return instance;
    }

    public abstract InAppTriggerDao triggerDao();


    // Rebuilds the table with a composite primary key of campaignHash and triggerName.
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS triggers_temp " +
                    "(clientUuid TEXT, campaignHash TEXT NOT NULL, expiration INTEGER, " +
                    "triggerName TEXT NOT NULL, PRIMARY KEY('campaignHash','triggerName'))");

            // Only these four columns are carried over. The copy throws and the migration fails if
            // an old row has a null campaignHash or triggerName, or if two old rows share the same
            // pair.
            database.execSQL("INSERT INTO triggers_temp (clientUuid, campaignHash, expiration, triggerName)" +
                    " SELECT clientUuid, campaignHash, expiration, triggerName FROM triggers");

            database.execSQL("DROP TABLE triggers");

            database.execSQL("ALTER TABLE triggers_temp RENAME TO triggers");
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get NULL for the new clientId column.
            database.execSQL("ALTER TABLE triggers ADD COLUMN clientId TEXT");
        }
    };

}
