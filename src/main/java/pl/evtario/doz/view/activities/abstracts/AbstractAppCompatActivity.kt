/*
 * Base activity that turns server responses into screen actions and checks the device it runs on.
 * apiResponseCheck reads the response code and sends it to one handler: 1005 opens the
 * not-available dialog, 403 opens the login screen, 405 opens the consent screen, validation
 * errors show one alert each, 200 counts as success, and anything else shows a fault alert. The
 * handlers are open so subclasses can replace them, and each one swallows its own exceptions.
 * isProbablyAnEmulator and isRooted read build properties and the file system.
 */
package pl.evtario.doz.view.activities.abstracts

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import pl.evtario.doz.R
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.DefaultDialogAttentionBuilder
import pl.evtario.doz.model.api.response.Consent
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.view.activities.ConsentActivity
import pl.evtario.doz.view.activities.LoginActivity

/**
 * Abstract Class with some basic method for child activities
 */
abstract class AbstractAppCompatActivity : AppCompatActivity() {

    companion object {
        /**
         * Request codes passed to startActivityForResult, so a returned result can be matched to
         * the login or consent screen that produced it.
         */
        val LOGIN_RESULT = 0
        var CONSENT_INTENT = 6
            private set
    }

    /**
     * Just for catching some exception
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        // The framework calls this two-argument overload only for activities declared with a
        // persistable mode; the plain onCreate(Bundle) does not reach it.
        super.onCreate(savedInstanceState, persistentState)
        // This replaces the default handler for every thread in the process, not just this
        // activity. It shows a toast and does not rethrow, so an uncaught exception is reported
        // instead of passed on.
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread?, e: Throwable?) {
                Toast.makeText(this@AbstractAppCompatActivity, this@AbstractAppCompatActivity.getString(R.string.fault), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Check for every problem in generic methods response
     */
    open fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean {
        // The order of checks decides the outcome. Special codes win over validation errors, so a
        // 403 that also carries validation errors only opens login. A 200 with validation errors
        // still returns false. A null response reaches fault(null).
        if (response != null && response.code == 1005) {
            nonAvailable(response.message)
            return false
        }
        if (response != null && response.code == 403) {
            unauthorized()
            return false
        }

        if (response != null && response.code == 405){
            consentRequired(response.dataConsent)
            return false
        }

        // Every validation error gets its own alert, so n errors stack n dialogs.
        if (response?.validationErrors != null && response.validationErrors.size > 0) {
            response.validationErrors.forEach { e -> validationFault(e.field, e.errorDescription) }
            return false
        }
        if (response != null && response.code == 200)
            return true

        fault(response?.message)
        return false
    }

    /**
     * Open the login screen
     */
    open fun unauthorized() {
        try {
            startActivityForResult(Intent(this, LoginActivity::class.java), LOGIN_RESULT)
        } catch (e: Exception) {

        }
    }

    /**
     * Fault show
     */
    open fun fault(faultMessage: String?)
    {
        try {
            DefaultAlertBuilder(this).setTitleText("Błąd").setContentText(faultMessage).show()
        } catch (e: Exception) {

        }
    }

    /**
     * Inform show
     */
    open fun inform(informMessage: String?)
    {
        try {
            DefaultAlertBuilder(this).setTitleText("Uwaga").setContentText(informMessage).show()
        } catch (e: Exception) {

        }
    }

    /**
     * Validation error
     */
    open fun validationFault(field: String, faultMessage: String)
    {
        try {
            DefaultAlertBuilder(this).setTitleText("Błąd").setContentText(faultMessage).show()
        } catch (e: Exception) {

        }
    }

    /**
     * Consent required - start activities which stand for that
     */
    open fun consentRequired(consent: Consent)
    {
        try {
            var intent = Intent(this, ConsentActivity::class.java)
            intent.putExtra("KEY", consent.key)
            intent.putExtra("CONTENT", consent.content)
            intent.putExtra("NAME", consent.name)
            startActivityForResult(intent, CONSENT_INTENT)
        } catch (e: Exception) {

        }
    }

    /**
     * Something is not available
     */
    fun nonAvailable(message: String)
    {
        try {
            DefaultDialogAttentionBuilder.buildNonAvailable(this, message)
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the activity itself, for use inside anonymous objects and lambdas where this refers
     * to something else.
     */
    open fun getContext(): Context {
        return this@AbstractAppCompatActivity
    }

    /**
     * Different flags which seems to be emulator
     */
    fun isProbablyAnEmulator(): Boolean {
        // Any single marker is enough. Because && binds tighter than ||, the brand and device
        // prefixes only count when both match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.BOARD == "QC_Reference_Phone"
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }

    /**
     * Are we rooted?
     */
    fun isRooted(): Boolean {
        // Three checks run in turn, and each later one runs only if the earlier ones found
        // nothing: test-keys in the build tags, then the presence of that APK file, then launching
        // which su from three paths.
        val buildTags = Build.TAGS
        var isRooted = buildTags != null && buildTags.contains("test-keys")
        if (!isRooted) {
            try {
                val file = File("/system/app/Superuser.apk")
                if (file.exists()) {
                    isRooted = true
                }
            } catch (e1: Exception) {
                // Ignore ..
            }
        }
        if (!isRooted) isRooted = (canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su")
                || canExecuteCommand("which su"))
        return isRooted
    }

    /**
     * Counts as success whenever exec starts a process without throwing. The command's exit code
     * and output are never read.
     */
    private fun canExecuteCommand(command: String): Boolean {
        var executedSuccesfully = false
        try {
            Runtime.getRuntime().exec(command)
            executedSuccesfully = true
        } catch (e: Exception) {
        }

        return executedSuccesfully
    }
}
