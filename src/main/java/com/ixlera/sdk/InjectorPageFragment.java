/*
 * Base fragment for campaign pages: setupPage styles the page's background, main button and close
 * button from the page model, bindText styles one text view, and clicks go to the hosting
 * InjectorActivity. Colours arrive as "#rrggbb" text joined with an alpha through
 * ViewUtils.addAlpha, then parsed.
 */
package com.ixlera.sdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.ActionType;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;

/**
 * Base of the page fragments: binds the parts every page has (background, button, close button)
 * and hands the page's action and the close button to the {@link InjectorActivity}.
 */
public abstract class InjectorPageFragment extends Fragment {

    protected void setupPage(View view, BasePage page) {
        Background background = page.getBackground();
        // Without a background colour the layout's own background stays.
        if (background != null && background.getColor() != null) {
            view.setBackgroundColor(color(background.getColor(), background.getAlpha()));
        }

        // Both views are used without a null check, so the layout must contain ixlera_button and
        // ixlera_close.
        android.widget.Button buttonView = view.findViewById(R.id.ixlera_button);
        Button button = page.getButton();
        if (button != null && button.isEnabled()) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(button.getText());
            // Button text and fill are always fully opaque (alpha 1); only the background and
            // texts take their own alpha.
            if (button.getTextColor() != null) buttonView.setTextColor(color(button.getTextColor(), 1));
            if (button.getColor() != null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(color(button.getColor(), 1));
                // The corner radius is in dp and converted to pixels, e.g. 8 dp becomes 16 px on a
                // density-2 screen.
                shape.setCornerRadius(ViewUtils.dp2px(button.getCornerRadius(), requireContext()));
                buttonView.setBackground(shape);
            }
            // page.getAction() is read at click time, not during setup.
            buttonView.setOnClickListener(v -> runAction(page.getAction()));
        } else {
            buttonView.setVisibility(View.GONE);
        }

        View closeView = view.findViewById(R.id.ixlera_close);
        CloseButton closeButton = page.getCloseButton();
        if (closeButton != null && closeButton.isEnabled()) {
            closeView.setVisibility(View.VISIBLE);
            // The activity is looked up at click time; requireActivity throws
            // IllegalStateException if the fragment is detached by then.
            closeView.setOnClickListener(v -> activity().onClose());
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    protected void bindText(TextView view, Text text) {
        // text must not be null; colour applies only when given and size only when positive,
        // otherwise the layout's values stay.
        view.setText(text.getText());
        if (text.getColor() != null) view.setTextColor(color(text.getColor(), text.getAlpha()));
        // Set in sp, so the size follows the user's font scale.
        if (text.getSize() > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.getSize());
    }

    private void runAction(Action action) {
        // A missing action or item makes the click do nothing.
        if (action == null || action.getItem() == null) return;
        // Only OPEN_URL and DEEP_LINK act; any other type is ignored.
        if (action.getType() == ActionType.OPEN_URL) {
            activity().onLinkClicked(action.getItem());
        } else if (action.getType() == ActionType.DEEP_LINK) {
            activity().onActionClicked(action.getItem());
        }
    }

    private InjectorActivity activity() {
        // Throws ClassCastException when the host activity is not an InjectorActivity.
        return (InjectorActivity) requireActivity();
    }

    /** "#rrggbb" with an alpha of 0..1. */
    private static int color(String rgb, float alpha) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a malformed
        // colour in the page model stops setup.
        return Color.parseColor(ViewUtils.addAlpha(rgb, alpha));
    }
}
