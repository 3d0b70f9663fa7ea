/*
 * Wraps an AlertDialog built from the default_dialog layout behind a fluent API: the constructor
 * inflates the view and wires both buttons, the setters fill the title, body, button labels and
 * listeners, and show() creates the dialog. Each button calls its listener with this builder, or
 * dismisses the dialog itself when no listener is set. A listener that wants the dialog closed
 * must therefore dismiss it on its own.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pl.evtario.doz.R;

public class DefaultAlertBuilder {

    /**
     * Null until show() succeeds; the button fallbacks and dismissWithAnimation dereference it, so
     * they need show() to have run first.
     */
    private AlertDialog alertDialog;
    private OnDefaultClickListener mCancelClickListener;
    private OnDefaultClickListener mConfirmClickListener;
    private AlertDialog.Builder builder;
    private TextView textTv, titleTv, cancel;
    private Button accept;

    public DefaultAlertBuilder(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.default_dialog, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(promptView);

        accept = promptView.findViewById(R.id.accept);
        // Listeners are read at click time, so setters called after construction, even after
        // show(), still take effect.
        accept.setOnClickListener(view -> {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                alertDialog.dismiss();
            }
        });

        cancel = promptView.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> {

            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                alertDialog.dismiss();
            }
        });

        textTv = promptView.findViewById(R.id.text);
        titleTv = promptView.findViewById(R.id.title);

    }

    public DefaultAlertBuilder setTitleText(String title) {
        titleTv.setText(title);
        return this;
    }

    public DefaultAlertBuilder setContentText(String text) {
        textTv.setVisibility(View.VISIBLE);
        textTv.setText(text);
        return this;
    }

    /**
     * Parses the string as HTML and stores it as spannable text, so the markup renders as styling
     * rather than as raw tags.
     */
    public DefaultAlertBuilder setContentHtmlText(String text) {
        textTv.setVisibility(View.VISIBLE);
        textTv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        return this;
    }

    public DefaultAlertBuilder setConfirmText(String text) {
        accept.setText(text);
        return this;
    }

    public DefaultAlertBuilder setCancelText(String text) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(text);
        return this;
    }

    public DefaultAlertBuilder setCancelClickListener(OnDefaultClickListener listener) {
        this.mCancelClickListener = listener;
        return this;
    }

    public DefaultAlertBuilder setConfirmClickListener(OnDefaultClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }

    /**
     * Any exception from showing is swallowed, which leaves alertDialog as it was (null on the
     * first call), so the caller gets no sign that nothing appeared.
     */
    public void show() {
        try {
            alertDialog = builder.show();
        } catch (Exception ignored) {
        }
    }

    public DefaultAlertBuilder dismissWithAnimation() {
        alertDialog.dismiss();
        return this;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public interface OnDefaultClickListener {
        void onClick(DefaultAlertBuilder defaultDialog);
    }
}
