package pl.evtario.doz.controller.tools;

import java.text.DecimalFormat;

public class FloatToStringParser {

    /**
     * Parse float value to {@link String}
     * @param value - {@link float} value
     * @return {@link String} from parametr
     */
    public static String parseFloatToString(float value){


        // Exactly two decimals with a comma separator, e.g. 3.5f becomes "3,50"; grouping from the
        // default locale is kept.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        return String.valueOf(df.format(value)).replace('.',',');
    }


}
