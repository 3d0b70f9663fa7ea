package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import c6.a_2;
import c6.b_2;
import e6.e_2;
import h6.g_2;
import h6.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding in-app campaign triggers in a single `triggers` table; the DAO is created
 * lazily and shared per database instance.
 */
public final class InAppTriggerDatabase_Impl extends InAppTriggerDatabase {
  private volatile InAppTriggerDao _inAppTriggerDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "triggers");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().j0();
    try {
      super.beginTransaction();
      _db.m("DELETE FROM `triggers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint and vacuum run after the transaction ends, since VACUUM cannot run inside a
      // transaction; VACUUM is skipped while a transaction is still active on this connection.
      _db.l0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.t0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public h_2 createOpenHelper(DatabaseConfiguration config) {
    // Schema version 5; raising it without a matching migration makes Room fall back to its
    // destructive path, which calls dropAllTables and so onDestructiveMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(g_2 _db) {
        // The primary key is (campaignHash, triggerName), so one campaign can hold many triggers
        // but never the same trigger name twice.
        _db.m("CREATE TABLE IF NOT EXISTS `triggers` (`campaignHash` TEXT NOT NULL, `clientUuid` TEXT, `clientId` TEXT, `triggerName` TEXT NOT NULL, `expiration` INTEGER, PRIMARY KEY(`campaignHash`, `triggerName`))");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must match the one passed to RoomOpenHelper, otherwise
        // opening the database fails the identity check.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc8745d85aebe1ccf5a1542b0796fe8d')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.m("DROP TABLE IF EXISTS `triggers`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // The database reference is stored before the invalidation tracker is initialised and
        // before user callbacks run, so both can use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        e6.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        final HashMap<String, e_2.a_2> _columnsTriggers = new HashMap<String, e_2.a_2>(5);
        // The fourth argument is the position in the primary key: campaignHash is 1 and
        // triggerName is 2, matching the CREATE TABLE order.
        _columnsTriggers.put("campaignHash", new e_2.a_2("campaignHash", "TEXT", true, 1, null, 1));
        _columnsTriggers.put("clientUuid", new e_2.a_2("clientUuid", "TEXT", false, 0, null, 1));
        _columnsTriggers.put("clientId", new e_2.a_2("clientId", "TEXT", false, 0, null, 1));
        _columnsTriggers.put("triggerName", new e_2.a_2("triggerName", "TEXT", true, 2, null, 1));
        _columnsTriggers.put("expiration", new e_2.a_2("expiration", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysTriggers = new HashSet(0);
        final HashSet _indicesTriggers = new HashSet(0);
        final e_2 _infoTriggers = new e_2("triggers", _columnsTriggers, _foreignKeysTriggers, _indicesTriggers);
        final e_2 _existingTriggers = e_2.a(_db, "triggers");
        // Any difference in columns, types, nullability or key order makes validation fail and
        // reports the expected and found table layouts.
        if (!_infoTriggers.equals(_existingTriggers)) {
          return new RoomOpenHelper.ValidationResult(false, "triggers(com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger.InAppTrigger).\n"
                  + " Expected:\n" + _infoTriggers + "\n"
                  + " Found:\n" + _existingTriggers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cc8745d85aebe1ccf5a1542b0796fe8d", "44f48b778fd8e29efd3f190c8a630cfc");
    // The open helper takes the database name and the callback from the configuration, so the
    // schema version and identity hashes above govern migration and validation on open.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<b_2> getAutoMigrations(
      Map<Class<? extends a_2>, a_2> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InAppTriggerDao.class, InAppTriggerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public InAppTriggerDao triggerDao() {
    // Double-checked locking on the volatile field, so the DAO is created only once even with
    // concurrent callers.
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
