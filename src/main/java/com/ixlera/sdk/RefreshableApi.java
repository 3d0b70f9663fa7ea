/*
 * BaseApi that also holds the shared SessionManager2 instance, obtained after the API has been
 * created.
 */
package com.ixlera.sdk;

import java.util.List;

import okhttp3.Interceptor;

public class RefreshableApi<T> extends BaseApi<T> {

    protected final SessionManager2 refresher;

    public RefreshableApi(ApiConfig config, List<Interceptor> interceptors, Class<T> apiInterface) {
        super(config, interceptors, apiInterface);
        this.refresher = SessionManager2.getInstance();
    }

}
