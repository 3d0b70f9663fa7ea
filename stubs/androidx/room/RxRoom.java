package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Stands for room-rxjava2's RxRoom (not served by any registry here): the Single a Room DAO
 * returns for a query runs the query when subscribed and emits its result; a query whose result
 * is missing fails with EmptyResultSetException.
 */
public class RxRoom {

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
