package com.ixlera.sdk;

import android.os.Build;

import he.b0_2;

public class MobileInfoInterceptor implements he.w_2 {

    /**
     * Built once per interceptor; fields are separated by semicolons, ending with the SDK version.
     */
    private final String mobileInfo = removeNbsp("android;"
            + Build.VERSION.SDK_INT + ";"
            + Build.VERSION.INCREMENTAL + ";"
            + Build.VERSION.RELEASE + ";"
            + Build.MODEL + ";"
            + Build.MANUFACTURER + ";6.11.0");

    private b0_2 addHeader(b0_2 request) {
        b0_2.a_2 builder = request.i();
        builder.e("Mobile-Info", mobileInfo);

        return builder.a();
    }

    @Override
    public he.d0_2 intercept(he.w_2.a_2 chain) {
        return chain.b(addHeader(chain.k()));
    }

    private String removeNbsp(String mobileInfo) {
        // Strips non-breaking spaces that may appear in device strings.
        return mobileInfo.replace("\u00a0", "");
    }
}
