/*
 * Gives Room the concrete variants database: the open helper's delegate creates, drops, opens and
 * validates the table, and variantDao hands out one shared DAO. Room calls the delegate when the
 * SQLite file is created, opened or found at another version. onValidateSchema then compares the
 * live table with the expected columns, and a mismatch stops the open.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.variant;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of the `variants` table, written by hand in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VariantDatabase_Impl extends VariantDatabase {
  private volatile VariantDao _variantDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's 1 is the schema version; a file stored at another version is migrated or,
    // under destructive fallback, goes through dropAllTables and createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types, nullability and key order here must match the columns the DAO reads
        // and binds and the expectations in onValidateSchema, or opening the database fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `variants` (`campaignHash` TEXT NOT NULL, `clientUuid` TEXT NOT NULL, `clientId` TEXT, `variantId` TEXT, `expiration` INTEGER, PRIMARY KEY(`campaignHash`, `clientUuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below;
        // on open, Room compares the stored hash with it to detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d0b7c1e9a8f4c2b6e3d1f0a9b8c7d6e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `variants`");
        // Each registered callback is told about the destructive migration after the table has
        // been dropped.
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
        // mDatabase is set and invalidation tracking started before any user callback runs, so a
        // callback that queries already sees a working database.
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
        final HashMap<String, TableInfo.Column> _columnsVariants = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, type, not-null, primary key position, default and origin;
        // positions 1 and 2 mirror PRIMARY KEY(campaignHash, clientUuid), and 0 marks a column
        // outside the key.
        _columnsVariants.put("campaignHash", new TableInfo.Column("campaignHash", "TEXT", true, 1, null, 1));
        _columnsVariants.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 2, null, 1));
        _columnsVariants.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
        _columnsVariants.put("variantId", new TableInfo.Column("variantId", "TEXT", false, 0, null, 1));
        _columnsVariants.put("expiration", new TableInfo.Column("expiration", "INTEGER", false, 0, null, 1));
        final TableInfo _infoVariants = new TableInfo("variants", _columnsVariants, new HashSet(0), new HashSet(0));
        final TableInfo _existingVariants = TableInfo.read(_db, "variants");
        // Any difference, even in key order or nullability, gives a failed result that holds the
        // expected and found descriptions, and Room raises it as an error on open.
        if (!_infoVariants.equals(_existingVariants)) {
          return new RoomOpenHelper.ValidationResult(false, "variants(com.ixlera.sdk.injector.inapp.persistence.storage.variant.VariantContainer).\n"
                  + " Expected:\n" + _infoVariants + "\n"
                  + " Found:\n" + _existingVariants);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d0b7c1e9a8f4c2b6e3d1f0a9b8c7d6e", "a3e1c9b7d5f3e1a9c7b5d3f1e9a7c5b3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only variants is observed; the empty maps mean there are no shadow tables or views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "variants");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The delete runs in a transaction. Afterwards a full WAL checkpoint and a VACUUM shrink the
    // file, but VACUUM runs only when no outer transaction is still open, because SQLite refuses
    // it inside one.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `variants`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VariantDao.class, VariantDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public VariantDao variantDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the
    // synchronized block makes concurrent first calls create a single VariantDao_Impl.
    if (_variantDao != null) {
      return _variantDao;
    } else {
      synchronized (this) {
        if (_variantDao == null) {
          _variantDao = new VariantDao_Impl(this);
        }
        return _variantDao;
      }
    }
  }
}
