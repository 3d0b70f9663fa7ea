/*
 * Static relay that hands strings from publish to every consumer registered by subscribe, each
 * delayed one second and delivered on the Android main thread. A call to unsubscribe completes
 * every chain subscribed so far and drops messages still inside their delay.
 */
package pl.evtario.doz.controller.bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public final class ChatBus {
    private static PublishSubject<String> subject = PublishSubject.create();
    private static PublishSubject<Boolean> stop = PublishSubject.create();

    private ChatBus() {

    }
    /**
     * Only messages published after this call arrive, because a PublishSubject keeps no history;
     * stop is also a PublishSubject, so subscribing again after unsubscribe starts a fresh,
     * working chain.
     */
    public static Disposable subscribe(Consumer<String> consumer) {
        return subject
                .delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .takeUntil(stop)
                .subscribe(consumer);
    }

    public static void publish(String message) {
        subject.onNext(message);
    }

    public static void unsubscribe() {
        stop.onNext(Boolean.TRUE);
    }

}
