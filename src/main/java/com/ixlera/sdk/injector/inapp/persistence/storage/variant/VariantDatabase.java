/*
 * Abstract Room database for the variants table, with one shared instance created on first use.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.variant;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Process-wide singleton for the variants table.
 */
public abstract class VariantDatabase extends RoomDatabase {

    private static final String DB_NAME = "inapp_variants_db";

    private static VariantDatabase instance;

    public abstract VariantDao variantDao();

    /**
     * Synchronized, so concurrent first calls build only one database. The application context is
     * kept rather than the one passed in. On a version mismatch with no migration, the table is
     * dropped and recreated, and stored variants are lost.
     */
    public static synchronized VariantDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), VariantDatabase.class, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
