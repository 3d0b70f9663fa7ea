package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import h6.g_2;
import h6.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InAppDisplayDatabase_Impl extends InAppDisplayDatabase {
  // Volatile so the unlocked read in displayDao sees a fully built instance published by another
  // thread.
  private volatile InAppDisplayDao _inAppDisplayDao;

  @Override
  public h_2 createOpenHelper(DatabaseConfiguration config) {
    // The hash passed here must match the one written into room_master_table, or opening the
    // database fails the identity check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(g_2 _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `display` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `campaignHash` TEXT, `clientUuid` TEXT, `clientId` TEXT, `displayTime` INTEGER)");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single row holding the schema identity hash; OR REPLACE keeps it to one
        // row when tables are recreated.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '740515590e0dd40b293421960d592718')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.m("DROP TABLE IF EXISTS `display`");
        // Callbacks are told after the table is dropped, so any data they expect is already gone.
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
        // The database is stored before the invalidation tracker is set up, since the tracker
        // works on this connection.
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
        final HashMap<String, e6.e_2.a_2> _columnsDisplay = new HashMap<String, e6.e_2.a_2>(5);
        _columnsDisplay.put("id", new e6.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDisplay.put("campaignHash", new e6.e_2.a_2("campaignHash", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("clientUuid", new e6.e_2.a_2("clientUuid", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("clientId", new e6.e_2.a_2("clientId", "TEXT", false, 0, null, 1));
        _columnsDisplay.put("displayTime", new e6.e_2.a_2("displayTime", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysDisplay = new HashSet(0);
        final HashSet _indicesDisplay = new HashSet(0);
        final e6.e_2 _infoDisplay = new e6.e_2("display", _columnsDisplay, _foreignKeysDisplay, _indicesDisplay);
        final e6.e_2 _existingDisplay = e6.e_2.a(_db, "display");
        // Any difference in column names, types, nullability, primary key position, foreign keys
        // or indices fails validation, and the message lists expected and found schemas.
        if (!_infoDisplay.equals(_existingDisplay)) {
          return new RoomOpenHelper.ValidationResult(false, "display(com.ixlera.sdk.injector.inapp.persistence.storage.display.InAppDisplay).\n"
                  + " Expected:\n" + _infoDisplay + "\n"
                  + " Found:\n" + _existingDisplay);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "740515590e0dd40b293421960d592718", "507be0b6f589efff470e82bf1e742820");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "display");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so this must not run on the main thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().j0();
    try {
      super.beginTransaction();
      _db.m("DELETE FROM `display`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so the deletes are written from the log
      // into the main file.
      _db.l0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.t0()) {
        // VACUUM cannot run inside a transaction, so it is skipped while one is still open.
        _db.m("VACUUM");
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
  public Set<Class<? extends c6.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends c6.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends c6.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<c6.b_2> getAutoMigrations(
      Map<Class<? extends c6.a_2>, c6.a_2> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public InAppDisplayDao displayDao() {
    // Double-checked locking: the fast path avoids locking once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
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
