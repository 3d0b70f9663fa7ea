/*
 * Backs CircuitBreakerDao with the circuit_breaker table, which has the columns identifier and
 * time. Each method returns a lazy Rx type whose work runs only when it is subscribed. Both writes
 * run inside a transaction, and the count runs a pooled query. Times are converted by
 * TimeStampConverter, and null values are bound as SQL NULL.
 */
package com.ixlera.sdk;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Completable;
import io.reactivex.Single;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CircuitBreakerDaoImpl implements CircuitBreakerDao {
    private final RoomDatabase _db;

    // Reusable insert statement for entries; Room binds each entry's fields through bind.
    private final EntityInsertionAdapter<CircuitBreakerEntry> _insertionAdapterOfCircuitBreakerEntry;

    // One compiled delete statement shared across calls; each call acquires it and releases it
    // when finished.
    private final SharedSQLiteStatement _deleteAdapter;

    public CircuitBreakerDaoImpl(final RoomDatabase _db) {
        this._db = _db;
        this._insertionAdapterOfCircuitBreakerEntry = new EntityInsertionAdapter<CircuitBreakerEntry>(_db) {
            public String createQuery() {
                // OR REPLACE makes a conflicting row, per the table's constraints, get replaced
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `circuit_breaker` (`identifier`,`time`) VALUES (?,?)";
            }

            public void bind(final SupportSQLiteStatement stmt, final CircuitBreakerEntry value) {
                if (value.getIdentifier() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIdentifier());
                }
                // The Date is stored as the converter's numeric form, which countRecentFailures
                // compares against a millisecond cutoff.
                final Long _tmp = TimeStampConverter.toTimestamp(value.getTime());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
            }
        };
        this._deleteAdapter = new SharedSQLiteStatement(_db) {
            public String createQuery() {
                return "DELETE FROM circuit_breaker WHERE identifier = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public Completable insert(final CircuitBreakerEntry entry) {
        // Nothing runs until subscription, and then it runs on the subscribing thread unless a
        // scheduler is applied; CircuitBreaker subscribes without one.
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                _db.beginTransaction();
                try {
                    _insertionAdapterOfCircuitBreakerEntry.insert(entry);
                    _db.setTransactionSuccessful();
                    return null;
                } finally {
                    // Ending in finally commits only when setTransactionSuccessful was reached, so
                    // a failed insert rolls back.
                    _db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteByIdentifier(final String identifier) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                // Bound fresh on every subscription because the acquired statement is shared.
                final SupportSQLiteStatement _stmt = _deleteAdapter.acquire();
                if (identifier == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, identifier);
                }
                _db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    _db.setTransactionSuccessful();
                    return null;
                } finally {
                    _db.endTransaction();
                    // Released after the transaction ends so that later deletes can reuse the
                    // statement.
                    _deleteAdapter.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single countRecentFailures(final String identifier,
            final Long timestamp) {
        final String _sql = "SELECT COUNT(*) FROM circuit_breaker WHERE identifier = ? AND time > ?";
        // Acquired and bound when the method is called, not when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (identifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, identifier);
        }
        if (timestamp == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, timestamp);
        }
        return RxRoom.createSingle(new Callable<Integer>() {
            public Integer call() throws Exception {
                // The query reruns on each subscription, so a single Single can be subscribed more
                // than once.
                final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        // A null or missing count fails the Single with EmptyResultSetException
                        // instead of emitting null.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this callable is garbage-collected, not after
            // each run.
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
