package com.ixlera.sdk;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Builds a Retrofit client from the shared factory with the given config and interceptors, then
 * exposes the apiInterface implementation to subclasses through api.
 */
public class BaseApi<T> {

    protected T api;

    public BaseApi(ApiConfig config, List<Interceptor> interceptors, Class<T> apiInterface) {
        api = (T) DefaultRetrofitFactory.getInstance().createRetrofit(config, interceptors).create(apiInterface);
    }

}
