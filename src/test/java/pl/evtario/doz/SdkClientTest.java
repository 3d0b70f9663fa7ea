/*
 * Exercises the SDK's client account calls from end to end. Each test starts from newProcess,
 * which installs a push listener, builds the SDK through the SdkProcess rule and registers a
 * state-change listener; both listeners append to lists the assertions compare in order. Calls
 * return through SdkProcess.await, which yields either the call's value or an ApiError, as the
 * casts show. registerAndSignIn is the shared first step for tests that need a signed-in client.
 * The platform side is read back through sdk.platform, both for the codes it issued and for the
 * push registrations it stored.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pl.evtario.doz.SdkProcess.await;

import com.google.gson.JsonObject;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.ClientApiRepository;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.AuthConditions;
import com.ixlera.sdk.client.model.ConditionalAuthenticationStatus;
import com.ixlera.sdk.client.model.DeleteAccountRequestBody;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.listener.OnClientStateChangeListener;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.enums.ClientSignOutMode;
import com.ixlera.sdk.core.types.enums.PushRegistrationOrigin;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.error.ApiError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's client accounts through the Client facade, as a host calls it, against the platform's
 * stand-in (the SDK started as in SdkTrackingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    @Rule
    public StandInServer server = new StandInServer();
    @Rule
    public SdkProcess sdk = new SdkProcess();

    /** What the host's state-change listener was told, in order. */
    private final List<Object> states = new ArrayList<>();

    /** Why the SDK asked the host to register for push, in order. */
    private final List<PushRegistrationOrigin> pushRequests = new ArrayList<>();

    /**
     * JUnit makes a new instance for each test, so both lists start empty. The push listener is
     * assigned before sdk.build(null), and the state listener is registered only after it.
     */
    @Before
    public void newProcess() {
        sdk.pushListener = new OnRegisterForPushListener() {
            // The overload without an origin is left empty, so only requests that carry a reason
            // are recorded.
            @Override
            public void onRegisterForPushRequired() {
            }

            @Override
            public void onRegisterForPushRequired(PushRegistrationOrigin origin) {
                pushRequests.add(origin);
            }
        };
        sdk.build(null);
        Client.setOnClientStateChangeListener(new OnClientStateChangeListener() {
            @Override
            public void onClientSignedIn() {
                states.add("signed in");
            }

            @Override
            public void onClientSignedOut(ClientSessionEndReason reason) {
                // The reason is stored as the enum itself, so expected lists mix the String
                // "signed in" with ClientSessionEndReason values.
                states.add(reason);
            }
        });
    }

    /**
     * Both calls must report true. inAppSettled runs before the caller reads the sign-in's
     * effects, such as the recorded "signed in" state.
     */
    private static void registerAndSignIn(String email, String password) throws Exception {
        assertEquals(true, await(Client.registerAccount(new RegisterClient().setEmail(email).setPassword(password))));
        assertEquals(true, await(Client.signIn(email, password)));
        SdkProcess.inAppSettled();
    }

    @Test
    public void registerThenSignIn() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        assertTrue(Client.isSignedIn());
        assertEquals(Token.TokenRLM.CLIENT, AccountManager.getInstance().getToken().getTokenRLM());
        assertEquals(Arrays.asList("signed in"), states);
        assertEquals("anna@example.pl", ((GetAccountInformation) await(Client.getAccount())).getEmail());
    }

    @Test
    public void signInConditionallyAsksForActivationUntilTheAccountIsActivated() throws Exception {
        await(Client.registerAccount(new RegisterClient().setEmail("anna@example.pl").setPassword("Tajne123")));
        // Walks the three statuses in order. A wrong password gives UNAUTHORIZED, and the right
        // password on an account not yet activated gives ACTIVATION_REQUIRED without signing in.
        // Only after the code is confirmed does it give SUCCESS.
        assertEquals(ConditionalAuthenticationStatus.UNAUTHORIZED,
                ((AuthConditions) await(Client.signInConditionally("anna@example.pl", "Zle-haslo"))).getStatus());
        assertEquals(ConditionalAuthenticationStatus.ACTIVATION_REQUIRED,
                ((AuthConditions) await(Client.signInConditionally("anna@example.pl", "Tajne123"))).getStatus());
        assertFalse(Client.isSignedIn());

        assertEquals(true, await(Client.requestAccountActivation("anna@example.pl")));
        // sdk.platform.code reads the activation code the platform issued for this e-mail, as a
        // user would take it from the message.
        assertEquals(true, await(Client.confirmAccountActivation(sdk.platform.code("anna@example.pl"))));
        assertEquals(ConditionalAuthenticationStatus.SUCCESS,
                ((AuthConditions) await(Client.signInConditionally("anna@example.pl", "Tajne123"))).getStatus());
        assertEquals(Token.TokenRLM.CLIENT, AccountManager.getInstance().getToken().getTokenRLM());
    }

    @Test
    public void aWrongPasswordFailsWithTheApiError() throws Exception {
        await(Client.registerAccount(new RegisterClient().setEmail("anna@example.pl").setPassword("Tajne123")));
        // A failed sign-in resolves to an ApiError rather than throwing; its HTTP code and message
        // body carry the platform's answer.
        ApiError error = (ApiError) await(Client.signIn("anna@example.pl", "Zle-haslo"));
        assertEquals(401, error.getHttpCode());
        assertEquals("Wrong e-mail or password.", error.getErrorBody().getMessage());
        assertFalse(Client.isSignedIn());
    }

    @Test
    public void aTokenAboutToExpireIsRefreshedBeforeACall() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        Token token = AccountManager.getInstance().getToken();
        // Token times are Unix seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Saves the same JWT and client id with an expiry 30 seconds ahead; for example, now =
        // 1,000 gives 1,030. The getAccount call below must then come back with a new token whose
        // expiry exceeds now + 600, here 1,600.
        AccountManager.getInstance().createAndSaveToken(token.getRawJwt(), now + 30, "client", "IXLERA", null, token.getClientId());

        assertEquals("anna@example.pl", ((GetAccountInformation) await(Client.getAccount())).getEmail());
        Token refreshed = AccountManager.getInstance().getToken();
        assertNotEquals(token.getRawJwt(), refreshed.getRawJwt());
        assertEquals(Token.TokenRLM.CLIENT, refreshed.getTokenRLM());
        assertTrue(refreshed.getExpirationUnixTime() > now + 600);
    }

    @Test
    public void signOutClearsTheSessionAndTheNextCallIsAnonymous() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        // The state list is compared only after inAppSettled, and it must hold exactly the sign-in
        // followed by USER_SIGN_OUT.
        assertEquals(true, await(Client.signOut(ClientSignOutMode.SIGN_OUT, true)));
        SdkProcess.inAppSettled();
        assertFalse(Client.isSignedIn());
        assertEquals(Arrays.asList("signed in", ClientSessionEndReason.USER_SIGN_OUT), states);

        // the next call signs in anonymously, and an anonymous client has no account to read
        assertEquals(403, ((ApiError) await(Client.getAccount())).getHttpCode());
        assertEquals(Token.TokenRLM.ANONYMOUS, AccountManager.getInstance().getToken().getTokenRLM());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        assertEquals(true, await(Client.changePassword("Tajne123", "Nowe-456")));
        // The no-argument signOut is not awaited, yet the next sign-in with the old password must
        // already fail with 401.
        Client.signOut();

        assertEquals(401, ((ApiError) await(Client.signIn("anna@example.pl", "Tajne123"))).getHttpCode());
        assertEquals(true, await(Client.signIn("anna@example.pl", "Nowe-456")));
        assertTrue(Client.isSignedIn());
    }

    @Test
    public void anAccountUpdateIsReadBack() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        // The three fields written here must come back unchanged from a fresh getAccount.
        assertEquals(true, await(Client.updateAccount(new UpdateAccountInformation().setFirstName("Anna")
                .setLastName("Nowak").setPhone("+48500100200"))));

        GetAccountInformation account = (GetAccountInformation) await(Client.getAccount());
        assertEquals("Anna", account.getFirstName());
        assertEquals("Nowak", account.getLastName());
        assertEquals("+48500100200", account.getPhone());
    }

    @Test
    public void registeringTheSameTokenTwiceSendsItOnce() throws Exception {
        // The repeated call with an unchanged token still reports true, but the platform's count
        // for this uuid stays at 1. Only a different token adds a second entry, and entries keep
        // their order.
        assertEquals(true, await(Client.registerForPush("fcm-token-1")));
        assertEquals(true, await(Client.registerForPush("fcm-token-1")));
        assertEquals(1, sdk.platform.pushRegistrations(Client.getUuid()).size());

        assertEquals(true, await(Client.registerForPush("fcm-token-2")));
        List<JsonObject> registrations = sdk.platform.pushRegistrations(Client.getUuid());
        assertEquals(2, registrations.size());
        assertEquals("fcm-token-2", registrations.get(1).get("registrationId").getAsString());
    }

    @Test
    public void switchingPushEncryptionAsksTheHostToRegisterAgain() throws Exception {
        // Requests recorded before this point are dropped, so the list holds only what the setter
        // raised.
        pushRequests.clear();
        try {
            Ixlera.settings.notifications.setEncryption(true);
            assertEquals(Arrays.asList(PushRegistrationOrigin.SECURITY_REASON), pushRequests);
            Ixlera.settings.notifications.setEncryption(true);   // unchanged: nothing to register again
            assertEquals(1, pushRequests.size());
        } finally {
            // Writing the field directly bypasses the setter. Resetting it keeps the static
            // setting from carrying into later tests in the same process.
            Ixlera.settings.notifications.encryption = false;
        }
    }

    /** The error paths the jobs rest on: a token the platform no longer takes, a client it deleted. */
    @Test
    public void a401ClearsTheSessionAnd410IssuesANewUuid() throws Exception {
        registerAndSignIn("anna@example.pl", "Tajne123");
        String uuid = Client.getUuid();
        // the password is reset (from the e-mail's code): the platform drops the account's tokens
        assertEquals(true, await(Client.requestPasswordReset(new PasswordResetRequest("anna@example.pl"))));
        assertEquals(true, await(Client.confirmPasswordReset(
                new PasswordResetConfirmation("Nowe-456", sdk.platform.code("anna@example.pl")))));
        // With the account's tokens dropped, the next authorised call gets 401. The session is
        // then cleared and CLIENT_REJECTED reported, but the uuid is kept.
        assertEquals(401, ((ApiError) await(Client.getAccount())).getHttpCode());
        assertFalse(Client.isSignedIn());
        assertEquals(ClientSessionEndReason.CLIENT_REJECTED, states.get(states.size() - 1));
        assertEquals(uuid, Client.getUuid());

        // the account is deleted elsewhere (the SDK keeps its client token): the platform answers 410
        assertEquals(true, await(Client.signIn("anna@example.pl", "Nowe-456")));
        SdkProcess.inAppSettled();
        DeleteAccountRequestBody deletion = new DeleteAccountRequestBody();
        deletion.setPassword("Nowe-456");
        // Deleting through ClientApiRepository rather than Client leaves the signed-in session in
        // place, so the next call reaches a deleted account.
        await(ClientApiRepository.getInstance().deleteAccount(deletion));
        assertEquals(410, ((ApiError) await(Client.getAccount())).getHttpCode());
        // After the 410 the SDK goes on under a different uuid. The registration below is counted
        // under that new uuid, so exactly one entry shows.
        assertNotEquals(uuid, Client.getUuid());
        // the next call is the new anonymous client's
        assertEquals(true, await(Client.registerForPush("fcm-token-1")));
        assertEquals(1, sdk.platform.pushRegistrations(Client.getUuid()).size());
    }
}
