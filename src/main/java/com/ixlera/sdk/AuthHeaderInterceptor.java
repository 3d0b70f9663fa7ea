/*
 * Adds authentication and fixed protocol headers to each request passing through this OkHttp
 * interceptor, then reacts to two rejection codes in the reply. The bearer token is read from the
 * shared AccountManager on every request, so a token stored or cleared elsewhere takes effect on
 * the next call. On 401 the account is cleared and session-end listeners receive CLIENT_REJECTED.
 * On 410 the same happens, and then a newly generated uuid is stored.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    /**
     * Computed once when the class initializes, so the application context must already be
     * available the first time this class is loaded.
     */
    private static final String USER_AGENT = "Ixlera Android SDK 6.11.0 " + DeviceInfo.getPackageName(Ixlera.getApplicationContext());
    private final AccountManager accountManager;
    private final String apiVersion;
    private final String applicationId;

    public AuthHeaderInterceptor(
        AccountManager accountManager,
        String apiVersion,
        String applicationId) {
        this.accountManager = accountManager;
        this.apiVersion = apiVersion;
        this.applicationId = applicationId;
    }

    private Request addHeaders(Request request) throws UnsupportedEncodingException {

        Request.Builder builder = request.newBuilder();
        Token token = accountManager.getToken();
        // Authorization is only set when both a token and its raw JWT exist; otherwise the request
        // goes out without that header.
        if (token != null) {
            String jwt = token.getRawJwt();
            if (jwt != null)
                builder.header("Authorization", "Bearer " + jwt);
        }
        builder.header("Api-Version", apiVersion);
        // URLEncoder turns the id into a header-safe form, for example an id "my app" is sent as
        // "my+app". UTF-8 is always supported, so the declared exception is not expected here.
        builder.header("Application-Id", URLEncoder.encode(applicationId, "UTF-8"));
        builder.header("User-Agent", USER_AGENT);
        builder.header("Accept", "application/json");
        builder.header("Content-Type", "application/json");
        builder.header("Connection", "close");

        return builder.build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() in addHeaders replaces any same-named value the caller set. The response is
        // returned as is in every case, so callers still see the 401 or 410 after the cleanup
        // below.
        Response response = chain.proceed(addHeaders(chain.request()));

        if (response != null && response.code() == 401) {
            accountManager.clear();
            onClientRejected();
        }

        if (response != null && response.code() == 410) {
            accountManager.clear();
            onClientRejected();
            // The uuid is stored only after clear() has run.
            String uuid = UuidUtils.generate();
            accountManager.setUuid(uuid);
        }

        return response;
    }

    private void onClientRejected() {
        SessionEndNotifier.getInstance().notifyListeners(ClientSessionEndReason.CLIENT_REJECTED);
    }
}
