/*
 * Shows the prepared dialog and records the display. It reads the template and window from the
 * RenderWebViewClient, places the window by template and shows the dialog stored on the manager.
 * It then marks the campaign as displayed unless it is a test, tells the listener, and sends
 * inApp.show. For InAppTemplate.UNKNOWN it frees the slot and shows nothing.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.annotation.SuppressLint;
import android.view.Gravity;

import com.ixlera.sdk.DebugLog;

class PopupRenderTask implements Runnable {
    final RenderWebViewClient renderWebViewClient;

    public PopupRenderTask(RenderWebViewClient renderWebViewClient) {
        this.renderWebViewClient = renderWebViewClient;
    }

    @SuppressLint("ResourceType")
    @Override
    public void run() {
        try {
            DebugLog.debug("Rendering popup started");

            // Nothing is shown, so the slot and hash are freed for the next message.
            if (renderWebViewClient.template.equals(InAppTemplate.UNKNOWN)) {
                InAppRenderingManager.setCampaignCurrentlyShown(renderWebViewClient.showRenderTask.manager, false);
                InAppRenderingManager.setCurrentInAppCampaignHash(renderWebViewClient.showRenderTask.manager, null);
            } else {
                switch (renderWebViewClient.template) {
                    case FULLSCREEN:
                        // Full-screen and modal messages are centred; bar templates are pinned to
                        // the top or bottom edge.
                        renderWebViewClient.window.setGravity(Gravity.CENTER);
                        InAppRenderingManager.getDialog(renderWebViewClient.showRenderTask.manager).show();
                        break;
                    case TOP_BAR:
                        renderWebViewClient.window.setGravity(Gravity.TOP);
                        InAppRenderingManager.getDialog(renderWebViewClient.showRenderTask.manager).show();
                        break;
                    case BOTTOM_BAR:
                        renderWebViewClient.window.setGravity(Gravity.BOTTOM);
                        InAppRenderingManager.getDialog(renderWebViewClient.showRenderTask.manager).show();
                        break;
                    case MODAL:
                        renderWebViewClient.window.setGravity(Gravity.CENTER);
                        InAppRenderingManager.getDialog(renderWebViewClient.showRenderTask.manager).show();
                        break;
                    default:
                        break;
                }

                // Test displays are not saved, so a test does not record the campaign as
                // displayed.
                if (!renderWebViewClient.showRenderTask.isTest) {
                    InAppRenderingManager.getInAppCacheManager(renderWebViewClient.showRenderTask.manager).saveInAppDisplayed(renderWebViewClient.showRenderTask.campaignHash);
                }

                // The listener hears onShown before the inApp.show event is sent.
                InAppRenderingManager.getInAppListener(renderWebViewClient.showRenderTask.manager).onShown(renderWebViewClient.showRenderTask.data);

                InAppRenderingManager.dispatchShow(renderWebViewClient.showRenderTask.manager, renderWebViewClient.showRenderTask.isTest, renderWebViewClient.showRenderTask.variant, renderWebViewClient.showRenderTask.campaignHash, renderWebViewClient.showRenderTask.options.getAdditionalParameters());
            }
        } catch (Exception e) {
            DebugLog.error("Error while rendering inApp: " + e.getMessage());
            // A failure frees the shown flag so later messages can show; the stack trace is
            // printed to standard error.
            InAppRenderingManager.setCampaignCurrentlyShown(renderWebViewClient.showRenderTask.manager, false);
            e.printStackTrace();
        }
    }
}
