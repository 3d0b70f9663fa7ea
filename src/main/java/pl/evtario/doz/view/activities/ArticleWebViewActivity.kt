/*
 * Shows the page whose address arrives in the "LINK" intent extra inside a WebView with JavaScript
 * enabled, and keeps every followed link in that same view. The back key finishes with RESULT_OK.
 * The action bar home button finishes without setting a result, so a caller gets the default
 * cancelled result.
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

class ArticleWebViewActivity : AbstractAppCompatActivity() {

    private var link: String? = null
    private var articleWebView: WebView? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payu)
        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_article))
        val intent = intent
        link = intent.getStringExtra("LINK")
        articleWebView = WebView(this)
        val webSettings = articleWebView!!.settings
        webSettings.javaScriptEnabled = true
        // Loading the new URL here and returning true keeps navigation inside this WebView instead
        // of handing links to another app.
        articleWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                view.loadUrl(urlNewString)
                return true
            }
        }
        articleWebView!!.loadUrl(link)
        // Replaces the layout set earlier, so the WebView fills the whole screen.
        setContentView(articleWebView)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

}
