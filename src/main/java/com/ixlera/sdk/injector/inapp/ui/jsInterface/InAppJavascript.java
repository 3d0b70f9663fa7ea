/*
 * Actions a message's page can ask of the app: closing or hiding the message, opening links,
 * tracking events, resizing, reading device data and calling internal methods.
 */
package com.ixlera.sdk.injector.inapp.ui.jsInterface;

/**
 * What an in-app message's page calls as IxleraAndroidSdk.
 */
public interface InAppJavascript {

    void close();

    void hide();

    void openUrl(String url);

    void openDeepLink(String url);

    void trackCustomEvent(String action, String params, String label);

    void closeAndTrigger(String action, String params, String label);

    void handleCustomAction(String action, String params);

    void resize(String layoutType);

    String getDeviceData();

    void internalMethod(String methodName, String methodArguments);
}
