/*
 * Checks one e-mail field against the platform's address pattern and shows the result on its
 * TextInputLayout.
 */
package pl.evtario.doz.controller.viewController;

import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class FieldValidator {

    /**
     * Checks that the field holds an e-mail address; shows the error on the layout when it does
     * not, and clears an earlier error when it does.
     * @param inputLayout layout showing the error
     * @param field the e-mail field
     * @param errorText message shown under the field
     * @return true when the address is well formed
     */
    public static boolean checkFieldEmail(TextInputLayout inputLayout, EditText field, String errorText) {
        String email = field.getText().toString().trim();

        // The trimmed text is what gets tested, so spaces around the address do not fail it. An
        // empty field fails with the same message as a malformed address.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayout.setError(errorText);
            return false;
        }

        inputLayout.setError(null);
        // Turning the error off as well removes the space the layout kept for the message.
        inputLayout.setErrorEnabled(false);
        return true;
    }
}
