/*
 * Implements VariantDao with Room over the variants table: one insertion adapter and two shared
 * statements are built once in the constructor and reused by every call. Each write wraps its
 * single statement in a transaction inside Completable.fromCallable, so it runs on the
 * subscriber's thread at subscription. The query binds its arguments at once but runs inside an
 * RxRoom Single. Expiration crosses the database boundary as a Long through TimeStampConverter in
 * both directions.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.variant;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the `variants` table, written by hand in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VariantDao_Impl implements VariantDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VariantContainer> __insertionAdapterOfVariantContainer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClientIdInRowsWithUuid;

  private final SharedSQLiteStatement __preparedStmtOfClearExpiredVariants;

  public VariantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE deletes and rewrites any row already holding the same (campaignHash,
    // clientUuid) key, so a save leaves one variant per client UUID per campaign.
    this.__insertionAdapterOfVariantContainer = new EntityInsertionAdapter<VariantContainer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `variants` (`campaignHash`,`clientUuid`,`clientId`,`variantId`,`expiration`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VariantContainer value) {
        bindString(stmt, 1, value.getCampaignHash());
        bindString(stmt, 2, value.getClientUuid());
        bindString(stmt, 3, value.getClientId());
        bindString(stmt, 4, value.getVariantId());
        // A null expiration, or one the converter maps to null, is stored as SQL NULL, and
        // clearExpiredVariants never removes such a row because a comparison with NULL is never
        // true.
        final Long _tmp = TimeStampConverter.toTimestamp(value.getExpiration());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__preparedStmtOfUpdateClientIdInRowsWithUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE variants SET clientId = ? WHERE clientUuid = ?";
      }
    };
    this.__preparedStmtOfClearExpiredVariants = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM variants WHERE expiration < ?";
      }
    };
  }

  // Null is bound as SQL NULL and any other value as text; a NULL in campaignHash or clientUuid
  // breaks their NOT NULL constraint, so the insert fails and the Completable reports the error.
  private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Completable saveVariant(final VariantContainer variant) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the insert atomic: if insert throws, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls the transaction back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVariantContainer.insert(variant);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateClientIdInRowsWithUuid(final String clientUuid, final String clientId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is reused between calls, and release in finally hands it back even
        // when the update throws, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClientIdInRowsWithUuid.acquire();
        // Arguments bind in placeholder order, index 1 the SET value and index 2 the WHERE value,
        // so the call ("u1", "c7") runs SET clientId = 'c7' WHERE clientUuid = 'u1'.
        bindString(_stmt, 1, clientId);
        bindString(_stmt, 2, clientUuid);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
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
  public Completable clearExpiredVariants(final Long timestamp) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpiredVariants.acquire();
        // A null timestamp binds NULL, and expiration < NULL is never true, so nothing is deleted.
        // With 1000, a row expiring at 999 is deleted and one at 1000 stays.
        if (timestamp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, timestamp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearExpiredVariants.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<VariantContainer>> searchForVariant(final String clientUuid, final String clientId, final String campaignHash) {
    // A row matches on either identifier, but only within the given campaign; a null clientId
    // binds NULL, and clientId = NULL never matches, so only the UUID test remains.
    final String _sql = "SELECT * FROM variants WHERE (clientUuid = ? OR clientId = ?) AND campaignHash = ?";
    // The arguments are bound now, when the method is called, so every subscription to the
    // returned Single reruns the query with these same values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    bindString(_statement, 1, clientUuid);
    bindString(_statement, 2, clientId);
    bindString(_statement, 3, campaignHash);
    return RxRoom.createSingle(new Callable<List<VariantContainer>>() {
      @Override
      public List<VariantContainer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfCampaignHash = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignHash");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfVariantId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          final List<VariantContainer> _result = new ArrayList<VariantContainer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new VariantContainer(
                _cursor.isNull(_cursorIndexOfCampaignHash) ? null : _cursor.getString(_cursorIndexOfCampaignHash),
                _cursor.isNull(_cursorIndexOfClientUuid) ? null : _cursor.getString(_cursorIndexOfClientUuid),
                _cursor.isNull(_cursorIndexOfClientId) ? null : _cursor.getString(_cursorIndexOfClientId),
                _cursor.isNull(_cursorIndexOfVariantId) ? null : _cursor.getString(_cursorIndexOfVariantId),
                TimeStampConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfExpiration) ? null : _cursor.getLong(_cursorIndexOfExpiration))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because every
      // new subscription needs the bound statement again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
