/*
 * Builds and loads the in-app message on the main looper once show()'s delay has passed. It
 * creates a full-screen dialog on the current activity, inflates the popup layout, and sizes the
 * web view and window for the template. It then wires the dismiss and detach listeners, the page
 * client, the permission client and two JavaScript bridges, all holding this task so they can read
 * its message state. Finally it loads the variant's HTML with the SRInApp script appended. The
 * dialog is not shown here; PopupRenderTask shows it later through the RenderWebViewClient built
 * below. Any exception frees the shown flag.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.R;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.injector.inapp.InAppMessageData;
import com.ixlera.sdk.injector.inapp.net.model.options.Options;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;

class ShowRenderTask implements Runnable {

    /**
     * Shared with every listener, client and bridge created below; these fields are the only
     * message state they see.
     */
    final InAppRenderingManager manager;
    final Variant variant;
    final InAppMessageData data;
    final Options options;
    final String campaignHash;
    final Boolean isTest;

    public ShowRenderTask(InAppRenderingManager manager, Variant variant, InAppMessageData data, Options options, String campaignHash, Boolean isTest) {
        this.manager = manager;
        this.variant = variant;
        this.data = data;
        this.options = options;
        this.campaignHash = campaignHash;
        this.isTest = isTest;
    }

    @SuppressLint("ResourceType")
    @Override
    public void run() {
        try {
            DebugLog.debug("Process started");

            // A null activity makes the toString call below throw, and the catch then frees the
            // shown flag.
            Activity current = InAppRenderingManager.getInAppCurrentContextFollower(manager).getCurrentActivity();

            DebugLog.debug("Activity that is showing inapp: " + current.toString());

            // Stored on the manager, where closes, showTestingInApp and PopupRenderTask find it.
            InAppRenderingManager.setDialog(manager, new Dialog(current, android.R.style.Theme_Black_NoTitleBar_Fullscreen));
            Window window = InAppRenderingManager.getDialog(manager).getWindow();
            if (window != null) {
                // R.style.InAppAnimation supplies the dialog window's enter and exit animations.
                window.setWindowAnimations(R.style.InAppAnimation);
            }
            // PopupRenderTask shows nothing and frees the slot when this yields
            // InAppTemplate.UNKNOWN.
            InAppTemplate inAppTemplate = InAppTemplate.getInAppTemplateByString(variant.getValue().getTemplate());

            View coordinatorLayout = window.getDecorView();
            // The decor view is used only to reach a LayoutInflater from the dialog's context.
            LayoutInflater inflater = (LayoutInflater) coordinatorLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.ixlera_popup, null);
            IxleraInAppWebView webView = dialogView.findViewById(R.id.webview);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();

            // Full-screen and modal messages fill the dialog in both directions.
            if (inAppTemplate.equals(InAppTemplate.FULLSCREEN) || inAppTemplate.equals(InAppTemplate.MODAL)) {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }

            // Holds the window height used by setLayout below: MATCH_PARENT unless a bar template
            // switches it to WRAP_CONTENT.
            int windowFlags = WindowManager.LayoutParams.MATCH_PARENT;

            // Bar templates span the full width and take only their content's height, so the
            // window wraps too, and gravity set later pins it to the top or bottom.
            if (inAppTemplate.equals(InAppTemplate.TOP_BAR) || inAppTemplate.equals(InAppTemplate.BOTTOM_BAR)) {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
                windowFlags = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            // The inflated layout becomes the dialog's content. setLayout then fixes the window to
            // full width and the chosen height before the window flags are applied.
            InAppRenderingManager.getDialog(manager).setContentView(dialogView, params);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, windowFlags);
            InAppRenderingManager.dispatchConfigureSafeArea(manager, window, variant.getValue().getIncludeSafeArea());
            // Not touch modal, so taps outside the message reach the activity behind it.
            InAppRenderingManager.setDialogTouchModal(InAppRenderingManager.getDialog(manager), false);

            // A one-element array gives RenderWebViewClient a flag it can change while this task
            // keeps the same reference; a plain boolean local could not be changed from the
            // client.
            final boolean[] isFirstLoad = {true};

            webView.setOnWindowDetachListener(new WindowDetachListener(this));

            // Dismissal frees the slot and notifies the listener through DismissListener.
            InAppRenderingManager.getDialog(manager).setOnDismissListener(new DismissListener(this));
            // PopupRenderTask later reads the template and window from this client to set the
            // gravity and show the dialog.
            webView.setWebViewClient(new RenderWebViewClient(this, isFirstLoad, webView, inAppTemplate, window));
            webView.setLayoutParams(params);
            // A transparent web view lets the transparent window background show through around
            // the message.
            webView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings settings = webView.getSettings();
            // JavaScript must be on for the SRInApp script and the bridges to work; DOM storage
            // lets the page use localStorage and sessionStorage.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Compatibility mode lets a secure page load some insecure content, such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, media in the page may start playing without a tap.
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            // Camera permission requests from the page are answered by PermissionChromeClient.
            webView.setWebChromeClient(new PermissionChromeClient(this, webView));
            // The names IxleraAndroidSdk and IxleraExternalStorage must match the objects the
            // SRInApp script calls.
            webView.addJavascriptInterface(new AppJsInterface(this, current, webView), "IxleraAndroidSdk");
            webView.addJavascriptInterface(new ExternalStorageJsInterface(this, webView), "IxleraExternalStorage");
            // The page is the variant HTML placed between a style that removes body margins and
            // the SRInApp script. That script wraps both bridges and holds the callbacks the Java
            // tasks later call through evaluateJavascript: onInAppResizeCallback,
            // internalMethodOnSuccess, internalMethodOnError and the storage success and error
            // slots. Each storage call overwrites its two slots and stores null for anything that
            // is not a function, and the Java side's if guards then skip the call.
            String html = "<style>body { margin: 0; padding: 0; }</style>" + variant.getValue().getHtml() + "<script>\n" +
                    "  const SRInApp = {\n" +
                    "    close() {\n" +
                    "      console.log(\"SRInApp.close()\");\n" +
                    "      IxleraAndroidSdk.close();\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    hide() {\n" +
                    "      console.log(\"SRInApp.hide()\");\n" +
                    "      IxleraAndroidSdk.hide();\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    openUrl(url) {\n" +
                    "      console.log(\"SRInApp.openUrl\", url);\n" +
                    "      IxleraAndroidSdk.openUrl(url);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    openDeeplink(deeplink) {\n" +
                    "      console.log(\"SRInApp.openDeeplink\", deeplink);\n" +
                    "      IxleraAndroidSdk.openDeepLink(deeplink);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    trackCustomEvent(action, params, label) {\n" +
                    "      console.log(\"SRInApp.trackCustomEvent\", action, label, params);\n" +
                    "      const hashMapAsString = JSON.stringify(params);\n" +
                    "      IxleraAndroidSdk.trackCustomEvent(action, hashMapAsString, label);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    closeAndTrigger(action, params, label) {\n" +
                    "      console.log(\"SRInApp.closeAndTrigger\", action, label, params);\n" +
                    "      const hashMapAsString = JSON.stringify(params);\n" +
                    "      IxleraAndroidSdk.closeAndTrigger(action, hashMapAsString, label);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    handleCustomAction(name, params) {\n" +
                    "      console.log(\"SRInApp.handleCustomAction\", name, params);\n" +
                    "      const hashMapAsString = JSON.stringify(params);\n" +
                    "      IxleraAndroidSdk.handleCustomAction(name, hashMapAsString);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    resize(layoutType, callback) {\n" +
                    "      console.log(\"SRInApp.resize\", layoutType);\n" +
                    "      if (callback && typeof callback === 'function') {\n" +
                    "        SRInApp.onInAppResizeCallback = callback;\n" +
                    "      }\n" +
                    "      IxleraAndroidSdk.resize(layoutType);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    getDeviceData() {\n" +
                    "      console.log(\"SRInApp.getDeviceData\");\n" +
                    "      const device = JSON.parse(IxleraAndroidSdk.getDeviceData()); \n" +
                    "      return device;\n" +
                    "    },\n" +
                    "\n" +
                    "    internalMethod(methodName, methodArguments, onSuccess, onError) {\n" +
                    "      console.log(\"SRInApp.internalMethod\", methodName);\n" +
                    "      if (onSuccess && typeof onSuccess === 'function') {\n" +
                    "        SRInApp.internalMethodOnSuccess = onSuccess;\n" +
                    "      }\n" +
                    "      if (onError && typeof onError === 'function') {\n" +
                    "        SRInApp.internalMethodOnError = onError;\n" +
                    "      }\n" +
                    "      IxleraAndroidSdk.internalMethod(methodName, methodArguments);\n" +
                    "      return false;\n" +
                    "    },\n" +
                    "\n" +
                    "    storage: {\n" +
                    "      setItemOnSuccess: null,\n" +
                    "      setItemOnError: null,\n" +
                    "      removeItemOnSuccess: null,\n" +
                    "      removeItemOnError: null,\n" +
                    "      clearOnSuccess: null,\n" +
                    "      clearOnError: null,\n" +
                    "\n" +
                    "      setItem(key, value, onSuccess, onError) {\n" +
                    "        console.log(\"SRInApp.storage.setItem\", key, value);\n" +
                    "        SRInApp.storage.setItemOnSuccess = (onSuccess && typeof onSuccess === 'function') ? onSuccess : null;\n" +
                    "        SRInApp.storage.setItemOnError = (onError && typeof onError === 'function') ? onError : null;\n" +
                    "        const dataAsString = JSON.stringify(value);\n" +
                    "        IxleraExternalStorage.setItem(key, dataAsString);\n" +
                    "        return false;\n" +
                    "      },\n" +
                    "\n" +
                    "      getItem(key) {\n" +
                    "        console.log(\"SRInApp.storage.getItem\", key);\n" +
                    "        const dataString = IxleraExternalStorage.getItem(key);\n" +
                    "        if (dataString && dataString !== '') {\n" +
                    "          try {\n" +
                    "            return JSON.parse(dataString);\n" +
                    "          } catch (e) {\n" +
                    "            console.log(\"SRInApp.storage.getItem parse error\", e);\n" +
                    "            return dataString;\n" +
                    "          }\n" +
                    "        }\n" +
                    "        return null;\n" +
                    "      },\n" +
                    "\n" +
                    "      removeItem(key, onSuccess, onError) {\n" +
                    "        console.log(\"SRInApp.storage.removeItem\", key);\n" +
                    "        SRInApp.storage.removeItemOnSuccess = (onSuccess && typeof onSuccess === 'function') ? onSuccess : null;\n" +
                    "        SRInApp.storage.removeItemOnError = (onError && typeof onError === 'function') ? onError : null;\n" +
                    "        IxleraExternalStorage.removeItem(key);\n" +
                    "        return false;\n" +
                    "      },\n" +
                    "\n" +
                    "      clear(onSuccess, onError) {\n" +
                    "        console.log(\"SRInApp.storage.clear\");\n" +
                    "        SRInApp.storage.clearOnSuccess = (onSuccess && typeof onSuccess === 'function') ? onSuccess : null;\n" +
                    "        SRInApp.storage.clearOnError = (onError && typeof onError === 'function') ? onError : null;\n" +
                    "        IxleraExternalStorage.clear();\n" +
                    "        return false;\n" +
                    "      }\n" +
                    "    }\n" +
                    "  };\n" +
                    "</script>";
            // The base URL from the SDK settings resolves relative links and resources in the
            // message; the HTML is passed as UTF-8 text with an empty history URL.
            webView.loadDataWithBaseURL(Ixlera.settings.inAppMessaging.getContentBaseUrl(), html, "text/html", "UTF-8", "");
        } catch (Exception e) {
            DebugLog.error("Error while whole showing process: " + e.getMessage());
            // Freeing the flag lets later show() calls proceed after a failed build.
            InAppRenderingManager.setCampaignCurrentlyShown(manager, false);
        }
    }
}
