/*
 * Holds one Room database per process, named ixlera_core_db and built lazily from the application
 * context so no Activity is retained. It exposes the DAO for circuit-breaker records, and on a
 * version change it discards stored data instead of migrating it.
 */
package com.ixlera.sdk.core.persistence.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixlera.sdk.CircuitBreakerDao;

public abstract class IxleraCoreDatabase extends RoomDatabase {

    private static IxleraCoreDatabase instance;

    public static synchronized IxleraCoreDatabase getInstance(Context context) {
        if (IxleraCoreDatabase.instance == null) {
            IxleraCoreDatabase.instance = Room.databaseBuilder(
                    context.getApplicationContext(),
                    IxleraCoreDatabase.class, "ixlera_core_db")
                    .fallbackToDestructiveMigration().build();
        }
        return IxleraCoreDatabase.instance;
    }

    abstract public CircuitBreakerDao getCircuitBreakerDao();

}
