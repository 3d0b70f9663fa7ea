package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ixlera.sdk.R;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.inapp.InAppMessageData;
import com.ixlera.sdk.injector.inapp.OnInAppListener;
import com.ixlera.sdk.injector.inapp.ui.InAppRenderingManager;
import com.ixlera.sdk.injector.inapp.ui.IxleraInAppWebView;
import com.ixlera.sdk.injector.inapp.ui.jsInterface.InAppExternalStorageJS;
import com.ixlera.sdk.injector.inapp.ui.jsInterface.InAppJavascript;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app messages from the SDK's start against the platform's stand-in (stubs/standin/sdk_inapp.json):
 * an event matching a downloaded definition shows its message in a WebView dialog, capping and the
 * schedule keep messages from showing, and the page's storage bridge saves and reads items.
 * Robolectric's WebView runs no page: the test lets the page "load" and calls the JavaScript
 * interfaces as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInAppTest {
    @Rule
    public SdkProcess sdk = new SdkProcess();

    /**
     * Campaign hashes in the order onShown reported them. JUnit creates a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // No initialization listener: null goes straight through to initializationListener.
        sdk.build(null);
        // Set before any event is tracked, so the first message already reaches the recording
        // listener.
        Injector.setOnInAppListener(new Listener());
        // Brings a plain activity to the resumed state before the definitions settle and before
        // any test tracks an event.
        Robolectric.buildActivity(Activity.class).setup();
        // Without this wait, the first tracked event could arrive before the downloaded
        // definitions are saved.
        SdkProcess.inAppSettled();
    }

    private static Dialog dialog() {
        // Read through the static accessor on the singleton. It returns null until a message has
        // been rendered, and the same object after a close.
        return InAppRenderingManager.getDialog((InAppRenderingManager) InAppRenderingManager.getInstance());
    }

    /** A product view, as the host tracks it. */
    private static void viewProduct(String sku) {
        // The SKU goes in both as the event's second constructor argument and as its sku
        // parameter. A-100 matches the apap-rabat definition.
        Tracker.send(new CustomEvent("product.viewed", sku, new TrackerParams.Builder().add("sku", sku).build()));
    }

    /** Waits for the message's dialog to be built, lets its page load and waits until it shows. */
    private static IxleraInAppWebView showsMessage() throws Exception {
        // The dialog exists before the simulated page load, while it is not yet showing, so only
        // its existence is awaited here.
        StandInServer.waitFor(() -> dialog() != null);
        // The WebView found by its layout id already holds the HTML given to loadDataWithBaseURL.
        IxleraInAppWebView webView = dialog().findViewById(R.id.webview);
        // the page has loaded, as the WebView tells its client
        ((ShadowWebView) shadowOf(webView)).getWebViewClient().onPageFinished(webView, null);
        // Returns only once the dialog reports showing, so callers can read the shadow's loaded
        // data and interfaces at once.
        StandInServer.waitFor(() -> dialog().isShowing());
        return webView;
    }

    @Test
    public void eventMatchingADownloadedDefinitionShowsItsMessage() throws Exception {
        viewProduct("A-100");

        IxleraInAppWebView webView = showsMessage();
        // The message's text is checked in the data handed to loadDataWithBaseURL, since nothing
        // renders.
        assertTrue(((ShadowWebView) shadowOf(webView)).getLastLoadDataWithBaseURL().data.contains("Apap 20% taniej"));
        // flushed keeps flushing until an inApp.show event reaches the platform, then the campaign
        // id is read from its params.
        assertEquals("apap-rabat", sdk.flushed("inApp.show").getAsJsonObject("params").get("id").getAsString());
        // Exactly one onShown call, because shouldShow let the message through once.
        assertEquals(1, shown.size());
        assertEquals("apap-rabat", shown.get(0));

        // a test message pushed while this one shows replaces it
        Dialog first = dialog();
        // Shaped like one of the SDK's own pushes: contentType inAppTest, with the test campaign's
        // hash and variant in the content JSON.
        Map<String, String> test = new HashMap<>();
        test.put("issuer", "Ixlera");
        test.put("contentType", "inAppTest");
        test.put("messageType", "static");
        test.put("content", "{\"campaignHash\": \"wiosenna-wyprzedaz\", \"variantId\": \"wiosna-1\"}");
        Injector.handlePushPayload(test);
        // An identity comparison: a new Dialog instance, not the first one shown again, marks the
        // replacement.
        StandInServer.waitFor(() -> dialog() != first);
        // showsMessage runs again on the new dialog, simulating its page load before its text is
        // checked.
        assertTrue(((ShadowWebView) shadowOf(showsMessage())).getLastLoadDataWithBaseURL().data.contains("Wiosenna wyprzedaż"));
    }

    @Test
    public void cappingAndScheduleKeepMessagesFromShowing() throws Exception {
        viewProduct("A-100");
        IxleraInAppWebView webView = showsMessage();
        // Kept so the closed dialog can be compared by identity after the second view.
        Dialog first = dialog();
        ((InAppJavascript) ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("IxleraAndroidSdk")).close();
        // close() is what the page's script would call on the IxleraAndroidSdk interface. The
        // dialog hides later, hence the wait.
        StandInServer.waitFor(() -> !first.isShowing());

        // shown once in its lifetime: the same event now only reports the capping; the spring sale
        // that matches every product view ended in 2020 and never shows
        viewProduct("A-100");
        // The second matching view yields an inApp.capping event for apap-rabat in place of a
        // show.
        assertEquals("apap-rabat", sdk.flushed("inApp.capping").getAsJsonObject("params").get("id").getAsString());
        // No new dialog was built: the manager still holds the closed one.
        assertSame(first, dialog());
        assertFalse(first.isShowing());
        // onShown still heard only the first display.
        assertEquals(1, shown.size());
    }

    @Test
    public void theHostClosesAMessageAndTheCloseIsTracked() throws Exception {
        viewProduct("A-100");
        showsMessage();
        // The host closes by campaign hash. The next assertion does not wait, so the dialog is
        // expected hidden as soon as this call returns.
        Injector.closeInAppMessage("apap-rabat");
        assertFalse(dialog().isShowing());
        // A close by the host is tracked as inApp.discard with the campaign id.
        assertEquals("apap-rabat", sdk.flushed("inApp.discard").getAsJsonObject("params").get("id").getAsString());
    }

    @Test
    public void storageBridgeSavesReadsAndRemovesAnItem() throws Exception {
        viewProduct("A-100");
        ShadowWebView page = shadowOf(showsMessage());
        // Reached by the name the page's script would use.
        InAppExternalStorageJS storage = (InAppExternalStorageJS) page.getJavascriptInterface("IxleraExternalStorage");

        storage.setItem("kupon", "APAP20");
        // The success callback is evaluated on the page. Waiting for it ensures the item is stored
        // before it is read.
        StandInServer.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("setItemOnSuccess"));
        // getItem answers the caller directly, not through a page callback.
        assertEquals("APAP20", storage.getItem("kupon"));
        // a removed item reads as empty
        storage.removeItem("kupon");
        StandInServer.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("removeItemOnSuccess"));
        // A missing key reads as an empty string, not null.
        assertEquals("", storage.getItem("kupon"));
    }

    @Test
    public void storageBridgeErrors() throws Exception {
        viewProduct("A-100");
        ShadowWebView page = shadowOf(showsMessage());
        InAppExternalStorageJS storage = (InAppExternalStorageJS) page.getJavascriptInterface("IxleraExternalStorage");

        // an item needs a key
        storage.setItem("", "APAP20");
        // The failure reaches the page as evaluated JavaScript carrying the error text. setItem
        // throws nothing into the caller.
        StandInServer.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("Key cannot be empty"));
    }

    /** The host's in-app listener: records the campaigns shown. */
    private class Listener implements OnInAppListener {
        @Override
        public HashMap<String, Object> onContextFromAppRequired(InAppMessageData data) {
            // No app context is added to messages.
            return new HashMap<>();
        }

        @Override
        public boolean shouldShow(InAppMessageData data) {
            // Every message may show, so only capping and the schedule decide.
            return true;
        }

        @Override
        public void onShown(InAppMessageData data) {
            // The hash is compared to apap-rabat by the tests.
            shown.add(data.getCampaignHash());
        }

        /**
         * Dismissals, custom actions and opened links are not checked in these tests.
         */
        @Override
        public void onDismissed(InAppMessageData data) {
        }

        @Override
        public void onCustomAction(String name, HashMap<String, Object> params, InAppMessageData data) {
        }

        @Override
        public void onHandledOpenUrl(InAppMessageData data) {
        }

        @Override
        public void onHandledOpenDeepLink(InAppMessageData data) {
        }
    }
}
