package pl.evtario.doz.controller.tools;

import java.math.BigDecimal;

public class RoundFloat {

    /**
     * Round half up to the given number of decimal places
     * @param d value to round
     * @param decimalPlace number of decimal places
     * @return rounded value
     */
    public static BigDecimal round(float d, int decimalPlace) {

        // Going through Float.toString avoids binary expansion, so 2.675f rounds to 2.68 at scale
        // 2.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;

    }
}
