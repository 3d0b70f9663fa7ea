/*
 * Checks the three password fields locally; only when all pass are the current and new passwords
 * sent. success shows a positive notice and clears the fields. Server errors keyed old_password or
 * new_password appear under those fields, and others go to the base class. Both callbacks do
 * nothing once the fragment is detached.
 */
package pl.evtario.doz.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserChangePasswordRestSetterController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.view.activities.MainActivity;

/**
 * Password change: the current password, the new one and its repetition; only the first two are
 * sent.
 */
public class EditProfilPasswordFragment extends AbstractFragment {

    /**
     * The same minimum as at registration.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;

    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatPassword;
    private TextInputLayout oldPasswordInput;
    private TextInputLayout newPasswordInput;
    private TextInputLayout repeatPasswordInput;
    /**
     * Parent from onCreateView, used to place the success notice.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_password_profil, container, false);
        this.container = container;
        oldPassword = view.findViewById(R.id.old_password);
        newPassword = view.findViewById(R.id.new_password);
        repeatPassword = view.findViewById(R.id.repeat_password);
        oldPasswordInput = view.findViewById(R.id.old_password_input);
        newPasswordInput = view.findViewById(R.id.new_password_input);
        repeatPasswordInput = view.findViewById(R.id.repeat_password_input);

        Button save = view.findViewById(R.id.save);
        save.setOnClickListener(v -> {
            // The keyboard is hidden on every press, before validation.
            KeyboardHider.hideKeyboard(getContext());
            if (validateFields()) {
                // Passwords are sent as typed, without trimming, so spaces count.
                UserChangePasswordRestSetterController.changePassword(this, oldPassword.getText().toString(), newPassword.getText().toString());
            }
        });

        // The host must be MainActivity; the cast throws otherwise.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.password_data));
        return view;
    }

    /**
     * Called when the change succeeds; ignored if the fragment is no longer attached.
     */
    public void success() {
        if (!isAdded()) return;
        CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);
        cleanFields();
    }

    private void cleanFields() {
        // Only the texts are cleared; errors left on the inputs stay until the next validation.
        oldPassword.setText("");
        newPassword.setText("");
        repeatPassword.setText("");
    }

    /**
     * Every field is checked, so all errors show at once; a field that passes loses its old error.
     */
    private boolean validateFields() {
        boolean fine = true;
        // Any non-empty current password passes here.
        if (oldPassword.getText().length() <= 0) {
            oldPasswordInput.setError(getString(R.string.invalid_password));
            fine = false;
        } else {
            oldPasswordInput.setError(null);
        }
        // E.g. 7 characters fail and 8 pass; spaces count toward the length.
        if (newPassword.getText().length() < MIN_PASSWORD_LENGTH) {
            newPasswordInput.setError(getString(R.string.password_too_short));
            fine = false;
        } else {
            newPasswordInput.setError(null);
        }
        // Compared as exact strings, so case and spaces must match; two empty fields match, but
        // the length check above has already failed.
        if (!newPassword.getText().toString().equals(repeatPassword.getText().toString())) {
            repeatPasswordInput.setError(getString(R.string.password_repeat_not_correct));
            fine = false;
        } else {
            repeatPasswordInput.setError(null);
        }
        return fine;
    }

    /**
     * Server errors for the request's keys go under their fields; any other one is an alert.
     */
    @Override
    public void validationFault(@NonNull String field, @NonNull String faultMessage) {
        // Errors arriving after the fragment is detached are dropped.
        if (!isAdded()) return;
        switch (field) {
            case "old_password":
                oldPasswordInput.setError(faultMessage);
                break;
            case "new_password":
                newPasswordInput.setError(faultMessage);
                break;
            default:
                super.validationFault(field, faultMessage);
        }
    }
}
