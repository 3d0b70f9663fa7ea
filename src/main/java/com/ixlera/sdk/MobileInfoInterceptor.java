/*
 * Adds a Mobile-Info header to each request. Its value is built once per interceptor instance from
 * "android", the API level, incremental build, release, device model, manufacturer and SDK
 * version, joined with semicolons.
 */
package com.ixlera.sdk;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MobileInfoInterceptor implements Interceptor {

    private final String mobileInfo = removeNbsp("android;"
            + Build.VERSION.SDK_INT + ";"
            + Build.VERSION.INCREMENTAL + ";"
            + Build.VERSION.RELEASE + ";"
            + Build.MODEL + ";"
            + Build.MANUFACTURER + ";6.11.0");

    private Request addHeader(Request request) {
        Request.Builder builder = request.newBuilder();
        builder.header("Mobile-Info", mobileInfo);

        return builder.build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(addHeader(chain.request()));
    }

    private String removeNbsp(String mobileInfo) {
        return mobileInfo.replace("\u00a0", "");
    }
}
