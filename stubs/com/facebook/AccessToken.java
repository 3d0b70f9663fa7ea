// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the token of a Facebook login, and the one the app is signed in with now.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    /**
     * This stub keeps only the token string and user id, while the SDK's AccessToken also requires
     * an application id, permissions and expiry dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The token of the last successful login, or null when nobody is logged in with Facebook.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * This stub only holds the token in memory, while the SDK also caches it and broadcasts the
     * change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
