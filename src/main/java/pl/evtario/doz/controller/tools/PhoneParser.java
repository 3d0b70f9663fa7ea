package pl.evtario.doz.controller.tools;

public class PhoneParser {

    /**
     * Parsing phone from string
     * @param phone - unparsed string of a phone
     * @return parsed string
     */

    public static String parsPhone(String phone){
        // Keeps the last nine digits, e.g. "+48 600 700 800" becomes "600700800"; shorter strings
        // make substring throw and are returned as all digits.
        String onlyNumber  = phone.replaceAll("\\D+","");
        try {
            onlyNumber = onlyNumber.substring(onlyNumber.length() - 9);
        } catch (Exception e){

        }
        return onlyNumber;
    }
}
