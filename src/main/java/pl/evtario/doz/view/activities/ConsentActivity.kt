/*
 * Displays one consent, with its name and HTML content taken from the "NAME" and "CONTENT" extras,
 * and sends acceptance for the "KEY" extra through ConsentStatusRestSetterController.
 * setStatusSuccess, the ConsentInterface callback, finishes with RESULT_OK. Both the back key and
 * home open MainActivity instead of finishing.
 */
package pl.evtario.doz.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ConsentStatusRestSetterController
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.interfaces.ConsentInterface

class ConsentActivity : AbstractAppCompatActivity(), ConsentInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent)
        val intent = intent
        val extras = intent.extras
        val consentKey = extras?.getString("KEY")
        // A missing view or a failed HTML conversion is swallowed, leaving the text fields as they
        // were laid out.
        try {
            val consentName = findViewById<TextView>(R.id.consentName)
            consentName.text = extras?.getString("NAME")
            val consentContent = findViewById<TextView>(R.id.consentContent)
            consentContent.text = Html.fromHtml(extras?.getString("CONTENT"))
        } catch (ignored: Exception) {
        }

        val acceptButton = findViewById<Button>(R.id.acceptButton)
        // consentKey is null when the intent has no extras or no "KEY" entry, and it is passed on
        // as it is.
        acceptButton.setOnClickListener { ConsentStatusRestSetterController.setStatus(this@ConsentActivity, consentKey, true) }
        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_consent))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun setStatusSuccess() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun goBack() {
        // Starts MainActivity without calling finish on this activity.
        val intent = Intent(this@ConsentActivity, MainActivity::class.java)
        startActivity(intent)
    }

}
