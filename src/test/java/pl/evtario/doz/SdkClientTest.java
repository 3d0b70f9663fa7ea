package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;



import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.AuthPayload;
import com.ixlera.sdk.ClientApiRepository;
import com.ixlera.sdk.ClientAuthApiImpl;
import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.error.ApiError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The SDK's client accounts against the platform's stand-in: registration and sign-in with the
 * account's e-mail and password (the SDK started as in SdkTrackingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    private static final String API_KEY = SdkProcess.API_KEY;

    @Rule
    public StandInServer server = new StandInServer();
    @Rule
    public SdkProcess sdk = new SdkProcess();

    @Before
    public void newProcess() {
        sdk.build(null);
    }

    private static Object await(Observable<?> call) throws Exception {
        return SdkProcess.await(call);
    }

    private static Object register(String email, String password) throws Exception {
        return await(ClientApiRepository.getInstance().registerClient(new RegisterClient().setEmail(email).setPassword(password)));
    }

    private static Object signIn(String email, String password) throws Exception {
        return await(ClientAuthApiImpl.getInstance().signInClient(null, ClientIdentityProvider.IXLERA, API_KEY,
                null, DeviceInfo.getAndroidId(), email, password, null, null, null));
    }

    @Test
    public void registerThenSignIn() throws Exception {
        assertTrue(register("anna@example.pl", "Tajne123") instanceof ResponseBody);
        AuthPayload signedIn = (AuthPayload) signIn("anna@example.pl", "Tajne123");
        // the account belongs to the client that registered it: the client token is for the same client
        assertEquals("client", signedIn.getRealm());
        assertEquals(AccountManager.getInstance().getClientId(), signedIn.getClientId());
        assertNotNull(signedIn.getAuthToken());
    }

    @Test
    public void aWrongPasswordFailsWithTheApiError() throws Exception {
        register("anna@example.pl", "Tajne123");
        ApiError error = (ApiError) signIn("anna@example.pl", "Zle-haslo");
        assertEquals(401, error.getHttpCode());
        assertEquals("Wrong e-mail or password.", error.getErrorBody().getMessage());
    }

    /** Signs the account in and keeps its client token in the session (ClientSessionManager's part, not yet in). */
    private static AuthPayload signedIn(String email, String password) throws Exception {
        AuthPayload signedIn = (AuthPayload) signIn(email, password);
        AccountManager.getInstance().createAndSaveToken(signedIn.getAuthToken(), signedIn.getExpirationTime(),
                signedIn.getRealm(), signedIn.getOrigin(), signedIn.getCustomId(), signedIn.getClientId());
        return signedIn;
    }

    @Test
    public void signOutClearsTheSessionAndTheNextCallIsAnonymous() throws Exception {
        register("anna@example.pl", "Tajne123");
        signedIn("anna@example.pl", "Tajne123");
        assertTrue(AccountManager.getInstance().hasClientToken());
        assertTrue(await(ClientApiRepository.getInstance().signOut("SIGN_OUT")) instanceof ResponseBody);
        AccountManager.getInstance().endSession(ClientSessionEndReason.USER_SIGN_OUT);

        // the next call signs in anonymously; the platform no longer takes the client's token
        assertEquals(403, ((ApiError) await(ClientApiRepository.getInstance().changePassword(
                AccountManager.getInstance().getUuid(), "Tajne123", "Nowe-456"))).getHttpCode());
        assertFalse(AccountManager.getInstance().hasClientToken());
        assertFalse(AccountManager.getInstance().isTokenExpired());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() throws Exception {
        register("anna@example.pl", "Tajne123");
        signedIn("anna@example.pl", "Tajne123");
        assertTrue(await(ClientApiRepository.getInstance().changePassword(AccountManager.getInstance().getUuid(),
                "Tajne123", "Nowe-456")) instanceof ResponseBody);

        assertEquals(401, ((ApiError) signIn("anna@example.pl", "Tajne123")).getHttpCode());
        assertEquals("client", ((AuthPayload) signIn("anna@example.pl", "Nowe-456")).getRealm());
    }
}
