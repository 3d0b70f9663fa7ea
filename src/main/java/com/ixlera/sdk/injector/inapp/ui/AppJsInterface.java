/*
 * Bridges calls from the in-app message page to the SDK. ShowRenderTask registers one instance
 * under the name IxleraAndroidSdk, and the SRInApp script in the page calls its methods. Each
 * method reads the message state (manager, variant, hash, options, test flag) from the shared
 * ShowRenderTask and forwards to InAppRenderingManager's static dispatch methods, which send
 * tracking events and notify the listener. WebView calls these methods on a background thread, so
 * any work that touches views is moved to the UI thread through the activity or the manager's
 * main-looper handler, and results reach the page through evaluateJavascript.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.app.Activity;
import android.graphics.Point;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.injector.inapp.model.Reason;
import com.ixlera.sdk.injector.inapp.ui.jsInterface.InAppJavascript;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AppJsInterface implements InAppJavascript {

    /**
     * The render task that created this bridge. Its fields describe the message now on screen and
     * are read again on every call, so all methods act on that one message.
     */
    final ShowRenderTask showRenderTask;
    /**
     * Activity the dialog was built on; used only to move dialog work onto its UI thread with
     * runOnUiThread.
     */
    final Activity activity;
    final IxleraInAppWebView webView;

    public AppJsInterface(ShowRenderTask showRenderTask, Activity activity, IxleraInAppWebView webView) {
        this.showRenderTask = showRenderTask;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void close() {
        DebugLog.debug("InApp: close fired from js");
        // Goes through performInAppClose, which cancels the dialog, sends the discard event with
        // the user reason and frees the shown slot.
        InAppRenderingManager.dispatchInAppClose(showRenderTask.manager, Reason.USER.getName());
    }

    @Override
    @JavascriptInterface
    public void openUrl(String url) {
        // Passes the options of this show, so their UTM entries are appended to the URL before it
        // opens and the click event carries this show's additional parameters.
        InAppRenderingManager.dispatchOpenUrl(showRenderTask.manager, url, showRenderTask.options, showRenderTask.variant, showRenderTask.campaignHash, showRenderTask.isTest);
    }

    @Override
    @JavascriptInterface
    public void openDeepLink(String url) {
        InAppRenderingManager.dispatchOpenDeepLink(showRenderTask.manager, url, showRenderTask.options, showRenderTask.variant, showRenderTask.campaignHash, showRenderTask.isTest);
    }

    @Override
    @JavascriptInterface
    public void trackCustomEvent(String action, String params, String label) {
        try {
            // params is the JSON.stringify text from the page, e.g. '{"a":1}'. Gson turns it into
            // a map with numbers as Double, so a maps to 1.0. Malformed JSON throws into the catch
            // below, and then no event is sent.
            final Type type = new TrackCustomEventParamsType(this).getType();
            HashMap<String, Object> paramsMap = new Gson().fromJson(params, type);
            InAppRenderingManager.dispatchCustomEvent(showRenderTask.manager, showRenderTask.isTest, action, label, paramsMap, showRenderTask.options.getAdditionalParameters());
        } catch (Exception e) {
            DebugLog.error("Error inside trackCustomEvent callback: " + e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void closeAndTrigger(String action, String params, String label) {
        // Parsing comes first, so malformed params abort before anything is closed or tracked.
        try {
            final Type type = new CloseAndTriggerParamsType(this).getType();
            HashMap<String, Object> paramsMap = new Gson().fromJson(params, type);
            // The dialog is closed later on the UI thread, while the state below is cleared at
            // once on the bridge thread, so a new show() is not refused while the dismissal is
            // still pending.
            activity.runOnUiThread(new CloseDialogTask(this));
            InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
            InAppRenderingManager.setCurrentInAppCampaignHash(showRenderTask.manager, null);
            // The discard event records "application" as closedBy, and the page's custom event is
            // sent after it.
            InAppRenderingManager.dispatchClose(showRenderTask.manager, showRenderTask.isTest, showRenderTask.variant, showRenderTask.campaignHash, "application", showRenderTask.options.getAdditionalParameters());
            InAppRenderingManager.dispatchCustomEvent(showRenderTask.manager, showRenderTask.isTest, action, label, paramsMap, showRenderTask.options.getAdditionalParameters());
        } catch (Exception e) {
            // The slot is freed on failure too, so a failed close cannot block every later
            // message.
            InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
            InAppRenderingManager.setCurrentInAppCampaignHash(showRenderTask.manager, null);
            DebugLog.error("Error inside close callback: " + e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void handleCustomAction(String action, String params) {
        try {
            final Type type = new HandleCustomActionParamsType(this).getType();
            HashMap<String, Object> paramsMap = new Gson().fromJson(params, type);
            // The customHook event carries only the show's additional parameters; paramsMap goes
            // to the listener alone. If sending throws, onCustomAction is skipped.
            InAppRenderingManager.dispatchCustomHookEvent(showRenderTask.manager, showRenderTask.isTest, showRenderTask.variant, showRenderTask.campaignHash, showRenderTask.options.getAdditionalParameters());
            InAppRenderingManager.getInAppListener(showRenderTask.manager).onCustomAction(action, paramsMap, showRenderTask.data);
        } catch (Exception e) {
            DebugLog.error("Error inside handleCustomAction callback: " + e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void hide() {
        try {
            // Hides on the UI thread, then sends inApp.hide and frees the slot and hash so the
            // next message can show.
            activity.runOnUiThread(new HideDialogTask(this));
            InAppRenderingManager.dispatchHide(showRenderTask.manager, showRenderTask.isTest, showRenderTask.variant, showRenderTask.campaignHash, showRenderTask.options.getAdditionalParameters());
            InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
            InAppRenderingManager.setCurrentInAppCampaignHash(showRenderTask.manager, null);
        } catch (Exception e) {
            InAppRenderingManager.setCampaignCurrentlyShown(showRenderTask.manager, false);
            InAppRenderingManager.setCurrentInAppCampaignHash(showRenderTask.manager, null);
            DebugLog.error("Error inside close callback: " + e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void resize(String layoutType) {
        // Resizing touches views, so it is posted to the main-looper handler the manager created
        // in show().
        InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).post(new ResizeTask(this, layoutType));
    }

    @Override
    @JavascriptInterface
    public String getDeviceData() {
        // Returned synchronously as JSON text, which SRInApp.getDeviceData parses, e.g.
        // {"deviceWidth":1080,"deviceHeight":2340,...}. Because a HashMap is used, the key order
        // in the text is not fixed.
        Map<String, Object> attributes = new HashMap<>();
        Point screenSize = DeviceInfo.getScreenSize();
        attributes.put("os", DeviceInfo.SystemProperties.getPushProviderName());
        attributes.put("osVersion", DeviceInfo.SystemProperties.getOsVersion());
        attributes.put("appVersion", DeviceInfo.getVersionName());
        attributes.put("darkMode", DeviceInfo.SystemProperties.isDarkMode());
        attributes.put("language", DeviceInfo.SystemProperties.getLanguage());
        attributes.put("deviceWidth", screenSize.x);
        attributes.put("deviceHeight", screenSize.y);
        return new JSONObject(attributes).toString();
    }

    @Override
    @JavascriptInterface
    public void internalMethod(String methodName, String methodArguments) {
        // Posted to the main-looper handler; InternalMethodTask reports the outcome to the page
        // through SRInApp.internalMethodOnSuccess or internalMethodOnError.
        InAppRenderingManager.getViewCreatingHandler(showRenderTask.manager).post(new InternalMethodTask(this, methodName, methodArguments));
    }

}
