/*
 * Holds one process-wide database, named inapp_definitions_db, that hands out the definitions DAO
 * and the external storage DAO and is built the first time getInstance is called. Upgrades from
 * version 2 to 3 and from 3 to 4 run the migrations below; for any other version change without a
 * migration path, Room drops and recreates the tables, so stored rows are lost.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.injector.inapp.persistence.storage.external.InAppExternalStorageDao;




public abstract class InAppDefinitionDatabase extends RoomDatabase {
    public abstract InAppDefinitionDao inAppDefinitionDao();
    public abstract InAppExternalStorageDao inAppExternalStorageDao();
    private static InAppDefinitionDatabase instance;
    private static final String DB_NAME = "inapp_definitions_db";

    /**
     * Returns null until getInstance has built the database, and it reads the field without
     * synchronization.
     */
    public static InAppDefinitionDatabase getCurrentInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * keeps the singleton from holding a shorter-lived context.
     */
    public static synchronized InAppDefinitionDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), InAppDefinitionDatabase.class, DB_NAME)
                    .addMigrations(MIGRATION_2_3, MIGRATION_3_4)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The column is added first so the copy below can SELECT it; existing rows get NULL
            // clientId.
            database.execSQL("ALTER TABLE definitions ADD COLUMN clientId TEXT");
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS definitions_temp (" +
                            "clientUuid TEXT NOT NULL, " +
                            "campaignHash TEXT NOT NULL, " +
                            "expiration INTEGER, " +
                            "clientId TEXT, " +
                            "definition TEXT, " +
                            "PRIMARY KEY('campaignHash','clientUuid')" +
                            ")"
            );
            // Copy, drop and rename leave the table under its old name but with the composite
            // primary key on campaignHash and clientUuid.
            database.execSQL("INSERT INTO definitions_temp (clientUuid, campaignHash, expiration, clientId, definition) SELECT clientUuid, campaignHash, expiration, clientId, definition FROM definitions");
            database.execSQL("DROP TABLE definitions");
            database.execSQL("ALTER TABLE definitions_temp RENAME TO definitions");
            String clientUuid = Client.getUuid();
            String clientId = SessionManager.getInstance().getClientId();
            // Runs asynchronously on the io scheduler through the DAO, not on the migration's
            // database handle, so it is outside the migration and fills clientId only for the
            // current client's rows.
            InAppDefinitionDatabase.getCurrentInstance().inAppDefinitionDao().updateClientIdInRowsWithUuid(clientUuid, clientId).subscribeOn(Schedulers.io()).subscribe();
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Creates the external table keyed by clientId, clientUuid and storageKey together;
            // the definitions table is left unchanged.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS external (" +
                            "clientUuid TEXT NOT NULL, " +
                            "clientId TEXT NOT NULL, " +
                            "storageKey TEXT NOT NULL, " +
                            "data TEXT, " +
                            "expiration INTEGER, " +
                            "PRIMARY KEY(clientId, clientUuid, storageKey)" +
                            ")"
            );
        }
    };
}
