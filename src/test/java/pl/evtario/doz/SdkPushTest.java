package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static pl.evtario.doz.SdkProcess.await;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.ixlera.sdk.PushEncryptionConstants;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.exceptions.DecryptionException;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.callback.OnNotificationListener;
import com.ixlera.sdk.injector.callback.model.NotificationInfo;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.receiver.NotificationActionButtonClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationOpenedReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's pushes (Injector) against the platform's stand-in: a push payload handed to the SDK as
 * the host's messaging service does, the notification it shows, its taps and dismissal (the
 * trampoline path of API 31+, as Robolectric runs API 35) and silent commands.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPushTest {
    /**
     * variant_id 7, hash_id c-42 and the title come back as variantId, campaignHash and label in
     * tracked events and in NotificationInfo.
     */
    private static final String CAMPAIGN = "{\"variant_id\": 7, \"hash_id\": \"c-42\", \"title\": \"Wiosenna promocja\", \"type\": \"promotion\"}";
    /**
     * A title, a body, an OPEN_URL action and two buttons, DEEP_LINK then OPEN_IN_APP. The buttons
     * become the notification's two actions in that order.
     */
    private static final String SIMPLE_PUSH = "{\"campaign\": " + CAMPAIGN + ", \"notification\": {"
            + "\"title\": \"Apap -20%\", \"body\": \"Tylko dziś w aptece\", "
            + "\"action\": {\"type\": \"OPEN_URL\", \"item\": \"https://apteka.example/apap\"}}, "
            + "\"buttons\": [{\"text\": \"Kup teraz\", \"action\": {\"type\": \"DEEP_LINK\", \"item\": \"doz://product/A-100\"}}, "
            + "{\"text\": \"Otwórz aplikację\", \"action\": {\"type\": \"OPEN_IN_APP\"}}]}";

    @Rule
    public StandInServer server = new StandInServer();
    @Rule
    public SdkProcess sdk = new SdkProcess();

    private NotificationManager notifications;
    /**
     * Counts calls of the locationUpdateRequired callback. It is zero at each test's start, since
     * every test gets a new instance.
     */
    private int locationRequests;

    /**
     * Builds the SDK directly, not through SdkProcess.build, so the location callback can be
     * registered.
     */
    @Before
    public void newProcess() {
        // built as a host does, which also listens for the platform's location requests
        Ixlera.Builder.with(sdk.application, SdkProcess.API_KEY, "pl.evtario.doz").baseUrl(sdk.url)
                .locationUpdateRequired(() -> locationRequests++).build();
        // Used only through its shadow, which keeps the posted notifications.
        notifications = (NotificationManager) sdk.application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A payload of the platform's: its keys (IxleraPushKeys) and one key of the host's own. */
    private static Map<String, String> push(String contentType, String content) {
        Map<String, String> payload = new HashMap<>();
        payload.put("issuer", "Ixlera");
        // Picks the handling: simplePush, silentSdkCommand, silentCommand, or an unknown type.
        payload.put("contentType", contentType);
        payload.put("messageType", "static");
        payload.put("content", content);
        // The host's own key. It reaches the action intent's extras and NotificationInfo.getData.
        payload.put("promo", "A-100");
        return payload;
    }

    private List<Notification> shown() {
        // Notifications posted and not removed. A button's trampoline empties this list.
        return shadowOf(notifications).getAllNotifications();
    }

    /** The content as the platform encrypts it for a device: with the public key of its push registration. */
    private static String encrypt(String publicKey, String content) throws Exception {
        // Uses the SDK's own algorithm constants with a BouncyCastle provider, so the test
        // encrypts the way the SDK decrypts.
        BouncyCastleProvider provider = new BouncyCastleProvider();
        PublicKey key = KeyFactory.getInstance(PushEncryptionConstants.getKeyAlgorithm(), provider)
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance(PushEncryptionConstants.getCipherTransformation(), provider);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext is Base64 encoded, because the payload map carries only strings.
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aSimplePushShowsItsNotification() throws Exception {
        // True means the SDK took the payload as its own. Other tests get true for unusable
        // payloads as well.
        assertTrue(Injector.handlePushPayload(push("simplePush", SIMPLE_PUSH)));

        // The notification is already posted when the call returns, with no wait needed.
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("Apap -20%", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tylko dziś w aptece", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No channel is named in the payload, so the SDK's default channel is used.
        assertEquals("ixlera_default_channel_id", notification.getChannelId());
        assertEquals(2, notification.actions.length);
        assertEquals("Kup teraz", notification.actions[0].title.toString());
        assertEquals("Otwórz aplikację", notification.actions[1].title.toString());
        // The view event's label is the campaign title; its params carry the hash.
        JsonObject view = sdk.flushed("push.view");
        assertEquals("Wiosenna promocja", view.get("label").getAsString());
        assertEquals("c-42", view.getAsJsonObject("params").get("campaignHash").getAsString());
    }

    @Test
    public void tappingTheNotificationOpensItsActionAndSendsTheClick() throws Exception {
        Injector.handlePushPayload(push("simplePush", SIMPLE_PUSH));
        // The shadow keeps the intents this PendingIntent would start, in order.
        ShadowPendingIntent tap = shadowOf(shown().get(0).contentIntent);

        // the action's own intent (the address, with the host's payload keys), then the trampoline
        Intent action = tap.getSavedIntents()[0];
        // OPEN_URL becomes an ACTION_VIEW intent on the address, carrying the host's promo key as
        // an extra.
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals(Uri.parse("https://apteka.example/apap"), action.getData());
        assertEquals("A-100", action.getStringExtra("promo"));
        Intent trampoline = tap.getSavedIntents()[1];
        assertEquals(NotificationOpenedReceiver.class.getName(), trampoline.getComponent().getClassName());
        // The trampoline does its work in onCreate and is already finishing afterwards, so it
        // never shows a screen.
        assertTrue(Robolectric.buildActivity(NotificationOpenedReceiver.class, trampoline).create().get().isFinishing());

        JsonObject click = sdk.flushed("push.click").getAsJsonObject("params");
        assertEquals("push", click.get("clickSource").getAsString());
        // OPEN_URL is tracked as url. A DEEP_LINK button is tracked as deepLink further down.
        assertEquals("url", click.get("actionType").getAsString());
        assertEquals("https://apteka.example/apap", click.get("url").getAsString());

        // the other button opens the app (its launcher activity)
        assertEquals(sdk.application.getPackageManager().getLaunchIntentForPackage("pl.evtario.doz").getComponent(),
                shadowOf(shown().get(0).actions[1].actionIntent).getSavedIntents()[0].getComponent());
        // a button: its deep link into the app, then its trampoline, which removes the notification
        ShadowPendingIntent button = shadowOf(shown().get(0).actions[0].actionIntent);
        // The deep link is limited to the host's package.
        Intent deepLink = button.getSavedIntents()[0];
        assertEquals(Uri.parse("doz://product/A-100"), deepLink.getData());
        assertEquals("pl.evtario.doz", deepLink.getPackage());
        // The second saved intent is the button's trampoline. Creating it removes the
        // notification.
        Robolectric.buildActivity(NotificationActionButtonClickReceiver.class, button.getSavedIntents()[1]).create();
        assertTrue(shown().isEmpty());
        // A button tap is its own action, push.button.click, with the button's text as its title.
        JsonObject buttonClick = sdk.flushed("push.button.click").getAsJsonObject("params");
        assertEquals("Kup teraz", buttonClick.get("actionButtonTitle").getAsString());
        assertEquals("deepLink", buttonClick.get("actionType").getAsString());
    }

    @Test
    public void dismissingTheNotificationSendsTheDismiss() throws Exception {
        Injector.handlePushPayload(push("simplePush", SIMPLE_PUSH));
        // Sent by the system when the notification is swiped away.
        PendingIntent dismiss = shown().get(0).deleteIntent;

        // the system sends it as the notification is swiped away
        dismiss.send();

        JsonObject dismissed = sdk.flushed("push.dismiss");
        assertEquals("Wiosenna promocja", dismissed.get("label").getAsString());
        // variantId arrives as the number 7 from the campaign's variant_id.
        assertEquals(7, dismissed.getAsJsonObject("params").get("variantId").getAsInt());
    }

    @Test
    public void theHostsListenerHearsOfTheNotificationAndItsTaps() throws Exception {
        List<String> heard = new ArrayList<>();
        // Set before the push, so onNotificationReceived hears it.
        Injector.setOnNotificationListener(new OnNotificationListener() {
            @Override
            public void onNotificationReceived(NotificationInfo info) {
                // Records the campaign hash and the host's promo key from the payload data.
                heard.add("received " + info.getCampaignHash() + " " + info.getData().get("promo"));
            }

            @Override
            public void onNotificationDismissed(NotificationInfo info) {
                heard.add("dismissed");
            }

            @Override
            public void onNotificationClicked(NotificationInfo info) {
                heard.add("clicked " + info.getVariantId());
            }

            @Override
            public void onActionButtonClicked(NotificationInfo info, String buttonId) {
                heard.add("button " + buttonId);
            }
        });
        Injector.handlePushPayload(push("simplePush", SIMPLE_PUSH));
        // The received callback may arrive on another thread, so the test waits until it is heard.
        StandInServer.waitFor(() -> !heard.isEmpty());

        // with a listener the tap opens the app (its launcher activity), which the listener serves
        Intent opened = shadowOf(shown().get(0).contentIntent).getSavedIntents()[0];
        // With a listener set, the tap's first intent starts the launcher activity instead of an
        // ACTION_VIEW on the address.
        assertEquals(sdk.application.getPackageManager().getLaunchIntentForPackage("pl.evtario.doz").getComponent(),
                opened.getComponent());
        // The trampoline triggers onNotificationClicked. The exact list proves no dismiss or
        // button callback fired.
        Robolectric.buildActivity(NotificationOpenedReceiver.class, shadowOf(shown().get(0).contentIntent).getSavedIntents()[1]).create();
        assertEquals(java.util.Arrays.asList("received c-42 A-100", "clicked 7"), heard);
    }

    @Test
    public void silentCommandsSignOutAndAskForTheLocation() throws Exception {
        assertEquals(true, await(Client.registerAccount(new RegisterClient().setEmail("anna@example.pl").setPassword("Tajne123"))));
        assertEquals(true, await(Client.signIn("anna@example.pl", "Tajne123")));
        assertTrue(Client.isSignedIn());

        // The SDK runs its own commands at once: the client is signed out before the next line.
        assertTrue(Injector.handlePushPayload(push("silentSdkCommand", "{\"methodName\": \"SIGN_OUT\"}")));
        assertFalse(Client.isSignedIn());
        assertTrue(Injector.handlePushPayload(push("silentSdkCommand", "{\"methodName\": \"GET_LOCATION\"}")));
        // GET_LOCATION calls the builder's locationUpdateRequired callback exactly once.
        assertEquals(1, locationRequests);
        // Silent commands post no notification.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void anEncryptedPushIsDecryptedAndShown() throws Exception {
        // A static setting shared by every later test in the JVM, hence the finally block that
        // resets it.
        Ixlera.settings.notifications.encryption = true;
        try {
            // the push registration hands the device's public key to the platform, which encrypts with it
            assertEquals(true, await(Client.registerForPush("fcm-token-1")));
            // The key the registration handed to the platform, Base64 X.509 as encrypt expects.
            String publicKey = sdk.platform.pushRegistrations(Client.getUuid()).get(0).get("publicKey").getAsString();
            Map<String, String> payload = push("simplePush", encrypt(publicKey, SIMPLE_PUSH));
            // Without this marker the payload is not counted as encrypted.
            payload.put("contentEncryption", "encrypted");
            assertTrue(Injector.isPushEncrypted(payload));

            assertTrue(Injector.handlePushPayload(payload));
            // Decrypted content gives the same body text as the plain push.
            assertEquals("Tylko dziś w aptece", shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // the host may decrypt a payload for its own handling
            assertEquals(SIMPLE_PUSH, Injector.decryptPushPayload(payload).get("content"));
            // The same map no longer counts as encrypted after the calls above, so they changed it
            // in place.
            assertFalse(Injector.isPushEncrypted(payload));

            // a content not encrypted for this device shows nothing and is reported
            Map<String, String> foreign = push("simplePush", Base64.getEncoder().encodeToString(new byte[64]));
            // Bytes not encrypted with this device's key, marked as encrypted.
            foreign.put("contentEncryption", "encrypted");
            // Still true, because the payload is the SDK's own. The count stays at one, so nothing
            // new showed.
            assertTrue(Injector.handlePushPayload(foreign));
            assertEquals(1, shown().size());
            try {
                Injector.decryptPushPayload(foreign);
                fail("decrypted without its key");
            } catch (DecryptionException expected) {
                // A failed decryption leaves the encryption marker on the payload.
                assertEquals("encrypted", foreign.get("contentEncryption"));
            }
            // The failure is tracked as push.decryptionFailed.
            assertNotNull(sdk.flushed("push.decryptionFailed"));
        } finally {
            Ixlera.settings.notifications.encryption = false;
        }
    }

    @Test
    public void pushesTheSdkDoesNotShowOrRun() throws Exception {
        // another sender's push is the host's
        Map<String, String> other = push("simplePush", SIMPLE_PUSH);
        // Another issuer returns false, so the host's own handling applies.
        other.put("issuer", "another");
        assertFalse(Injector.handlePushPayload(other));
        assertFalse(Injector.isIxleraPush(other));
        // the SDK's own, but unusable: unknown type, malformed content, no notification in it
        assertTrue(Injector.handlePushPayload(push("banner", SIMPLE_PUSH)));
        assertTrue(Injector.handlePushPayload(push("simplePush", "{not json")));
        assertTrue(Injector.handlePushPayload(push("simplePush", "{\"campaign\": " + CAMPAIGN + "}")));
        // notifications switched off in the settings
        Ixlera.settings.notifications.enabled = false;
        // Turned off statically, so the finally block restores it for later tests.
        try {
            assertTrue(Injector.handlePushPayload(push("simplePush", SIMPLE_PUSH)));
        } finally {
            Ixlera.settings.notifications.enabled = true;
        }
        // None of the payloads above posted a notification.
        assertTrue(shown().isEmpty());

        // a bundle without the SDK's keys is no Ixlera push
        assertFalse(Injector.handlePushPayload(new Bundle()));
        // the host's silent commands are handed back, checked
        assertEquals("refresh", Injector.getSilentCommand(push("silentCommand", "{\"methodName\": \"refresh\"}")).getMethodName());
        // The SDK's own commands are not handed to the host: null.
        assertNull(Injector.getSilentCommand(push("silentSdkCommand", "{\"methodName\": \"SIGN_OUT\"}")));
        try {
            // A host command without methodName throws a ValidationException that carries a
            // message.
            Injector.getSilentCommand(push("silentCommand", "{}"));
            fail("a command without its method");
        } catch (ValidationException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
