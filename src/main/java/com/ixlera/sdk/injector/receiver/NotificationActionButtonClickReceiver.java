/*
 * Invisible trampoline activity for action-button taps. It passes its launching intent to one of
 * three PushActionHandler methods and then finishes. When the SDK core is ready, it uses the
 * listener variant if an injector listener is registered and the plain variant otherwise. Before
 * the SDK is ready, it uses the WithoutSdk variant.
 */
package com.ixlera.sdk.injector.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixlera.sdk.PushActionHandler;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.injector.ui.handler.InjectorActionHandler;

public class NotificationActionButtonClickReceiver extends FragmentActivity {

    /**
     * finish() sits outside the try, so the activity closes even when dispatching throws.
     */
    private void handleIntent(Context context) {
        try {
            dispatchIntent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void dispatchIntent(Context context) {
        if (isSdkReady()) {
            boolean callbackIsSet = InjectorActionHandler.isInjectorListenerAvailable();

            if (callbackIsSet) {
                PushActionHandler.handleActionButtonWithListener(this.getIntent(), context);
            } else {
                PushActionHandler.handleActionButton(this.getIntent(), context);
            }
        } else {
            PushActionHandler.handleActionButtonWithoutSdk(this.getIntent(), context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getApplicationContext());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(getApplicationContext());
    }

    /**
     * A NullPointerException from the context lookup counts as not ready.
     */
    private boolean isSdkReady() {
        try {
            return Ixlera.getApplicationContext() != null;
        } catch (NullPointerException e) {
            return false;
        }
    }

}
