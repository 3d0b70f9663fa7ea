/*
 * Performs simple-auth sign-in through SimpleAuthApi and converts the server's SignInResponse into
 * an AuthPayload. Unlike the other repositories, its constructor is public and takes the config
 * and interceptor list.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.client.model.simpleAuth.ClientData;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;
import com.ixlera.sdk.core.net.interceptor.SimpleAuthInterceptor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.Interceptor;

public class SimpleAuthRepository extends RefreshableApi<SimpleAuthApi> implements DataApi {

    private static DataApi instance;

    public SimpleAuthRepository(ApiConfig config, List<Interceptor> interceptors) {
        super(config, interceptors, SimpleAuthApi.class);
    }

    /**
     * The cached instance is built with SdkConfig and a SimpleAuthInterceptor over SessionManager;
     * later calls return it even if other instances were made through the public constructor.
     */
    public static DataApi getInstance() {
        if (instance == null) {
            ApiConfig config = SdkConfig.getInstance();
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new SimpleAuthInterceptor(SessionManager.getInstance()));
            instance = new SimpleAuthRepository(config, interceptors);
        }

        return instance;
    }

    @Override
    public Observable<AuthPayload> signInSimpleAuth(ClientData clientData) {
        // Waits for getOrStartSession, posts clientData, then fills AuthPayload with token,
        // expiration time, realm, origin, custom id and client id in that order.
        return refresher.getOrStartSession().flatMap(accountManager ->
                api.signInSimpleAuth(clientData).map((SignInResponse w) -> new AuthPayload().fill(w.getAuthToken(),
                        w.getExpirationTime(),
                        w.getRealm(),
                        w.getOrigin(),
                        w.getCustomId(),
                        w.getClientId())));
    }
}
