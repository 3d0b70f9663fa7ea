/*
 * Persists in-app definition rows in the definitions table, where campaign hash plus client uuid
 * picks out one row. Each write is returned as a lazy Completable that acquires its statement,
 * runs it inside its own transaction on each subscription, and rolls back if it throws. Each read
 * binds its arguments into a pooled query when the method is called, then runs the query on each
 * subscription of the returned Single and maps every row back to an InAppStorageDefinition.
 * Expiration goes through TimeStampConverter and the payload through one shared
 * InAppDefinitionConverter, in both directions, so the two sides of each converter must match for
 * stored rows to read back.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Completable;
import io.reactivex.Single;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;




public final class InAppDefinitionDao_Impl implements InAppDefinitionDao {
  /**
   * Database that every adapter and shared statement below is bound to; each write begins and ends
   * its own transaction here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InAppStorageDefinition> __insertionAdapterOfInAppStorageDefinition;

  /**
   * Single converter instance shared by the insert and update binders and by both read mappings
   * for the definition column.
   */
  private final InAppDefinitionConverter __inAppDefinitionConverter = new InAppDefinitionConverter();

  private final EntityDeletionOrUpdateAdapter<InAppStorageDefinition> __deletionAdapterOfInAppStorageDefinition;

  private final EntityDeletionOrUpdateAdapter<InAppStorageDefinition> __updateAdapterOfInAppStorageDefinition;

  /**
   * Each shared statement is acquired, bound and executed per call, and released in a finally
   * block so it returns to its holder even when execute throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateClientIdInRowsWithUuid;

  private final SharedSQLiteStatement __preparedStmtOfClearExpiredDefinitions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDefinitionByCampaignHash;

  public InAppDefinitionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInAppStorageDefinition = new EntityInsertionAdapter<InAppStorageDefinition>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row with the same campaignHash and clientUuid, the table's primary
        // key after migration 2 to 3, is overwritten rather than causing a failure, so saving a
        // campaign twice for one client keeps only the latest copy.
        return "INSERT OR REPLACE INTO `definitions` (`campaignHash`,`clientUuid`,`clientId`,`expiration`,`definition`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppStorageDefinition value) {
        if (value.getCampaignHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignHash());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientId());
        }
        final Long _tmp;
        // A null result stores NULL expiration, and such a row is never removed by
        // clearExpiredDefinitions because NULL compared with any bound value is not true.
        _tmp = TimeStampConverter.toTimestamp(value.getExpiration());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __inAppDefinitionConverter.inAppDetailsToString(value.getInAppDefinition());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfInAppStorageDefinition = new EntityDeletionOrUpdateAdapter<InAppStorageDefinition>(__db) {
      @Override
      public String createQuery() {
        // Matches on both key columns, so the same campaign hash saved for another client uuid
        // stays; the object's other fields play no part.
        return "DELETE FROM `definitions` WHERE `campaignHash` = ? AND `clientUuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppStorageDefinition value) {
        if (value.getCampaignHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignHash());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfInAppStorageDefinition = new EntityDeletionOrUpdateAdapter<InAppStorageDefinition>(__db) {
      @Override
      public String createQuery() {
        // The key columns are set to the same values they are matched by, so an update can change
        // clientId, expiration and definition but never move a row to a new key; if no row has
        // that key, nothing changes.
        return "UPDATE OR ABORT `definitions` SET `campaignHash` = ?,`clientUuid` = ?,`clientId` = ?,`expiration` = ?,`definition` = ? WHERE `campaignHash` = ? AND `clientUuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InAppStorageDefinition value) {
        if (value.getCampaignHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignHash());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientId());
        }
        final Long _tmp;
        _tmp = TimeStampConverter.toTimestamp(value.getExpiration());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __inAppDefinitionConverter.inAppDetailsToString(value.getInAppDefinition());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Positions 6 and 7 repeat the object's key values for the WHERE clause.
        if (value.getCampaignHash() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCampaignHash());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUuid());
        }
      }
    };
    this.__preparedStmtOfUpdateClientIdInRowsWithUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets clientId on every row of one client uuid, across all campaigns.
        final String _query = "UPDATE DEFINITIONS SET clientId = ? WHERE clientUuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearExpiredDefinitions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than: with a bound of 1000, a row expiring at 999 is deleted and one at
        // 1000 is kept.
        final String _query = "DELETE FROM DEFINITIONS WHERE expiration < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDefinitionByCampaignHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same predicate as the deletion adapter, but it takes the key as raw strings instead of
        // an entity object.
        final String _query = "DELETE FROM DEFINITIONS WHERE campaignHash = ? AND clientUuid = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable saveInAppDefinition(final InAppStorageDefinition inAppDefinition) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInAppStorageDefinition.insert(inAppDefinition);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable saveInAppDefinitions(final List<InAppStorageDefinition> inAppDefinition) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so a failure partway rolls back earlier
          // rows too; two entries with the same key leave the later one stored, and an empty list
          // commits no change.
          __insertionAdapterOfInAppStorageDefinition.insert(inAppDefinition);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteInAppDefinition(final InAppStorageDefinition inAppDefinition) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes the row with this object's key; a missing row is not an error and the
          // Completable still completes.
          __deletionAdapterOfInAppStorageDefinition.handle(inAppDefinition);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateInAppDefinition(final InAppStorageDefinition inAppDefinition) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Only the row keyed by this object's campaignHash and clientUuid is touched; see the
          // update query for which columns can change.
          __updateAdapterOfInAppStorageDefinition.handle(inAppDefinition);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearExpiredDefinitions(final Long timestamp) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Binding happens before the transaction starts; a null timestamp binds NULL, so the
        // comparison matches no row and nothing is deleted.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpiredDefinitions.acquire();
        if (timestamp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, timestamp);
        }
        __db.beginTransaction();
        try {
          _stmt.execute();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction in the same finally, so the statement is returned
          // on both success and failure.
          __preparedStmtOfClearExpiredDefinitions.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateClientIdInRowsWithUuid(final String clientUUID, final String clientId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClientIdInRowsWithUuid.acquire();
        // Bind order is the reverse of the parameter order: clientId fills the first placeholder
        // (SET) and clientUUID the second (WHERE).
        if (clientId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, clientId);
        }
        if (clientUUID == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, clientUUID);
        }
        __db.beginTransaction();
        try {
          _stmt.execute();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateClientIdInRowsWithUuid.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteDefinitionByCampaignHash(final String campaignHash,
      final String clientUUID) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A null campaignHash or clientUUID binds NULL, and equality with NULL matches no row, so
        // that call deletes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDefinitionByCampaignHash.acquire();
        if (campaignHash == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, campaignHash);
        }
        if (clientUUID == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, clientUUID);
        }
        __db.beginTransaction();
        try {
          _stmt.execute();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteDefinitionByCampaignHash.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<InAppStorageDefinition>> getAllDefinitionsForClient(
      final String clientUUID) {
    // Arguments are bound now, at call time; a null clientUUID binds NULL, which matches no row,
    // so the Single emits an empty list.
    final String _sql = "SELECT * FROM DEFINITIONS WHERE clientUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clientUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientUUID);
    }
    // The query runs on each subscription, not when this method is called, and every run reuses
    // the same bound statement, which goes back to the pool only in finalize.
    return RxRoom.createSingle(new Callable<List<InAppStorageDefinition>>() {
      @Override
      public List<InAppStorageDefinition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before iterating; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfCampaignHash = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignHash");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          final int _cursorIndexOfInAppDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "definition");
          // The row count presizes the list so adding every row never resizes it.
          final List<InAppStorageDefinition> _result = new ArrayList<InAppStorageDefinition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InAppStorageDefinition _item;
            final String _tmpCampaignHash;
            if (_cursor.isNull(_cursorIndexOfCampaignHash)) {
              _tmpCampaignHash = null;
            } else {
              _tmpCampaignHash = _cursor.getString(_cursorIndexOfCampaignHash);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpClientId;
            if (_cursor.isNull(_cursorIndexOfClientId)) {
              _tmpClientId = null;
            } else {
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            }
            final Date _tmpExpiration;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfExpiration)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiration);
            }
            // A NULL expiration column is handed to fromTimestamp as null rather than as 0.
            _tmpExpiration = TimeStampConverter.fromTimestamp(_tmp);
            final InAppDefinition _tmpInAppDefinition;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfInAppDefinition)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfInAppDefinition);
            }
            // Stored text, or null, is turned back into the definition object by the same
            // converter that serialized it.
            _tmpInAppDefinition = __inAppDefinitionConverter.stringToInAppDetails(_tmp_1);
            _item = new InAppStorageDefinition(_tmpCampaignHash,_tmpUuid,_tmpClientId,_tmpExpiration,_tmpInAppDefinition);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a conversion throws midway through the
          // rows.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<InAppStorageDefinition>> searchForInAppDefinitionsByCampaignHashList(
      final List<String> campaignHashList, final String clientUUID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DEFINITIONS WHERE campaignHash IN(");
    // A null list throws NullPointerException here, at call time rather than on subscription.
    final int _inputSize = campaignHashList.size();
    // Example: three hashes build "IN(?,?,?) AND clientUuid = ?" with four arguments, the hashes
    // bound at 1 to 3 and clientUUID at 4; an empty list builds "IN()" and binds only clientUUID
    // at 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND clientUuid = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : campaignHashList) {
      // A null entry binds NULL, which never satisfies IN, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Set explicitly to the slot just after the hashes, so the client argument lands last whatever
    // the loop did.
    _argIndex = 1 + _inputSize;
    if (clientUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientUUID);
    }
    return RxRoom.createSingle(new Callable<List<InAppStorageDefinition>>() {
      @Override
      public List<InAppStorageDefinition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCampaignHash = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignHash");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          final int _cursorIndexOfInAppDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "definition");
          // Row mapping is the same as in getAllDefinitionsForClient: nulls stay null and both
          // converters are applied.
          final List<InAppStorageDefinition> _result = new ArrayList<InAppStorageDefinition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InAppStorageDefinition _item_1;
            final String _tmpCampaignHash;
            if (_cursor.isNull(_cursorIndexOfCampaignHash)) {
              _tmpCampaignHash = null;
            } else {
              _tmpCampaignHash = _cursor.getString(_cursorIndexOfCampaignHash);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final String _tmpClientId;
            if (_cursor.isNull(_cursorIndexOfClientId)) {
              _tmpClientId = null;
            } else {
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            }
            final Date _tmpExpiration;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfExpiration)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfExpiration);
            }
            _tmpExpiration = TimeStampConverter.fromTimestamp(_tmp);
            final InAppDefinition _tmpInAppDefinition;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfInAppDefinition)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfInAppDefinition);
            }
            _tmpInAppDefinition = __inAppDefinitionConverter.stringToInAppDetails(_tmp_1);
            _item_1 = new InAppStorageDefinition(_tmpCampaignHash,_tmpUuid,_tmpClientId,_tmpExpiration,_tmpInAppDefinition);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list, because the converters this class uses are called directly inside the
   * adapters and row mappings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
