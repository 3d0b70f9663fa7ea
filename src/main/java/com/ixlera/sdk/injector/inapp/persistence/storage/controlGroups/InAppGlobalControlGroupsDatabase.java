/*
 * Gives the app one shared database holding the global_control_groups table and the DAO that works
 * on it. getInstance builds it on first call and returns the same object afterwards. MIGRATION_1_2
 * moves an existing version 1 file to version 2.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;


public abstract class InAppGlobalControlGroupsDatabase extends RoomDatabase {

    private static final String DB_NAME = "inapp_gcg_db";

    private static InAppGlobalControlGroupsDatabase instance;

    public abstract InAppGlobalControlGroupsDao inAppGCGDao();

    /**
     * Synchronized so concurrent first calls build only one instance; the application context
     * keeps the instance from holding a shorter-lived context.
     */
    public static synchronized InAppGlobalControlGroupsDatabase getInstance(Context context) {
        if (instance == null) {
            // An upgrade from version 1 uses MIGRATION_1_2; any other version change without a
            // path drops and recreates the table, losing stored rows.
            instance = Room.databaseBuilder(
                            context.getApplicationContext(),
                            InAppGlobalControlGroupsDatabase.class,
                            DB_NAME)
                    .addMigrations(
                            MIGRATION_1_2
                    )
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    // Schema version 2 adds the clientId column
    final static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Nullable TEXT with no default is what onValidateSchema expects for clientId;
            // existing rows get NULL in the new column.
            database.execSQL("ALTER TABLE global_control_groups ADD COLUMN clientId TEXT");
        }
    };

}
