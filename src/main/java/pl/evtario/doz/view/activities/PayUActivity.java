package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.RegenerateClientKeyGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.payment.PaymentLinkGenerator;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;

/**
 * Online payment for an order in a WebView. With a LOGIN_LINK the shop's page is first entered
 * signed in: the link gets the client's encrypted credentials (PaymentLinkGenerator), the client key
 * is renewed once that page has loaded, and the PAYMENT_LINK is opened. Reaching the
 * THANK_YOU_PAGE_LINK ends the payment with RESULT_OK.
 */
public class PayUActivity extends AbstractAppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    private int orderId;
    private String paymentLink;
    private String thankYouPageLink;

    /**
     * True while the signed-in login link is loading; its credentials must not be reused.
     */
    private boolean isLoggingIn = false;
    private boolean isPaid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payu);

        Bundle extras = getIntent().getExtras();
        String number = "";
        String loginLink = null;
        if (extras != null) {
            orderId = extras.getInt("ID");
            if (extras.getString("NUMBER") != null)
                number = extras.getString("NUMBER");
            loginLink = extras.getString("LOGIN_LINK");
            paymentLink = extras.getString("PAYMENT_LINK");
            thankYouPageLink = extras.getString("THANK_YOU_PAGE_LINK");
        }

        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(),
                getString(R.string.title_activity_payu, number));

        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isThankYouPage(url)) {
                    paid();
                    return true;
                }
                // Every link of the payment stays in this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects of the payment provider may not pass through shouldOverrideUrlLoading.
                if (isThankYouPage(url)) {
                    paid();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (isLoggingIn) {
                    isLoggingIn = false;
                    // The key travelled in the login link, so it is replaced at once.
                    RegenerateClientKeyGetterController.regenerateKey(PayUActivity.this);
                    if (!TextUtils.isEmpty(paymentLink) && !url.startsWith(paymentLink))
                        view.loadUrl(paymentLink);
                }
            }
        });

        if (!TextUtils.isEmpty(loginLink)) {
            isLoggingIn = true;
            webView.loadUrl(PaymentLinkGenerator.INSTANCE.generateLink(loginLink, number));
        } else if (!TextUtils.isEmpty(paymentLink)) {
            webView.loadUrl(paymentLink);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_payment", this);
    }

    private boolean isThankYouPage(String url) {
        return !TextUtils.isEmpty(thankYouPageLink) && url != null && url.startsWith(thankYouPageLink);
    }

    private void paid() {
        if (isPaid)
            return;
        isPaid = true;
        Intent result = new Intent();
        result.putExtra("ID", orderId);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Back walks back through the payment pages before it leaves the screen unpaid.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
