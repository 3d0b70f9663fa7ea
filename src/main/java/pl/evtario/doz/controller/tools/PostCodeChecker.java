/*
 * Validates post codes of the form two digits, an optional dash and three digits, given either as
 * a string or as an EditText.
 */
package pl.evtario.doz.controller.tools;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostCodeChecker {

    public static Boolean isPostCodeCorrect(String postCode){
        try
        {
            String PATTERN = "[0-9]{2}-?[0-9]{3}";

            // All whitespace is removed first, so "00 - 950" passes; matches() needs the whole
            // string to fit, so extra characters fail.
            postCode = postCode.replaceAll("\\s+","" );
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(postCode);
            return matcher.matches();

        }
        catch (RuntimeException e)
        {
            // A null string throws NullPointerException, a RuntimeException, so it ends up here as
            // false.
            return false;
        }
    }

    public static Boolean isPostCodeCorrect(EditText postCodeEditText){
        return isPostCodeCorrect(postCodeEditText.getText().toString());
    }
}
