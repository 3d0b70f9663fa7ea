package com.ixlera.sdk.client;

import android.annotation.SuppressLint;
import android.graphics.Point;

import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.EncryptionManager;
import com.ixlera.sdk.client.model.AuthConditions;
import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountBasicInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.ActivateClient;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.client.model.listener.OnClientStateChangeListener;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.client.model.push.RegisterForPushRequest;
import com.ixlera.sdk.client.model.simpleAuth.ClientData;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.enums.ClientSignOutMode;
import com.ixlera.sdk.core.types.model.InitializationConfig;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.types.model.TokenPayload;

import java.util.HashMap;
import java.util.List;

/**
 * Client class provides functionality based on Client Module API. It allows to recognize anonymous client as well as authenticate
 * it for the use of various SDK functions, like sending events or making API calls.
 */
abstract public class Client {
    /**
     * Set once by init and never reset here, so every other static method assumes init has run and
     * fails with a NullPointerException if it has not.
     */
    private static ClientSessionManager clientImpl;

    /**
     * Retrieve a device identifier.
     *
     * @return device identifier
     */
    private static String getDeviceIdentifier() {
        return DeviceInfo.getAndroidId();
    }

    /**
     * Initialize Client module
     *
     * @param pushEnabled listener for push registration
     */
    public static void init(OnRegisterForPushListener pushEnabled) {
        // A second init would replace the session manager and drop its state, so repeated calls
        // fail instead of silently re-creating it.
        if(clientImpl != null){
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        clientImpl = new ClientSessionManager(pushEnabled);
    }

    /**
     * Recognize anonymous Client in Ixlera system. Does nothing when the Client is signed in via simple authentication.
     *
     * @param email       Client e-mail
     * @param phoneNumber Client phone number
     * @param attributes  HashMap containing additional Client attributes
     */
    public static void recognizeAnonymous(String email, String phoneNumber, HashMap<String, Object> attributes) {
        // The Client is recognized unless it is signed in via simple authentication; a signed-in
        // Client with any other session state is still recognized.
        if(!Client.isSignedIn() || !Client.isSignedInViaSimpleAuthentication()) {
            clientImpl.recognizeClient(email, phoneNumber, attributes);
        }
    }

    /**
     * Retrieve a current access token.
     *
     * @return API call returning the current access token
     * @deprecated Use {@link #retrieveToken()} instead.
     */
    @Deprecated
    public static IDataApiCall<Token> getToken() {
        return clientImpl.getToken();
    }

    /**
     * Retrieve a current access token.
     *
     * @return API call returning the current access token
     */
    public static IDataApiCall<Token> retrieveToken() {
        return clientImpl.getToken();
    }

    /**
     * Unrecognize a client and removes all his data from a current SDK session.
     */
    public static void destroySession() {
        clientImpl.endSessionAndSignOut(ClientSessionEndReason.SESSION_DESTROYED);
    }

    /**
     * Generates new client uuid.
     *
     * @return true if uuid was changed, false if the user is signed in
     */
    public static boolean regenerateUuid() {
        return regenerateUuid(null);
    }

    /**
     * @param uuid Optional String parameter that needs to be set up if provided or generated if can't be provided
     *
     * @return true if uuid was changed, false if the user is signed in
     */
    public static boolean regenerateUuid(String uuid){
        // The UUID is read once so the returned value always matches whether setUuid was actually
        // called.
        boolean signedIn = isSignedIn();
        if(!signedIn) {
            // A null uuid is passed through unchanged; the session manager decides what to use in
            // that case.
            clientImpl.setUuid(uuid);
        }
        // True means the UUID was handed to the session manager, false means a signed-in Client
        // kept its UUID.
        return !signedIn;
    }

    /**
     * Change the API key using the given initialization config.
     *
     * @param serverPath           API key
     * @param initializationConfig initialization config
     */
    public static void changeApiKey(String serverPath, InitializationConfig initializationConfig) {
        clientImpl.initializeClient(serverPath, initializationConfig);
    }

    /**
     * Change the API key with a config without salt.
     *
     * @param serverPath API key
     */
    public static void changeApiKey(String serverPath){
        InitializationConfig initializationConfig = new InitializationConfig();
        // The salt is cleared explicitly so this overload always reinitializes without salt.
        initializationConfig.setSalt(null);
        clientImpl.initializeClient(serverPath, initializationConfig);
    }

    /**
     * Refresh the access token.
     *
     * @return response call
     */
    public static IApiCall refreshToken() {
        return clientImpl.getAccessToken();
    }

    /**
     * Get a unique Client identifier.
     *
     * @return Client UUID
     */
    public static String getUuid() {
        return clientImpl.getClientUuid();
    }

    /**
     * Get a unique Client UUID identifier for the given authentication id.
     *
     * @param authenticationID authentication id
     * @return UUID of the client
     */
    public static String getUuidForAuthentication(String authenticationID) {
        return clientImpl.getUuidForAuthId(authenticationID);
    }

    /**
     * Authenticate a client with a token payload.
     *
     * @param payload  - generated token payload
     * @param deviceId - device id
     *
     * @return API call to make network request
     */
    public static IApiCall authenticateWithTokenPayload(TokenPayload payload, String deviceId) {
        return clientImpl.setTokenPayload(payload, deviceId);
    }

    /**
     * Authenticate a Client with simple authentication.
     *
     * @param data   Client data
     * @param authId authentication id
     *
     * @return API call to make network request
     */
    public static IApiCall simpleAuthentication(ClientData data, String authId) {
        return clientImpl.registerClientData(data, authId);
    }

    /**
     * Authenticate Client using an identity provider.
     *
     * @param providerChosen              provider data
     * @param clientIdentityProvider      identity provider
     * @param agreements                  agreements
     * @param attributes                  attributes
     * @param clientIdentityProviderToken authentication id
     *
     * @return API call to make network request response
     */
    public static IApiCall authenticate(String providerChosen, ClientIdentityProvider clientIdentityProvider, Agreements agreements, Attributes attributes, String clientIdentityProviderToken) {
        // The device identifier is taken from the Android ID at call time, not supplied by the
        // caller.
        return clientImpl.signUpWithProvider(providerChosen, clientIdentityProvider, getDeviceIdentifier(), agreements, attributes, clientIdentityProviderToken);
    }

    /**
     * Authenticate Client using an identity provider, returning authentication conditions.
     *
     * @param providerChosen              provider data
     * @param clientIdentityProvider      identity provider
     * @param agreements                  agreements
     * @param attributes                  attributes
     * @param clientIdentityProviderToken authentication id
     *
     * @return API call returning AuthConditions
     */
    public static IDataApiCall<AuthConditions> authenticateConditionally(String providerChosen, ClientIdentityProvider clientIdentityProvider, Agreements agreements, Attributes attributes, String clientIdentityProviderToken) {
        return clientImpl.signInWithProvider(providerChosen, clientIdentityProvider, getDeviceIdentifier(), agreements, attributes, clientIdentityProviderToken);
    }

    /**
     * Sign in Client.
     *
     * @param data       Client login
     * @param licenseUid Client password
     *
     * @return API call to make network request and response
     */
    public static IApiCall signIn(String data, String licenseUid) {
        return clientImpl.signUpWithIxlera(data, licenseUid, getDeviceIdentifier());
    }

    /**
     * Sign in Client, returning authentication conditions.
     *
     * @param data           Client login
     * @param identityTypeId Client password
     *
     * @return API call returning AuthConditions
     */
    public static IDataApiCall<AuthConditions> signInConditionally(String data, String identityTypeId) {
        return clientImpl.signInWithIxlera(data, identityTypeId, getDeviceIdentifier());
    }

    /**
     * Register a new Client account.
     *
     * @param registerNewAccount new account data
     *
     * @return API call to make network request and response
     */
    public static IApiCall registerAccount(RegisterClient registerNewAccount) {
        return clientImpl.registerClient(registerNewAccount);
    }

    /**
     * Request an email address change in Client account.
     *
     * @param id         Client id
     * @param newEmail   new email
     * @param agreement  agreements
     * @param attributes client attributes
     *
     * @return API call to make network request
     */
    public static IApiCall requestEmailChange(String id, String newEmail, String agreement, String attributes) {
        // UUID and device identifier are read when the request is built, so a later UUID change
        // does not affect this request.
        String uuid = Client.getUuid();
        String deviceId = Client.getDeviceIdentifier();
        return clientImpl.changeEmail(id, newEmail, uuid, deviceId, agreement, attributes);
    }

    /**
     * Confirm an email address change in Client account.
     *
     * @param key   confirmation key
     * @param force force email change confirmation
     *
     * @return API call to make network request
     */
    public static IApiCall confirmEmailChange(String key, boolean force) {
        return clientImpl.setConsent(key, force);
    }

    /**
     * Request a password reset.
     *
     * @param passwordChangeRequest password reset request
     *
     * @return API call to make network request
     */
    public static IApiCall requestPasswordReset(PasswordResetRequest passwordChangeRequest) {
        return clientImpl.requestPasswordReset(passwordChangeRequest);
    }

    /**
     * Confirm a password reset.
     *
     * @param confirmation password reset confirmation
     *
     * @return API call to make network request and response
     */
    public static IApiCall confirmPasswordReset(PasswordResetConfirmation confirmation) {
        return clientImpl.confirmPasswordReset(confirmation);
    }

    /**
     * Change a Client password.
     *
     * @param clientId first password argument
     * @param deviceId second password argument
     *
     * @return API call to make network request
     */
    public static IApiCall changePassword(String clientId, String deviceId) {
        return clientImpl.updateDevice(clientId, deviceId);
    }

    /**
     * Delete a Client account.
     *
     * @param clientId               Client data
     * @param clientIdentityProvider identity provider
     * @param uuid                   additional identifier
     *
     * @return API call to make network request
     */
    public static IApiCall deleteAccount(String clientId, ClientIdentityProvider clientIdentityProvider, String uuid) {
        return clientImpl.deleteAccount(clientId, clientIdentityProvider, uuid);
    }

    /**
     * Get an account information.
     *
     * @return API call
     */
    public static IDataApiCall<GetAccountInformation> getAccount() {
        return clientImpl.getAccountInformation();
    }

    /**
     * Get data of Client events.
     *
     * @param queryFilter data filter
     *
     * @return API call
     */
    public static IDataApiCall<List<ClientEventData>> getEvents(ClientEventsQuery queryFilter) {
        return clientImpl.getClientEvents(queryFilter);
    }

    /**
     * Update an account information of an identified Client.
     *
     * @param accountInformation update user information
     *
     * @return API call
     */
    public static IApiCall updateAccount(UpdateAccountInformation accountInformation) {
        return clientImpl.updateAccountInformation(accountInformation);
    }

    /**
     * Update the basic information of an identified Client.
     *
     * @param accountInformation update user information
     *
     * @return API call
     */
    public static IApiCall updateAccountBasicInformation(UpdateAccountBasicInformation accountInformation) {
        return clientImpl.updateAccountBasicInformation(accountInformation);
    }

    /**
     * Sign out the Client.
     */
    public static void signOut() {
        clientImpl.endSession(ClientSessionEndReason.USER_SIGN_OUT);
    }

    /**
     * Sign out the Client using the given mode.
     *
     * @param logoutMode     type of logout operation
     * @param clearEventDump additional sign out flag
     *
     * @return API call to make network request response
     */
    public static IApiCall signOut(ClientSignOutMode logoutMode, Boolean clearEventDump) {
        return clientImpl.signOut(logoutMode,clearEventDump);
    }

    /**
     * Request a phone number update.
     *
     * @param id new phone number
     *
     * @return API call to make network request
     */
    public static IApiCall requestPhoneUpdate(String id) {
        // Only the id is forwarded; the session manager builds the request from it.
        return clientImpl.getClient(id);
    }

    /**
     * Confirm a phone number update.
     *
     * @param id     phone number
     * @param hash   confirmation code
     * @param status consent status
     *
     * @return API call
     */
    public static IApiCall confirmPhoneUpdate(String id, String hash, Boolean status) {
        return clientImpl.updateConsent(id, hash, status);
    }

    /**
     * Request an account activation PIN.
     *
     * @param id Client identifier
     *
     * @return API call
     */
    public static IApiCall requestAccountActivationByPin(String id) {
        return clientImpl.fetchClientData(id);
    }

    /**
     * Confirm account activation with a PIN.
     *
     * @param id       Client identifier
     * @param shortKey user input PIN
     *
     * @return API call
     */
    public static IApiCall confirmAccountActivationByPin(String id, String shortKey) {
        // Both values go to the session manager's changePassword in this order, id first and PIN
        // second.
        return clientImpl.changePassword(id, shortKey);
    }

    /**
     * Confirm account activation.
     *
     * @param activateHash activation token
     *
     * @return API call
     */
    public static IApiCall confirmAccountActivation(String activateHash) {
        return clientImpl.fetchClientInfo(activateHash);
    }

    /**
     * Send a confirmation message to the user in order to activate his account.
     *
     * @param email Client e-mail
     *
     * @return API call
     */
    public static IApiCall requestAccountActivation(String email) {
        return clientImpl.activateClient(new ActivateClient(email));
    }

    /**
     * Register Client for push notifications.
     *
     * @param pushToken cloud registered token
     * @param encryption flag passed with the push registration
     *
     * @return API call
     */
    public static IApiCall registerForPush(String pushToken, boolean encryption) {
        // The encryption flag is sent as given; whether a key is attached depends only on the
        // global notification setting.
        return clientImpl.registerForPush(buildPushRequest(pushToken, encryption));
    }

    /**
     * Register Client for push notifications.
     *
     * @param pushToken cloud registered token
     *
     * @return API call
     */
    public static IApiCall registerForPush(String pushToken) {
        // A null flag is sent here, unlike the boolean overload, so the request carries no
        // explicit encryption choice.
        return clientImpl.registerForPush(buildPushRequest(pushToken, null));
    }

    /**
     * Build push recognition object.
     *
     * @param pushToken         cloud registered token
     * @param requestedEncrypt flag passed with the push registration
     *
     * @return RegisterForPushRequest object
     */
    @SuppressLint("HardwareIds")
    private static RegisterForPushRequest buildPushRequest(String pushToken, Boolean requestedEncrypt) {
        // The global notification setting, not the caller's flag, decides whether a key is
        // generated and attached.
        boolean encrypt = Ixlera.settings.notifications.getEncryption();
        // The key is regenerated only when encryption is on and the session manager reports an
        // expired registration or no key is stored yet.
        if (encrypt && (clientImpl.isPushRegistrationExpired() || EncryptionManager.getInstance().getPublicKey() == null)) {
            // a new key is generated when none is stored or the session manager requires it
            EncryptionManager.getInstance().generateKeys();
        }

        // Screen width and height are sent as the point's x and y values.
        Point screenSize = DeviceInfo.getScreenSize();
        // Argument order must match the RegisterForPushRequest constructor; the key slot is null
        // whenever encryption is off.
        RegisterForPushRequest registerForPushRequest = new RegisterForPushRequest(
                DeviceInfo.getAndroidId(),
                pushToken,
                DeviceInfo.DeviceBuildInfo.deviceModel,
                DeviceInfo.DeviceBuildInfo.deviceManufacturer,
                android.os.Build.BRAND,
                DeviceInfo.DeviceBuildInfo.osVersion,
                null,
                screenSize.x,
                screenSize.y,
                requestedEncrypt,
                (encrypt) ? EncryptionManager.getInstance().getPublicKey() : null,
                DeviceInfo.getNotificationStatus());
        return registerForPushRequest;
    }

    /**
     * Set a {@link OnClientStateChangeListener} used to observe client state changes.
     *
     * @param clientEventListener Listener for client state changes
     */
    public static void setOnClientStateChangeListener(OnClientStateChangeListener clientEventListener){
        clientImpl.setStateListener(clientEventListener);
    }

    /**
     * Remove {@link OnClientStateChangeListener} added using {@link #setOnClientStateChangeListener(OnClientStateChangeListener)}
     */
    public static void removeClientStateChangeListener(){
        clientImpl.removeStateListener();
    }

    /**
     * Check if a user is signed in.
     *
     * @return state information
     */
    public static boolean isSignedIn(){
        // This is the general signed-in check; simple authentication is checked separately through
        // isSessionActive.
        return clientImpl.isSignedIn();
    }

    /**
     * Check if a user is signed in via simple authentication.
     *
     * @return state information
     */
    public static boolean isSignedInViaSimpleAuthentication(){
        // recognizeAnonymous uses this together with isSignedIn to skip recognition.
        return clientImpl.isSessionActive();
    }
}
