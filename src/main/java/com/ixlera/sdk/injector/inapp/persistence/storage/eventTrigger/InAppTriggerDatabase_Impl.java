/*
 * Defines the Room database that holds a single `triggers` table, keyed by campaign hash and
 * trigger name, at schema version 5. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, drops, validates and opens that table, then hands it to the configured SQLite helper
 * factory. onOpen stores the opened database and starts invalidation tracking on `triggers`.
 * clearAllTables empties the table, and triggerDao lazily builds one DAO bound to this database.
 * No auto-migrations or specs are declared, and the DAO's required type converters are reported
 * from its implementation.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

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

public final class InAppTriggerDatabase_Impl extends InAppTriggerDatabase {
  /**
   * volatile so that a DAO published inside triggerDao's lock is seen fully built by threads that
   * later read it without locking.
   */
  private volatile InAppTriggerDao _inAppTriggerDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only the plain `triggers` table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "triggers");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread, because the delete, checkpoint and vacuum below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside the database's own transaction, so it commits as one unit or not at
      // all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `triggers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, after endTransaction. The checkpoint flushes the write-ahead log
      // into the main file. SQLite refuses VACUUM inside a transaction, so it runs only when no
      // outer transaction is still open, for example when the caller did not wrap clearAllTables
      // in its own transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // RoomOpenHelper compares the delegate's version 5 with the stored database version to decide
    // whether to create, migrate or simply open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `triggers` (`campaignHash` TEXT NOT NULL, `clientUuid` TEXT, `clientId` TEXT, `triggerName` TEXT NOT NULL, `expiration` INTEGER, PRIMARY KEY(`campaignHash`, `triggerName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash. It must equal the first hash passed to
        // RoomOpenHelper below, or opening fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc8745d85aebe1ccf5a1542b0796fe8d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `triggers`");
        // Registered callbacks are told of a destructive migration after the table is dropped.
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
        // The database is stored and invalidation tracking is set up before the callbacks run.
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
        // Removes full-text search sync triggers before migrations run; this schema declares no
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTriggers = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, type, not-null, primary-key position, default and origin.
        // campaignHash is key position 1 and triggerName is position 2, matching the PRIMARY KEY
        // order in createAllTables.
        _columnsTriggers.put("campaignHash", new TableInfo.Column("campaignHash", "TEXT", true, 1, null, 1));
        _columnsTriggers.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", false, 0, null, 1));
        _columnsTriggers.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
        _columnsTriggers.put("triggerName", new TableInfo.Column("triggerName", "TEXT", true, 2, null, 1));
        _columnsTriggers.put("expiration", new TableInfo.Column("expiration", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysTriggers = new HashSet(0);
        final HashSet _indicesTriggers = new HashSet(0);
        final TableInfo _infoTriggers = new TableInfo("triggers", _columnsTriggers, _foreignKeysTriggers, _indicesTriggers);
        final TableInfo _existingTriggers = TableInfo.read(_db, "triggers");
        // Any difference in columns, keys or indices from the table read from disk fails
        // validation, and the message shows both shapes.
        if (!_infoTriggers.equals(_existingTriggers)) {
          return new RoomOpenHelper.ValidationResult(false, "triggers(com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTrigger).\n"
                  + " Expected:\n" + _infoTriggers + "\n"
                  + " Found:\n" + _existingTriggers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cc8745d85aebe1ccf5a1542b0796fe8d", "44f48b778fd8e29efd3f190c8a630cfc");
    // The helper gets the database name and this callback, so creation, migration and validation
    // happen when it first opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, because no auto-migrations are declared for this database.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the converter classes that InAppTriggerDao_Impl needs, so Room can check that they
    // were supplied.
    _typeConvertersMap.put(InAppTriggerDao.class, InAppTriggerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public InAppTriggerDao triggerDao() {
    // Double-checked locking: once the DAO is built, the fast path skips the lock. The second null
    // check inside the lock stops two threads that both saw null from each building a DAO.
    if (_inAppTriggerDao != null) {
      return _inAppTriggerDao;
    } else {
      synchronized(this) {
        if(_inAppTriggerDao == null) {
          _inAppTriggerDao = new InAppTriggerDao_Impl(this);
        }
        return _inAppTriggerDao;
      }
    }
  }
}
