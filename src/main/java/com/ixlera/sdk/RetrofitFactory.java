/*
 * Contract for building a Retrofit from an ApiConfig, with an optional extra list of OkHttp
 * interceptors.
 */
package com.ixlera.sdk;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import okhttp3.Interceptor;
import retrofit2.Retrofit;

public interface RetrofitFactory {

    Retrofit createRetrofit(ApiConfig apiConfig, @Nullable List<Interceptor> interceptors);

}
