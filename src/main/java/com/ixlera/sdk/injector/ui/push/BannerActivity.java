/*
 * Full-screen activity that shows a pushed TemplateBanner's page fragment and reports its
 * lifecycle. onCreate reads the banner from the "content" extra and finishes if the banner, page
 * item, page or fragment is missing. Otherwise it hosts the fragment and works out an auto-close
 * delay. onStart tracks a view and schedules the close; onStop cancels it and subtracts the
 * visible time, so after a restart the banner gets only its remaining time. Every close path
 * clears the shown flag on the operations manager, tracks a closed event and broadcasts locally
 * that the banner closed.
 */
package com.ixlera.sdk.injector.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlera.sdk.InjectorActivity;
import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.callback.BannerBroadcastReceiver;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.inapp.IInAppOperationsManager;
import com.ixlera.sdk.injector.inapp.InAppOperationsManager;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.net.model.push.model.banner.AutoDisappear;

public class BannerActivity extends InjectorActivity {

    /**
     * Back is ignored unless the page's close button is enabled; this stays false when the page
     * has no close button.
     */
    private boolean closeButtonEnabled;
    /**
     * Remaining auto-close time in milliseconds, where 0 means no auto-close. Example: timeout 5
     * gives 5000, and if the banner is stopped after 2000 ms on screen, 3000 remain for the next
     * onStart.
     */
    private long timeoutDelay;

    private long shownAt;

    private TemplateBanner banner;

    private final IInAppOperationsManager operationsManager = InAppOperationsManager.getInstance();

    private Handler handler = new Handler();
    /**
     * Auto-close path; it takes the same steps as onClose.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            closeBanner();
            finish();
        }
    };

    public static Intent createIntent(Context context, TemplateBanner banner) {
        Intent intent = new Intent(context, BannerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", banner);
        return intent;
    }

    @Override
    protected InjectorSource getInjectorSource() {
        return InjectorSource.BANNER;
    }

    @Override
    public void onClose() {
        closeBanner();
        finish();
    }

    @Override
    public void onActionClicked(String uri) {
        trackEvent(banner.getCampaign(), "mobileCampaign.clicked");
        super.onActionClicked(uri);
    }

    @Override
    public void onLinkClicked(String uri) {
        trackEvent(banner.getCampaign(), "mobileCampaign.clicked");
        super.onLinkClicked(uri);
    }

    private void closeBanner() {
        // Resets the campaign-shown flag on the shared operations manager before the close is
        // tracked and broadcast.
        operationsManager.setCampaignIsShown(false);

        // Track
        trackEvent(banner.getCampaign(), "mobileCampaign.closed");
        Intent intent = BannerBroadcastReceiver.createBannerClosedIntent();
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // While the close button is disabled, back does nothing and the banner stays.
        if (closeButtonEnabled) {
            closeBanner();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixlera_activity_banner_template);

        // Retrieve banner
        banner = getIntent().getParcelableExtra("content");
        if (banner == null) { finish(); return; }

        // Obtain fragment
        PageItem pageItem = banner.getPage();
        if (pageItem == null) { finish(); return; }
        BasePage page = pageItem.getItem();
        if (page == null) { finish(); return; }

        CloseButton closeButton = page.getCloseButton();
        if (closeButton != null) {
            closeButtonEnabled = closeButton.isEnabled();
        }

        Fragment fragment = page.getFragment();
        if (fragment == null) { finish(); return; }

        // Add content
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        AutoDisappear timeout = banner.getAutoDisappear();
        // Auto-close applies only when it is enabled with a positive timeout; the value in seconds
        // becomes milliseconds.
        if (timeout != null && timeout.isEnabled() && timeout.getTimeout() > 0) {
            timeoutDelay = timeout.getTimeout() * 1000;
        }

        Intent intent = BannerBroadcastReceiver.createBannerPresentedIntent();
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        trackEvent(banner.getCampaign(), "mobileCampaign.view");

        // Start of the visible interval that onStop subtracts from the remaining delay.
        shownAt = System.currentTimeMillis();

        if (timeoutDelay != 0) {
            handler.postDelayed(hideRunnable, timeoutDelay);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        handler.removeCallbacks(hideRunnable);

        if (timeoutDelay != 0) {
            long activeTime = System.currentTimeMillis() - shownAt;
            timeoutDelay -= activeTime;
        }
    }

}
