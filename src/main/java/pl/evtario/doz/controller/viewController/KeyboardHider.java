/*
 * Closes the on-screen keyboard through the input method service, naming the window of the view
 * that currently has focus.
 */
package pl.evtario.doz.controller.viewController;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the activity's focused view; any other context is left alone.
 */
public class KeyboardHider {

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity))
            return;
        View view = ((Activity) context).getCurrentFocus();
        // With no focused view there is no window token to pass, so the method returns without
        // hiding anything.
        if (view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 sets no restriction, so the keyboard is hidden whether it was opened explicitly
        // or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
