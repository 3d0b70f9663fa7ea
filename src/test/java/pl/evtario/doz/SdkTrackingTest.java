/*
 * Tests the tracking SDK inside the app: its startup from the manifest and from SdkProcess.build,
 * how sent events are stored locally and then delivered in batches, automatic screen and tap
 * tracking, and behaviour when delivery fails or the SDK version changes. The SdkProcess rule
 * supplies the application and the platform whose received batches the tests read back. Delivery
 * is asynchronous, so most checks poll with StandInServer.waitFor, and some advance the main
 * looper's clock so that timed flushes run.
 */
package pl.evtario.doz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static pl.evtario.doz.SdkProcess.await;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.ActivityTrackerImpl;
import com.ixlera.sdk.SqliteEventStore;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.IxleraListener;
import com.ixlera.sdk.core.types.enums.TrackMode;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.evtario.doz.view.activities.DashboardActivity;
import standin.SdkPlatform;

/**
 * The SDK (com.ixlera.sdk): its start from the manifest's initializer and the builder, and event
 * tracking against the platform's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTrackingTest {
    @Rule
    public StandInServer server = new StandInServer();
    @Rule
    public SdkProcess sdk = new SdkProcess();

    /**
     * Field initialisers run in declaration order, so sdk is already built when its application
     * and platform are read here.
     */
    private final Application application = sdk.application;
    private final SdkPlatform platform = sdk.platform;

    /** Every batch the platform holds for this device's client, as lists of event actions. */
    private List<List<String>> batches() {
        // Turns each batch into its event actions; a batch of events with actions "a" and "b"
        // becomes ["a", "b"].
        List<List<String>> batches = new ArrayList<>();
        for (JsonArray batch : platform.batches(AccountManager.getInstance().getUuid())) {
            List<String> actions = new ArrayList<>();
            for (JsonElement event : batch)
                actions.add(event.getAsJsonObject().get("action").getAsString());
            batches.add(actions);
        }
        return batches;
    }

    /**
     * Counts events waiting in the SDK's local SQLite store, that is, stored but not yet
     * delivered.
     */
    private static long stored() {
        return SqliteEventStore.getInstance().getEventCount();
    }

    @Test
    public void sdkStartsFromTheManifestAndTheBuilder() throws Exception {
        // The activity is created before any build, so only the initializer can have registered it
        // as the current activity.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // the manifest's initializer handed the application to the SDK before any build
        assertSame(activity, ActivityTrackerImpl.getInstance().getCurrentActivity());

        // a build with an unusable platform address fails (it throws); the next build may still succeed
        try {
            // Any IllegalArgumentException is caught so that the test goes on to the working build
            // below.
            Ixlera.Builder.with(application, SdkProcess.API_KEY, "pl.evtario.doz").baseUrl("no address").build();
        } catch (IllegalArgumentException expected) {
        }

        boolean[] completed = {false};
        sdk.build(new IxleraListener() {
            @Override
            public void onInitializationCompleted() {
                completed[0] = true;
            }

            @Override
            public void onInitializationFailed() {
                fail("the build failed");
            }
        });
        assertTrue(completed[0]);

        // 1.5 s later the app in the foreground tracks its start, an event sent at once
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        StandInServer.waitFor(() -> sdk.delivered("client.applicationStarted") != null);
        JsonObject params = sdk.delivered("client.applicationStarted").getAsJsonObject("params");
        assertEquals(Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID),
                params.get("deviceId").getAsString());
        assertEquals("6.11.0", params.get("sdkVersion").getAsString());
    }

    @Test
    public void trackedEventsAreStoredThenSentInOneBatch() throws Exception {
        sdk.build(null);
        // The identifier and email set here must appear in later event params as customIdentify
        // and email.
        Tracker.setCustomIdentifier("klient-7");
        Tracker.setCustomEmail("anna@example.com");
        Tracker.send(new CustomEvent("product.addedToBasket", "Apap", new TrackerParams.Builder().add("sku", "A-100").build()));
        Tracker.send(new CustomEvent("basket.viewed", "Koszyk", null));

        // Once both events are stored, nothing may have been delivered yet, because send only
        // queues locally.
        StandInServer.waitFor(() -> stored() == 2);
        assertTrue(batches().isEmpty());

        // the auto-flush follows settings.tracker.autoFlushTimeout after the last event (the clock
        // moves on until it has run, as the timer may be set after the events are stored)
        StandInServer.waitFor(() -> {
            // Each poll moves the clock by a full autoFlushTimeout, so repeated polls keep
            // advancing time until the flush has run and emptied the store.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Ixlera.settings.tracker.autoFlushTimeout));
            return sdk.delivered("basket.viewed") != null && stored() == 0;
        });
        // Exactly one batch must hold both events, which proves they were delivered together.
        assertEquals(1, batches().stream().filter(batch -> batch.contains("product.addedToBasket")
                && batch.contains("basket.viewed")).count());
        JsonObject params = sdk.delivered("product.addedToBasket").getAsJsonObject("params");
        assertEquals("A-100", params.get("sku").getAsString());
        assertEquals("klient-7", params.get("customIdentify").getAsString());
        assertEquals("anna@example.com", params.get("email").getAsString());
    }

    @Test
    public void autoTrackingRecordsScreensAndTaps() throws Exception {
        // Ixlera.settings is static, so the finally block sets the mode back to PLAIN for the
        // tests that run after this one.
        Ixlera.settings.tracker.autoTracking.setTrackMode(TrackMode.FINE);
        try {
            sdk.build(null);
            ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).create().start().postCreate(null);
            DashboardActivity activity = screen.get();
            View pharmacies = activity.findViewById(R.id.pharmacies);
            // a view with its own touch listener, and two buttons without ids
            List<Integer> heard = new ArrayList<>();
            pharmacies.setOnTouchListener((view, event) -> {
                heard.add(event.getAction());
                return false;
            });
            Button second = new Button(activity);
            ((ViewGroup) activity.findViewById(R.id.thirdRow)).addView(new Button(activity));
            ((ViewGroup) activity.findViewById(R.id.thirdRow)).addView(second);
            screen.resume().visible();
            CommunityTest.touch(pharmacies);

            JsonObject click = sdk.flushed("view.interaction").getAsJsonObject("params");
            // The screen.view event is labelled with the activity's class name; the click carries
            // the id name "pharmacies".
            assertEquals(DashboardActivity.class.getName(), sdk.delivered("screen.view").get("label").getAsString());
            assertEquals("pharmacies", click.get("viewId").getAsString());
            assertEquals("click", click.get("viewInteraction").getAsString());
            assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), heard);

            CommunityTest.touch(second);
            // Flushes on every poll until a batch shows the id-less button's tap as viewId
            // "unknown".
            StandInServer.waitFor(() -> {
                Tracker.flush();
                return platform.batches(AccountManager.getInstance().getUuid()).toString().contains("\"viewId\":\"unknown\"");
            });
        } finally {
            Ixlera.settings.tracker.autoTracking.setTrackMode(TrackMode.PLAIN);
        }
    }

    @Test
    public void sendImmediatelyDeliversAtOnce() throws Exception {
        sdk.build(null);
        boolean[] sent = {false};
        // execute takes a success callback and an error callback; the error callback fails the
        // test.
        Tracker.sendImmediately(new CustomEvent("order.placed", "Zamówienie 12", null))
                .execute(() -> sent[0] = true, error -> fail("not sent: " + error));

        StandInServer.waitFor(() -> sent[0]);
        // A batch holding only this event, with nothing left in the store, shows that it bypassed
        // local storage.
        assertTrue(batches().contains(java.util.Collections.singletonList("order.placed")));
        assertEquals(0, stored());
    }

    @Test
    public void aFailedDeliveryKeepsTheEventsForTheNextFlush() throws Exception {
        int port = URI.create(sdk.url).getPort();
        platform.stop(); // the platform cannot be reached, already when the SDK starts
        sdk.build(null);
        Tracker.send(new CustomEvent("product.viewed", "Apap", null));
        Tracker.send(new CustomEvent("product.viewed", "Ibuprom", null));
        StandInServer.waitFor(() -> stored() == 2);

        Tracker.flush();
        StandInServer.waitFor(() -> {
            // Waits until three entries of the "enqueueEvents" unique work exist and all have
            // finished, so the failed attempts are over before the count is checked.
            List<WorkInfo> work = WorkManager.getInstance(application).getWorkInfosForUniqueWork("enqueueEvents").get();
            return work.size() == 3 && work.stream().allMatch(info -> info.getState().isFinished());
        });
        // Both events survive the failed delivery and remain in the store.
        assertEquals(2, stored());

        platform.start(port);
        Tracker.flush();
        StandInServer.waitFor(() -> stored() == 0);
        // The first batch the platform received carries both stored events in the order they were
        // sent.
        assertEquals(java.util.Arrays.asList("product.viewed", "product.viewed"), batches().get(0));
    }

    @Test
    public void aStartAfterAnSdkUpgradeResendsThePushRegistrationAndDropsStoredEvents() throws Exception {
        sdk.build(null);
        assertEquals(true, await(Client.registerForPush("fcm-token-1")));
        Tracker.send(new CustomEvent("product.viewed", "Apap", null));
        StandInServer.waitFor(() -> stored() == 1);

        // the next process runs a newer SDK than the one that stored all this (app code 356)
        application.getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE).edit()
                .putInt("version_app_code", 355).commit();
        platform.stop();
        // Runs the rule's before() again, so the build that follows starts over with the altered
        // preferences.
        sdk.before();
        sdk.build(null);
        // The store is empty after the restart, so events stored under the older version were
        // dropped.
        assertEquals(0, stored());
        assertEquals(true, await(Client.registerForPush("fcm-token-1")));
        // The platform must hold two push registrations for this client's uuid.
        assertEquals(2, platform.pushRegistrations(Client.getUuid()).size());
    }
}
