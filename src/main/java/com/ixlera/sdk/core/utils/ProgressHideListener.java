/*
 * Image-load callback tied to one ProgressBar: a failure only logs the throwable's message and
 * leaves the bar showing, while a final image being set hides the bar.
 */
package com.ixlera.sdk.core.utils;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ProgressBar;

import com.ixlera.sdk.DebugLog;

import imagecontroller.ImageControllerListener;
import imagemodel.LoadedImageInfo;

class ProgressHideListener extends ImageControllerListener<LoadedImageInfo> {

    public ProgressHideListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    final ProgressBar progressBar;

    @Override
    public void onFailure(String s, Throwable throwable) {
        DebugLog.log(throwable.getMessage());
    }

    @Override
    public void onFinalImageSet(String s, LoadedImageInfo imageInfo, Animatable animatable) {
        // GONE rather than INVISIBLE, so the bar also stops taking up layout space.
        progressBar.setVisibility(View.GONE);
    }
}
