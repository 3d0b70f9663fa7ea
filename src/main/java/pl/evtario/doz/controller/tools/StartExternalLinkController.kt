package pl.evtario.doz.controller.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import pl.evtario.doz.R

object StartExternalLinkController {

    fun startExternalLink(context: Context, link: String) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(link)
                )
            )
        } catch (activityNotFoundException: ActivityNotFoundException) {
            // When no activity can handle the link, the user sees a short toast with the fault
            // string instead of the exception propagating.
            Toast.makeText(
                context,
                context.getString(R.string.fault),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The intent is only returned, not started. If the package is absent, the lookup throws, the
     * exception is swallowed and the plain link is kept.
     */
    fun openFacebookIntent(context: Context, link: String?, profile: String?): Intent {
        var uri = Uri.parse(link)
        try {
            if (context.packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=$link")
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return Intent(Intent.ACTION_VIEW, uri)
    }

}
