/*
 * Sets up Room's storage for a single `display` table and its DAO. createOpenHelper passes a
 * version-3 RoomOpenHelper delegate to the configured SQLite helper factory. The delegate creates,
 * drops, validates and opens the schema, and forwards lifecycle events to the registered
 * callbacks. createInvalidationTracker watches that one table, so observers learn when rows
 * change. displayDao hands out one lazily built DAO per database instance. clearAllTables deletes
 * every row and then compacts the file.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.display;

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
public final class InAppDisplayDatabase_Impl extends InAppDisplayDatabase {
  // Volatile so that a thread reading it without the lock in displayDao sees a fully built DAO.
  private volatile InAppDisplayDao _inAppDisplayDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 3 is the schema version. Room calls the delegate's methods when the helper first opens
    // the file, or when it creates or migrates the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `display` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `campaignHash` TEXT, `clientUuid` TEXT, `clientId` TEXT, `displayTime` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same hash that is passed as the first hash to RoomOpenHelper below. On open,
        // Room compares the stored and expected hashes to detect a schema that no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '740515590e0dd40b293421960d592718')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `display` is dropped here. The callbacks are then told that the migration was
        // destructive, so any data they kept must be rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `display`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before the invalidation tracker and the callbacks run, so both see the database
        // that is now open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDisplay = new HashMap<String, TableInfo.Column>(5);
        // The arguments after the name and type are the not-null flag, the primary-key position,
        // the default value and how the column was created. `id` is the only not-null, primary-key
        // column, at position 1, and the other columns are nullable.
        _columnsDisplay.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDisplay.put("campaignHash", new TableInfo.Column("campaignHash", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("displayTime", new TableInfo.Column("displayTime", "INTEGER", false, 0, null, 1));
        // The expected table has no foreign keys and no indices.
        final HashSet _foreignKeysDisplay = new HashSet(0);
        final HashSet _indicesDisplay = new HashSet(0);
        final TableInfo _infoDisplay = new TableInfo("display", _columnsDisplay, _foreignKeysDisplay, _indicesDisplay);
        final TableInfo _existingDisplay = TableInfo.read(_db, "display");
        // A mismatch returns false with both table descriptions, so opening the database fails and
        // shows the expected and found layouts side by side.
        if (!_infoDisplay.equals(_existingDisplay)) {
          return new RoomOpenHelper.ValidationResult(false, "display(com.ixlera.sdk.injector.inapp.persistence.storage.display.InAppDisplay).\n"
                  + " Expected:\n" + _infoDisplay + "\n"
                  + " Found:\n" + _existingDisplay);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "740515590e0dd40b293421960d592718", "507be0b6f589efff470e82bf1e742820");
    // Builds the helper configuration from the file name in the Room configuration, with the
    // delegate above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // `display` is the only table tracked, with no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "display");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread, because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `display`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, so the deleted pages are written from the WAL into
      // the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when the caller still
      // holds an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InAppDisplayDao.class, InAppDisplayDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, and getAutoMigrations below supplies no migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public InAppDisplayDao displayDao() {
    // Fast path without the lock. The synchronized block re-checks the field, so concurrent first
    // calls still create only one DAO.
    if (_inAppDisplayDao != null) {
      return _inAppDisplayDao;
    } else {
      synchronized(this) {
        if(_inAppDisplayDao == null) {
          _inAppDisplayDao = new InAppDisplayDao_Impl(this);
        }
        return _inAppDisplayDao;
      }
    }
  }
}
