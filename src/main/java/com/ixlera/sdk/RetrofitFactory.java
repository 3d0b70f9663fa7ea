package com.ixlera.sdk;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the Retrofit client; the interceptor list may be null.
 */
public interface RetrofitFactory {

    ye.a0_2 createRetrofit(ApiConfig2 apiConfig, @Nullable List<he.w_2> interceptors);

}
