package com.ixlera.sdk.event;

import android.os.Handler;
import android.os.Looper;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.DateUtils;
import com.ixlera.sdk.EventApi;
import com.ixlera.sdk.EventScheduler;
import com.ixlera.sdk.EventStore;
import com.ixlera.sdk.EventsBatchRepository;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.SqliteEventStore;
import com.ixlera.sdk.SyncStarter;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.BasicApiCall;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.types.enums.HostApplicationType;
import com.ixlera.sdk.event.model.EventClient;
import com.ixlera.sdk.injector.inapp.IInAppOperationsManager;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Prepares each event with session client params, a time, the os key, the mobile-app source and
 * the stored user identifiers. sendImmediately then posts the event straight to the batch API.
 * send instead stores it locally and schedules a flush. For queued sends the store runs on an IO
 * thread; then, on the main thread, the EventScheduler is asked to add or flush, and a main-looper
 * timer is restarted to flush after the configured auto-flush timeout. Event times come from a
 * static last-time field shared by all instances, so successive events get strictly increasing
 * times.
 */
class EventSender {
    private final EventApi apiClient;
    private final AccountManager clientProvider;
    private final EventStore eventStorage;
    private final EventScheduler flushController;
    private final android.os.Handler handler;
    private final Runnable flushRunnable;
    private final IInAppOperationsManager inAppOperationsManager;
    /**
     * Shared by every EventSender, so the time ordering holds across instances.
     */
    private static Date lastEventTime;


    public EventSender(final HostApplicationType hostApplicationType) {
        clientProvider = AccountManager.getInstance();
        inAppOperationsManager = InAppOperationsManager.getInstance();
        apiClient = EventsBatchRepository.getInstance();
        eventStorage = SqliteEventStore.getInstance();
        handler = new Handler(Looper.getMainLooper());
        flushRunnable = new Runnable() {
            @Override
            public void run() {
                flush();
            }
        };
        flushController = new EventScheduler();

        // Periodic token refresh is scheduled only for hosts other than Flutter, React Native and
        // Xamarin.
        if (hostApplicationType != HostApplicationType.FLUTTER &&
                hostApplicationType != HostApplicationType.REACT_NATIVE &&
                hostApplicationType != HostApplicationType.XAMARIN) {
            flushController.schedulePeriodicTokenRefresh();
        }

    }

    /**
     * Skips local storage and the do-not-track check. The one-event batch request runs on an IO
     * thread, delivers on the main thread, and is returned to the caller wrapped in a
     * BasicApiCall.
     */
    public IApiCall sendImmediately(Event event) {
        event.setClientParams(EventClient.from(clientProvider.getSessionId()).toHashMap());
        event.setEventTime(nextEventTime());
        event.addOsParam();
        // The source key is always written, so passing the same Event object through this method
        // or send a second time throws IllegalArgumentException.
        event.setMobileAppSource();

        // The custom identifier is kept as the customer id and the custom email as the client uid
        // (setCustomIdentifier, setCustomEmail below); each is added once it has been set.
        if (clientProvider.getCustomerId() != null) {
            event.setCustomIdentifier(clientProvider.getCustomerId());
        }
        if (clientProvider.getClientUid() != null) {
            event.setCustomEmail(clientProvider.getClientUid());
        }

        // Matching in-app campaigns are checked before the request is built.
        inAppOperationsManager.checkMatchingCampaigns(event);
        List<Event> events = new ArrayList<>();
        events.add(event);
        Observable result = apiClient.sendEventsBatch(events)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(result);
    }

    public void setCustomIdentifier(String customIdentifier) {
        clientProvider.setCustomerId(customIdentifier);
    }

    public void send(Event event) {

        event.setClientParams(EventClient.from(clientProvider.getSessionId()).toHashMap());
        // An event with the action "client.applicationStarted" keeps whatever time it already
        // carries.
        if (!Objects.equals(event.getAction(), "client.applicationStarted")) {
            event.setEventTime(nextEventTime());
        }
        event.addOsParam();
        event.setMobileAppSource();


        if (clientProvider.getCustomerId() != null) {
            event.setCustomIdentifier(clientProvider.getCustomerId());
        }
        if (clientProvider.getClientUid() != null) {
            event.setCustomEmail(clientProvider.getClientUid());
        }
        inAppOperationsManager.checkMatchingCampaigns(event);

        // Under do-not-track the event is still prepared and campaign-checked, but it is neither
        // stored nor flushed.
        if (!Ixlera.settings.sdk.getDoNotTrack()) {
            buildSendCompletable(event)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            // Actions listed in eventsTriggeringFlush flush at once, and all
                            // others are only counted as added.
                            if (Ixlera.settings.tracker.eventsTriggeringFlush.contains(event.getAction())) {
                                flushController.enqueueFlushEvents();
                            } else {
                                flushController.enqueueAddEvent();
                            }

                            // Each stored event pushes the auto-flush back: with a 10 s timeout
                            // and events at 0 s and 4 s, the flush runs at 14 s.
                            handler.removeCallbacks(flushRunnable);
                            handler.postDelayed(flushRunnable, Ixlera.settings.tracker.autoFlushTimeout);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }

    }

    public void setCustomEmail(String customEmail) {
        clientProvider.setClientUid(customEmail);
    }

    /**
     * Cancels any pending timed flush before flushing now, so the timer does not trigger a second
     * flush straight after.
     */
    public void flush() {
        handler.removeCallbacks(flushRunnable);
        flushController.enqueueFlushEvents();
    }

    public void start() {
        SyncStarter starter = new SyncStarter();
        starter.launch();
    }

    private Completable buildSendCompletable(final Event event) {
        EventSender sender = this;
        // Completable.create defers the store until subscription, so it runs on the IO scheduler
        // chosen in send.
        return Completable.create(emitter -> sender.storeEventIfTracking(event, emitter));
    }

    private void storeEventIfTracking(final Event event, final CompletableEmitter emitter) {
        // The Completable completes even when there is no context or the event is null, so send
        // still schedules a flush.
        if (isContextAvailable() && event != null) {
            storeEvent(event);
        }
        emitter.onComplete();
    }


    private void storeEvent(final Event event) {
        // The logged count is taken before the event is added.
        Logger.debug(this, "Event count = " + eventStorage.getEventCount());
        eventStorage.addUniqueEvent(event);
    }


    private boolean isContextAvailable() {
        // A NullPointerException raised by the context lookup is treated the same as a missing
        // context.
        try {
            return Ixlera.getApplicationContext() != null;
        } catch (final NullPointerException e) {
            return false;
        }
    }


    // Keeps event times unique by shifting a repeated timestamp
    private Date nextEventTime() {
        // A time that does not come after the previous one is moved just past it, so event times
        // keep the order of the calls: three calls all at 1000 ms give 1000, 1001 and 1002.
        Date eventTime = new Date();
        if (lastEventTime != null && !eventTime.after(lastEventTime)) {
            eventTime = DateUtils.plusOneMillisecond(lastEventTime);
        }
        EventSender.lastEventTime = eventTime;
        return eventTime;
    }
}
