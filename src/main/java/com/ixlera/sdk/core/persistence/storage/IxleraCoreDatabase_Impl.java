/*
 * Backs the abstract core database with a SQLite schema of one table, circuit_breaker, whose rows
 * are keyed by identifier and time together. createOpenHelper wires the create, open, migrate and
 * validation hooks into the helper that Room opens. clearAllTables empties that table, and
 * getCircuitBreakerDao hands out one shared DAO bound to this database. The schema version, the
 * table layout checked in onValidateSchema and the identity hash written to room_master_table
 * describe the same schema, so a change to one must be matched in the others.
 */
package com.ixlera.sdk.core.persistence.storage;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.ixlera.sdk.CircuitBreakerDao;
import com.ixlera.sdk.CircuitBreakerDaoImpl;



import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IxleraCoreDatabase_Impl extends IxleraCoreDatabase {
    // Volatile so that a DAO created under the lock in getCircuitBreakerDao is fully visible to
    // threads that read it without locking.
    private volatile CircuitBreakerDao _circuitBreakerDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 is passed to the delegate, and the identity hash passed after it
        // matches the one stored in room_master_table, so Room can tell whether an existing file
        // was built from this schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key allows many rows per identifier, one per distinct
                // time, while a repeated (identifier, time) pair is rejected as a duplicate.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `circuit_breaker` (`identifier` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`identifier`, `time`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a101fff4d9161a03f3a4a56fed3e82b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when the destructive fallback set in getInstance replaces an old schema,
                // and the registered callbacks are told about it after the table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `circuit_breaker`");
                // mCallbacks is null when no callbacks were registered on the builder, so the loop
                // is skipped.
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
                // The connection is stored and the invalidation tracker is prepared on it before
                // user callbacks run, so those callbacks already see a tracked database.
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
                // Full-text-search sync triggers are dropped before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each column records its name, type, not-null flag, position in the primary key
                // (identifier 1, time 2), default value and how it was declared; it is compared
                // with what SQLite reports for the file.
                final HashMap<String, TableInfo.Column> _columnsCircuitBreaker = new HashMap<String, TableInfo.Column>(2);
                _columnsCircuitBreaker.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
                _columnsCircuitBreaker.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCircuitBreaker = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCircuitBreaker = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCircuitBreaker = new TableInfo("circuit_breaker", _columnsCircuitBreaker, _foreignKeysCircuitBreaker, _indicesCircuitBreaker);
                final TableInfo _existingCircuitBreaker = TableInfo.read(_db, "circuit_breaker");
                // Any difference, such as time stored as TEXT or a missing primary key position,
                // makes validation fail with both layouts in the message.
                if (!_infoCircuitBreaker.equals(_existingCircuitBreaker)) {
                    return new RoomOpenHelper.ValidationResult(false, "circuit_breaker(com.ixlera.sdk.CircuitBreakerEntry).\n"
                            + " Expected:\n" + _infoCircuitBreaker + "\n"
                            + " Found:\n" + _existingCircuitBreaker);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6a101fff4d9161a03f3a4a56fed3e82b", "434d2a02748742319152914505ce8378");
        // The helper factory comes from the configuration, so the SQLite implementation is chosen
        // by the builder and not here.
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
        // Only circuit_breaker is observed for changes, and there are no shadow or view tables to
        // map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "circuit_breaker");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, because the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `circuit_breaker`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the deletion into the main
            // file. VACUUM then shrinks the file, but only when no outer transaction is open,
            // because SQLite refuses VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Room uses this map to check that every converter the DAO declares was supplied to the
        // builder.
        _typeConvertersMap.put(CircuitBreakerDao.class, CircuitBreakerDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations exist, so only the destructive fallback applies on a version
        // change.
        return Arrays.asList();
    }

    @Override
    public CircuitBreakerDao getCircuitBreakerDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check under the lock stops two threads from each building one.
        if (_circuitBreakerDao != null) {
            return _circuitBreakerDao;
        } else {
            synchronized(this) {
                if(_circuitBreakerDao == null) {
                    _circuitBreakerDao = new CircuitBreakerDaoImpl(this);
                }
                return _circuitBreakerDao;
            }
        }
    }
}
