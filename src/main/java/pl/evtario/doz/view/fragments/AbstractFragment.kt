/*
 * Base fragment that forwards its lifecycle to an optional map view and turns API responses into
 * screen reactions. apiResponseCheck reads the response code in a fixed order and hands each
 * failure to one handler: a not-available dialog, the login screen, the consent screen, one alert
 * per validation error, or a generic error alert. Each handler catches and drops any exception, so
 * a failing dialog or activity start returns without effect.
 */
package pl.evtario.doz.view.fragments

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.facebook.FacebookSdk
import com.google.android.gms.maps.MapView

import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.DefaultDialogAttentionBuilder
import pl.evtario.doz.model.api.response.Consent
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.view.activities.ConsentActivity
import pl.evtario.doz.view.activities.LoginActivity

abstract class AbstractFragment : Fragment() {

    /**
     * Non-null, as the view interfaces declare it: the host while attached, the application
     * context once detached, so a late reply finds no screen to change instead of failing.
     */
    override fun getContext(): Context = super.getContext() ?: FacebookSdk.getApplicationContext()

    /**
     * A map in this fragment's view. The fragment creates it; it is resumed, paused and destroyed
     * here with the fragment and its view.
     */
    @JvmField
    protected var mapView: MapView? = null

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * The map is destroyed and cleared before the view goes, so a later view cannot reach a
     * destroyed map.
     */
    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }

    /**
     * Returns true only for code 200 with no validation errors. Checks run 1005, 403, 405,
     * validation errors, then 200, and the first match wins. For example, code 200 with one
     * validation error gives one alert and false. A null response or code 500 gives a generic
     * fault and false.
     */
    fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean {
        if (response != null && response.code == 1005) {
            nonAvailable(response.message)
            return false
        }

        if (response != null && response.code == 403) {
            unauthorized()
            return false
        }

        if (response != null && response.code == 405) {
            consentRequired(response.dataConsent)
            return false
        }

        if (response?.validationErrors != null && response.validationErrors?.size ?: 0 > 0) {
            response.validationErrors?.forEach {
                validationFault(it.field, it.errorDescription)
            }
            return false

        }

        val isCorrectStatus = response != null && response.code == 200
        if (!isCorrectStatus) {
            fault(response?.message)
        }

        return isCorrectStatus
    }

    fun unauthorized() {
        try {
            val loginIntent = Intent(activity, LoginActivity::class.java)
            startActivityForResult(loginIntent, LOGIN_RESULT)
        } catch (ignored: Exception) {
        }

    }

    open fun fault(faultMessage: String?) {
        try {
            DefaultAlertBuilder(context)
                    .setTitleText("Błąd")
                    .setContentText(faultMessage)
                    .show()
        } catch (ignored: Exception) {
        }

    }

    /**
     * The default alert ignores the field name and shows only the message.
     */
    open fun validationFault(field: String, faultMessage: String) {
        try {
            DefaultAlertBuilder(context)
                    .setTitleText("Błąd")
                    .setContentText(faultMessage)
                    .show()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Passes the consent's key, content and name as the extras KEY, CONTENT and NAME, with
     * CONSENT_INTENT as the request code.
     */
    fun consentRequired(consent: Consent) {
        try {
            val consentIntent = Intent(context, ConsentActivity::class.java)
            consentIntent.putExtra("KEY", consent.key)
            consentIntent.putExtra("CONTENT", consent.content)
            consentIntent.putExtra("NAME", consent.name)
            startActivityForResult(consentIntent, CONSENT_INTENT)
        } catch (ignored: Exception) {
        }

    }

    fun nonAvailable(message: String) {
        try {
            DefaultDialogAttentionBuilder.buildNonAvailable(context, message)
        } catch (ignored: Exception) {
        }

    }


    companion object {
        /**
         * These are the request codes for the login and consent screens this fragment starts.
         */
        val LOGIN_RESULT = 0
        var CONSENT_INTENT = 6
            private set
    }
}
