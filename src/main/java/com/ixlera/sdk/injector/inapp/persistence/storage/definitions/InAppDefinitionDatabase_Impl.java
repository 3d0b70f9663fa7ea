/*
 * Backs a Room database of two tables, definitions and external, and hands out one lazily built
 * DAO for each. createOpenHelper wraps a Room delegate in the configured SQLite helper factory. On
 * first open the delegate creates the schema, and on upgrade it checks the schema against the
 * expected column layout. It also forwards create, open and destructive-migration events to every
 * registered RoomDatabase.Callback. The invalidation tracker watches both tables, and
 * clearAllTables empties them in one transaction while the DAOs share this object's open helper
 * and transactions.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.ixlera.sdk.injector.inapp.persistence.storage.external.InAppExternalStorageDao;
import com.ixlera.sdk.injector.inapp.persistence.storage.external.InAppExternalStorageDao_Impl;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InAppDefinitionDatabase_Impl extends InAppDefinitionDatabase {
    /**
     * Volatile so that the unlocked null check in inAppDefinitionDao sees a fully built instance
     * published by another thread.
     */
    private volatile InAppDefinitionDao _inAppDefinitionDao;
    /**
     * Volatile for the same unlocked fast path in inAppExternalStorageDao.
     */
    private volatile InAppExternalStorageDao _inAppExternalStorageDao;

    @Override
    public void clearAllTables() {
        // Room's check throws before any table is touched when called on the main thread, unless
        // the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            database.execSQL("DELETE FROM `definitions`");
            database.execSQL("DELETE FROM `external`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs whether or not the deletes succeeded. The checkpoint writes
            // WAL content back into the main file. VACUUM is skipped while a caller's outer
            // transaction is still open, because SQLite rejects VACUUM inside a transaction.
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate uses schema version 4. The two hex strings passed after it are the identity
        // hash and legacy hash that RoomOpenHelper checks against room_master_table; the first is
        // also written there by createAllTables.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // The composite key lets a campaign hash appear once per client uuid. clientId,
                // expiration and definition may be NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `definitions` (`campaignHash` TEXT NOT NULL, `clientUuid` TEXT NOT NULL, `clientId` TEXT, `expiration` INTEGER, `definition` TEXT, PRIMARY KEY(`campaignHash`, `clientUuid`))");
                // The key order clientId, clientUuid, storageKey must match the primary-key
                // positions 1, 2, 3 checked in onValidateSchema.
                database.execSQL("CREATE TABLE IF NOT EXISTS `external` (`clientUuid` TEXT NOT NULL, `clientId` TEXT NOT NULL, `storageKey` TEXT NOT NULL, `data` TEXT, `expiration` INTEGER, PRIMARY KEY(`clientId`, `clientUuid`, `storageKey`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single identity row, so running this again overwrites
                // the row instead of adding a second one.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1c560eef00a55e0ddc8e3684301e0a7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Both tables are gone before any callback hears onDestructiveMigration.
                database.execSQL("DROP TABLE IF EXISTS `definitions`");
                database.execSQL("DROP TABLE IF EXISTS `external`");
                if (InAppDefinitionDatabase_Impl.this.mCallbacks != null) {
                    int size = InAppDefinitionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InAppDefinitionDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                if (InAppDefinitionDatabase_Impl.this.mCallbacks != null) {
                    int size = InAppDefinitionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InAppDefinitionDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // mDatabase and the invalidation tracker are set up first, so user callbacks run
                // against a database already registered with the tracker.
                InAppDefinitionDatabase_Impl.this.mDatabase = database;
                InAppDefinitionDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (InAppDefinitionDatabase_Impl.this.mCallbacks != null) {
                    int size = InAppDefinitionDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) InAppDefinitionDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // Drops Room's FTS sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Each Column gives the name, type, NOT NULL flag and 1-based primary-key
                // position, with 0 meaning not in the key. Here campaignHash has position 1 and
                // clientUuid position 2, matching PRIMARY KEY(campaignHash, clientUuid).
                HashMap hashMap = new HashMap(5);
                hashMap.put("campaignHash", new TableInfo.Column("campaignHash", "TEXT", true, 1, null, 1));
                hashMap.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 2, null, 1));
                hashMap.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
                hashMap.put("expiration", new TableInfo.Column("expiration", "INTEGER", false, 0, null, 1));
                hashMap.put("definition", new TableInfo.Column("definition", "TEXT", false, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices, so adding either without updating this check fails validation.
                TableInfo definitionsExpected = new TableInfo("definitions", hashMap, new HashSet(0), new HashSet(0));
                TableInfo definitionsFound = TableInfo.read(database, "definitions");
                // A mismatch returns a failed result that carries both layouts as text.
                // RoomOpenHelper treats that as a broken migration, and opening the database
                // fails.
                if (!definitionsExpected.equals(definitionsFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "definitions(com.ixlera.sdk.injector.inapp.persistence.storage.definitions.InAppStorageDefinition).\n Expected:\n" + definitionsExpected + "\n Found:\n" + definitionsFound);
                }
                HashMap hashMap2 = new HashMap(5);
                hashMap2.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 2, null, 1));
                hashMap2.put("clientId", new TableInfo.Column("clientId", "TEXT", true, 1, null, 1));
                hashMap2.put("storageKey", new TableInfo.Column("storageKey", "TEXT", true, 3, null, 1));
                hashMap2.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
                hashMap2.put("expiration", new TableInfo.Column("expiration", "INTEGER", false, 0, null, 1));
                TableInfo externalExpected = new TableInfo("external", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo externalFound = TableInfo.read(database, "external");
                if (!externalExpected.equals(externalFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "external(com.ixlera.sdk.injector.inapp.persistence.storage.external.InAppExternalStorage).\n Expected:\n" + externalExpected + "\n Found:\n" + externalFound);
                }
                // Reached only when both tables match their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b1c560eef00a55e0ddc8e3684301e0a7", "0af13da5f77191535d30cee36dbb7b19");
        // The RoomOpenHelper is the SQLite callback, so open, create and upgrade events all pass
        // through the delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, and observers are notified of changes to either
        // named table.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "definitions", "external");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list because no auto-migrations exist for this schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to the converter classes its implementation reports, which Room
        // checks against the converters supplied when the database is built.
        HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        typeConverters.put(InAppDefinitionDao.class, InAppDefinitionDao_Impl.getRequiredConverters());
        typeConverters.put(InAppExternalStorageDao.class, InAppExternalStorageDao_Impl.getRequiredConverters());
        return typeConverters;
    }

    @Override
    public InAppDefinitionDao inAppDefinitionDao() {
        InAppDefinitionDao inAppDefinitionDao;
        // Double-checked locking: once the DAO exists, callers return without taking the lock. The
        // second check inside the block stops two racing threads from each building a DAO.
        if (this._inAppDefinitionDao != null) {
            return this._inAppDefinitionDao;
        }
        synchronized (this) {
            if (this._inAppDefinitionDao == null) {
                this._inAppDefinitionDao = new InAppDefinitionDao_Impl(this);
            }
            inAppDefinitionDao = this._inAppDefinitionDao;
        }
        return inAppDefinitionDao;
    }

    @Override
    public InAppExternalStorageDao inAppExternalStorageDao() {
        InAppExternalStorageDao inAppExternalStorageDao;
        // Uses the same lazy, locked, single-instance creation as inAppDefinitionDao.
        if (this._inAppExternalStorageDao != null) {
            return this._inAppExternalStorageDao;
        }
        synchronized (this) {
            if (this._inAppExternalStorageDao == null) {
                this._inAppExternalStorageDao = new InAppExternalStorageDao_Impl(this);
            }
            inAppExternalStorageDao = this._inAppExternalStorageDao;
        }
        return inAppExternalStorageDao;
    }
}
