/*
 * Takes an e-mail address, prefilled from the EMAIL extra, checks it locally and sends a password
 * reminder request for it. On success, remindAccepted shows a confirmation that ends the screen
 * once dismissed. Server errors for the address appear under the field; other errors go to the
 * base class.
 */
package pl.evtario.doz.view.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserResetPasswordRestSetterController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.FieldValidator;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;

/**
 * Asks the server to send a password reminder to the given e-mail; opened from the log-in screen,
 * which passes what was typed there as EMAIL.
 */
public class ResetPasswordActivity extends AbstractAppCompatActivity {

    /**
     * The layout shows the error text, and email is the field inside it that holds the address.
     */
    private TextInputLayout emailInput;
    private TextInputEditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_reset_password));

        emailInput = findViewById(R.id.emailAddressInput);
        email = findViewById(R.id.emailAddress);
        // Without extras or without EMAIL the field starts empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("EMAIL") != null) {
            email.setText(getIntent().getExtras().getString("EMAIL"));
        }

        findViewById(R.id.send).setOnClickListener(v -> {
            // The keyboard is hidden on every press, whether or not the address passes.
            KeyboardHider.hideKeyboard(this);
            // Nothing is sent when the local check fails; the address is trimmed first, so
            // surrounding spaces are not sent.
            if (FieldValidator.checkFieldEmail(emailInput, email, getString(R.string.invalid_email))) {
                UserResetPasswordRestSetterController.remindPassword(this, email.getText().toString().trim());
            }
        });
    }

    /**
     * The reminder is on its way: the confirmation closes this screen when dismissed.
     */
    public void remindAccepted() {
        DefaultAlertBuilder dialog = new DefaultAlertBuilder(this)
                .setTitleText(getString(R.string.reset_password_sent_title))
                .setContentText(getString(R.string.reset_password_sent))
                .setConfirmText(getString(R.string.button_ok));
        dialog.show();
        // If the builder made no dialog, there is nothing to dismiss, so the screen closes at
        // once.
        if (dialog.getAlertDialog() == null) {
            finish();
            return;
        }
        dialog.getAlertDialog().setOnDismissListener(d -> finish());
    }

    /**
     * The server reports a wrong address under the request's "mail" key.
     */
    @Override
    public void validationFault(String field, String faultMessage) {
        if ("mail".equals(field)) {
            emailInput.setError(faultMessage);
        } else {
            super.validationFault(field, faultMessage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
