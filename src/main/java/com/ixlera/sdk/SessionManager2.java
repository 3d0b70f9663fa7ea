/*
 * Supplies a signed-in AccountManager as an RxJava Observable, signing in or refreshing through
 * ClientAuthApi when the stored token requires it. getOrStartSession shares one cached flow among
 * callers and clears it when the flow ends, so the next call decides afresh. The flow follows the
 * do-not-track setting (incognito or anonymous sign-in) and the token state: a valid token that
 * needs no refresh is emitted at once, one due for refresh goes through refreshSignIn, and an
 * expired one triggers a new sign-in. Network calls run on the io scheduler, saving happens on the
 * Android main thread, and results are delivered on io.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SessionManager2 {

    /**
     * The shared SessionManager account whose token every flow reads and updates; all flows emit
     * this same object.
     */
    private final AccountManager clientSession;

    private final ClientAuthApi sessionRepository;

    private static SessionManager2 instance;

    private SessionManager2() {
        this.clientSession = SessionManager.getInstance();
        this.sessionRepository = ClientAuthApiImpl.getInstance();
    }

    // Shared session request, cleared again once it completes
    private static Observable<AccountManager> sessionObservable;

    /**
     * Example cases: a valid token not yet due emits clientSession with no network call. A valid
     * token due for refresh calls refreshSignIn with the stored API key. An expired token first
     * ends any existing client session with SESSION_EXPIRATION, then signs in anonymously with the
     * API key, Android ID and UUID.
     */
    private Observable<AccountManager> createSessionFlow() {
        if (!clientSession.isTokenExpired()) {
            if (clientSession.shouldRefreshToken()) {
                return sessionRepository.refreshSignIn(clientSession.getApiKey())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(new Function<SignInResponse, ObservableSource<AccountManager>>() {
                                            @Override
                                            public ObservableSource<AccountManager> apply(SignInResponse signInResponse) {
                                                if (clientSession.getToken() == null) {
                                                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                                                } else {
                                                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                                                }
                                                return Observable.just(clientSession);
                                            }
                                        }).observeOn(Schedulers.io());
            } else {
                return Observable.just(clientSession).observeOn(Schedulers.io());
            }
        } else {
            // Ends a session only when a token exists and hasClientToken confirms it, so a first
            // sign-in with nothing stored ends nothing.
            if (clientSession.getToken() != null && clientSession.hasClientToken()) {
                SessionManager.getInstance().endSession(ClientSessionEndReason.SESSION_EXPIRATION);
            }
            return sessionRepository.signInAnonymous(clientSession.getApiKey(), DeviceInfo.getAndroidId(), clientSession.getUuid())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Function<AuthPayload, ObservableSource<AccountManager>>() {
                                        @Override
                                        public ObservableSource<AccountManager> apply(AuthPayload authPayload) {
                                            // Expiry is checked again before saving, so a valid
                                            // token saved in the meantime is not overwritten.
                                            if (clientSession.isTokenExpired()) {
                                                clientSession.createAndSaveToken(authPayload.getAuthToken(),authPayload.getExpirationTime(),authPayload.getRealm(),authPayload.getOrigin(),authPayload.getCustomId(),authPayload.getClientId());
                                            }
                                            return Observable.just(clientSession);
                                        }
                                    }).observeOn(Schedulers.io());
        }
    }

    /**
     * Makes the same decisions as createSessionFlow, except that an expired token leads to
     * signInIncognito and no session end is recorded first.
     */
    private Observable<AccountManager> buildIncognitoSessionFlow() {
        if (!clientSession.isTokenExpired()) {
            if (clientSession.shouldRefreshToken()) {
                return sessionRepository.refreshSignIn(clientSession.getApiKey())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(new Function<SignInResponse, ObservableSource<AccountManager>>() {
                                            @Override
                                            public ObservableSource<AccountManager> apply(SignInResponse signInResponse) {
                                                if (clientSession.getToken() == null) {
                                                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                                                } else {
                                                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                                                }
                                                return Observable.just(clientSession);
                                            }
                                        }).observeOn(Schedulers.io());
            } else {
                return Observable.just(clientSession).observeOn(Schedulers.io());
            }
        } else {
            return sessionRepository.signInIncognito(clientSession.getApiKey(), DeviceInfo.getAndroidId(), clientSession.getUuid())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Function<AuthPayload, ObservableSource<AccountManager>>() {
                                        @Override
                                        public ObservableSource<AccountManager> apply(AuthPayload authPayload) {
                                            if (clientSession.isTokenExpired()) {
                                                clientSession.createAndSaveToken(authPayload.getAuthToken(),authPayload.getExpirationTime(),authPayload.getRealm(),authPayload.getOrigin(),authPayload.getCustomId(),authPayload.getClientId());
                                            }
                                            return Observable.just(clientSession);
                                        }
                                    }).observeOn(Schedulers.io());
        }
    }

    /**
     * Refreshes with the stored API key whatever the token state, and does not go through
     * getOrStartSession's shared flow.
     */
    public Observable<AccountManager> createSignInFlow() {
        return sessionRepository.refreshSignIn(clientSession.getApiKey()).subscribeOn(Schedulers.io())
                                                                         .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<SignInResponse, ObservableSource<AccountManager>>() {
                    @Override
                    public ObservableSource<AccountManager> apply(SignInResponse signInResponse) {
                    if (clientSession.getToken() == null) {
                        clientSession.createAndSaveToken(null, 0,null,null,null,null);
                    } else {
                        clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                    }
                    return Observable.just(clientSession);
                }
            }).observeOn(Schedulers.io());
    }

    /**
     * Synchronized so two callers cannot both build a flow. cache() makes the sign-in run once and
     * replays its result to every subscriber, including the internal one below.
     */
    public synchronized Observable<AccountManager> getOrStartSession() {
        try {
            // While a flow is still running, later callers get that same flow and its replayed
            // result.
            if(sessionObservable != null) {
                return sessionObservable;
            }
            if (Ixlera.settings.sdk.getDoNotTrack()) {
                sessionObservable = buildIncognitoSessionFlow().cache();
            }
            else {
                sessionObservable = createSessionFlow().cache();
            }

        // The internal subscriber clears the shared request on completion or error so the next call
        // builds a new flow (a failed sign-in, e.g. offline, is tried again by the next request).
        sessionObservable.subscribe(new Observer<AccountManager>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(AccountManager accountManager) {
                handleSession(accountManager);
            }

            public void handleSession(AccountManager accountManager) {

            }

            @Override
            public void onError(Throwable e) {
                storeSessionObservable(null);
            }

            @Override
            public void onComplete() {
                storeSessionObservable(null);
            }
        });
            return sessionObservable;
        }
        catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Refreshes with the given token in place of the stored API key, and saves the result into the
     * same shared account.
     */
    public Observable<AccountManager> signInWithToken(String token) {
        return sessionRepository.refreshSignIn(token).subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<SignInResponse, ObservableSource<AccountManager>>() {
            @Override
            public ObservableSource<AccountManager> apply(SignInResponse signInResponse) {
                if (clientSession.getToken() == null) {
                    clientSession.createAndSaveToken(null, 0,null,null,null,null);
                } else {
                    clientSession.createAndSaveToken(signInResponse.getAuthToken(),signInResponse.getExpirationTime(),signInResponse.getRealm(), signInResponse.getOrigin(), signInResponse.getCustomId(),signInResponse.getClientId());
                }
                return Observable.just(clientSession);
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * Shares the instance lock with getOrStartSession, so clearing waits until a running
     * getOrStartSession call has returned.
     */
    private synchronized void storeSessionObservable(Observable<AccountManager> observable) {
        sessionObservable = observable;
    }

    public static SessionManager2 getInstance() {
        if (instance == null) {
            instance = new SessionManager2();
        }
        return instance;
    }
}
