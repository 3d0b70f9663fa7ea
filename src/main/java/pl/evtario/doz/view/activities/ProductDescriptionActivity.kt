/*
 * Shows HTML passed in the "CONTENT" intent extra inside a WebView built in code, under an action
 * bar titled from a string resource. The layout set first is replaced by the WebView. Links tapped
 * in the page open in the same WebView. The up arrow finishes, and back finishes with RESULT_OK.
 */
package pl.evtario.doz.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import pl.evtario.doz.R
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity

class ProductDescriptionActivity : AbstractAppCompatActivity() {
    private var content: String? = null
    private var descriptionWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_description)
        ActionBarController.initActionBarWithTitles(
            this,
            supportActionBar,
            getString(R.string.title_activity_product_description)
        )

        // content is force-unwrapped at loadDataWithBaseURL, so a missing extra throws there.
        content = intent.getStringExtra("CONTENT")

        descriptionWebView = WebView(this)
        val webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                view.loadUrl(urlNewString)
                return true
            }
        }
        descriptionWebView!!.webViewClient = webViewClient
        descriptionWebView!!.settings.javaScriptEnabled = true
        // A null base URL means relative links in the HTML have no base to resolve against.
        descriptionWebView!!.loadDataWithBaseURL(null, content!!, "text/html", "utf-8", null)
        // Replaces the layout set earlier, so the WebView fills the screen.
        setContentView(descriptionWebView)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // android.R.id.home is the action-bar up button.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        val resultIntent = Intent()
        // The result intent carries no extras.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

}
