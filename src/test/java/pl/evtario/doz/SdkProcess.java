package pl.evtario.doz;

import android.app.Application;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.IxleraListener;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;
import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import standin.SdkPlatform;

/**
 * A new process for the SDK (com.ixlera.sdk) in each test: the platform's stand-in started, the
 * SDK's singletons dropped, the manifest's initializer run and WorkManager started.
 */
public class SdkProcess extends ExternalResource {
    /** The application's API key in stubs/standin/sdk_platform.json. */
    public static final String API_KEY = "3c6e1f0a-7b2d-4e59-9a18-5d0c2b7f4e61";
    /** The SDK's singletons (com.ixlera.sdk.X.instance), which live once per process. */
    private static final String[] SINGLETONS = {"ActivityTrackerImpl", "SdkInitializer", "SdkVersionStore",
            "PrivacyPreferences", "ClientCredentialsStorage", "SessionPreferences", "SqliteEventStore", "SessionManager",
            "SessionManager2", "DefaultRetrofitFactory", "ClientAuthApiImpl", "ClientApiRepository", "EventsBatchRepository",
            "ServerTimeRepository", "ServerTimeSync", "SimpleAuthRepository", "PushRegistrationStorage", "EncryptionManager",
            "ActivityNotifier", "SessionNotifier", "SessionEndNotifier", "DelayedEventDispatcher", "EventDispatcher",
            "SettingsChangeNotifier", "SessionListenerHub", "ListenerHub", "InjectorCallbackDispatcher", "ContentApiClient", "PromotionClient",
            "injector.inapp.InAppOperationsManager", "injector.inapp.net.service.InAppWebService",
            "injector.inapp.persistence.InAppStorageManager", "injector.inapp.persistence.InAppExternalStorageManager",
            "injector.inapp.persistence.storage.LibraryExecutors",
            "injector.inapp.ui.InAppRenderingManager", "injector.inapp.persistence.storage.eventsBuffer.InAppEventsBufferStorage",
            "injector.inapp.persistence.storage.definitions.InAppDefinitionDatabase",
            "injector.inapp.persistence.storage.display.InAppDisplayDatabase",
            "injector.inapp.persistence.storage.eventTrigger.InAppTriggerDatabase",
            "injector.inapp.persistence.storage.controlGroups.InAppGlobalControlGroupsDatabase",
            "injector.inapp.persistence.storage.variant.VariantDatabase", "core.persistence.storage.IxleraCoreDatabase",
            "core.persistence.manager.CacheManager"};

    /**
     * The application Robolectric creates for the current test. SDK builds and system services are
     * taken from it.
     */
    public final Application application = RuntimeEnvironment.getApplication();
    public final SdkPlatform platform = new SdkPlatform();
    public String url;
    /** The host's push registration listener that build() hands to the SDK. */
    public OnRegisterForPushListener pushListener = OnRegisterForPushListener.NULL;

    @Override
    protected void before() throws Exception {
        // Started first, so the URL exists before anything here is built against it.
        url = platform.start(0);
        set("androidx.startup.AppInitializer", "sInstance", null);
        // Each name is prefixed with com.ixlera.sdk, so an entry like injector.inapp.X reaches a
        // sub-package. A missing class or missing static instance field throws and fails the test
        // in setup.
        for (String singleton : SINGLETONS)
            set("com.ixlera.sdk." + singleton, "instance", null);
        set("com.ixlera.sdk.SessionManager2", "sessionObservable", null);
        set("com.ixlera.sdk.core.Ixlera", "initialized", false);
        set("com.ixlera.sdk.client.Client", "clientImpl", null);
        set("com.ixlera.sdk.event.Tracker", "eventSender", null);
        set("com.ixlera.sdk.event.Tracker", "autoTracker", null);
        set("com.ixlera.sdk.injector.Injector", "sdk", null);
        set("com.ixlera.sdk.content.Content", "apiClient", null);
        set("com.ixlera.sdk.promotions.Promotions", "service", null);
        // Android creates the manifest's providers as the process starts (Robolectric does not):
        // androidx.startup's provider runs the initializers its meta-data names
        Robolectric.setupContentProvider(InitializationProvider.class);
        // library manifests are not merged, so WorkManager's own initializer does not run: start it here
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(application.getPackageName()).build();
        // Installed as the process-wide WorkManager, so getInstance calls made by the SDK find it
        // without WorkManager's own initializer.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(application, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @Override
    protected void after() {
        // Only the platform is stopped. The SDK's static state stays until the next before()
        // clears it.
        platform.stop();
    }

    private static void set(String type, String field, Object value) throws Exception {
        // getDeclaredField finds private fields too but not inherited ones, so the field must be
        // declared on the named class itself.
        Field f = Class.forName(type).getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only for static fields.
        f.set(null, value);
    }

    /** Builds the SDK as the host does, against the stand-in. */
    public void build(IxleraListener listener) {
        Ixlera.Builder.with(application, API_KEY, "pl.evtario.doz").baseUrl(url).initializationListener(listener)
                .pushRegistrationRequired(pushListener).build();
    }

    /**
     * Waits until in-app's definitions download (which the start and every change of client begin
     * on their own) is over and what it saved is written, so that a test's next request is the
     * first to meet the platform's changed state (a dropped token, a deleted client) and a tracked
     * event meets the saved definitions.
     */
    public static void inAppSettled() throws Exception {
        // Polls a private flag on the in-app manager until the download has ended.
        StandInServer.waitFor(() -> {
            Field downloading = InAppOperationsManager.class.getDeclaredField("isDownloadingProcessStarted");
            downloading.setAccessible(true);
            // Unboxed from the reflected Boolean. The singleton must already exist, since build()
            // ran first.
            return !(Boolean) downloading.get(InAppOperationsManager.getInstance());
        });
        // the definitions are saved one task after another on the disk executor
        FutureTask<Void> written = new FutureTask<>(() -> null);
        // An empty marker task queued behind the saves. Once it has run, the saves ahead of it
        // have run too.
        LibraryExecutors.getInstance().diskIO().execute(written);
        // Waits at most ten seconds. A timeout throws and fails the test instead of hanging it.
        written.get(10, TimeUnit.SECONDS);
    }

    /**
     * The first event with this action once a flush has sent it: a tracked event is stored on a
     * background thread, so each round flushes what is stored by then.
     */
    public JsonObject flushed(String action) throws Exception {
        StandInServer.waitFor(() -> {
            // Flushes inside every poll, since an event tracked just before may not be stored when
            // the first flush runs.
            Tracker.flush();
            return delivered(action) != null;
        });
        // Looked up once more to return the event the wait found.
        return delivered(action);
    }

    /** The first event with this action that the platform holds for this device's client, or null. */
    public JsonObject delivered(String action) {
        // Batches for the client's current uuid, in the platform's order. The first match wins, so
        // an earlier event with the same action hides later ones.
        for (JsonArray batch : platform.batches(AccountManager.getInstance().getUuid()))
            for (JsonElement event : batch)
                if (event.getAsJsonObject().get("action").getAsString().equals(action))
                    return event.getAsJsonObject();
        // Null while nothing with this action has arrived, which flushed's wait relies on.
        return null;
    }

    /** Waits for the call's answer: true, or the API error it failed with. */
    public static Object await(IApiCall call) throws Exception {
        // A one-element array, because a lambda may only capture effectively final locals. The
        // callbacks write into it.
        Object[] result = {null};
        // Success stores true and failure the error, so either one ends the wait below.
        call.execute(() -> result[0] = true, error -> result[0] = error);
        StandInServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Waits for the call's answer: the value, or the API error it failed with. */
    public static Object await(IDataApiCall<?> call) throws Exception {
        Object[] result = {null};
        // The delivered value itself is returned, so callers compare it or check for an ApiError.
        call.execute(value -> result[0] = value, error -> result[0] = error);
        StandInServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Waits for the call's first answer: the value, or the API error it failed with. */
    public static Object await(Observable<?> call) throws Exception {
        Object[] result = {null};
        // A Throwable is wrapped in ApiError, so all three overloads report failure the same way.
        call.subscribe(value -> result[0] = value, error -> result[0] = new ApiError(error));
        StandInServer.waitFor(() -> result[0] != null);
        return result[0];
    }
}
