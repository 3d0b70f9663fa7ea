/*
 * Changes the login email in two steps. The first press of save with a valid email reveals the
 * password field and relabels the button. The second press sends the password and new email
 * through UserChangeEmailRestSetterController. success then updates the stored profile login,
 * refreshes the navigation items and clears both fields.
 */
package pl.evtario.doz.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserChangeEmailRestSetterController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.FieldValidator;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.MainActivity;

public class EditProfilEmailFragment extends AbstractFragment {
    private EditText email;
    private EditText password;
    private TextInputLayout emailInput;
    private TextInputLayout passwordInput;
    private Button save;
    private ViewGroup container;
    private LinearLayout passwordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_email_profil, container, false);
        this.container = container;
        save = (Button) view.findViewById(2131297168);
        password = (EditText) view.findViewById(2131297007);
        email = (EditText) view.findViewById(R.id.new_email);
        emailInput = (TextInputLayout) view.findViewById(R.id.new_email_input);
        passwordInput = (TextInputLayout) view.findViewById(R.id.new_password_input);
        passwordLayout = (LinearLayout) view.findViewById(R.id.password_layout);
        save.setOnClickListener(v -> {
            KeyboardHider.hideKeyboard(getContext());
            // The email is checked on every press, so an invalid address stops either step before
            // anything else happens.
            if (!FieldValidator.checkFieldEmail(emailInput, email, getString(R.string.incorrect_email))) return;
            // The first valid press only reveals the password layout. Nothing is sent until that
            // layout is visible.
            if (passwordLayout.getVisibility() == View.GONE) {
                passwordLayout.setVisibility(View.VISIBLE);
                save.setText(getString(R.string.save));
            } else if (validateFields()) {
                UserChangeEmailRestSetterController.changeEmail(password.getText().toString(), email.getText().toString(), this);
            }
        });

        return view;
    }

    public void success() {
        // Returns early when the fragment is not attached, because getContext and getActivity then
        // return null.
        if (!isAdded()) return;
        CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);
        // The login is read from the field before cleanFields empties it, so this call must stay
        // ahead of that one.
        ProfileSingleton.getInstance().setLogin(email.getText().toString());
        ((MainActivity) getActivity()).refreshNavigationItems();
        cleanFields();
    }

    private void cleanFields() {
        password.setText("");
        email.setText("");
    }

    /**
     * Returns false only for an empty password, and marks that field with an error.
     */
    private boolean validateFields() {
        boolean fine = true;
        FieldValidator.checkFieldEmail(emailInput, email, getString(R.string.incorrect_email));
        if (password.getText().length() <= 0) {
            passwordInput.setError(getResources().getString(R.string.invalid_password));
            fine = false;
        }
        return fine;
    }

}
