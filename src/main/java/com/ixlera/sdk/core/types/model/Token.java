/*
 * Holds an auth token's raw JWT together with its expiry, realm, origin, custom id and client id,
 * each kept as given to the factories. Origin and realm are stored as strings and turned into enum
 * constants only when read. The custom id can also be read back out of the JWT payload.
 */
package com.ixlera.sdk.core.types.model;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    /**
     * Each constant's string is the exact value stored in a token's origin field.
     */
    public enum TokenOrigin {
        IXLERA("IXLERA"),
        FACEBOOK("FACEBOOK"),
        OAUTH("OAUTH"),
        GOOGLE("GOOGLE"),
        SIMPLE_AUTH("SIMPLE_AUTH"),
        ANONYMOUS("ANONYMOUS"),
        INCOGNITO("INCOGNITO"),
        UNKNOWN("UNKNOWN");

        private final String value;

        TokenOrigin(String value) {
            this.value = value;
        }

        public String getOrigin() {
            return value;
        }

        public static String originToString(TokenOrigin origin) {
            return origin.getOrigin();
        }

        /**
         * The match is exact and case-sensitive: "SIMPLE_AUTH" gives SIMPLE_AUTH, while
         * "simple_auth" or null gives null.
         */
        public static TokenOrigin getOrigin(String value) {
            for (TokenOrigin origin : TokenOrigin.values()) {
                if (origin.getOrigin().equals(value)) {
                    return origin;
                }
            }
            return null;
        }
    }

    /**
     * Realm wire values differ from the constant names, for example CLIENT is stored as "client".
     */
    public enum TokenRLM {
        ANONYMOUS("anonymous_client"),
        CLIENT("client"),
        INCOGNITO_CLIENT("incognito_client");

        private final String value;

        TokenRLM(String value) {
            this.value = value;
        }

        public String getRlm() {
            return value;
        }

        /**
         * Returns null for any string with no matching value, including null.
         */
        public static TokenRLM getRlm(String value) {
            for (TokenRLM rlm : TokenRLM.values()) {
                if (rlm.getRlm().equals(value)) {
                    return rlm;
                }
            }
            return null;
        }
    }

    private String clientId;
    private String customId;
    private long expirationUnixTime;
    private String origin;
    private String rawJwt;
    private String rlm;
    private String signKey;

    // region decode jwt
    private static JSONObject decodePayload(String token) throws JSONException {
        // Expects at least three dot-separated parts, because indexes 0 to 2 are read directly; a
        // shorter string throws ArrayIndexOutOfBoundsException, which JSONException handlers do
        // not catch.
        String[] split = token.split("\\.");

        String header = split[0];
        String payload = split[1];
        String signature = split[2];

        byte[] headerData = Base64.decode(header, Base64.DEFAULT);
        String headerStr = new String(headerData);

        // Uses the URL-safe Base64 alphabet, so payloads containing '-' or '_' decode as expected.
        byte[] payloadData = Base64.decode(payload, Base64.URL_SAFE);
        String payloadStr = new String(payloadData);

        // Only the decoded payload is parsed; the header and signature play no part in the result.
        return new JSONObject(payloadStr);
    }
    // endregion

    public static Token createToken(String rawJwt, long expirationUnixTime, String rlm, String origin, String customId) {
        Token token = new Token();
        token.rawJwt = rawJwt;
        token.expirationUnixTime = expirationUnixTime;
        token.rlm = rlm;
        // A null origin is stored as "UNKNOWN", so getOrigin returns UNKNOWN instead of null for
        // such tokens.
        token.origin = origin == null ? TokenOrigin.originToString(TokenOrigin.UNKNOWN) : origin;
        token.customId = customId;
        return token;
    }

    public static Token createToken(String rawJwt, long expirationUnixTime, String rlm, String origin, String customId,
                                    String clientId) {
        // Same as the five-argument factory but also sets clientId, which the other factory leaves
        // null.
        Token token = new Token();
        token.rawJwt = rawJwt;
        token.expirationUnixTime = expirationUnixTime;
        token.rlm = rlm;
        token.origin = origin == null ? TokenOrigin.originToString(TokenOrigin.UNKNOWN) : origin;
        token.customId = customId;
        token.clientId = clientId;
        return token;
    }

    public String getClientId() {
        return clientId;
    }
    public String getCustomId() {
        return customId;
    }
    public long getExpirationUnixTime() {
        return expirationUnixTime;
    }

    /**
     * This is resolved on each call, so an origin string outside the enum, for example "google",
     * yields null.
     */
    public TokenOrigin getOrigin() {
        return TokenOrigin.getOrigin(origin);
    }
    public String getRawJwt() {
        return rawJwt;
    }
    public String getSignKey() {
        return signKey;
    }
    public TokenRLM getTokenRLM() {
        return TokenRLM.getRlm(rlm);
    }

    /**
     * Retrieves customId from rawJwt
     * @return String consisting of customId, or null if none is contained within rawJwt
     */
    public String retrieveCustomIdFromJWT() {
        // A payload without a customId key makes getString throw JSONException, which leaves
        // customId null as documented.
        String customId = null;
        try {
            customId = decodePayload(rawJwt).getString("customId");
        } catch (JSONException e) {

        }
        return customId;
    }
}
