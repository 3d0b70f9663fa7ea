/*
 * Coordinates showing one in-app message at a time in a dialog holding a web view. show() asks the
 * listener, claims the single display slot (the shown flag plus the campaign hash) and posts a
 * ShowRenderTask to a main-looper handler after the configured delay. The render tasks, bridges
 * and listeners in this package then reach back through the static accessors and dispatch methods
 * to read the dialog, free the slot and send inApp.* tracking events. Every path that ends a
 * message (close, hide, dismissal, failure) must free the slot, or no later message will show.
 * Link clicks get UTM parameters and are opened by the SDK itself.
 */
package com.ixlera.sdk.injector.inapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;

import com.ixlera.sdk.ActivityTracker;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.ActivityTrackerImpl;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.SessionManager;
import com.ixlera.sdk.UiStateListener;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.inapp.IInAppListener;
import com.ixlera.sdk.injector.inapp.InAppMessageData;
import com.ixlera.sdk.injector.inapp.OnInAppListener;
import com.ixlera.sdk.injector.inapp.model.Reason;
import com.ixlera.sdk.injector.inapp.net.model.options.Options;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;
import com.ixlera.sdk.injector.inapp.persistence.IInAppExternalStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.IInAppStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.InAppExternalStorageManager;
import com.ixlera.sdk.injector.inapp.persistence.InAppStorageManager;

import java.util.HashMap;
import java.util.Map;

public class InAppRenderingManager implements IInAppRenderingManager {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * other instances can also be made directly.
     */
    private static IInAppRenderingManager instance = null;

    /**
     * The dialog of the latest render, stored by ShowRenderTask through setDialog and read by
     * closes and PopupRenderTask.
     */
    private Dialog dialog;
    /**
     * Variant, test flag and options of the message last accepted by show(). performInAppClose
     * needs them to send the discard event. Hide and dismissal reset only the flag and hash, not
     * these.
     */
    private Variant variant;
    /**
     * Starts as OnInAppListener.NULL, so shouldShow, onShown and the other calls can be made
     * before a listener is set.
     */
    private IInAppListener inAppListener = OnInAppListener.NULL;
    private Boolean isTest;
    private Options inappOptions;
    /**
     * The single display slot: while it is true, show() drops new messages.
     */
    private boolean isCampaignCurrentlyShown = false;
    /**
     * Hash of the message on screen, matched by forceInAppClose; null when none is shown.
     */
    private String currentInAppCampaignHash = null;
    /**
     * A new main-looper handler is made on each accepted show(). It is null before the first one,
     * and bridges and storage callbacks post their UI work to it.
     */
    private Handler viewCreatingHandler;
    private final ActivityTracker inAppCurrentContextFollower = ActivityTrackerImpl.getInstance();
    private final IInAppStorageManager inAppCacheManager = InAppStorageManager.getInstance();
    private final IInAppExternalStorageManager externalStorageManager = InAppExternalStorageManager.getInstance();

    private final AccountManager accountManager = SessionManager.getInstance();
    /**
     * Page script defining SRInApp. Its methods call the IxleraAndroidSdk and
     * IxleraExternalStorage bridges, and its callback slots are the functions the Java tasks
     * invoke through evaluateJavascript.
     */
    private final String script = "<script>\n" +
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

    private final String styleHtml = "<style>body { margin: 0; padding: 0; }</style>";

    public InAppRenderingManager() {
    }

    public static IInAppRenderingManager getInstance() {
        // Checks and creates without locking, so the single instance relies on calls arriving from
        // one thread.
        if (instance == null) {
            instance = new InAppRenderingManager();
        }
        return instance;
    }

    @Override
    public boolean isCampaignCurrentlyShown() {
        return isCampaignCurrentlyShown;
    }

    @Override
    public void setIsCampaignCurrentlyShown(boolean isCampaignCurrentlyShown) {
        this.isCampaignCurrentlyShown = isCampaignCurrentlyShown;
    }

    @Override
    public void registerUiStateListener(UiStateListener uiStateListener) {
        inAppCurrentContextFollower.registerUiStateListener(uiStateListener);
    }

    @Override
    public void setInAppListener(IInAppListener inAppListener) {
        this.inAppListener = inAppListener;
    }

    @Override
    public void forceInAppClose(String hash) {
        // Only the message whose hash matches the one on screen is closed, with the application
        // reason; any other hash is ignored.
        if (hash.equals(currentInAppCampaignHash))
            performInAppClose(Reason.APPLICATION.getName());
    }

    @Override
    public void showTestingInApp(final Variant variant, final String hash) {
        // Test messages use fixed options: priority 1, no delay, and empty UTM and additional
        // parameters. Their links therefore open without UTM entries, and their events carry no
        // extra parameters.
        final Options options = new Options();
        options.setPriority(1);
        options.setDelay(0);
        options.setUtm(new HashMap<>());
        options.setAdditionalParameters(new HashMap<>());
        // A message already on screen is replaced, and its dialog is cancelled first.
        if (isCampaignCurrentlyShown && dialog != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Even with a delay of 0, the cancel is deferred to the main looper, so the dialog is
            // touched on the UI thread whatever thread called.
            handler.postDelayed(new Runnable() {
                @Override
                @SuppressLint("ResourceType")
                public void run() {
                    dialog.cancel();
                    // Shown after the shown message's dismissal, posted by cancel, has cleared its
                    // state.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Setting the flag here ensures show() passes its slot check for the
                            // test message.
                            isCampaignCurrentlyShown = false;
                            show(variant, hash, options, true);
                        }
                    });
                }
            }, 0);
            return;
        }
        show(variant, hash, options, true);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void show(final Variant variant, final String campaignHash, final Options options, Boolean isTest) {
        // The listener sees the message before anything else and can veto it. A veto returns
        // without touching any state, even when no message is on screen.
        InAppMessageData data = new InAppMessageData(campaignHash, variant.getId(), options.getAdditionalParameters(), isTest);
        if (!inAppListener.shouldShow(data)) return;
        DebugLog.debug("Showing InApp started. Should show passed");
        // If another message holds the slot, this one is dropped, not queued.
        if (!isCampaignCurrentlyShown) {
            // The slot is claimed now, before the delay, so calls that arrive during the delay are
            // refused.
            isCampaignCurrentlyShown = true;
            currentInAppCampaignHash = campaignHash;
            this.isTest = isTest;
            this.variant = variant;
            inappOptions = options;
            DebugLog.debug("Starting rendering inapp");
            viewCreatingHandler = new Handler(Looper.getMainLooper());
            // The delay is in seconds: getDelay() of 3 posts the render 3000 ms later, and 0 runs
            // it on a later main-loop turn.
            viewCreatingHandler.postDelayed(new ShowRenderTask(this, variant, data, options, campaignHash, isTest), (options.getDelay() * 1000));
        }
    }

    private void configureSafeArea(Window window, Boolean includeSafeArea) {
        // A null setting counts as false.
        if (includeSafeArea == null) includeSafeArea = false;
        if (includeSafeArea) {
            if (window != null) {
                // With includeSafeArea true, the window lays out past the screen limits. The page
                // then draws under the system bars and, from Android P, into short-edge cutouts.
                // Bars and background are made transparent so the activity shows through around
                // the page.
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(layoutParams);

                // Not touch modal, together with watching outside touches, lets taps outside the
                // window reach the activity behind it.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {

            int apiLevel = Build.VERSION.SDK_INT;

            // With includeSafeArea false, the window keeps normal layout limits. It gets no
            // dimming behind it, a transparent background and bars, touches outside passed
            // through, and the default cutout mode on Android P and later.
            window.setDimAmount(0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            if (apiLevel >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                window.setAttributes(layoutParams);
            }
        }
    }

    private void sendRenderFail(Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // Sent as inApp.renderFail with the fixed error "Html render timeout". For a test message
        // it adds test_message=true; otherwise the builder is given null as both key and value.
        CustomEvent customEvent = new CustomEvent("inApp.renderFail", "In-app message render failed", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("uuid", Client.getUuid())
                .add("error", "Html render timeout")
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendShow(Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // Sent as inApp.show with the campaign hash as id, the variant id and the client uuid,
        // followed by the show's additional parameters.
        CustomEvent customEvent = new CustomEvent("inApp.show", "In-app message was displayed in mobile app", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("uuid", Client.getUuid())
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendHide(Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // Sent as inApp.hide with the same id, variantId, uuid and test entry as the show event.
        CustomEvent customEvent = new CustomEvent("inApp.hide", "In-app message was hidden", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("uuid", Client.getUuid())
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendClose(Boolean isTest, Variant variant, String campaignHash, String reason, HashMap<String, Object> additionalParams) {
        // The reason goes in closedBy, e.g. "application" from closeAndTrigger or a Reason name
        // from performInAppClose.
        CustomEvent customEvent = new CustomEvent("inApp.discard", "In-app message was discarded", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("closedBy", reason)
                .add("uuid", Client.getUuid())
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendCustomEvent(Boolean isTest, String event, String label, HashMap<String, Object> customParams, HashMap<String, Object> additionalParams) {
        // Uses the page's event name and label as given, with the page's parameters followed by
        // the show's additional parameters. No id, variantId or uuid entry is added.
        CustomEvent customEvent = new CustomEvent(event, label, new TrackerParams.Builder()
                .addAll(customParams)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendCustomHookEvent(Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> customParams) {
        // AppJsInterface.handleCustomAction passes the show's additional parameters as
        // customParams.
        CustomEvent customEvent = new CustomEvent("inApp.customHook", "Custom action was executed from in-app message", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("uuid", Client.getUuid())
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(customParams)
                .build());
        Tracker.send(customEvent);
    }

    private void sendClick(Boolean isTest, String url, String type, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // type is "url" or "deepLink", and url is the final link, after any UTM entries were
        // appended.
        CustomEvent customEvent = new CustomEvent("inApp.click", "Profile interacted with in-app message", new TrackerParams.Builder()
                .add("id", campaignHash)
                .add("variantId", variant.getId())
                .add("uuid", Client.getUuid())
                .add("type", type)
                .add("url", url)
                .add(isTest ? "test_message" : null, isTest ? true : null)
                .addAll(additionalParams)
                .build());
        Tracker.send(customEvent);
    }

    private void handleOpenUrlFromInApp(String url, Options options, Variant variant, String campaignHash, Boolean isTest) {
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> utmParam : options.getUtm().entrySet()) {
                builder.appendQueryParameter(utmParam.getKey(), utmParam.getValue());
            }
            String newUrl = builder.build().toString();
            // The SDK opens the link itself (no host hook takes in-app links first, so there is no
            // InjectorActionHandler.processOpenUrl); the listener hears of it through onHandledOpenUrl.
            SystemUtils.openURL(Ixlera.getApplicationContext(), newUrl);
            // Opening comes first, so if it throws, the catch skips both the click event and the
            // listener call.
            sendClick(isTest, newUrl, "url", variant, campaignHash, options.getAdditionalParameters());
            InAppMessageData data = new InAppMessageData(campaignHash, variant.getId(), options.getAdditionalParameters(), isTest);
            data.setUrl(newUrl);
            inAppListener.onHandledOpenUrl(data);
        } catch (Exception e) {
            DebugLog.error("Error inside openUrl callback: " + e.getMessage());
        }
    }

    private void handleOpenDeepLinkFromInApp(String url, Options options, Variant variant, String campaignHash, Boolean isTest) {
        try {
            // As with URLs, the SDK opens the deep link itself and tells the listener.
            SystemUtils.openDeepLink(Ixlera.getApplicationContext(), url);
            // The deep link is tracked and reported exactly as the page gave it; no UTM entries
            // are added.
            sendClick(isTest, url, "deepLink", variant, campaignHash, options.getAdditionalParameters());
            InAppMessageData data = new InAppMessageData(campaignHash, variant.getId(), options.getAdditionalParameters(), isTest);
            data.setDeepLink(url);
            inAppListener.onHandledOpenDeepLink(data);
        } catch (Exception e) {
            DebugLog.error("Error inside openDeepLink callback: " + e.getMessage());
        }
    }

    private void handlePermissionDenied(PermissionRequest request, Context context) {
        // Denies every resource in the request.
        request.deny();
    }

    /**
     * Cancels the dialog on the current activity's UI thread, sends at most one discard event, and
     * frees the slot at once rather than waiting for the dismissal.
     */
    private void performInAppClose(final String reason) {
        try {
            Activity current = inAppCurrentContextFollower.getCurrentActivity();
            // With no current activity the dialog is left as it is, but the event and state reset
            // below still happen.
            if (current != null) {
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });
            }
            // The event needs the state saved by show(), so nothing is sent before the first
            // show(). Because the hash is cleared below, a second close of the same message sends
            // no second event.
            if (isTest != null && variant != null && currentInAppCampaignHash != null && inappOptions != null) {
                sendClose(isTest, variant, currentInAppCampaignHash, reason, inappOptions.getAdditionalParameters());
            }
            isCampaignCurrentlyShown = false;
            currentInAppCampaignHash = null;
        } catch (Exception e) {
            // The slot is freed on failure too, so one failed close cannot block later messages.
            isCampaignCurrentlyShown = false;
            currentInAppCampaignHash = null;
            DebugLog.error("Error inside close callback: " + e.getMessage());
        }
    }

    /**
     * touchModal false sets FLAG_NOT_TOUCH_MODAL, so touches outside the dialog go to the window
     * behind it. true clears that bit with a mask and leaves the other flags as they were. A null
     * dialog or a dialog without a window is left alone.
     */
    public static void setDialogTouchModal(Dialog dialog, boolean touchModal) {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (!touchModal) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            window.setAttributes(params);
        }
    }

    // Static accessors used by the rendering tasks and web view callbacks
    public static ActivityTracker getInAppCurrentContextFollower(InAppRenderingManager manager) {
        return manager.inAppCurrentContextFollower;
    }

    public static Dialog getDialog(InAppRenderingManager manager) {
        return manager.dialog;
    }

    /**
     * Returns the dialog it stored.
     */
    public static Dialog setDialog(InAppRenderingManager manager, Dialog dialog) {
        manager.dialog = dialog;
        return dialog;
    }

    public static IInAppExternalStorageManager getExternalStorageManager(InAppRenderingManager manager) {
        return manager.externalStorageManager;
    }

    public static IInAppListener getInAppListener(InAppRenderingManager manager) {
        return manager.inAppListener;
    }

    public static IInAppStorageManager getInAppCacheManager(InAppRenderingManager manager) {
        return manager.inAppCacheManager;
    }

    /**
     * The text as the inside of a single-quoted JavaScript string literal: backslashes, quotes and
     * line breaks are escaped.
     */
    static String escapeForJsString(String text) {
        // Backslashes are doubled first. Doing that later would double the backslashes added
        // before quotes, e.g. a'b would become a\\'b, and the quote would end the literal. U+2028
        // and U+2029 are escaped because older JavaScript engines treat them as line ends inside
        // string literals.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static Handler getViewCreatingHandler(InAppRenderingManager manager) {
        // Null until show() has accepted a message.
        return manager.viewCreatingHandler;
    }

    public static String setCurrentInAppCampaignHash(InAppRenderingManager manager, String currentInAppCampaignHash) {
        // Returns the value it stored.
        manager.currentInAppCampaignHash = currentInAppCampaignHash;
        return currentInAppCampaignHash;
    }

    public static boolean setCampaignCurrentlyShown(InAppRenderingManager manager, boolean isCampaignCurrentlyShown) {
        // Returns the value it stored.
        manager.isCampaignCurrentlyShown = isCampaignCurrentlyShown;
        return isCampaignCurrentlyShown;
    }

    public static void dispatchShow(InAppRenderingManager manager, Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        // The dispatch methods let the package's tasks and bridges reach the private send and
        // handle methods. The work runs on the caller's thread.
        manager.sendShow(isTest, variant, campaignHash, additionalParams);
    }

    public static void dispatchHide(InAppRenderingManager manager, Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        manager.sendHide(isTest, variant, campaignHash, additionalParams);
    }

    public static void dispatchRenderFail(InAppRenderingManager manager, Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> additionalParams) {
        manager.sendRenderFail(isTest, variant, campaignHash, additionalParams);
    }

    public static void dispatchCustomHookEvent(InAppRenderingManager manager, Boolean isTest, Variant variant, String campaignHash, HashMap<String, Object> customParams) {
        manager.sendCustomHookEvent(isTest, variant, campaignHash, customParams);
    }

    public static void dispatchClose(InAppRenderingManager manager, Boolean isTest, Variant variant, String campaignHash, String reason, HashMap<String, Object> additionalParams) {
        manager.sendClose(isTest, variant, campaignHash, reason, additionalParams);
    }

    public static void dispatchCustomEvent(InAppRenderingManager manager, Boolean isTest, String event, String label, HashMap<String, Object> customParams, HashMap<String, Object> additionalParams) {
        manager.sendCustomEvent(isTest, event, label, customParams, additionalParams);
    }

    public static void dispatchOpenUrl(InAppRenderingManager manager, String url, Options options, Variant variant, String campaignHash, Boolean isTest) {
        manager.handleOpenUrlFromInApp(url, options, variant, campaignHash, isTest);
    }

    public static void dispatchOpenDeepLink(InAppRenderingManager manager, String url, Options options, Variant variant, String campaignHash, Boolean isTest) {
        manager.handleOpenDeepLinkFromInApp(url, options, variant, campaignHash, isTest);
    }

    public static void dispatchInAppClose(InAppRenderingManager manager, String reason) {
        // Used by AppJsInterface.close with the user reason.
        manager.performInAppClose(reason);
    }

    public static void dispatchPermissionDenied(InAppRenderingManager manager, PermissionRequest request, Context context) {
        manager.handlePermissionDenied(request, context);
    }

    public static void dispatchConfigureSafeArea(InAppRenderingManager manager, Window window, Boolean includeSafeArea) {
        // Called by ShowRenderTask before the dialog is shown.
        manager.configureSafeArea(window, includeSafeArea);
    }

}
