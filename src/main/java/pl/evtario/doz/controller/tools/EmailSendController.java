/*
 * Opens a new mail message to one recipient in whatever mail app handles it, and does nothing when
 * no such app exists.
 */
package pl.evtario.doz.controller.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailSendController {

    /**
     * Generate intent, which opens a new e-mail to the address that is in {@link String} address
     * @param address recipient address
     * @param c context starting the mail app
     */
    public static void sendEmail(String address, Context c){

        // mailto: with ACTION_SENDTO offers only e-mail apps; the address is only trimmed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address.trim(), null));
        // The address goes both into the mailto URI and into EXTRA_EMAIL, so an app that reads
        // either one fills in the recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address.trim()});
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app installed: nothing to open.
        }
    }
}
