/*
 * Manages the client's identity and session for the SDK: it signs clients up, in and out, resets
 * or swaps the local uuid, and keeps push registration in step with those changes. Most public
 * methods wrap a ClientApi, ClientAuthApi, DataApi or SessionManager2 observable in an IApiCall or
 * IDataApiCall, doing the work on Schedulers.io() and delivering results on the Android main
 * thread. Success callbacks and map steps write tokens and uuids into the shared AccountManager
 * singleton, then call onContextChanged, which asks the push listener to re-register and notifies
 * the in-app manager. The class also listens to seven SDK notifiers and buffers their events until
 * an ActivityNotifier event arrives.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.AuthPayload;
import com.ixlera.sdk.ClientEventListener;
import com.ixlera.sdk.PendingEvent;
import com.ixlera.sdk.SdkResetter;
import com.ixlera.sdk.UuidUtils;
import com.ixlera.sdk.SimpleAuthRepository;
import com.ixlera.sdk.ClientApiRepository;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.DateFormatter;
import com.ixlera.sdk.DateUtils;
import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.HashUtils;
import com.ixlera.sdk.ClientAuthApi;
import com.ixlera.sdk.ClientAuthApiImpl;
import com.ixlera.sdk.DataApi;
import com.ixlera.sdk.ClientApi;
import com.ixlera.sdk.StartupTask;
import com.ixlera.sdk.ApiErrorCallback;
import com.ixlera.sdk.SuccessCallback;
import com.ixlera.sdk.EmptySuccessCallback;
import com.ixlera.sdk.SessionManager2;
import com.ixlera.sdk.EventDispatcher;
import com.ixlera.sdk.DelayedEventDispatcher;
import com.ixlera.sdk.PushRegistrationStorage;
import com.ixlera.sdk.RetryWithDelayHandler;
import com.ixlera.sdk.ClientCredentialsStorage;
import com.ixlera.sdk.ActivityNotifier;
import com.ixlera.sdk.PrivacyPreferences;
import com.ixlera.sdk.SettingsChangeNotifier;
import com.ixlera.sdk.SessionListenerHub;
import com.ixlera.sdk.SessionNotifier;
import com.ixlera.sdk.SessionEndNotifier;
import com.ixlera.sdk.EventSource;
import com.ixlera.sdk.client.model.AuthConditions;
import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.client.model.ConditionalAuthenticationStatus;
import com.ixlera.sdk.client.model.DeleteAccountRequestBody;
import com.ixlera.sdk.client.model.EmailChangeRequestBody;
import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.persistence.manager.CacheManager;
import com.ixlera.sdk.injector.inapp.IInAppOperationsManager;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;
import com.ixlera.sdk.client.model.NoTokenException;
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
import com.ixlera.sdk.client.model.push.UnregisterForPushRequest;
import com.ixlera.sdk.client.model.simpleAuth.ClientData;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.net.BasicApiCall;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.net.SuccessApiCall;
import com.ixlera.sdk.core.net.DataSuccessApiCall;
import com.ixlera.sdk.core.net.ErrorHandlingApiCall;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.enums.ClientSignOutMode;
import com.ixlera.sdk.core.types.enums.PushRegistrationOrigin;
import com.ixlera.sdk.core.types.model.InitializationConfig;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.types.model.TokenPayload;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.RecognizeClientEvent;

import okhttp3.ResponseBody;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Entry point for client session work, and an event listener that registers itself with the SDK
 * notifiers as soon as it is constructed. All local identity state (uuid, tokens, api key) lives
 * in the AccountManager singleton, not in this object, so two instances would share and overwrite
 * the same session.
 */
class ClientSessionManager implements ClientEventListener {

    /**
     * Singleton AccountManager that holds the current uuid, the auth-id-to-uuid map, the api key
     * and tokens; almost every method here reads or changes it.
     */
    private final AccountManager sessionStorage;

    private final ClientApi clientApi;
    private final ClientAuthApi authApi;
    private final DataApi dataApi;
    /**
     * Source of the token-bearing observables used by getAccessToken, getToken and
     * signOutOnApiError.
     */
    private final SessionManager2 tokenRequests;
    private final PrivacyPreferences systemEventBus;
    /**
     * Stores the hash and expiry of the last successful push registration; registerForPush
     * compares against it to decide whether a request is needed.
     */
    private final PushRegistrationStorage pushState;
    private final IInAppOperationsManager inAppManager;
    private final StartupTask startupTask;
    /**
     * Receives both onRegisterForPushRequired calls from requestPushRegistration; it is invoked
     * directly, so it must not be null.
     */
    private final OnRegisterForPushListener pushListener;

    /**
     * Never null: the constructor, removeStateListener and setStateListener replace a missing
     * listener with OnClientStateChangeListener.NULL, so onEvent can call it without checks.
     */
    private OnClientStateChangeListener stateListener;
    /**
     * Gate for event handling: false until the first ActivityNotifier event, and nothing in this
     * class sets it back to false.
     */
    private Boolean signedIn;
    /**
     * Events received while signedIn is false, in arrival order; replayed and cleared on the first
     * ActivityNotifier event.
     */
    private List<PendingEvent> pendingEvents;

    /**
     * Resolves all collaborators from their singletons, then registers as a listener before
     * running startupTask, so this manager is already subscribed to the notifiers when the startup
     * work runs.
     */
    public ClientSessionManager(OnRegisterForPushListener onRegisterForPushListener) {
        sessionStorage = SessionManager.getInstance();
        clientApi = ClientApiRepository.getInstance();
        authApi = ClientAuthApiImpl.getInstance();
        dataApi = SimpleAuthRepository.getInstance();
        tokenRequests = SessionManager2.getInstance();
        systemEventBus = PrivacyPreferences.getInstance();
        pushState = PushRegistrationStorage.getInstance();
        inAppManager = InAppOperationsManager.getInstance();
        startupTask = new StartupTask();
        stateListener = OnClientStateChangeListener.NULL;
        signedIn = Boolean.FALSE;
        pendingEvents = new ArrayList<>();
        pushListener = onRegisterForPushListener;
        registerListeners();
        startupTask.run();
    }

    /**
     * Sends the email together with the current client uuid through clientApi.requestPhoneUpdate;
     * the result carries no data and has no success side effect.
     */
    public IApiCall getClient(String email) {
        return new BasicApiCall<>(clientApi.requestPhoneUpdate(email, getClientUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Sends customId and the current client uuid through clientApi.requestPin, with null for the
     * third argument.
     */
    public IApiCall fetchClientData(String customId) {
        return new BasicApiCall<>(clientApi.requestPin(customId, getClientUuid(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Maps the AccountManager emitted by tokenRequests.createSignInFlow() to its Token; the map
     * sits after observeOn, so it runs on the main thread. A null token becomes a
     * NoTokenException, which ends the stream with an error instead of emitting null.
     */
    public IApiCall getAccessToken() {
        return new BasicApiCall<>(tokenRequests.createSignInFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    // Throwing here turns a missing token into an error of the returned call.
                    public Token extractToken(AccountManager accountManager) throws NoTokenException {
                        Token token = accountManager.getToken();
                        if (token == null) {
                            throw new NoTokenException();
                        }
                        return token;
                    }

                    @Override
                    public Object apply(Object value) throws NoTokenException {
                        return extractToken((AccountManager) value);
                    }
                })
        );
    }

    /**
     * Same extraction as getAccessToken, but starts from tokenRequests.getOrStartSession() and
     * returns the token as data through an IDataApiCall.
     */
    public IDataApiCall<Token> getToken() {
        return new BasicDataApiCall<>(tokenRequests.getOrStartSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public Token extractToken(AccountManager accountManager) throws NoTokenException {
                        Token tokenPair = accountManager.getToken();
                        if (tokenPair == null) {
                            throw new NoTokenException();
                        }
                        return tokenPair;
                    }

                    @Override
                    public Object apply(Object value) throws NoTokenException {
                        return extractToken((AccountManager) value);
                    }
                })
        );
    }

    /**
     * Fills the uuid and Android device id into the request before sending it; resolveUuid runs
     * now, when the call is built, so the stored uuid may switch even if the request is never
     * executed or fails.
     */
    public IApiCall registerClient(RegisterClient client) {
        client.setUuid(resolveUuid(client.getEmail()));
        client.setDeviceId(DeviceInfo.getAndroidId());
        Observable request = clientApi.registerClient(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Only after the server accepts the registration are queued tracker events flushed and the
        // new context announced.
        return new SuccessApiCall<>(request, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                flushTracker();
                onContextChanged();
            }
        });
    }

    /**
     * Simple-auth sign-in with no password: validates identifiers, settles on a uuid, stores the
     * returned token and marks the client signed in. Invalid input yields an already-failed call
     * and sends no request.
     */
    public IApiCall registerClientData(final ClientData client, final String authId) {
        // At least one identifier is required; for example email "a@b" with customId null passes,
        // both null fails.
        if (client.getEmail() == null && client.getCustomId() == null) {
            return new BasicApiCall<>(Observable.error(new Throwable("Email and CustomId cannot be null")));
        }
        final String uuid;
        // A caller-supplied uuid must pass UuidUtils.isValid; it is then bound to authId and made
        // current immediately, at build time.
        if (client.getUuid() != null) {
            if (UuidUtils.isValid(client.getUuid())) {
                uuid = client.getUuid();
                storeSession(authId, uuid);
            } else {
                return new BasicApiCall<>(Observable.error(new Throwable("Uuid does not pass validation. Please check your uuid format.")));
            }
        } else {
            // No uuid given: reuse the one already mapped to authId, switching the local session
            // to it if needed.
            uuid = resolveUuid(authId);
        }
        // The map step runs on the main thread after observeOn and saves the server's token before
        // the success callback fires, so notifySignedIn sees the stored token.
        final Observable request = dataApi.signInSimpleAuth(client.setUuid(uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public AuthPayload storePayload(AuthPayload payload) {
                        sessionStorage.createAndSaveToken(payload.getAuthToken(), payload.getExpirationTime(), payload.getRealm(), payload.getOrigin(), payload.getCustomId(), payload.getClientId());
                        return payload;
                    }

                    @Override
                    public Object apply(Object value) {
                        return storePayload((AuthPayload) value);
                    }
                });
        // Order matters: the tracker is flushed, the session is marked signed in, and only then is
        // the push and in-app context refreshed.
        return new SuccessApiCall<>(request, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                flushTracker();
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Like resetSession, but the new uuid is derived from authId through
     * UuidUtils.generateUuidFrom when one is given. Unlike setUuid, it does not call
     * onContextChanged.
     */
    public void resetSessionFor(String authId) {
        flushTracker();
        sessionStorage.clear();
        String newUuid = authId != null ? UuidUtils.generateUuidFrom(authId) : UuidUtils.generate();
        sessionStorage.setUuid(newUuid);
    }

    /**
     * Flushes, clears stored session data and installs a fresh random uuid, without notifying push
     * or in-app listeners.
     */
    public void resetSession() {
        flushTracker();
        sessionStorage.clear();
        String newUuid = UuidUtils.generate();
        sessionStorage.setUuid(newUuid);
    }

    /**
     * A new uuid for the anonymous client: the given one, or a random one for null.
     */
    public void setUuid(String uuid) {
        // Flushing first sends events still queued in the tracker before the identity they belong
        // to is cleared.
        flushTracker();
        sessionStorage.clear();
        sessionStorage.setUuid(uuid != null ? uuid : UuidUtils.generate());
        // Unlike the two reset methods, this announces the new identity so push registration and
        // in-app state follow it.
        onContextChanged();
    }

    public void removeStateListener() {
        stateListener = OnClientStateChangeListener.NULL;
    }

    /**
     * Clears local SDK data through SdkResetter, ends the session with the given reason, then
     * gives the client a new random uuid, so the next session starts anonymous.
     */
    public void endSessionAndSignOut(ClientSessionEndReason endReason) {
        flushTracker();
        new SdkResetter().clearLocalData();
        endSession(endReason);
        String newUuid = UuidUtils.generate();
        sessionStorage.setUuid(newUuid);
    }

    /**
     * Rejected early when do-not-track is on. Otherwise resolveUuid(email) runs at build time,
     * switching to the uuid remembered for that email, and the request carries email, password and
     * customId under the IXLERA provider.
     */
    public IApiCall signUpWithIxlera(final String email, final String password, String customId) {
        if (Ixlera.settings.sdk.getDoNotTrack()) {
            return new BasicApiCall<>(Observable.error(new Throwable("Request is blocked by system. You cannot authenticate when Ixlera.settings.sdk.doNotTrack is enabled.")));
        }
        // Arguments are positional; null fills the provider name and the trailing agreements,
        // attributes and customId slots used by signUpWithProvider.
        Observable request = authApi.signInClient(null, ClientIdentityProvider.IXLERA, sessionStorage.getApiKey(), resolveUuid(email), customId, email, password, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public AuthPayload storePayload(AuthPayload payload) {
                        sessionStorage.createAndSaveToken(payload.getAuthToken(), payload.getExpirationTime(), payload.getRealm(), payload.getOrigin(), payload.getCustomId(), payload.getClientId());
                        // the e-mail keeps this uuid, so a later sign-in with it comes back to it
                        sessionStorage.saveUuidForAuthId(email, sessionStorage.getUuid());
                        return payload;
                    }

                    @Override
                    public Object apply(Object value) {
                        return storePayload((AuthPayload) value);
                    }
                });
        // Runs only when the request and the token-saving map both succeed.
        return new SuccessApiCall<>(request, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                flushTracker();
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Conditional sign-in: the server answers with a status plus conditions. A token is saved only
     * when one is present and the status is SUCCESS; the caller always receives an AuthConditions
     * with the status and conditions.
     */
    public IDataApiCall<AuthConditions> signInWithIxlera(final String email, String password, String customId) {
        if (Ixlera.settings.sdk.getDoNotTrack()) {
            return new BasicDataApiCall<>(Observable.error(new Throwable("Request is blocked by system. You cannot authenticate when Ixlera.settings.sdk.doNotTrack is enabled.")));
        }
        // Resolved at build time, so the local uuid switches to the one mapped to this email
        // before the request is sent.
        String uuid = resolveUuid(email);
        final Observable request = authApi.signInConditional(sessionStorage.getApiKey(), null, ClientIdentityProvider.IXLERA, uuid, customId, email, password, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public AuthConditions mapResponse(ConditionalAuthResponse response) {
                        // ConditionalAuthenticationStatus.valueOf throws IllegalArgumentException
                        // for a status string with no matching constant, which fails the stream
                        // rather than returning a value.
                        if (response.getAuthToken() != null && ConditionalAuthenticationStatus.valueOf(response.getStatus()) == ConditionalAuthenticationStatus.SUCCESS) {
                            sessionStorage.createAndSaveToken(response.getAuthToken(), response.getExpirationTime(), response.getRealm(), response.getOrigin(), response.getCustomId(), response.getClientId());
                        }
                        // A non-SUCCESS status, for example one that needs further conditions,
                        // still reaches the caller as data so it can act on getConditions().
                        return new AuthConditions(ConditionalAuthenticationStatus.valueOf(response.getStatus()), response.getConditions());
                    }

                    @Override
                    public Object apply(Object value) {
                        return mapResponse((ConditionalAuthResponse) value);
                    }
                });
        // This callback runs for any status the map returns, not only SUCCESS.
        return new DataSuccessApiCall<>(request, new SuccessCallback<AuthConditions>() {
            @Override
            public void onSuccess(AuthConditions data) {
                flushTracker();
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Looks up the uuid stored for an auth id; a null id throws a RuntimeException instead of
     * reaching sessionStorage.
     */
    public String getUuidForAuthId(String email) {
        if (email == null) {
            throw new RuntimeException("Auth id cannot be null");
        }
        return sessionStorage.getUuidForAuthId(email);
    }

    public String getClientUuid() {
        return sessionStorage.getUuid();
    }

    /**
     * Switches the local session to the uuid stored for the given auth id. Because equals is
     * called on the stored value, sessionStorage must return a non-null uuid. When it differs from
     * Client.getUuid(), the session is cleared before the uuid is set, so tokens from the previous
     * identity are not kept.
     */
    private String resolveUuid(String email) {
        String storedUuid = sessionStorage.getUuidForAuthId(email);
        String uuid = storedUuid;
        if (!uuid.equals(Client.getUuid())) {
            sessionStorage.clear();
            sessionStorage.setUuid(uuid);
        }
        return uuid;
    }

    /**
     * Reports sessionStorage.isSimpleAuth(), the state left by registerClientData.
     */
    public boolean isSessionActive() {
        return sessionStorage.isSimpleAuth();
    }

    /**
     * Reports whether sessionStorage holds a client token; signOut uses it together with
     * isSessionActive.
     */
    public boolean isSignedIn() {
        return sessionStorage.isClientToken();
    }

    /**
     * Retries with the given auth id through tokenRequests.signInWithToken; success does nothing,
     * while an ApiError ends the session with SYSTEM_SIGN_OUT, which in turn reaches the state
     * listener through the SessionEndNotifier event.
     */
    private void signOutOnApiError(String authId) {
        Observable request = tokenRequests.signInWithToken(authId);
        new BasicApiCall<>(request).execute(
                new ActionListener() {
                    @Override
                    public void onAction() {
                    }
                },
                new DataActionListener<ApiError>() {
                    @Override
                    public void onDataAction(ApiError data) {
                        endSession(ClientSessionEndReason.SYSTEM_SIGN_OUT);
                    }
                });
    }

    /**
     * Three outcomes: already signed out gives a failed call; notifyServer true asks the server
     * first; notifyServer false signs out locally at once and returns a completed call.
     */
    public IApiCall signOut(final ClientSignOutMode mode, Boolean notifyServer) {
        // Fails only when there is neither a client token nor a simple-auth session; either one is
        // enough to continue.
        if (!isSignedIn() && !isSessionActive()) {
            return new BasicApiCall<>(Observable.error(new Throwable("Client session already signed out")));
        } else if (notifyServer) {
            return new ErrorHandlingApiCall<>(clientApi.signOut(mode.getMode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()),
                    new EmptySuccessCallback() {
                        @Override
                        public void onSuccess() {
                            handleSignOut(mode);
                        }
                    }, new ApiErrorCallback() {
                @Override
                public void onError(ApiError apiError) {
                }
            });
        } else {
            // Local sign-out runs now, before the caller executes the returned call.
            handleSignOut(mode);
            // An empty ResponseBody gives callers the same success shape as a real server
            // response.
            Observable apiResult = Observable.just(ResponseBody.create(null, ""));
            return new BasicApiCall<>(apiResult);
        }
    }

    /**
     * Delegates to sessionStorage.endSession; this class does not reset the uuid here.
     */
    public void endSession(ClientSessionEndReason endReason) {
        sessionStorage.endSession(endReason);
    }

    /**
     * Passes the email to clientApi.confirmClient and returns the plain call with no side effect.
     */
    public IApiCall fetchClientInfo(String email) {
        return new BasicApiCall<>(clientApi.confirmClient(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Skips the network when the stored hash matches this request and the registration has not
     * expired, returning an immediate success instead.
     */
    public IApiCall registerForPush(final RegisterForPushRequest request) {
        // True when the registration has expired or any hashed field, the uuid or the client id
        // has changed since the last success.
        if (isPushRegistrationChanged(request)) {
            Observable apiResult = clientApi.registerForPush(request)
                    .retryWhen(new RetryWithDelayHandler(2, 5000))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // Retries are set by RetryWithDelayHandler before the schedulers, so retried attempts
            // also run on the io scheduler.
            return new SuccessApiCall<Object>(apiResult, new EmptySuccessCallback() {
                @Override
                public void onSuccess() {
                    // The hash is recomputed at success time, after the request has gone through,
                    // and saved as the new baseline for isPushRegistrationChanged.
                    pushState.saveRegistrationToken(computePushRequestHash(request));
                }
            });
        } else {
            // Unchanged registration: a completed empty response so callers see a success.
            Observable apiResult = Observable.just(ResponseBody.create(null, ""));
            return new BasicApiCall<>(apiResult);
        }
    }

    /**
     * No local push state is changed here; the stored registration hash is left as it was.
     */
    public IApiCall unregisterFromPush(UnregisterForPushRequest request) {
        Observable apiResult = clientApi.unregisterForPush(request)
                .retryWhen(new RetryWithDelayHandler(2, 5000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Forwards the request body unchanged to clientApi.updateAccountInformation.
     */
    public IApiCall updateAccountInformation(UpdateAccountInformation updateAccountInformation) {
        Observable apiResult = clientApi.updateAccountInformation(updateAccountInformation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Forwards the body to clientApi.updateBasicInformation; no local state changes.
     */
    public IApiCall updateAccountBasicInformation(UpdateAccountBasicInformation updateAccountBasicInformation) {
        Observable apiResult = clientApi.updateBasicInformation(updateAccountBasicInformation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Returns the account data to the caller and also writes it into CacheManager when the call
     * succeeds.
     */
    public IDataApiCall<GetAccountInformation> getAccountInformation() {
        return new DataSuccessApiCall<>(clientApi.getAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), new SuccessCallback<GetAccountInformation>() {
            @Override
            public void onSuccess(GetAccountInformation data) {
                // The cache write happens in the success callback, so a failed request leaves
                // earlier cached data in place.
                CacheManager.getInstance().save(data);
            }
        });
    }

    /**
     * Sends the current client uuid, the statement, the agreement id and the decision, in that
     * order, through clientApi.confirmPhoneUpdate.
     */
    public IApiCall updateConsent(String agreementId, String statement, Boolean consentDecision) {
        Observable apiResult = clientApi.confirmPhoneUpdate(getClientUuid(), statement, agreementId, consentDecision)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Passes the statement and boolean value straight to clientApi.confirmEmailChange.
     */
    public IApiCall setConsent(String statement, boolean value) {
        Observable apiResult = clientApi.confirmEmailChange(statement, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Sends the current client uuid with the given device id and type through
     * clientApi.changePassword.
     */
    public IApiCall updateDevice(String sdkDeviceId, String type) {
        Observable apiResult = clientApi.changePassword(getClientUuid(), sdkDeviceId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Sends the new password, external token, Android device id and current uuid through
     * clientApi.confirmPin.
     */
    public IApiCall changePassword(String newPassword, String externalToken) {
        Observable apiResult = clientApi.confirmPin(newPassword, externalToken, DeviceInfo.getAndroidId(), getClientUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Deletes the account on the server; only after success is the local session ended and
     * replaced by a fresh anonymous uuid.
     */
    public IApiCall deleteAccount(String credential, ClientIdentityProvider identityProvider, String customId) {
        // The body captures the uuid and device id current at build time, not at execution time.
        final DeleteAccountRequestBody requestBody = buildDeleteAccountBody(credential, identityProvider, customId);
        Observable apiResult = clientApi.deleteAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Order: end the session with USER_ACCOUNT_DELETED so listeners learn why, then clear
        // storage with a random uuid, then announce the new context.
        return new SuccessApiCall<>(apiResult, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                endSession(ClientSessionEndReason.USER_ACCOUNT_DELETED);
                resetSession();
                onContextChanged();
            }
        });
    }

    /**
     * Builds the body from the arguments as given; unlike other calls, uuid and device id come
     * from the caller, not from sessionStorage.
     */
    public IApiCall changeEmail(String email, String password, String uuid, String deviceId, String externalToken, String customId) {
        EmailChangeRequestBody requestBody = buildEmailChangeBody(email, password, uuid, deviceId, externalToken, customId);
        Observable apiResult = clientApi.changeEmail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return new BasicApiCall<>(apiResult);
    }

    /**
     * Provider sign-up; blocked under do-not-track and for the IXLERA provider, which has its own
     * methods.
     */
    public IApiCall signUpWithProvider(String provider, final ClientIdentityProvider identityProvider, String token, Agreements agreements, Attributes attributes, String customId) {
        if (Ixlera.settings.sdk.getDoNotTrack()) {
            return new BasicApiCall<>(Observable.error(new Throwable("Request is blocked by system. You cannot authenticate when Ixlera.settings.sdk.doNotTrack is enabled.")));
        }
        // IXLERA identities must go through signUpWithIxlera or signInWithIxlera; this is
        // rejected before any request is built.
        if (identityProvider == ClientIdentityProvider.IXLERA) {
            return new BasicApiCall<>(Observable.error(new Throwable("Please use signIn method to log in with Ixlera")));
        }
        // The uuid key is customId when present, otherwise the provider string; for example
        // customId "c1" keys on "c1", and customId null with provider "p1" keys on "p1".
        String authId = customId != null ? customId : provider;
        String uuid = resolveUuid(authId);
        Observable request = authApi.signInClient(provider, identityProvider, sessionStorage.getApiKey(), uuid, token, null, null, agreements, attributes, customId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public AuthPayload storePayload(AuthPayload payload) {
                        sessionStorage.createAndSaveToken(payload.getAuthToken(), payload.getExpirationTime(), payload.getRealm(), payload.getOrigin(), payload.getCustomId(), payload.getClientId());
                        return payload;
                    }

                    @Override
                    public Object apply(Object value) {
                        return storePayload((AuthPayload) value);
                    }
                });
        return new SuccessApiCall<>(request, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                flushTracker();
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Provider counterpart of signInWithIxlera, with the same conditional token saving and the
     * same auth-id rule as signUpWithProvider.
     */
    public IDataApiCall<AuthConditions> signInWithProvider(String provider, final ClientIdentityProvider identityProvider, String token, Agreements agreements, Attributes attributes, String customId) {
        if (Ixlera.settings.sdk.getDoNotTrack()) {
            return new BasicDataApiCall<>(Observable.error(new Throwable("Request is blocked by system. You cannot authenticate when Ixlera.settings.sdk.doNotTrack is enabled.")));
        }
        if (identityProvider == ClientIdentityProvider.IXLERA) {
            return new BasicDataApiCall<>(Observable.error(new Throwable("Please use signIn method to log in with Ixlera")));
        }
        // customId takes precedence over provider when choosing which stored uuid to switch to.
        String authId = customId != null ? customId : provider;
        String uuid = resolveUuid(authId);
        final Observable request = authApi.signInConditional(sessionStorage.getApiKey(), provider, identityProvider, uuid, token, null, null, agreements, attributes, customId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    public AuthConditions mapResponse(ConditionalAuthResponse response) {
                        // The token is saved only for SUCCESS with a token present; any other
                        // status is returned to the caller without changing stored tokens.
                        if (response.getAuthToken() != null && ConditionalAuthenticationStatus.valueOf(response.getStatus()) == ConditionalAuthenticationStatus.SUCCESS) {
                            sessionStorage.createAndSaveToken(response.getAuthToken(), response.getExpirationTime(), response.getRealm(), response.getOrigin(), response.getCustomId(), response.getClientId());
                        }
                        return new AuthConditions(ConditionalAuthenticationStatus.valueOf(response.getStatus()), response.getConditions());
                    }

                    @Override
                    public Object apply(Object value) {
                        return mapResponse((ConditionalAuthResponse) value);
                    }
                });
        return new DataSuccessApiCall<>(request, new SuccessCallback<AuthConditions>() {
            @Override
            public void onSuccess(AuthConditions data) {
                flushTracker();
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Passes the ActivateClient body to clientApi.activateClient with no local side effects.
     */
    public IApiCall activateClient(ActivateClient client) {
        return new BasicApiCall<>(clientApi.activateClient(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Forwards the reset request unchanged; no session state is touched.
     */
    public IApiCall requestPasswordReset(PasswordResetRequest request) {
        return new BasicApiCall<>(clientApi.requestPasswordReset(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Forwards the confirmation unchanged; a successful reset does not sign the client in here.
     */
    public IApiCall confirmPasswordReset(PasswordResetConfirmation confirmation) {
        return new BasicApiCall<>(clientApi.confirmPasswordReset(confirmation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Switches to a uuid derived from the identifier and sends a RecognizeClientEvent. dataMap
     * must be non-null and mutable, because identifiers are added to it. Example: email "a@b",
     * customId "c1" gives dataMap with customIdentify "c1" and email "a@b", and a uuid generated
     * from "a@b".
     */
    public void recognizeClient(String email, String customId, HashMap<String, Object> dataMap) {
        // At least one identifier must be non-null; otherwise the else branch throws.
        if (email != null || customId != null) {
            if (customId != null) {
                dataMap.put("customIdentify", customId);
            } else {
                customId = null;
            }
            // Email overrides customId as the uuid seed, so customId only seeds the uuid when
            // email is null.
            if (email != null) {
                customId = email;
                dataMap.put("email", email);
            }
            sessionStorage.clear();
            // Storage is cleared just before, so the event is sent under the new uuid with no
            // leftover tokens.
            String uuid = UuidUtils.generateUuidFrom(customId);
            sessionStorage.setUuid(uuid);
            Tracker.send(new RecognizeClientEvent(dataMap));
        } else {
            // Thrown synchronously to the caller rather than through an IApiCall.
            throw new NullPointerException("recognizeAnonymous method. Both arguments are null. At least one parameter is needed.");
        }
    }

    /**
     * Null resets to the NULL listener, keeping the stateListener-never-null rule.
     */
    public void setStateListener(OnClientStateChangeListener onChangeListener) {
        if (onChangeListener == null) {
            stateListener = OnClientStateChangeListener.NULL;
        } else {
            stateListener = onChangeListener;
        }
    }

    /**
     * Acts only when the api key differs from the stored one ignoring case, so "ABC" after "abc"
     * does nothing; apiKey itself must not be null, since equalsIgnoreCase is called on it.
     */
    public void initializeClient(String apiKey, InitializationConfig config) {
        if (!apiKey.equalsIgnoreCase(sessionStorage.getApiKey())) {
            flushTracker();
            // Clears the api key saved in ClientCredentialsStorage before the new key is set in
            // sessionStorage.
            ClientCredentialsStorage.getInstance().saveApiKey(null);
            Ixlera.setInitializationConfig(config);
            sessionStorage.setApiKey(apiKey);
            sessionStorage.clear();
            String newUuid = UuidUtils.generate();
            sessionStorage.setUuid(newUuid);
            // Runs only after the new key, config and uuid are in place, so reinitialization
            // starts from the new identity.
            restartSession();
        }
    }

    /**
     * Installs a token obtained outside the SDK. Validation and storage happen now, synchronously;
     * the returned call only fires the signed-in notification when executed.
     */
    public IApiCall setTokenPayload(final TokenPayload tokenPayload, final String authId) {
        try {
            if (Ixlera.settings.sdk.getDoNotTrack()) {
                return new BasicApiCall<>(Observable.error(new Throwable("Request is blocked by system. You cannot authenticate when Ixlera.settings.sdk.doNotTrack is enabled.")));
            } else if (authId == null || tokenPayload.getTokenString() == null || tokenPayload.getClientId() == null || tokenPayload.getCreationDate() == null || tokenPayload.getExpirationDate() == null || tokenPayload.getOrigin() == null || tokenPayload.getRlm() == null || tokenPayload.getUuid() == null) {
                return new BasicApiCall<>(Observable.error(new Throwable("Invalid arguments: `tokenString`, `expirationDate`, `creationDate`, `rlm`, `origin`, `uuid`, `authId` or `clientId` is null. All arguments are needed.")));
            } else {
                // Binds authId to the payload uuid and switches to it first, because that switch
                // clears storage and would discard a token saved earlier.
                storeSession(authId, tokenPayload.getUuid());
                // getTime() / 1000 uses integer division, so 90500 becomes 90; this value is
                // stored as the expiration time.
                sessionStorage.createAndSaveToken(tokenPayload.getTokenString(), tokenPayload.getExpirationDate().getTime() / 1000, tokenPayload.getRlm(), tokenPayload.getOrigin().getOrigin(), tokenPayload.getCustomId(), tokenPayload.getClientId());
                onContextChanged();
            }
        } catch (Exception e) {
            return new BasicApiCall<>(Observable.error(new Throwable("Error while setting Token")));
        }
        // onContextChanged has already run above; the success callback runs it again together with
        // notifySignedIn.
        Observable apiResult = Observable.just(ResponseBody.create(null, ""));
        return new SuccessApiCall<>(apiResult, new EmptySuccessCallback() {
            @Override
            public void onSuccess() {
                sessionStorage.notifySignedIn();
                onContextChanged();
            }
        });
    }

    /**
     * Builds a query from the options: actions are comma-joined, times are formatted in UTC, and a
     * null time stays null so the request omits it.
     */
    public IDataApiCall<List<ClientEventData>> getClientEvents(ClientEventsQuery queryOptions) {
        // Null or empty actions give null, not an empty string.
        String actions = joinActions(queryOptions.actions);
        // TimeZone.getTimeZone("UTC") makes the formatted string independent of the device's zone.
        String dateTo = queryOptions.timeFrom != null ? new DateFormatter(queryOptions.timeFrom).format(TimeZone.getTimeZone("UTC")) : null;
        String dateFrom = queryOptions.timeTo != null ? new DateFormatter(queryOptions.timeTo).format(TimeZone.getTimeZone("UTC")) : null;
        return new BasicDataApiCall<>(clientApi.getClientEvents(actions, dateFrom, dateTo, queryOptions.limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Expired when the stored expiry is earlier than DateUtils.now().getTime(); an equal value
     * still counts as not expired.
     */
    public boolean isPushRegistrationExpired() {
        return pushState.getRegistrationExpiry() < DateUtils.now().getTime();
    }

    /**
     * Single listener for all seven notifiers, told apart by exact class; a subclass of a notifier
     * would match none of the branches. Events arriving before the first ActivityNotifier event
     * are buffered.
     */
    @Override
    public void onEvent(EventSource event, HashMap<String, Object> dataMap) {
        // The first activity event opens the gate, requests an APP_STARTED push registration, then
        // replays buffered events; signedIn is set first so the replayed events are handled, not
        // buffered again.
        if (event.getClass() == ActivityNotifier.class) {
            signedIn = Boolean.TRUE;
            requestPushRegistrationOnStart();
            // The recursive calls cannot add to pendingEvents because signedIn is already true, so
            // iterating and then clearing is consistent.
            if (!pendingEvents.isEmpty()) {
                for (PendingEvent pendingEvent : pendingEvents) {
                    onEvent(pendingEvent.getEvent(), pendingEvent.getData());
                }
                pendingEvents.clear();
            }
        }
        // Unboxes the Boolean field; the constructor sets it to FALSE, so it is never null here.
        if (signedIn) {
            // A do-not-track change in either direction starts a new anonymous identity; only the
            // key's presence is checked, and its value decides the push step below.
            if (event.getClass() == SettingsChangeNotifier.class && dataMap.containsKey("do_not_track_mode")) {
                Boolean doNotTrackEnabled = (Boolean) dataMap.get("do_not_track_mode");
                flushTracker();
                sessionStorage.clear();
                String newUuid = UuidUtils.generate();
                sessionStorage.setUuid(newUuid);
                onContextChanged();
                // The value must be a non-null Boolean, since it is unboxed here; when true, push
                // is unregistered for this device with listeners that ignore the result.
                if (doNotTrackEnabled) {
                    unregisterFromPush(new UnregisterForPushRequest(DeviceInfo.getAndroidId())).execute(new ActionListener() {
                        @Override
                        public void onAction() {
                        }
                    }, new DataActionListener<ApiError>() {
                        @Override
                        public void onDataAction(ApiError data) {
                        }
                    });
                }
            }
            // Events from SessionListenerHub trigger a push registration tagged SECURITY_REASON.
            if (event.getClass() == SessionListenerHub.class) {
                requestPushRegistration(PushRegistrationOrigin.SECURITY_REASON);
            }
            if (event.getClass() == EventDispatcher.class) {
                requestPushRegistration(PushRegistrationOrigin.PERIODIC_JOB);
            }
            // The end reason travels in dataMap under SessionEndNotifier.REASON_KEY and is passed
            // on as given, including null.
            if (event.getClass() == SessionEndNotifier.class) {
                SessionEndNotifier sessionNotification = (SessionEndNotifier) event;
                ClientSessionEndReason reason = (ClientSessionEndReason) dataMap.get(SessionEndNotifier.REASON_KEY);
                stateListener.onClientSignedOut(reason);
            }
            if (event.getClass() == SessionNotifier.class) {
                stateListener.onClientSignedIn();
            }
            // The auth id is read under DelayedEventDispatcher.apiKeyParam and used for a token
            // retry; a failed retry ends the session.
            if (event.getClass() == DelayedEventDispatcher.class) {
                String authId = (String) dataMap.get(DelayedEventDispatcher.apiKeyParam);
                signOutOnApiError(authId);
            }
        } else {
            // Stored with its dataMap for replay; the map is kept by reference, not copied here.
            pendingEvents.add(new PendingEvent(event, dataMap));
        }
    }

    /**
     * Joins with commas by appending one after every item and cutting the last character:
     * ["open","buy"] builds "open,buy," and returns "open,buy".
     */
    private String joinActions(List<String> actions) {
        String actionsString = null;
        if (actions != null && !actions.isEmpty()) {
            StringBuilder actionsBuilder = new StringBuilder();
            for (String action : actions) {
                actionsBuilder.append(action + ",");
            }
            String over = actionsBuilder.toString();
            // Safe for one item too: ["open"] builds "open," and becomes "open".
            actionsString = over.substring(0, over.length() - 1);
        }
        return actionsString;
    }

    /**
     * Fills the uuid and device id current at build time; the provider decides which credential
     * field is set. identityProvider must be non-null, since the else branch calls getProvider()
     * on it.
     */
    private DeleteAccountRequestBody buildDeleteAccountBody(String credential, ClientIdentityProvider identityProvider, String customId) {
        DeleteAccountRequestBody deleteAccountRequestBody = new DeleteAccountRequestBody();
        deleteAccountRequestBody.setUuid(getClientUuid());
        deleteAccountRequestBody.setDeviceId(DeviceInfo.getAndroidId());
        // IXLERA sends the credential as a password; any other provider sends it as a provider
        // token along with customId.
        if (identityProvider == ClientIdentityProvider.IXLERA) {
            deleteAccountRequestBody.setIdentityProvider(ClientIdentityProvider.IXLERA.getProvider());
            deleteAccountRequestBody.setPassword(credential);
        } else {
            deleteAccountRequestBody.setIdentityProvider(identityProvider.getProvider());
            deleteAccountRequestBody.setIdentityProviderToken(credential);
            deleteAccountRequestBody.setCustomId(customId);
        }
        return deleteAccountRequestBody;
    }

    /**
     * Copies each argument into the body as given, nulls included; no value is taken from
     * sessionStorage.
     */
    private EmailChangeRequestBody buildEmailChangeBody(String email, String password, String uuid, String deviceId, String externalToken, String customId) {
        EmailChangeRequestBody emailChangeBody = new EmailChangeRequestBody();
        emailChangeBody.setEmail(email);
        emailChangeBody.setPassword(password);
        emailChangeBody.setExternalToken(externalToken);
        emailChangeBody.setUuid(uuid);
        emailChangeBody.setDeviceId(deviceId);
        emailChangeBody.setCustomId(customId);
        return emailChangeBody;
    }

    /**
     * Called before each identity change in this class so queued events go out under the identity
     * they were recorded for.
     */
    private void flushTracker() {
        Tracker.flush();
    }

    /**
     * Runs after each identity or session change: asks for a push registration tagged
     * CLIENT_CONTEXT_CHANGE, which do-not-track suppresses, and tells the in-app manager, which is
     * notified regardless of do-not-track.
     */
    private void onContextChanged() {
        requestPushRegistration(PushRegistrationOrigin.CLIENT_CONTEXT_CHANGE);
        inAppManager.onClientContextChanged();
    }

    /**
     * Registers with seven notifiers; each must be a different class so onEvent can tell them
     * apart by getClass().
     */
    private void registerListeners() {
        SettingsChangeNotifier.getInstance().addListener(this);
        SessionEndNotifier.getInstance().addListener(this);
        SessionNotifier.getInstance().addListener(this);
        SessionListenerHub.getInstance().addListener(this);
        DelayedEventDispatcher.getInstance().addListener(this);
        ActivityNotifier.getInstance().addListener(this);
        EventDispatcher.getInstance().addListener(this);
    }

    /**
     * Used on the first ActivityNotifier event.
     */
    private void requestPushRegistrationOnStart() {
        requestPushRegistration(PushRegistrationOrigin.APP_STARTED);
    }

    /**
     * Does nothing under do-not-track; otherwise calls the listener twice, first without and then
     * with the origin.
     */
    private void requestPushRegistration(PushRegistrationOrigin origin) {
        if (!Ixlera.settings.sdk.getDoNotTrack()) {
            pushListener.onRegisterForPushRequired();
            pushListener.onRegisterForPushRequired(origin);
        }
    }

    /**
     * Used by initializeClient after the key change: flush, announce the new context, then
     * reinitialize the SDK through SdkResetter.
     */
    private void restartSession() {
        flushTracker();
        onContextChanged();
        new SdkResetter().reinitialize();
    }

    /**
     * SIGN_OUT only ends the session and keeps local data and uuid; SIGN_OUT_WITH_SESSION_DESTROY
     * also clears local data and issues a new random uuid. Any other mode changes nothing.
     */
    private void handleSignOut(ClientSignOutMode mode) {
        ClientSessionEndReason endReason = ClientSessionEndReason.USER_SIGN_OUT;
        // Both branches use USER_SIGN_OUT as the end reason.
        if (mode.equals(ClientSignOutMode.SIGN_OUT)) {
            sessionStorage.endSession(endReason);
        }
        if (mode.equals(ClientSignOutMode.SIGN_OUT_WITH_SESSION_DESTROY)) {
            endSessionAndSignOut(endReason);
        }
    }

    /**
     * Records authId to uuid, then makes that uuid current, clearing storage only when it differs
     * from Client.getUuid().
     */
    private void storeSession(String authId, String uuid) {
        // Saved before the switch, so a later resolveUuid(authId) finds this uuid.
        sessionStorage.saveUuidForAuthId(authId, uuid);
        if (!uuid.equals(Client.getUuid())) {
            sessionStorage.clear();
            sessionStorage.setUuid(uuid);
        }
    }

    /**
     * Expiry is checked first, so an expired registration is resent even when nothing else has
     * changed.
     */
    private boolean isPushRegistrationChanged(RegisterForPushRequest request) {
        if (isPushRegistrationExpired()) {
            return true;
        } else {
            // Objects.equals copes with a null hash or a null stored token; two nulls compare
            // equal.
            return !Objects.equals(computePushRequestHash(request), pushState.getRegistrationToken());
        }
    }

    // Hash of every request field plus the client's identity, used to skip unchanged push registrations.
    private String computePushRequestHash(RegisterForPushRequest request) {
        // Null fields concatenate as the text "null", and there are no separators between fields.
        // Including the uuid and client id means a change of identity alone forces a new
        // registration.
        String rawHash = request.getDeviceId() + request.getRegistrationId() + request.getType() + request.getManufacturer() + request.getModel() + request.getOsVersion() + request.getProduct() + request.getScreenWidth() + request.getScreenHeight() + request.getMobilePushAgreement() + request.getPublicKey() + sessionStorage.getUuid() + sessionStorage.getClientId() + request.getSystemPushConsent();
        // Stays null if the hash algorithm is missing; that null is then compared and stored like
        // any other hash.
        String hash = null;
        try {
            hash = HashUtils.hash(trimTrailingSpaces(rawHash));
        } catch (NoSuchAlgorithmException exception) {
            // Only printed, not rethrown, so a missing algorithm does not fail push registration.
            exception.printStackTrace();
        }
        return hash;
    }

    // Drops the last four bytes only when all of them are spaces.
    private String trimTrailingSpaces(String value) {
        // Works on UTF-8 bytes; the input needs at least four bytes, since the copy below starts
        // at length minus four.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Example: "abc" plus four spaces has last four bytes 0x20 each, so "abc" is returned;
        // "abc   x" has a last byte that is not a space and is returned unchanged.
        byte[] last4 = Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length);
        boolean spacesFound = false;
        // The first non-space byte sets false and stops, so only a full run of four spaces leaves
        // the flag true.
        for (byte aLast4 : last4) {
            if (aLast4 == 0x20) {
                spacesFound = true;
            } else {
                spacesFound = false;
                break;
            }
        }
        // Exactly four bytes are dropped even if more trailing spaces exist: "abc" plus five
        // spaces becomes "abc" plus one space.
        if (spacesFound) {
            return new String(Arrays.copyOfRange(bytes, 0, bytes.length - 4), StandardCharsets.UTF_8);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
