package com.ixlera.sdk.core.net.interceptor;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.HashUtils;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import okio.Buffer;

/**
 * Interceptor attaches Simple Auth Hash header to every outgoing request. The hash is only computed if request body is JSON,
 * otherwise the header value is empty.
 * Hash is computed from:
 *
 * `email`:`customId`:`uuid`:`client_uuid`:`ixlera_client_id`:`ixlera_salt`
 * In case some of the elements are not present empty string is used
 */
public class SimpleAuthInterceptor implements Interceptor {

    private final AccountManager accountManager;

    public SimpleAuthInterceptor(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Returns an empty string for a null body, and the text "did not work" if writing the body
     * fails; that text is not JSON, so parsing it later fails and no hash is produced.
     */
    private String bodyToString(final RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null)
                requestBody.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private Request buildRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        RequestBody requestBody = request.body();
        String ixleraPusherClientId = accountManager.getClientId();
        String ixleraSalt = Ixlera.getSalt();
        String hash = null;
        if (requestBody != null) {
            //Check if requestBody is in JSON
            boolean isJSONRequestBody = String.valueOf(requestBody.contentType()).contains("json");
            if (isJSONRequestBody) {
                hash = processRequestBody(requestBody, ixleraPusherClientId, ixleraSalt);
            }
        }
        //Add new header
        builder.header("X-Simple-Auth-Hash", hash == null ? "" : hash);
        return builder.build();
    }

    /**
     * Process given request body according to simpleAuth block
     *
     * @param requestBody         RequestBody to process
     * @param ixleraPusherClientId Ixlera Pusher Client Id
     * @param ixleraSalt        Ixlera Salt
     * @return hash String, or null if the body could not be processed
     */
    private String processRequestBody(RequestBody requestBody, String ixleraPusherClientId, String ixleraSalt) {
        // Writing the body into a buffer only reads it, and the request sent on still carries the
        // original body.
        String requestBody1 = bodyToString(requestBody);
        String hash = null;
        try {
            JSONObject jsonObject = new JSONObject(requestBody1);
            String email = jsonObject.has("email") ? jsonObject.getString("email") : null;
            String customId = jsonObject.has("customId") ? jsonObject.getString("customId") : null;

            String simpleAuthHashString;
            // Unlike email and customId, uuid is required: a body without it throws JSONException
            // and the method returns null.
            String pusherClientUuid = jsonObject.getString("uuid");
            String tokenClientUuid = Client.getUuid();
            String checkString = ((email == null) ? "" : email).toLowerCase() + ":" + ((customId == null) ? "" : customId) + ":" + pusherClientUuid.toLowerCase() + ":" + tokenClientUuid + ":" + ixleraPusherClientId.toLowerCase() + ":" + (ixleraSalt == null ? "" : ixleraSalt);
            simpleAuthHashString = HashUtils.hash(checkString);
            hash = simpleAuthHashString;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(buildRequest(chain.request()));
    }

}
