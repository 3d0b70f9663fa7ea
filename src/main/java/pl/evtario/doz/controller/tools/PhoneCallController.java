package pl.evtario.doz.controller.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallController {

    /**
     * Generate  intent, which dial to number that is in {@link String} phone
     * @param phone number to dial
     * @param c context starting the dialer
     */
    public static void makePhoneCall(String phone, Context c){

        // The number is only trimmed; ACTION_DIAL opens the dialer without needing call
        // permission.
        String url = "tel:"+phone.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(Uri.decode(url)));
        c.startActivity(intent);
    }
}
