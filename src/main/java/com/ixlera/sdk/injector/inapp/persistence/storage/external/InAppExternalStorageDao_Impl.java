/*
 * Implements InAppExternalStorageDao over a RoomDatabase through Room's helper classes. Writes go
 * through three entity adapters (insert-or-replace, delete by key, update by key) or through
 * execute for fixed SQL; each write is a Completable that does nothing until subscribed and then
 * runs in one transaction. The single read is a Single that fails with EmptyResultSetException
 * when no row matches.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.external;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the `external` table (in the definitions database), written by hand in the form Room
 * generates. Rows are identified by (clientId, clientUuid, storageKey).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InAppExternalStorageDao_Impl implements InAppExternalStorageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InAppExternalStorage> __insertionAdapterOfInAppExternalStorage;

  private final EntityDeletionOrUpdateAdapter<InAppExternalStorage> __deletionAdapterOfInAppExternalStorage;

  private final EntityDeletionOrUpdateAdapter<InAppExternalStorage> __updateAdapterOfInAppExternalStorage;

  public InAppExternalStorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a row that breaks a uniqueness constraint replaces the existing row
    // instead of failing.
    this.__insertionAdapterOfInAppExternalStorage = new EntityInsertionAdapter<InAppExternalStorage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `external` (`clientUuid`,`clientId`,`storageKey`,`data`,`expiration`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppExternalStorage value) {
        // Binds all five columns in the order of the column list above.
        bindRow(stmt, value);
      }
    };
    this.__deletionAdapterOfInAppExternalStorage = new EntityDeletionOrUpdateAdapter<InAppExternalStorage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `external` WHERE `clientId` = ? AND `clientUuid` = ? AND `storageKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppExternalStorage value) {
        // Starts at 1 because the WHERE clause is the only bound part, and bindKey follows its
        // order, which puts clientId before clientUuid.
        bindKey(stmt, 1, value);
      }
    };
    // UPDATE OR ABORT: a constraint violation throws, so the wrapping transaction is never marked
    // successful and rolls back.
    this.__updateAdapterOfInAppExternalStorage = new EntityDeletionOrUpdateAdapter<InAppExternalStorage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `external` SET `clientUuid` = ?,`clientId` = ?,`storageKey` = ?,`data` = ?,`expiration` = ? WHERE `clientId` = ? AND `clientUuid` = ? AND `storageKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppExternalStorage value) {
        bindRow(stmt, value);
        // Placeholders 1 to 5 take the new values and 6 to 8 the key; since both come from the
        // same object, the row is found by its current key, and the key itself never changes.
        bindKey(stmt, 6, value);
      }
    };
  }

  // Sends null to bindNull, so a null field is stored as SQL NULL.
  private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindRow(SupportSQLiteStatement stmt, InAppExternalStorage value) {
    bindString(stmt, 1, value.getClientUuid());
    bindString(stmt, 2, value.getClientId());
    bindString(stmt, 3, value.getStorageKey());
    bindString(stmt, 4, value.getData());
    // Stored as epoch milliseconds; a null Date binds NULL.
    final Long _tmp = TimeStampConverter.toTimestamp(value.getExpiration());
    if (_tmp == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, _tmp);
    }
  }

  // Binds clientId, clientUuid and storageKey from first onward: 1 for the delete, 6 for the
  // update's WHERE clause.
  private static void bindKey(SupportSQLiteStatement stmt, int first, InAppExternalStorage value) {
    bindString(stmt, first, value.getClientId());
    bindString(stmt, first + 1, value.getClientUuid());
    bindString(stmt, first + 2, value.getStorageKey());
  }

  /** Runs one write statement with the given arguments (strings or longs) in a transaction. */
  private Completable execute(final String sql, final Object... args) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Compiled when the Completable is subscribed, not when execute is called, so nothing runs
        // for an unsubscribed result.
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        // Binds to placeholders 1 to n in order; an argument that is neither null nor Long is cast
        // to String, so only those three kinds may be passed.
        for (int i = 0; i < args.length; i++) {
          if (args[i] == null) {
            _stmt.bindNull(i + 1);
          } else if (args[i] instanceof Long) {
            _stmt.bindLong(i + 1, (Long) args[i]);
          } else {
            _stmt.bindString(i + 1, (String) args[i]);
          }
        }
        // The transaction starts after binding; if the statement throws, setTransactionSuccessful
        // is skipped, endTransaction in finally rolls back, and the error reaches the subscriber.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  private Completable inTransaction(final Runnable write) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same begin, mark, end pattern as execute: the write waits for subscription and rolls
        // back if write.run() throws.
        __db.beginTransaction();
        try {
          write.run();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<InAppExternalStorage> getByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key) {
    // Matches a row whose clientUuid equals uuid or whose clientId equals clientId: with uuid
    // "u1", clientId "c2" and key "k", rows (u1, c1, k) and (u9, c2, k) both match, and LIMIT 1
    // returns one of them with no ORDER BY to choose.
    final String _sql = "SELECT * FROM external WHERE (clientUuid = ? OR clientId = ?) AND storageKey = ? LIMIT 1";
    // Acquired and bound when the method is called, but run only on subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    bindString(_statement, 1, uuid);
    bindString(_statement, 2, clientId);
    bindString(_statement, 3, key);
    return RxRoom.createSingle(new Callable<InAppExternalStorage>() {
      @Override
      public InAppExternalStorage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter;
          // a missing column throws.
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfStorageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "storageKey");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          // Only the first row is read; each column is checked for NULL first because getLong
          // would turn a NULL expiration into 0, which is the epoch rather than no expiration.
          if (_cursor.moveToFirst()) {
            return new InAppExternalStorage(
                _cursor.isNull(_cursorIndexOfClientUuid) ? null : _cursor.getString(_cursorIndexOfClientUuid),
                _cursor.isNull(_cursorIndexOfClientId) ? null : _cursor.getString(_cursorIndexOfClientId),
                _cursor.isNull(_cursorIndexOfStorageKey) ? null : _cursor.getString(_cursorIndexOfStorageKey),
                _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData),
                TimeStampConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfExpiration) ? null : _cursor.getLong(_cursorIndexOfExpiration)));
          }
          // A Single cannot emit null, so an empty result fails instead.
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is finalized, so it is
        // held until garbage collection.
        _statement.release();
      }
    });
  }

  @Override
  public Completable insert(final InAppExternalStorage externalStorage) {
    return inTransaction(() -> __insertionAdapterOfInAppExternalStorage.insert(externalStorage));
  }

  @Override
  public Completable insertAll(final List<InAppExternalStorage> externalStorageList) {
    // The whole list is written in one transaction, so if one row fails, none of them stays.
    return inTransaction(() -> __insertionAdapterOfInAppExternalStorage.insert(externalStorageList));
  }

  @Override
  public Completable update(final InAppExternalStorage externalStorage) {
    // If no row has the object's key, nothing changes and the Completable still completes.
    return inTransaction(() -> __updateAdapterOfInAppExternalStorage.handle(externalStorage));
  }

  @Override
  public Completable delete(final InAppExternalStorage externalStorage) {
    // Deleting a row that does not exist completes without error.
    return inTransaction(() -> __deletionAdapterOfInAppExternalStorage.handle(externalStorage));
  }

  @Override
  public Completable deleteAll() {
    return execute("DELETE FROM external");
  }

  @Override
  public Completable deleteByUuidOrClientId(final String uuid, final String clientId) {
    // A null argument binds NULL, and = NULL matches no row, so with uuid null only clientId
    // selects rows.
    return execute("DELETE FROM external WHERE clientUuid = ? OR clientId = ?", uuid, clientId);
  }

  @Override
  public Completable deleteByUuid(final String uuid) {
    return execute("DELETE FROM external WHERE clientUuid = ?", uuid);
  }

  @Override
  public Completable updateClientIdInRowsWithUuid(final String uuid, final String clientId) {
    // Rewrites clientId on every row of the uuid, so later lookups by the new client id find them.
    return execute("UPDATE external SET clientId = ? WHERE clientUuid = ?", clientId, uuid);
  }

  @Override
  public Completable deleteByUuidOrClientIdAndKey(final String uuid, final String clientId, final String key) {
    // Uses the same match as getByUuidOrClientIdAndKey, so it removes every row that lookup could
    // return, not only the one it returns.
    return execute("DELETE FROM external WHERE (clientUuid = ? OR clientId = ?) AND storageKey = ?", uuid, clientId, key);
  }

  @Override
  public Completable clearExpiredExternalStorage(final Long currentDate) {
    // currentDate is in epoch milliseconds, like the column; with strict <, a row expiring at 1000
    // is deleted when currentDate is 1001 but kept when it is 1000.
    return execute("DELETE FROM external WHERE expiration < ?", currentDate);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty, because dates go through TimeStampConverter's static methods directly.
    return Collections.emptyList();
  }
}
