/*
 * Implements the DAO over a RoomDatabase, turning each operation into SQL against the
 * global_control_groups table. The constructor creates one insertion adapter and two reusable
 * delete statements once. Each write is wrapped in a Completable whose callable opens a
 * transaction, runs its statement and ends the transaction, so nothing touches the database until
 * subscription. The search builds and binds its SQL when called, then reads rows into new
 * InAppGCGStorageInfo objects each time the returned Single is subscribed.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Completable;
import io.reactivex.Single;

import android.database.Cursor;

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
public final class InAppGlobalControlGroupsDao_Impl implements InAppGlobalControlGroupsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InAppGCGStorageInfo> __insertionAdapterOfInAppGCGStorageInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearExpiredGCG;

  private final SharedSQLiteStatement __preparedStmtOfClearGCGForUuid;

  public InAppGlobalControlGroupsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means saving a row whose clientUuid and controlGroupUuid pair is already
    // stored replaces that row instead of failing on the primary key.
    this.__insertionAdapterOfInAppGCGStorageInfo = new EntityInsertionAdapter<InAppGCGStorageInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `global_control_groups` (`clientUuid`,`clientId`,`controlGroupUuid`,`isInGCG`,`expiration`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppGCGStorageInfo value) {
        // Placeholders 1 to 5 follow the column order in the INSERT; a null clientUuid or
        // controlGroupUuid binds NULL, which the NOT NULL columns of the table reject.
        if (value.getClientUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClientUuid());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getControlGroupUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getControlGroupUuid());
        }
        // True becomes 1, false 0, and null stays NULL, which the read path in searchForInAppGCG
        // maps back.
        final Integer _tmp;
        if (value.isInGCG() == null) {
          _tmp = null;
        } else {
          _tmp = value.isInGCG() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        // When TimeStampConverter yields null the column stays NULL, and such a row never matches
        // expiration < ? in clearExpiredGCG.
        _tmp_1 = TimeStampConverter.toTimestamp(value.getExpiration());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfClearExpiredGCG = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than: with an argument of 1000, a row stored at 999 is deleted and one
        // stored at 1000 is kept. The argument has to be in the units TimeStampConverter writes.
        final String _query = "DELETE FROM global_control_groups WHERE expiration < ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearGCGForUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM global_control_groups WHERE clientUuid = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable clearExpiredGCG(final Long expiration) {
    // Nothing runs until the Completable is subscribed, and each subscription repeats the delete.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
      // The shared compiled statement is returned by release in the finally block even when the
      // delete throws, so the next call can reuse it.
      final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpiredGCG.acquire();
        int _argIndex = 1;
        // A null argument binds NULL; a comparison with NULL is never true, so no row is deleted.
        if (expiration == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, expiration);
        }
        // The delete commits only if setTransactionSuccessful is reached; an exception skips it
        // and endTransaction rolls back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearExpiredGCG.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Completable clearGCGForUuid(final String clientUuid) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
      final SupportSQLiteStatement _stmt = __preparedStmtOfClearGCGForUuid.acquire();
        int _argIndex = 1;
        // A null clientUuid binds NULL, and clientUuid = NULL matches no row, so nothing is
        // deleted.
        if (clientUuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, clientUuid);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearGCGForUuid.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Completable saveInAppGCGInfo(final InAppGCGStorageInfo info) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInAppGCGStorageInfo.insert(info);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable saveInAppGCGInfos(final List<InAppGCGStorageInfo> infos) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any row also undoes the rows
          // before it; an empty list commits without writing.
          __insertionAdapterOfInAppGCGStorageInfo.insert(infos);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<InAppGCGStorageInfo>> searchForInAppGCG(
      final List<String> controlGroupsUuids, final String clientUuid) {
    // The SQL is built and bound now, when the method is called, so later changes to
    // controlGroupsUuids do not affect the query.
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("SELECT * FROM global_control_groups WHERE controlGroupUuid IN(");
    final int _inputSize = controlGroupsUuids.size();
    // One placeholder per list entry; for two entries the text becomes IN(?,?) AND clientUuid = ?.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(") AND clientUuid = ");
    _sb.append("?");
    final String _sql = _sb.toString();
    // List values take indexes 1 to _inputSize and the client value comes last, so two entries
    // give _argCount 3 with clientUuid bound at index 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : controlGroupsUuids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    if (clientUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientUuid);
    }
    // Each subscription reruns the query and returns a fresh list; the bound RoomSQLiteQuery goes
    // back to Room's pool only when this callable is finalized.
    return RxRoom.createSingle(new Callable<List<InAppGCGStorageInfo>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<InAppGCGStorageInfo> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order returned by SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfControlGroupUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "controlGroupUuid");
          final int _cursorIndexOfIsInGCG = CursorUtil.getColumnIndexOrThrow(_cursor, "isInGCG");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          // Sized from the row count; no matching rows gives an empty list, not null.
          final List<InAppGCGStorageInfo> _result = new ArrayList<InAppGCGStorageInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final String _tmpControlGroupUuid;
            if (_cursor.isNull(_cursorIndexOfControlGroupUuid)) {
              _tmpControlGroupUuid = null;
            } else {
              _tmpControlGroupUuid = _cursor.getString(_cursorIndexOfControlGroupUuid);
            }
            final Boolean _tmpIsInGCG;
            final Integer _tmp;
            // Reverses the write mapping: NULL stays null and any nonzero integer, not only 1,
            // reads as true.
            if (_cursor.isNull(_cursorIndexOfIsInGCG)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsInGCG);
            }
            if (_tmp == null) {
              _tmpIsInGCG = null;
            } else {
              _tmpIsInGCG = _tmp != 0;
            }
            final Date _tmpExpiration;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfExpiration)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfExpiration);
            }
            _tmpExpiration = TimeStampConverter.fromTimestamp(_tmp_1);
            _result.add(new InAppGCGStorageInfo(_tmpClientUuid,_tmpClientId,_tmpControlGroupUuid,_tmpIsInGCG,_tmpExpiration));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // No registered converters: TimeStampConverter is called directly through its static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
