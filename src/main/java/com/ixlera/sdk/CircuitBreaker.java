/*
 * Limits retries of an identified operation by recording failures in the core database and
 * counting them over up to three configured windows of seconds. Timestamps and cutoffs both come
 * from the server-corrected clock. Keys are namespaced by the client API key's last five
 * characters and the client uuid, so different clients and keys do not share counts. isAllowed
 * blocks on database queries, while recordFailure and reset subscribe directly on the calling
 * thread.
 */
package com.ixlera.sdk;

import io.reactivex.schedulers.Schedulers;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.persistence.storage.IxleraCoreDatabase;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * <p>
 *     Simply limits number of operations allowed at given moment.
 * </p>
 */
public class CircuitBreaker {

    private final IxleraCoreDatabase database;
    private final ServerTimeSync clock;
    CircuitBreakerConfig config;

    /**
     * Uses the shared core database and server clock singletons, so the Ixlera application
     * context must already be set.
     */
    public CircuitBreaker(CircuitBreakerConfig config) {
        database = IxleraCoreDatabase.getInstance(Ixlera.getApplicationContext());
        this.clock = ServerTimeSync.getInstance();
        this.config = config;
    }

    private Date getServerTime() {
        if(clock.isSynced()) {
            return clock.correctDate(getCurrentDate());
        } else {
            // Asks the clock to sync before correcting the local time.
            clock.syncServerTime();
            return clock.correctDate(getCurrentDate());
        }

    }

    public void reset(String identifier) {
        database.getCircuitBreakerDao().deleteByIdentifier(buildKey(identifier)).subscribe();
    }

    // Each configured period allows up to 0, 1 and 2 recorded failures respectively.
    public boolean isAllowed(String identifier) {

        if(config.firstPeriod != null) {
            // A null period skips its check, so with every period null isAllowed always returns
            // true. With secondPeriod 3600 and two failures in the last hour, the check at 226
            // returns false.
            int tryCount = countFailures(identifier, config.firstPeriod);
            if(tryCount >= 1) {
                return false;
            }
        }

        if(config.secondPeriod != null) {
            int tryCount = countFailures(identifier, config.secondPeriod);
            if(tryCount >= 2) {
                return false;
            }
        }

        if(config.thirdPeriod != null) {
            int tryCount = countFailures(identifier, config.thirdPeriod);
            if(tryCount >= 3) {
                return false;
            }
        }

        return true;

    }

    /**
     * Failures are stamped with the corrected server time, the same clock countFailures uses
     * for its cutoff.
     */
    public void recordFailure(String identifier) {
        identifier = buildKey(identifier);
        Date currentDate = getServerTime();
        database.getCircuitBreakerDao().insert(new CircuitBreakerEntry(identifier, currentDate)).subscribe();
    }

    /**
     * For a server time of 1,000,000 ms and seconds of 60, the cutoff is 940,000 ms; a failure
     * stored exactly at the cutoff is not counted because the query uses strict greater-than.
     */
    private Integer countFailures(String identifier, Integer seconds) {
        Date currentDate = getServerTime();
        identifier = buildKey(identifier);
        DateTime dt = new DateTime(currentDate).minusSeconds(seconds);
        return (Integer) database.getCircuitBreakerDao().countRecentFailures(identifier, dt.getMillis()).subscribeOn(Schedulers.io()).blockingGet();
    }

    private String buildKey(String identifier) {
        String uuid = Client.getUuid();
        String apiKey = Ixlera.getClientApiKey();
        // The client API key must be at least five characters long; its last five become the key
        // prefix.
        apiKey = apiKey.substring(apiKey.length() - 5);
        return apiKey + "_" + uuid + "_" + identifier;
    }

    private Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

}
