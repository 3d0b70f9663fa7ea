/*
 * Checks the checksum digit of an 11-digit PESEL number after stripping non-digits.
 */
package pl.evtario.doz.controller.tools;

/**
 * The pesel number validator class.
 */
public abstract class PeselValidator {

    public static boolean isValidPesel(String pesel) {
        pesel = trimInput(pesel);

        if (pesel.length() != 11) {
            return false;
        }

        int[] weights = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
        int sum = 0;
        for (int i = 0; i < pesel.length() - 1; i++) {
            sum += new Integer(String.valueOf(pesel.charAt(i))) * weights[i];
        }

        // Example: for 1234567890 the weighted sum is 217, so 10 - 7 = 3 and 12345678903 passes; a
        // sum ending in 0 yields 10, mapped to 0 on the next line.
        int checkCode = 10 - sum % 10;
        checkCode = checkCode == 10 ? 0 : checkCode;

        return checkCode == new Integer(pesel.substring(pesel.length() - 1));
    }

    private static String trimInput(String pesel) {
        // Removes every non-digit, so spaces or dashes do not affect the length check; a null
        // input throws.
        return pesel.replaceAll("\\D*", "");
    }
}
