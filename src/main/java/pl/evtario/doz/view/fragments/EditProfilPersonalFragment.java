/*
 * Lets the client edit first name, last name and phone. onCreateView wires the form and the save
 * button, then asks UserRestGetterController for the profile; the answer returns through
 * updateProfile and fills the three fields. Save hides the keyboard, runs validateFields and only
 * then passes the trimmed texts to UserUpdateRestSetterController.updateUser, with this fragment
 * as the callback. The reply comes back through updateProfileSuccess, which shows a notification
 * in the stored container, or through validationFault, which puts each error under its input.
 * Every callback checks isAdded first, so a reply that arrives after the fragment has left is
 * dropped.
 */
package pl.evtario.doz.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserRestGetterController;
import pl.evtario.doz.controller.api.manager.UserUpdateRestSetterController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.response.UserProfile;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.interfaces.UpdateProfileInterface;

/**
 * First name, last name and phone of the client: filled from the profile, sent together on save.
 * The names are required; the phone may stay empty.
 */
public class EditProfilPersonalFragment extends AbstractFragment implements UpdateProfileInterface {
    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private TextInputLayout firstNameInput;
    private TextInputLayout lastNameInput;
    private TextInputLayout phoneInput;
    /**
     * The parent passed to onCreateView, kept so updateProfileSuccess can show its notification
     * inside it; it is whatever the host passed in, possibly null.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_personal_profil, container, false);
        this.container = container;
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        phone = view.findViewById(R.id.phone);
        firstNameInput = view.findViewById(R.id.first_name_input);
        lastNameInput = view.findViewById(R.id.last_name_input);
        phoneInput = view.findViewById(R.id.phone_input);

        Button save = view.findViewById(R.id.save);
        save.setOnClickListener(v -> {
            // The keyboard is hidden on every press, even when validation then fails and nothing
            // is sent.
            KeyboardHider.hideKeyboard(getContext());
            if (validateFields()) {
                // Values are trimmed the same way validateFields checks them, so a name made only
                // of spaces is refused locally and never sent; a blank phone is sent as an empty
                // string.
                UserUpdateRestSetterController.updateUser(this, firstName.getText().toString().trim(),
                        lastName.getText().toString().trim(), phone.getText().toString().trim());
            }
        });

        // Casts the host to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.personal_data));

        // The current data arrive in updateProfile.
        UserRestGetterController.getProfile(this);
        return view;
    }

    @Override
    public void updateProfile(@NonNull UserProfile.Data userProfile) {
        // A profile reply that lands after the fragment was detached is ignored rather than
        // written into views of a screen no longer shown.
        if (!isAdded()) return;
        firstName.setText(userProfile.getName());
        lastName.setText(userProfile.getSurname());
        phone.setText(userProfile.getPhoneNumber());
    }

    /**
     * Called when the update succeeds; ignored if the fragment is no longer attached.
     */
    public void updateProfileSuccess() {
        if (!isAdded()) return;
        CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);
    }

    /**
     * Every field is checked, so all errors show at once; a field that passes loses its old error.
     */
    private boolean validateFields() {
        boolean fine = true;
        // The phone has no local rule, so its error can only come from validationFault; it is
        // cleared on each try so a stale server error does not linger.
        phoneInput.setError(null);
        if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
            firstNameInput.setError(getString(R.string.field_required));
            fine = false;
        } else {
            firstNameInput.setError(null);
        }
        if (TextUtils.isEmpty(lastName.getText().toString().trim())) {
            lastNameInput.setError(getString(R.string.field_required));
            fine = false;
        } else {
            lastNameInput.setError(null);
        }
        // Example: a blank first name and a filled last name give false, with an error only on
        // firstNameInput.
        return fine;
    }

    /**
     * Server errors for the request's keys go under their fields; any other one is an alert.
     */
    @Override
    public void validationFault(@NonNull String field, @NonNull String faultMessage) {
        if (!isAdded()) return;
        // The keys match the names the update request uses; any other key falls through to
        // AbstractFragment's handler.
        switch (field) {
            case "first_name":
                firstNameInput.setError(faultMessage);
                break;
            case "last_name":
                lastNameInput.setError(faultMessage);
                break;
            case "phone_number":
                phoneInput.setError(faultMessage);
                break;
            default:
                super.validationFault(field, faultMessage);
        }
    }
}
