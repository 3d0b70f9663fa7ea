/*
 * Hooks SDK activity tracking into app startup: androidx.startup calls create, which hands the
 * Application to the activity tracker singleton.
 */
package com.ixlera.sdk.core.initializer;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlera.sdk.ActivityTrackerImpl;

import java.util.Arrays;
import java.util.List;

import androidx.startup.Initializer;

public class IxleraSDKInitializer implements Initializer<Void> {

    @NonNull
    @Override
    public Void create(@NonNull Context context) {
        // The cast requires the given context to be the Application object itself.
        ActivityTrackerImpl.getInstance().initialize((Application) context);
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Arrays.asList();
    }
}
