// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): starts and ends Facebook logins; a login is cancelled unless a test has set the next one with setNextLoginForTests.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static LoginManager instance;
    private static AccessToken nextLogin;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Lets the next logInWithReadPermissions succeed with this token (for tests; no Facebook
     * account can be reached here). Used once; null cancels the next login again.
     */
    public static synchronized void setNextLoginForTests(AccessToken accessToken) {
        nextLogin = accessToken;
    }

    /**
     * The callback hears of the logins that follow; a later registration replaces it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // This stub ignores callbackManager, while the SDK registers the callback with it and
        // delivers results through its onActivityResult.
        this.callback = callback;
    }

    /**
     * Reports, on the main thread after the call returns (as when the Facebook screen closes),
     * onSuccess with the token set by setNextLoginForTests, which becomes the current token, or
     * else onCancel. Nothing is reported to an activity destroyed by then.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = nextLogin;
            nextLogin = null;
        }
        handler.post(() -> {
            if (activity.isDestroyed() || callback == null) {
                return;
            }
            if (token == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        // This stub only drops the token, while the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
