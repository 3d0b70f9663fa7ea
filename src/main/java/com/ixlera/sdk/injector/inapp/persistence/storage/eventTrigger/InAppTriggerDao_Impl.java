/*
 * Implements the trigger DAO on Room over the `triggers` table. The constructor builds three
 * entity adapters and two shared delete statements once, and every call reuses them. Each write is
 * wrapped in Completable.fromCallable, so it runs only when subscribed, inside a transaction that
 * rolls back if the statement throws. searchForTrigger binds its arguments as soon as it is called
 * and runs the query on subscription. It maps each cursor row to an InAppTrigger and turns the
 * stored expiration number into a Date through TimeStampConverter.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Completable;
import io.reactivex.Single;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;




import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;


@SuppressWarnings({"unchecked", "deprecation"})
public final class InAppTriggerDao_Impl implements InAppTriggerDao {
  // Shared by every adapter and statement below. It supplies the transactions and the query
  // execution.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InAppTrigger> __insertionAdapterOfInAppTrigger;

  private final EntityDeletionOrUpdateAdapter<InAppTrigger> __deletionAdapterOfInAppTrigger;

  private final EntityDeletionOrUpdateAdapter<InAppTrigger> __updateAdapterOfInAppTrigger;

  private final SharedSQLiteStatement __preparedStmtOfClearExpiredTriggers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInAppTriggerByCampaignHash;

  public InAppTriggerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a row that conflicts on a key is deleted and replaced. The 3-to-4
    // migration makes campaignHash plus triggerName the primary key.
    this.__insertionAdapterOfInAppTrigger = new EntityInsertionAdapter<InAppTrigger>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `triggers` (`campaignHash`,`clientUuid`,`clientId`,`triggerName`,`expiration`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InAppTrigger entity) {
        // Positions 1 to 5 follow the column list in the insert. A null field binds SQL NULL.
        if (entity.getCampaignHash() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCampaignHash());
        }
        if (entity.getClientUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getClientUuid());
        }
        if (entity.getClientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientId());
        }
        if (entity.getTrigger() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTrigger());
        }
        final Long _tmp;
        // When the converter yields null, column 5 is stored as NULL.
        _tmp = TimeStampConverter.toTimestamp(entity.getExpiration());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
      }
    };
    // Rows are matched only on campaignHash and triggerName. Rows with the same pair are removed
    // whatever their clientUuid or clientId. A null key field binds NULL, and `= NULL` matches no
    // row.
    this.__deletionAdapterOfInAppTrigger = new EntityDeletionOrUpdateAdapter<InAppTrigger>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `triggers` WHERE `campaignHash` = ? AND `triggerName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InAppTrigger entity) {
        if (entity.getCampaignHash() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCampaignHash());
        }
        if (entity.getTrigger() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTrigger());
        }
      }
    };
    this.__updateAdapterOfInAppTrigger = new EntityDeletionOrUpdateAdapter<InAppTrigger>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation throws, so the transaction in updateInAppTrigger rolls
        // back and the Completable errors.
        return "UPDATE OR ABORT `triggers` SET `campaignHash` = ?,`clientUuid` = ?,`clientId` = ?,`triggerName` = ?,`expiration` = ? WHERE `campaignHash` = ? AND `triggerName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InAppTrigger entity) {
        if (entity.getCampaignHash() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCampaignHash());
        }
        if (entity.getClientUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getClientUuid());
        }
        if (entity.getClientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientId());
        }
        if (entity.getTrigger() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTrigger());
        }
        final Long _tmp;
        _tmp = TimeStampConverter.toTimestamp(entity.getExpiration());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // Positions 6 and 7 repeat the values bound at 1 and 4 for the WHERE clause. The row is
        // found by the object's current key values.
        if (entity.getCampaignHash() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCampaignHash());
        }
        if (entity.getTrigger() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTrigger());
        }
      }
    };
    // Built once and reused. acquire and release below hand the compiled statement out to one
    // caller at a time.
    this.__preparedStmtOfClearExpiredTriggers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If 1000 is passed, rows storing 999 are deleted, while rows storing 1000 or a NULL
        // expiration stay. The comparison uses whatever number TimeStampConverter.toTimestamp
        // stored.
        final String _query = "DELETE FROM triggers WHERE expiration < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInAppTriggerByCampaignHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must match. The same campaign saved under another clientUuid is kept.
        final String _query = "DELETE FROM triggers WHERE campaignHash = ? AND clientUuid = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable saveInAppTrigger(final InAppTrigger trigger) {
    // Nothing touches the database until subscription, and each new subscription inserts again. If
    // the insert throws, endTransaction runs without the success mark and rolls back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInAppTrigger.insert(trigger);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable saveInAppTriggers(final List<InAppTrigger> trigger) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any element leaves none of
          // them stored. An empty list commits without changes.
          __insertionAdapterOfInAppTrigger.insert(trigger);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteInAppTrigger(final InAppTrigger triggerToDelete) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count is discarded. A delete that matches nothing still completes
          // normally.
          __deletionAdapterOfInAppTrigger.handle(triggerToDelete);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateInAppTrigger(final InAppTrigger triggerToUpdate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfInAppTrigger.handle(triggerToUpdate);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteInAppTriggerByCampaignHash(final String campaignHash,
      final String clientUuid) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The arguments are bound at subscription time, inside call, not when the method is
        // invoked.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInAppTriggerByCampaignHash.acquire();
        int _argIndex = 1;
        if (campaignHash == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, campaignHash);
        }
        _argIndex = 2;
        if (clientUuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, clientUuid);
        }
        __db.beginTransaction();
        try {
          // The deleted-row count is not reported, so completion does not mean any row was
          // removed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, even on failure, so the shared statement is
          // available to the next caller.
          __preparedStmtOfDeleteInAppTriggerByCampaignHash.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable clearExpiredTriggers(final Long expiration) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpiredTriggers.acquire();
        int _argIndex = 1;
        // A null expiration binds NULL. `expiration < NULL` is never true, so nothing is deleted.
        if (expiration == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, expiration);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearExpiredTriggers.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<InAppTrigger>> searchForTrigger(final String clientUuid, final String trigger) {
    final String _sql = "SELECT * FROM triggers WHERE clientUuid = ? AND triggerName = ?";
    // Taken from Room's query pool and bound now. Every subscription to the returned Single reuses
    // these bound values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (clientUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientUuid);
    }
    _argIndex = 2;
    if (trigger == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trigger);
    }
    return RxRoom.createSingle(new Callable<List<InAppTrigger>>() {
      // Returns the pooled query once the callable is no longer reachable.
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<InAppTrigger> call() throws Exception {
        // Runs on each subscription, and the cursor is not copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column is missing from the result. For example, a table that lacks
          // `clientId` would fail here.
          final int _cursorIndexOfCampaignHash = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignHash");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerName");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          // Presized from the row count. When nothing matches, the Single emits an empty list, not
          // an error.
          final List<InAppTrigger> _result = new ArrayList<InAppTrigger>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpCampaignHash;
            if (_cursor.isNull(_cursorIndexOfCampaignHash)) {
              _tmpCampaignHash = null;
            } else {
              _tmpCampaignHash = _cursor.getString(_cursorIndexOfCampaignHash);
            }
            final String _tmpClientUuid;
            if (_cursor.isNull(_cursorIndexOfClientUuid)) {
              _tmpClientUuid = null;
            } else {
              _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
            }
            final String _tmpClientId;
            if (_cursor.isNull(_cursorIndexOfClientId)) {
              _tmpClientId = null;
            } else {
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            }
            final String _tmpTrigger;
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmpTrigger = null;
            } else {
              _tmpTrigger = _cursor.getString(_cursorIndexOfTrigger);
            }
            final Date _tmpExpiration;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfExpiration)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiration);
            }
            // The converter is called for null values too, so the Date it returns for NULL is what
            // the object receives.
            _tmpExpiration = TimeStampConverter.fromTimestamp(_tmp);
            // The argument order follows the InAppTrigger constructor, with trigger name and
            // expiration last.
            _result.add(new InAppTrigger(_tmpCampaignHash,_tmpClientUuid,_tmpClientId,_tmpTrigger,_tmpExpiration));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // No type converter classes are declared. TimeStampConverter is called statically in the
  // adapters and the query.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
