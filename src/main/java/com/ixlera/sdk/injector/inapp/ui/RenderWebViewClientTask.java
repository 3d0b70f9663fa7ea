/*
 * Timeout path of a message's render; it acts only if the page has not finished loading yet.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.ixlera.sdk.DebugLog;

/**
 * Runs when a message's page did not load within the rendering timeout: the message is not shown,
 * a render failure is tracked and the WebView is destroyed.
 */
class RenderWebViewClientTask implements Runnable {
    final RenderWebViewClient renderWebViewClient;

    public RenderWebViewClientTask(RenderWebViewClient renderWebViewClient) {
        this.renderWebViewClient = renderWebViewClient;
    }

    @Override
    public void run() {
        // A finished page has already cleared the flag, so the timeout does nothing. Clearing it
        // here keeps a late onPageFinished from showing the popup.
        if (!renderWebViewClient.isFirstLoad[0]) return;
        renderWebViewClient.isFirstLoad[0] = false;
        ShowRenderTask task = renderWebViewClient.showRenderTask;
        DebugLog.error("InApp rendering timed out: " + task.campaignHash);
        // Both the shown flag and the current hash are reset here, unlike a window detach, which
        // keeps the hash.
        InAppRenderingManager.setCampaignCurrentlyShown(task.manager, false);
        InAppRenderingManager.setCurrentInAppCampaignHash(task.manager, null);
        InAppRenderingManager.dispatchRenderFail(task.manager, task.isTest, task.variant, task.campaignHash, task.options.getAdditionalParameters());
        new WebViewDestroyTask(this).run();
    }
}
