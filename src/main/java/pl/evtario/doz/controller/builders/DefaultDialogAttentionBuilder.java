/*
 * Static shortcuts that build and immediately show standard attention dialogs through
 * DefaultAlertBuilder. Each one catches any exception thrown while building or showing and does
 * not pass it on.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;

import pl.evtario.doz.R;

public class DefaultDialogAttentionBuilder {

    /**
     * Shows a single OK button that dismisses the dialog, and returns the shown builder, or null
     * if an exception was caught during construction.
     */
    public static DefaultAlertBuilder build(Context context, String message) {

        try {
            DefaultAlertBuilder defaultDialog = new DefaultAlertBuilder(context)
                    .setTitleText(context.getString(R.string.attention))
                    .setContentText(message)
                    .setConfirmText(context.getString(R.string.button_ok))
                    .setConfirmClickListener(
                            defaultAlertBuilder ->
                                    defaultAlertBuilder.getAlertDialog().dismiss());
            defaultDialog.show();
            return defaultDialog;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The Yes and No buttons both only dismiss. The returned builder lets the caller replace
     * either listener, because listeners are read at click time.
     */
    public static DefaultAlertBuilder buildNoProducts(Context context, String message) {

        try {
            DefaultAlertBuilder defaultDialog = new DefaultAlertBuilder(context)
                    .setTitleText(context.getString(R.string.attention))
                    .setContentText(message)
                    .setConfirmText(context.getString(R.string.yes))
                    .setConfirmClickListener(DefaultAlertBuilder::dismissWithAnimation)
                    .setCancelText(context.getString(R.string.no))
                    .setCancelClickListener(DefaultAlertBuilder::dismissWithAnimation);
            defaultDialog.show();
            return defaultDialog;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Shows one OK button: confirming dismisses the dialog and then System.exit(0) ends the app's
     * process. Nothing is returned, so the caller cannot alter the dialog afterwards.
     */
    public static void buildNonAvailable(Context context, String message) {

        try {
            new DefaultAlertBuilder(context)
                    .setTitleText(context.getString(R.string.attention))
                    .setContentText(message)
                    .setConfirmText(context.getString(R.string.button_ok))
                    .setConfirmClickListener(
                            defaultAlertBuilder -> {
                                defaultAlertBuilder.dismissWithAnimation();
                                System.exit(0);
                            }).show();
        } catch (Exception ignored) {
        }
    }
}
