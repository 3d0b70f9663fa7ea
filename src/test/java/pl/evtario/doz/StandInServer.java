/*
 * A JUnit rule that, before each test, starts an ApiServer and writes the URL from start(0) into
 * the doz.api.url system property, gives the Robolectric device an ANDROID_ID and clears the
 * ProfileSingleton credentials. After the test it stops the server and waits for AsyncTask's
 * serial executor to empty. Tests call the static signIn to set credentials and waitFor to run the
 * main looper until an answer has arrived.
 */
package pl.evtario.doz;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.evtario.doz.enums.ProfileSingleton;
import standin.ApiServer;

/**
 * Runs a fresh stand-in server for each test and points the app at it; the test starts logged out.
 */
public class StandInServer extends ExternalResource {
    /**
     * Credentials a test can pass to signIn.
     */
    public static final String DEMO_CLIENT_ID = "1001";
    public static final String DEMO_CLIENT_KEY = "5f2b7c0e9a";

    public final ApiServer server = new ApiServer();

    @Override
    protected void before() throws Throwable {
        // This runs before the test body, so the app reads this server's address when it first
        // builds its API client.
        System.setProperty("doz.api.url", server.start(0));
        // a device has an ANDROID_ID, which the log-in requests send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
        // Empty id and key leave each test signed out until it calls signIn itself.
        signIn("", "");
    }

    @Override
    protected void after() {
        server.stop();
        // AsyncTask's serial executor outlives the test: let a task still queued (the pharmacies' save)
        // finish now rather than write into the next test's database
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this countdown runs only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            // After 10 s it gives up without failing the test.
            drained.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void signIn(String clientId, String clientKey) {
        ProfileSingleton.getInstance().setClientIdNew(clientId);
        ProfileSingleton.getInstance().setClientKeyNew(clientKey);
    }

    /** Runs the main looper (where Retrofit delivers answers) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a condition that is already true
        // passes even when the deadline has gone by.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every callback posted to the main looper so far, which is how Retrofit's
            // answers reach the app under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            // Lets the server's background threads make progress between polls.
            Thread.sleep(20);
        }
    }
}
