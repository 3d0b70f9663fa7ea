/*
 * Implements InAppDisplayDao over the display table using Room's statement helpers. Inserts and
 * deletes go through entity adapters that bind fields from an InAppDisplay. The clientId update
 * and the trim-to-limit delete reuse shared prepared statements that are acquired, bound, run and
 * released. The two count queries bind their arguments when the Single is built but read the
 * cursor only when it runs, and each of the four writes runs in its own transaction on __db.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;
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



import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


public final class InAppDisplayDao_Impl implements InAppDisplayDao {
    /**
     * Shared by every adapter and statement below; all queries and transactions run on it.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<InAppDisplay> __deletionAdapterOfInAppDisplay;
    private final EntityInsertionAdapter<InAppDisplay> __insertionAdapterOfInAppDisplay;
    /**
     * SharedSQLiteStatement compiles its SQL once and lends out the same statement. A caller that
     * arrives while it is on loan gets a separate one, so each acquire must be matched by a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDisplayedInAppAboveLimit;
    private final SharedSQLiteStatement __preparedStmtOfUpdateClientIdInRowsWithUuid;

    public InAppDisplayDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfInAppDisplay = new EntityInsertionAdapter<InAppDisplay>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, InAppDisplay inAppDisplay) {
                // nullif(?, 0) in the insert SQL sends NULL in place of an id of 0. A new
                // InAppDisplay, whose id stays 0 until setId, is therefore inserted without a
                // caller-chosen id.
                statement.bindLong(1, inAppDisplay.getId());
                if (inAppDisplay.getCampaignHash() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, inAppDisplay.getCampaignHash());
                }
                if (inAppDisplay.getClientUuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, inAppDisplay.getClientUuid());
                }
                if (inAppDisplay.getClientId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, inAppDisplay.getClientId());
                }
                // The Date passes through TimeStampConverter, and a null result is written as
                // NULL.
                Long timestamp = TimeStampConverter.toTimestamp(inAppDisplay.getDisplayTime());
                if (timestamp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, timestamp.longValue());
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a conflicting row makes the insert throw, and
                // insertDisplayedInApp then skips setTransactionSuccessful, so nothing is
                // committed.
                return "INSERT OR ABORT INTO `display` (`id`,`campaignHash`,`clientUuid`,`clientId`,`displayTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.__deletionAdapterOfInAppDisplay = new EntityDeletionOrUpdateAdapter<InAppDisplay>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, InAppDisplay inAppDisplay) {
                // Only the id is bound, so the delete matches the stored row by id alone and
                // ignores the object's other fields.
                statement.bindLong(1, inAppDisplay.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `display` WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfUpdateClientIdInRowsWithUuid = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Writes the given clientId onto every row stored under the given clientUuid. A
                // null uuid matches no row, because "= NULL" is never true in SQL.
                return "UPDATE DISPLAY SET clientId = ? WHERE clientUuid = ?";
            }
        };
        this.__preparedStmtOfDeleteDisplayedInAppAboveLimit = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps the rows with the highest ids and deletes the rest. For example, with ids
                // 1 to 10 and a limit of 3, the subquery yields 10, 9 and 8, and rows 1 to 7 are
                // removed.
                return "DELETE FROM DISPLAY where id NOT IN (SELECT id from DISPLAY ORDER BY id DESC LIMIT ?)";
            }
        };
    }

    /**
     * Returns an empty list, so the database's required-converter check expects nothing for this
     * DAO; the timestamp conversion above is a direct static call.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Completable deleteDisplayedInApp(final InAppDisplay inAppDisplay) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // If handle throws, setTransactionSuccessful is skipped, so endTransaction rolls
                // back and the Completable errors.
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    InAppDisplayDao_Impl.this.__deletionAdapterOfInAppDisplay.handle(inAppDisplay);
                    InAppDisplayDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    InAppDisplayDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteDisplayedInAppAboveLimit(final Integer limit) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Acquired before the transaction and released in finally after it ends, so the
                // shared statement is returned even when the delete throws.
                SupportSQLiteStatement acquire = InAppDisplayDao_Impl.this.__preparedStmtOfDeleteDisplayedInAppAboveLimit.acquire();
                Integer limitValue = limit;
                if (limitValue == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, limitValue.intValue());
                }
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    InAppDisplayDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    InAppDisplayDao_Impl.this.__db.endTransaction();
                    InAppDisplayDao_Impl.this.__preparedStmtOfDeleteDisplayedInAppAboveLimit.release(acquire);
                }
            }
        });
    }

    @Override
    public Single<Integer> getDisplayCountForCampaign(String clientUuid, String clientId, String campaignHash, Long timestamp) {
        // Rows match by clientUuid or clientId, so a display saved before its clientId was known
        // still counts through its uuid. A null clientId binds NULL, which matches nothing and
        // leaves only the uuid test. displayTime must be strictly greater than the timestamp, so a
        // display stamped exactly at it is not counted.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DISPLAY WHERE (clientUuid = ? OR clientId = ?) AND campaignHash = ? AND displayTime > ?", 4);
        if (clientUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, clientUuid);
        }
        if (clientId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, clientId);
        }
        if (campaignHash == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, campaignHash);
        }
        if (timestamp == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, timestamp.longValue());
        }
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer count = null;
                Cursor cursor = DBUtil.query(InAppDisplayDao_Impl.this.__db, query, false, null);
                try {
                    // COUNT(*) yields one row even when nothing matches, giving 0.
                    // EmptyResultSetException is thrown only if that value cannot be read or is
                    // NULL.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = Integer.valueOf(cursor.getInt(0));
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    // The cursor is closed on both the return path and the throw path.
                    cursor.close();
                }
            }

            // The pooled query goes back to RoomSQLiteQuery's pool only when this callable is
            // finalized. It therefore stays bound across repeated subscriptions to the same
            // Single.
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<Integer> getDisplayLifetimeCountForCampaign(String clientUuid, String clientId, String campaignHash) {
        // Works like getDisplayCountForCampaign without the time filter, counting every stored
        // display of the campaign for that uuid or clientId. Rows already trimmed by
        // deleteDisplayedInAppAboveLimit are no longer counted.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DISPLAY WHERE (clientUuid = ? OR clientId = ?) AND campaignHash = ?", 3);
        if (clientUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, clientUuid);
        }
        if (clientId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, clientId);
        }
        if (campaignHash == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, campaignHash);
        }
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer count = null;
                Cursor cursor = DBUtil.query(InAppDisplayDao_Impl.this.__db, query, false, null);
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = Integer.valueOf(cursor.getInt(0));
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Completable insertDisplayedInApp(final InAppDisplay inAppDisplay) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    // An exception from insert skips setTransactionSuccessful, so endTransaction
                    // rolls the insert back and the Completable errors.
                    InAppDisplayDao_Impl.this.__insertionAdapterOfInAppDisplay.insert(inAppDisplay);
                    InAppDisplayDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    InAppDisplayDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateClientIdInRowsWithUuid(final String clientUuid, final String clientId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // clientId is bound to the first placeholder and clientUuid to the second,
                // matching SET before WHERE. Swapping them still runs, but it updates the wrong
                // rows without any error.
                SupportSQLiteStatement acquire = InAppDisplayDao_Impl.this.__preparedStmtOfUpdateClientIdInRowsWithUuid.acquire();
                String clientIdValue = clientId;
                if (clientIdValue == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, clientIdValue);
                }
                String clientUuidValue = clientUuid;
                if (clientUuidValue == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, clientUuidValue);
                }
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    InAppDisplayDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    // The transaction ends before the shared statement is released, on both
                    // success and failure.
                    InAppDisplayDao_Impl.this.__db.endTransaction();
                    InAppDisplayDao_Impl.this.__preparedStmtOfUpdateClientIdInRowsWithUuid.release(acquire);
                }
            }
        });
    }
}
