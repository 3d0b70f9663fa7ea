package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;

import he.b0_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds auth and client headers to every request, and clears the session when the server rejects
 * the client.
 */
public class AuthHeaderInterceptor implements he.w_2 {

    /**
     * Computed once when the class loads, so the application context must already be available by
     * then.
     */
    private static final String USER_AGENT = "Ixlera Android SDK 6.11.0 " + DeviceInfo.getPackageName2(Ixlera.getApplicationContext());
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

    private b0_2 addHeaders(b0_2 request) throws UnsupportedEncodingException {

        b0_2.a_2 builder = request.i();
        Token token = accountManager.getToken();
        // Without a token or raw JWT the request goes out with no Authorization header instead of
        // failing.
        if (token != null) {
            String jwt = token.getRawJwt();
            if (jwt != null)
                builder.e("Authorization", "Bearer " + jwt);
        }
        builder.e("Api-Version", apiVersion);
        // The application id is URL-encoded so characters that are not valid in a header value
        // still pass.
        builder.e("Application-Id", URLEncoder.encode(applicationId, "UTF-8"));
        builder.e("User-Agent", USER_AGENT);
        builder.e("Accept", "application/json");
        builder.e("Content-Type", "application/json");
        builder.e("Connection", "close");

        return builder.a();
    }

    @Override
    public he.d0_2 intercept(he.w_2.a_2 chain) throws IOException {
        he.d0_2 response = chain.b(addHeaders(chain.k()));

        // A 401 ends the session; the response is still returned so the caller sees the error.
        if (response != null && response.h() == 401) {
            accountManager.clear();
            onClientRejected();
        }

        // A 410 also ends the session and then assigns a fresh uuid, so later requests identify as
        // a new device.
        if (response != null && response.h() == 410) {
            accountManager.clear();
            onClientRejected();
            String uuid = UuidUtils.generate();
            accountManager.setUuid(uuid);
        }

        return response;
    }

    private void onClientRejected() {
        SessionEndNotifier.getInstance2().notifyListeners(ClientSessionEndReason.CLIENT_REJECTED);
    }
}
