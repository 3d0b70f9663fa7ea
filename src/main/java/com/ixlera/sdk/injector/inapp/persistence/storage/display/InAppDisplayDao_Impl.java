package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ixlera.sdk.injector.inapp.persistence.storage.TimeStampConverter;

import d6.a_2;
import d6.c_2;

import h6.k_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import wb.b_2;
import wb.n_2;

/**
 * DAO for the `display` table. Each call wraps its work in a deferred Callable, so the SQL runs
 * when the returned object is subscribed.
 */
public final class InAppDisplayDao_Impl implements InAppDisplayDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<InAppDisplay> __deletionAdapterOfInAppDisplay;
    private final EntityInsertionAdapter<InAppDisplay> __insertionAdapterOfInAppDisplay;
    private final SharedSQLiteStatement __preparedStmtOfDeleteDisplayedInAppAboveLimit;
    private final SharedSQLiteStatement __preparedStmtOfUpdateClientIdInRowsWithUuid;

    public InAppDisplayDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfInAppDisplay = new EntityInsertionAdapter<InAppDisplay>(database) {
            @Override
            public void bind(k_2 statement, InAppDisplay inAppDisplay) {
                statement.g0(1, inAppDisplay.getId());
                if (inAppDisplay.getCampaignHash() == null) {
                    statement.s0(2);
                } else {
                    statement.W(2, inAppDisplay.getCampaignHash());
                }
                if (inAppDisplay.getClientUuid() == null) {
                    statement.s0(3);
                } else {
                    statement.W(3, inAppDisplay.getClientUuid());
                }
                if (inAppDisplay.getClientId() == null) {
                    statement.s0(4);
                } else {
                    statement.W(4, inAppDisplay.getClientId());
                }
                Long timestamp = TimeStampConverter.toTimestamp(inAppDisplay.getDisplayTime());
                if (timestamp == null) {
                    statement.s0(5);
                } else {
                    statement.g0(5, timestamp.longValue());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns the next rowid.
                // INSERT OR ABORT fails on a duplicate non-zero id.
                return "INSERT OR ABORT INTO `display` (`id`,`campaignHash`,`clientUuid`,`clientId`,`displayTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.__deletionAdapterOfInAppDisplay = new EntityDeletionOrUpdateAdapter<InAppDisplay>(database) {
            @Override
            public void bind(k_2 statement, InAppDisplay inAppDisplay) {
                // Deletion matches on id alone, so an entity whose id was never assigned (0)
                // removes nothing.
                statement.g0(1, inAppDisplay.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `display` WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfUpdateClientIdInRowsWithUuid = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE DISPLAY SET clientId = ? WHERE clientUuid = ?";
            }
        };
        this.__preparedStmtOfDeleteDisplayedInAppAboveLimit = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The newest ids are assumed to be the latest displays. For example, with ids 1 to
                // 10 and limit 3, rows 1 to 7 are deleted. A NULL limit is treated by SQLite as no
                // limit, so nothing is deleted.
                return "DELETE FROM DISPLAY where id NOT IN (SELECT id from DISPLAY ORDER BY id DESC LIMIT ?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public b_2 deleteDisplayedInApp(final InAppDisplay inAppDisplay) {
        return b_2.c(new Callable<Void>() {
            @Override
            public Void call() {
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
    public b_2 deleteDisplayedInAppAboveLimit(final Integer limit) {
        return b_2.c(new Callable<Void>() {
            @Override
            public Void call() {
                // The statement is shared, so it must be released in finally. Otherwise the next
                // call would create a new statement instead of reusing it.
                k_2 acquire = InAppDisplayDao_Impl.this.__preparedStmtOfDeleteDisplayedInAppAboveLimit.acquire();
                Integer limitValue = limit;
                if (limitValue == null) {
                    acquire.s0(1);
                } else {
                    acquire.g0(1, limitValue.intValue());
                }
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    acquire.p();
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
    public n_2 getDisplayCountForCampaign(String clientUuid, String clientId, String campaignHash, Long timestamp) {
        // The query is bound now, while the arguments are in scope, but it runs only when
        // subscribed. A null argument binds NULL, and "= NULL" never matches, so that condition
        // matches no row.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DISPLAY WHERE (clientUuid = ? OR clientId = ?) AND campaignHash = ? AND displayTime > ?", 4);
        if (clientUuid == null) {
            query.s0(1);
        } else {
            query.W(1, clientUuid);
        }
        if (clientId == null) {
            query.s0(2);
        } else {
            query.W(2, clientId);
        }
        if (campaignHash == null) {
            query.s0(3);
        } else {
            query.W(3, campaignHash);
        }
        if (timestamp == null) {
            query.s0(4);
        } else {
            query.g0(4, timestamp.longValue());
        }
        return c_2.b(new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer count = null;
                Cursor cursor = e6.b_2.b(InAppDisplayDao_Impl.this.__db, query, false, null);
                try {
                    // COUNT(*) always yields one row, so the exception below only guards against
                    // an unexpected empty cursor.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = Integer.valueOf(cursor.getInt(0));
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new a_2("Query returned empty result set: " + query.a());
                } finally {
                    cursor.close();
                }
            }

            // The pooled query is returned only when this Callable is garbage-collected, so it can
            // be re-run on each subscription.
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public n_2 getDisplayLifetimeCountForCampaign(String clientUuid, String clientId, String campaignHash) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DISPLAY WHERE (clientUuid = ? OR clientId = ?) AND campaignHash = ?", 3);
        if (clientUuid == null) {
            query.s0(1);
        } else {
            query.W(1, clientUuid);
        }
        if (clientId == null) {
            query.s0(2);
        } else {
            query.W(2, clientId);
        }
        if (campaignHash == null) {
            query.s0(3);
        } else {
            query.W(3, campaignHash);
        }
        return c_2.b(new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer count = null;
                Cursor cursor = e6.b_2.b(InAppDisplayDao_Impl.this.__db, query, false, null);
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = Integer.valueOf(cursor.getInt(0));
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new a_2("Query returned empty result set: " + query.a());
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
    public b_2 insertDisplayedInApp(final InAppDisplay inAppDisplay) {
        return b_2.c(new Callable<Void>() {
            @Override
            public Void call() {
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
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
    public b_2 updateClientIdInRowsWithUuid(final String clientUuid, final String clientId) {
        return b_2.c(new Callable<Void>() {
            @Override
            public Void call() {
                k_2 acquire = InAppDisplayDao_Impl.this.__preparedStmtOfUpdateClientIdInRowsWithUuid.acquire();
                // Parameter 1 is the new clientId and parameter 2 is the UUID filter, matching the
                // order of the placeholders in SET and WHERE.
                String clientIdValue = clientId;
                if (clientIdValue == null) {
                    acquire.s0(1);
                } else {
                    acquire.W(1, clientIdValue);
                }
                String clientUuidValue = clientUuid;
                if (clientUuidValue == null) {
                    acquire.s0(2);
                } else {
                    acquire.W(2, clientUuidValue);
                }
                InAppDisplayDao_Impl.this.__db.beginTransaction();
                try {
                    acquire.p();
                    InAppDisplayDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    InAppDisplayDao_Impl.this.__db.endTransaction();
                    InAppDisplayDao_Impl.this.__preparedStmtOfUpdateClientIdInRowsWithUuid.release(acquire);
                }
            }
        });
    }
}
