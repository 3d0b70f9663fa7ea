/*
 * Implements the abstract database: it opens the SQLite file at schema version 2, creates or
 * checks the global_control_groups table, and hands out one lazily created DAO. createOpenHelper
 * wires a RoomOpenHelper whose delegate creates the table on a fresh file, drops it on destructive
 * migration, checks its shape after migrations and records the open database for the invalidation
 * tracker. Registered callbacks hear of create, open and destructive migration in list order.
 * clearAllTables empties the table off the main thread and compacts the file.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InAppGlobalControlGroupsDatabase_Impl extends InAppGlobalControlGroupsDatabase {
  // volatile so the double-checked lock in inAppGCGDao sees a fully built DAO without locking on
  // every call.
  private volatile InAppGlobalControlGroupsDao _inAppGlobalControlGroupsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 has to match the end version of MIGRATION_1_2, or an upgrade from version 1 finds
    // no path and the table is destroyed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The composite primary key (clientUuid, controlGroupUuid) is what makes the DAO's INSERT
        // OR REPLACE overwrite an existing row for the same client and control group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `global_control_groups` (`clientUuid` TEXT NOT NULL, `clientId` TEXT, `controlGroupUuid` TEXT NOT NULL, `isInGCG` INTEGER, `expiration` INTEGER, PRIMARY KEY(`clientUuid`, `controlGroupUuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity string passed to RoomOpenHelper below, which Room checks on
        // later opens to detect a schema change made without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb335b5f8e27b701691a98924309a39d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Called when Room falls back to destructive migration; callbacks are notified after the
        // table is gone.
        db.execSQL("DROP TABLE IF EXISTS `global_control_groups`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before callbacks run, so a
        // callback that queries through this database finds it ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // clientUuid and controlGroupUuid are NOT NULL at primary key positions 1 and 2; the other
        // three columns are nullable with position 0, meaning outside the key, and none has a
        // default.
        final HashMap<String, TableInfo.Column> _columnsGlobalControlGroups = new HashMap<String, TableInfo.Column>(5);
        _columnsGlobalControlGroups.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 1, null, 1));
        _columnsGlobalControlGroups.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
        _columnsGlobalControlGroups.put("controlGroupUuid", new TableInfo.Column("controlGroupUuid", "TEXT", true, 2, null, 1));
        _columnsGlobalControlGroups.put("isInGCG", new TableInfo.Column("isInGCG", "INTEGER", false, 0, null, 1));
        _columnsGlobalControlGroups.put("expiration", new TableInfo.Column("expiration", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysGlobalControlGroups = new HashSet(0);
        final HashSet _indicesGlobalControlGroups = new HashSet(0);
        final TableInfo _infoGlobalControlGroups = new TableInfo("global_control_groups", _columnsGlobalControlGroups, _foreignKeysGlobalControlGroups, _indicesGlobalControlGroups);
        // Compares against the table on disk, so a migration that adds clientId with another type,
        // nullability or default fails here, with both shapes in the message.
        final TableInfo _existingGlobalControlGroups = TableInfo.read(db, "global_control_groups");
        if (! _infoGlobalControlGroups.equals(_existingGlobalControlGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "global_control_groups(com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups.InAppGCGStorageInfo).\n"
                  + " Expected:\n" + _infoGlobalControlGroups + "\n"
                  + " Found:\n" + _existingGlobalControlGroups);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fb335b5f8e27b701691a98924309a39d", "ae178ca86aea7caf0e830b92643e3dc3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "global_control_groups");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `global_control_groups`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint writes changes into the main file; VACUUM is
      // skipped while an outer transaction is open because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InAppGlobalControlGroupsDao.class, InAppGlobalControlGroupsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations; MIGRATION_1_2 is added by hand in getInstance.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public InAppGlobalControlGroupsDao inAppGCGDao() {
    // Lock-free once the DAO exists; the second null check inside the lock stops two threads that
    // both saw null from building two DAOs.
    if (_inAppGlobalControlGroupsDao != null) {
      return _inAppGlobalControlGroupsDao;
    } else {
      synchronized(this) {
        if(_inAppGlobalControlGroupsDao == null) {
          _inAppGlobalControlGroupsDao = new InAppGlobalControlGroupsDao_Impl(this);
        }
        return _inAppGlobalControlGroupsDao;
      }
    }
  }
}
