package com.ixlera.sdk;

import java.util.List;

/**
 * Builds a typed Retrofit service from the config and the interceptor chain.
 */
public class BaseApi<T> {

    protected T api;

    public BaseApi(ApiConfig2 config, List<he.w_2> interceptors, Class<T> apiInterface) {
        api = (T) DefaultRetrofitFactory.getInstance().createRetrofit(config, interceptors).b(apiInterface);
    }

}
