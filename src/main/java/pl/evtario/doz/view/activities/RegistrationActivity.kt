/*
 * Shows a registration form for email, password, repeated password and two consent checkboxes,
 * checks it locally, and only when every check passes hands the values to
 * UserRegisterRestSetterController.registUser with this activity as the callback. onCreate also
 * asks ConsentRegisterListRestGetterController.getConsents for the consent texts, and
 * updateConsents writes them into the titles and descriptions. The server's answer comes back
 * through RegistrationInterface: validationFault marks a field, and correct returns RESULT_OK and
 * closes the screen. The optional TOKEN and EMAIL extras are read once in onCreate; the email
 * prefills the form and the token is sent with the registration.
 */
package pl.evtario.doz.view.activities

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import de.keyboardsurfer.android.widget.crouton.Crouton

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ConsentRegisterListRestGetterController
import pl.evtario.doz.controller.api.manager.UserRegisterRestSetterController
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.model.api.response.ConsentListRegister
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.interfaces.RegistrationInterface

class RegistrationActivity : AbstractAppCompatActivity(), RegistrationInterface {

    /**
     * Holds the "TOKEN" extra, or null when the extra or the whole bundle is missing; it is read
     * only when the register button is pressed.
     */
    private var accessToken: String? = null
    /**
     * Holds the "EMAIL" extra; it is used only to prefill the email field.
     */
    private var emailS: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The secure flag is set before the layout is inflated, so the password fields never
        // appear in screenshots or the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_registration))

        if(intent.extras!=null){
            accessToken = intent.extras!!.getString("TOKEN")
            emailS = intent.extras!!.getString("EMAIL")
        }

        if(emailS!=null){
            // The cast needs the layout to declare emailAddress as a TextInputEditText; any other
            // view type throws ClassCastException here.
            val text = findViewById<TextView>(R.id.emailAddress) as TextInputEditText
            text.setText(emailS)
        }

        val buttonRegist = findViewById<Button>(R.id.regist)
        // Keeps a reference to the activity, because inside the listener's object expression
        // "this" means the listener and not the activity.
        val acView = this

        buttonRegist.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // The fields are read only after validation passes, so a request is never sent
                // while any error is showing.
                if(checkRegistrationCorrect()){
                    val email = (findViewById<TextView>(R.id.emailAddress) as TextInputEditText).text.toString()
                    val password = (findViewById<TextView>(R.id.password) as TextInputEditText).text.toString()
                    val regulationConsent = (findViewById<CheckBox>(R.id.consentRegulationSwitch) as CheckBox).isChecked
                    val newsletterConsent = (findViewById<CheckBox>(R.id.consentNewsletterSwitch) as CheckBox).isChecked
                    // A missing token is sent as an empty string, not as null.
                    UserRegisterRestSetterController.registUser(email, password, acView, regulationConsent, newsletterConsent, accessToken ?: "")
                }
            }
        })

        // The label names the next action: while the description is hidden it reads "show", and
        // while it is visible it reads "hide".
        val consentRegulationShowHide = findViewById<TextView>(R.id.consentRegulationShowHide)
        consentRegulationShowHide.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if((findViewById<TextView>(R.id.consentRegulationDescription)).visibility == View.VISIBLE ) {
                    (findViewById<TextView>(R.id.consentRegulationDescription)).visibility = View.GONE
                    (findViewById<TextView>(R.id.consentRegulationShowHide)).text = getString(R.string.show)
                } else {
                    (findViewById<TextView>(R.id.consentRegulationDescription)).visibility = View.VISIBLE
                    (findViewById<TextView>(R.id.consentRegulationShowHide)).text = getString(R.string.hide)
                }
            }
        })

        val consentNewsletterShowHide = findViewById<TextView>(R.id.consentNewsletterShowHide)
        consentNewsletterShowHide.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if((findViewById<TextView>(R.id.consentNewsletterDescription)).visibility == View.VISIBLE ) {
                    (findViewById<TextView>(R.id.consentNewsletterDescription)).visibility = View.GONE
                    (findViewById<TextView>(R.id.consentNewsletterShowHide)).text = getString(R.string.show)
                } else {
                    (findViewById<TextView>(R.id.consentNewsletterDescription)).visibility = View.VISIBLE
                    (findViewById<TextView>(R.id.consentNewsletterShowHide)).text = getString(R.string.hide)
                }
            }
        })

        val registrationShowHide = findViewById<TextView>(R.id.registrationShowHide)
        registrationShowHide.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // A maxLines value of exactly 3 means collapsed. Any other value counts as
                // expanded, so if the layout starts at another value, the first tap collapses the
                // text to 3 lines.
                if((findViewById<TextView>(R.id.registrationDescription)).maxLines == 3 ) {
                    (findViewById<TextView>(R.id.registrationDescription)).maxLines = Integer.MAX_VALUE
                    (findViewById<TextView>(R.id.registrationShowHide)).text = getString(R.string.hide)
                } else {
                    (findViewById<TextView>(R.id.registrationDescription)).maxLines = 3
                    (findViewById<TextView>(R.id.registrationShowHide)).text = getString(R.string.show)
                }
            }
        })

        // This runs after all listeners are attached; the consent texts stay as the layout defines
        // them until updateConsents fills them.
        ConsentRegisterListRestGetterController.getConsents(this)
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported on every resume, including each return from another app, not just
        // on first creation.
        GoogleAnalyticsTracker.sendTrackScreen("ai_registration", this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Leaving through the up arrow sets no result, so the caller sees RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * No menu is inflated, so the action bar shows only the home button handled above.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    companion object {
        /**
         * Passwords shorter than 8 characters are rejected: "abc1234" (7) fails, "abc12345" (8)
         * passes.
         */
        private var MIN_PASSWORD_LENGHT = 8
    }

    /**
     * Every check runs, even after one has failed, so all errors show at once and each failing
     * check raises its own Crouton. Each check either sets or clears its own field error, so
     * errors left over from an earlier attempt disappear.
     */
    private fun checkRegistrationCorrect(): Boolean {
        var password: String?
        var repeatPassword : String?
        var login = true
        if(!isEmailValid((findViewById<TextView>(R.id.emailAddress) as TextInputEditText).text.toString())){
            CroutonMaker.makeNegativeNotyfication(R.string.invalid_email, this)
            (findViewById<TextInputLayout>(R.id.emailAddressInput)).error = getString(R.string.invalid_email)
            login = false
        } else {
            (findViewById<TextInputLayout>(R.id.emailAddressInput)).error = null
        }
        // The length counts characters exactly as typed, spaces included.
        if((findViewById<TextInputEditText>(R.id.password)).text!!.length < MIN_PASSWORD_LENGHT){
            CroutonMaker.makeNegativeNotyfication(R.string.password_too_short, this)
            (findViewById<TextInputLayout>(R.id.passwordInput)).error = getString(R.string.password_too_short)
            login = false
        } else {
            (findViewById<TextInputLayout>(R.id.passwordInput)).error = null
        }
        password = (findViewById<TextInputEditText>(R.id.password)).text.toString()
        repeatPassword = (findViewById<TextInputEditText>(R.id.repeatPassword)).text.toString()
        // The comparison is exact and case-sensitive. Two empty fields match here, but they are
        // already rejected by the length check above.
        if(password != repeatPassword){
            CroutonMaker.makeNegativeNotyfication(R.string.password_repeat_not_correct, this)
            (findViewById<TextInputLayout>(R.id.repeatPasswordInput)).error = getString(R.string.password_repeat_not_correct)
            login = false
        } else {
            (findViewById<TextInputLayout>(R.id.repeatPasswordInput)).error = null
        }
        // Only the regulation consent is required; the newsletter checkbox may stay unchecked.
        if((findViewById<CheckBox>(R.id.consentRegulationSwitch) as CheckBox).isChecked == false){
            CroutonMaker.makeNegativeNotyfication(R.string.registration_or_subscription_not_checked, this)
            (findViewById<CheckBox>(R.id.consentRegulationSwitch)).error = getString(R.string.registration_or_subscription_not_checked)
            login = false
        } else {
            (findViewById<CheckBox>(R.id.consentRegulationSwitch)).error = null
        }
        return login
    }

    private fun isEmailValid(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Fills the consent titles and descriptions with the downloaded consents
    fun updateConsents(consent: ConsentListRegister.Data.ConsentListRegistations) {
        (findViewById<TextView>(R.id.consentRegulationTitle)).text = consent.regulations?.name + " *"
        (findViewById<TextView>(R.id.consentRegulationDescription)).text = Html.fromHtml(consent.regulations?.content)
        (findViewById<TextView>(R.id.consentRegulationDescription)).movementMethod = LinkMovementMethod.getInstance()

        (findViewById<TextView>(R.id.consentNewsletterTitle)).text = consent.marketingMail?.name
        (findViewById<TextView>(R.id.consentNewsletterDescription)).text = Html.fromHtml(consent.marketingMail?.content)
        (findViewById<TextView>(R.id.consentNewsletterDescription)).movementMethod = LinkMovementMethod.getInstance()

        (findViewById<TextView>(R.id.registrationDescription)).text = Html.fromHtml(consent.registration?.content)
        (findViewById<TextView>(R.id.registrationDescription)).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only the field names "mail" and "password" are mapped to inputs; a fault for any other field
     * is silently ignored.
     */
    override fun validationFault(field: String, faultMessage: String) {
        if(field == "mail") {
            (findViewById<TextInputLayout>(R.id.emailAddressInput)).error = faultMessage
        }
        if(field == "password") {
            (findViewById<TextInputLayout>(R.id.passwordInput)).error = faultMessage
        }
    }

    override fun correct() {
        // An empty Intent with RESULT_OK lets the caller's onActivityResult tell that registration
        // succeeded.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun onDestroy() {
        // Cancels all queued and visible Croutons, so none of the validation notices outlive this
        // activity.
        Crouton.cancelAllCroutons()
        super.onDestroy()
    }
}
