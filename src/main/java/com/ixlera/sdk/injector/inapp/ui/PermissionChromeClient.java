/*
 * Answers permission requests from the message page. Only video capture is granted, and only when
 * the app already holds the Android CAMERA permission; every other request is denied, going
 * through the manager when the app lacks the permission.
 */
package com.ixlera.sdk.injector.inapp.ui;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.Arrays;


class PermissionChromeClient extends WebChromeClient {

    final ShowRenderTask showRenderTask;
    final IxleraInAppWebView webView;

    public PermissionChromeClient(ShowRenderTask showRenderTask, IxleraInAppWebView webView) {
        this.showRenderTask = showRenderTask;
        this.webView = webView;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Context context = webView.getContext();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // A request for video and audio is granted video alone, and a request without video is
            // denied outright.
            if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
            } else {
                request.deny();
            }
        } else {
            // Without the app permission, the whole request is denied through
            // handlePermissionDenied.
            InAppRenderingManager.dispatchPermissionDenied(showRenderTask.manager, request, context);
        }
    }
}
