/*
 * Implements the sign-in calls on top of the Retrofit SignInApi held in the api field inherited
 * from BaseApi. Anonymous, incognito and client sign-in share one pattern. A fresh empty
 * AuthPayload is emitted with Observable.just, flatMap turns it into the HTTP call, and map copies
 * six fields of the SignInResponse into that same payload, which is then emitted. Conditional
 * sign-in uses the seed only to trigger the call and emits the server's response directly.
 * refreshSignIn wraps the token in a body and returns the API observable unchanged.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.ClientIdentityProvider;
import com.ixlera.sdk.client.model.ConditionalAuthResponse;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ClientAuthApiImpl extends BaseApi<SignInApi> implements ClientAuthApi {
    /**
     * Created lazily from SdkConfig on the first getInstance call. Later calls return the same
     * object.
     */
    private static ClientAuthApi instance;

    private ClientAuthApiImpl(ApiConfig client) {
        super(client, null, SignInApi.class);
    }

    public static ClientAuthApi getInstance() {
        if (instance == null) {
            instance = new ClientAuthApiImpl(SdkConfig.getInstance());
        }
        return instance;
    }

    @Override
    public Observable<AuthPayload> signInAnonymous(String apiKey, String xDeviceId, String uid) {
        // The AuthPayload is created when this method is called, not on subscription, so every
        // subscriber to the returned Observable receives that one object, filled again.
        return Observable.just(new AuthPayload())
            .flatMap(new Function() {
                // RxJava only calls apply on this raw Function. apply casts its argument and
                // forwards to this typed helper, which builds the request around the seeded
                // payload.
                public ObservableSource toRequest(final AuthPayload payload) {
                    return api.signInAnonymous(new AnonymousLoginBody(apiKey, xDeviceId, uid))
                        .map(new Function() {
                            public AuthPayload toPayload(SignInResponse response) {
                                // fill receives token, expiration, realm, origin, customId and
                                // clientId in this order, and what it returns becomes the emitted
                                // value.
                                return payload.fill(
                                    response.getAuthToken(),
                                    response.getExpirationTime(),
                                    response.getRealm(),
                                    response.getOrigin(),
                                    response.getCustomId(),
                                    response.getClientId());
                            }

                            @Override
                            public Object apply(Object o) {
                                return toPayload((SignInResponse) o);
                            }
                        });
                }

                @Override
                public Object apply(Object o) {
                    return toRequest((AuthPayload) o);
                }
            });
    }

    @Override
    public Observable<AuthPayload> signInIncognito(final String apiKey, final String xDeviceId, final String uid) {
        return Observable.just(new AuthPayload())
            .flatMap(new Function() {
                public ObservableSource toRequest(final AuthPayload payload) {
                    // Identical to signInAnonymous apart from the endpoint. Both send the same
                    // AnonymousLoginBody of api key, device id and uid.
                    return api.signInIncognito(new AnonymousLoginBody(apiKey, xDeviceId, uid))
                        .map(new Function() {
                            public AuthPayload toPayload(SignInResponse response) {
                                return payload.fill(
                                    response.getAuthToken(),
                                    response.getExpirationTime(),
                                    response.getRealm(),
                                    response.getOrigin(),
                                    response.getCustomId(),
                                    response.getClientId());
                            }

                            @Override
                            public Object apply(Object o) {
                                return toPayload((SignInResponse) o);
                            }
                        });
                }

                @Override
                public Object apply(Object o) {
                    return toRequest((AuthPayload) o);
                }
            });
    }

    @Override
    public Observable<AuthPayload> signInClient(final String customId, final ClientIdentityProvider identityProvider,
                                                  final String xIdentityToken, final String apiKey, final String xDeviceId, final String email,
                                                  final String password, final Agreements agreements, final Attributes attributes, final String authIdentifier) {
        return Observable.just(new AuthPayload())
            .flatMap(new Function() {
                public ObservableSource toRequest(final AuthPayload payload) {
                    // identityProvider must be non-null, because getProvider runs inside the
                    // flatMap mapper. A null there throws a NullPointerException that RxJava
                    // delivers to onError. The request constructor takes the provider, identity
                    // token, api key and device id before customId, which is not the order of this
                    // method's parameters.
                    return api.signInClient(new ClientRegistrationRequest(
                        identityProvider.getProvider(),
                        xIdentityToken,
                        apiKey,
                        xDeviceId,
                        customId,
                        email,
                        password,
                        agreements,
                        attributes,
                        authIdentifier)
                    ).map(new Function() {
                        public AuthPayload toPayload(SignInResponse response) {
                            return payload.fill(
                                response.getAuthToken(),
                                response.getExpirationTime(),
                                response.getRealm(),
                                response.getOrigin(),
                                response.getCustomId(),
                                response.getClientId());
                        }

                        @Override
                        public Object apply(Object o) {
                            return toPayload((SignInResponse) o);
                        }
                    });
                }

                @Override
                public Object apply(Object o) {
                    return toRequest((AuthPayload) o);
                }
            });
    }

    @Override
    public Observable<ConditionalAuthResponse> signInConditional(final String xIdentityToken, final String customId, final ClientIdentityProvider identityProvider,
                                                           final String apiKey, final String xDeviceId, final String email,
                                                           final String password, final Agreements agreements, final Attributes attributes, final String authIdentifier) {
        // The seeded ConditionalAuthResponse is discarded: toRequest ignores it and returns the
        // API observable without a map, so subscribers receive the response object built from the
        // server reply.
        return Observable.just(new ConditionalAuthResponse())
            .flatMap(new Function() {
            public ObservableSource toRequest(final ConditionalAuthResponse payload) {
                return api.signInConditional(new ClientRegistrationRequest(
                    identityProvider.getProvider(),
                    xIdentityToken,
                    apiKey,
                    xDeviceId,
                    customId,
                    email,
                    password,
                    agreements,
                    attributes,
                    authIdentifier));
            }

            @Override
            public Object apply(Object o) {
                return toRequest((ConditionalAuthResponse) o);
            }
        });
    }

    @Override
    public Observable<SignInResponse> refreshSignIn(String authToken) {
        // No seed or mapping here. The expired token is wrapped in a RefreshTokenBody and the
        // server's SignInResponse is returned as is.
        return api.refreshSignIn(new RefreshTokenBody((authToken)));
    }
}
