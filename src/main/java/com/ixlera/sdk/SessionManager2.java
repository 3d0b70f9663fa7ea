package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

/**
 * Holds a single in-flight session request so concurrent callers share one sign-in instead of each
 * hitting the auth API.
 */
public class SessionManager2 {

    private final AccountManager clientSession;

    private final AuthApi sessionRepository;

    private static SessionManager2 instance;

    private SessionManager2() {
        this.clientSession = SessionManager.getInstance();
        this.sessionRepository = AuthApiProvider.getAuthApi();
    }

    // Shared session request, cleared again once it completes
    private static wb.j_2<AccountManager> sessionObservable;

    /**
     * Three paths: a valid token that is still fresh is returned as is, a valid token due for
     * refresh is re-signed with the API key, and an expired token triggers an anonymous sign-in.
     */
    private wb.j_2<AccountManager> createSessionFlow() {
        if (!clientSession.isTokenExpired()) {
            if (clientSession.shouldRefreshToken()) {
                return sessionRepository.signIn(clientSession.getApiKey())
                                        .F(oc.a_2.b())
                                        .w(vb.b_2.e())
                                        .o(new zb.d_2<SignInResponse, wb.k_2<AccountManager>>() {
                                            @Override
                                            public wb.k_2<AccountManager> apply(SignInResponse signInResponse) {
                                                // With no stored token the refresh saves an empty
                                                // token with expiry 0, so the session reads as
                                                // expired and the next call takes the anonymous
                                                // path.
                                                if (clientSession.getToken() == null) {
                                                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                                                } else {
                                                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                                                }
                                                return wb.j_2.u(clientSession);
                                            }
                                        }).w(oc.a_2.b());
            } else {
                return wb.j_2.u(clientSession).w(oc.a_2.b());
            }
        } else {
            // A stored client token that has expired ends that client's session first, so the
            // anonymous sign-in does not silently replace a signed-in client.
            if (clientSession.getToken() != null && clientSession.hasClientToken()) {
                SessionManager.getInstance().endSession(ClientSessionEndReason.SESSION_EXPIRATION);
            }
            return sessionRepository.signInAnonymously(clientSession.getApiKey(), clientSession.getUuid(), DeviceInfo.getAndroidId())
                                    .F(oc.a_2.b())
                                    .w(vb.b_2.e())
                                    .o(new zb.d_2<AuthPayload, wb.k_2<AccountManager>>() {
                                        @Override
                                        public wb.k_2<AccountManager> apply(AuthPayload authPayload) {
                                            // The check is repeated because another flow may
                                            // already have stored a fresh token while this request
                                            // was in flight; only an expired one is overwritten.
                                            if (clientSession.isTokenExpired()) {
                                                clientSession.createAndSaveToken(authPayload.getAuthToken(),authPayload.getExpirationTime(),authPayload.getRealm(),authPayload.getOrigin(),authPayload.getCustomId(),authPayload.getClientId());
                                            }
                                            return wb.j_2.u(clientSession);
                                        }
                                    }).w(oc.a_2.b());
        }
    }

    /**
     * Same decision tree as createSessionFlow, but used when do-not-track is on: expiry goes to
     * the non-tracking anonymous sign-in, and an expired client session is not ended.
     */
    private wb.j_2<AccountManager> buildTrackingFlow() {
        if (!clientSession.isTokenExpired()) {
            if (clientSession.shouldRefreshToken()) {
                return sessionRepository.signIn(clientSession.getApiKey())
                                        .F(oc.a_2.b())
                                        .w(vb.b_2.e())
                                        .o(new zb.d_2<SignInResponse, wb.k_2<AccountManager>>() {
                                            @Override
                                            public wb.k_2<AccountManager> apply(SignInResponse signInResponse) {
                                                if (clientSession.getToken() == null) {
                                                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                                                } else {
                                                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                                                }
                                                return wb.j_2.u(clientSession);
                                            }
                                        }).w(oc.a_2.b());
            } else {
                return wb.j_2.u(clientSession).w(oc.a_2.b());
            }
        } else {
            return sessionRepository.signInAnonymouslyWithoutTracking(clientSession.getApiKey(), clientSession.getUuid(), DeviceInfo.getAndroidId())
                                    .F(oc.a_2.b())
                                    .w(vb.b_2.e())
                                    .o(new zb.d_2<AuthPayload, wb.k_2<AccountManager>>() {
                                        @Override
                                        public wb.k_2<AccountManager> apply(AuthPayload authPayload) {
                                            if (clientSession.isTokenExpired()) {
                                                clientSession.createAndSaveToken(authPayload.getAuthToken(),authPayload.getExpirationTime(),authPayload.getRealm(),authPayload.getOrigin(),authPayload.getCustomId(),authPayload.getClientId());
                                            }
                                            return wb.j_2.u(clientSession);
                                        }
                                    }).w(oc.a_2.b());
        }
    }

    /**
     * Forces a sign-in with the stored API key whatever the token's current state.
     */
    public wb.j_2<AccountManager> createSignInFlow() {
        return sessionRepository.signIn(clientSession.getApiKey()).F(oc.a_2.b())
                                                                         .w(vb.b_2.e()).o(new zb.d_2<SignInResponse, wb.k_2<AccountManager>>() {
                    @Override
                    public wb.k_2<AccountManager> apply(SignInResponse signInResponse) {
                    if (clientSession.getToken() == null) {
                        clientSession.createAndSaveToken(null, 0,null,null,null,null);
                    } else {
                        clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                    }
                    return wb.j_2.u(clientSession);
                }
            }).w(oc.a_2.b());
    }

    /**
     * Synchronized so the check and the assignment of the shared request happen together; a second
     * caller gets the same observable while the first is still running.
     */
    public synchronized wb.j_2<AccountManager> getOrStartSession() {
        try {
            if(sessionObservable != null) {
                return sessionObservable;
            }
            if (Ixlera.settings.sdk.getDoNotTrack()) {
                sessionObservable = buildTrackingFlow().d();
            }
            else {
                sessionObservable = createSessionFlow().d();
            }

        // The internal subscriber clears the shared request on completion so the next call builds
        // a new flow. On error it is not cleared, so later callers keep receiving the same failed
        // observable.
        sessionObservable.a(new wb.l_2<AccountManager>() {
            @Override
            public void onSubscribe(xb.b_2 disposable) {
            }

            @Override
            public void onNext(AccountManager accountManager) {
                handleSession(accountManager);
            }

            public void handleSession(AccountManager accountManager) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                storeSessionObservable(null);
            }
        });
            return sessionObservable;
        }
        catch (Exception e) {
            // Failures while building the flow, such as unset settings, are returned as an error
            // observable instead of being thrown to the caller.
            return wb.j_2.l(e);
        }
    }

    /**
     * Like createSignInFlow, but signs in with the given value in place of the stored API key.
     */
    public wb.j_2<AccountManager> signInWithToken(String token) {
        return sessionRepository.signIn(token).F(oc.a_2.b())
                                         .w(vb.b_2.e()).o(new zb.d_2<SignInResponse, wb.k_2<AccountManager>>() {
            @Override
            public wb.k_2<AccountManager> apply(SignInResponse signInResponse) {
                if (clientSession.getToken() == null) {
                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                } else {
                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                }
                return wb.j_2.u(clientSession);
            }
        }).w(oc.a_2.b());
    }

    private synchronized void storeSessionObservable(wb.j_2<AccountManager> observable) {
        sessionObservable = observable;
    }

    /**
     * Lazy and unsynchronized, so two threads calling at once can each create an instance.
     */
    public static SessionManager2 getInstance() {
        if (instance == null) {
            instance = new SessionManager2();
        }
        return instance;
    }
}
