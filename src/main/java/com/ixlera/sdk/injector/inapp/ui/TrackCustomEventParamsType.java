package com.ixlera.sdk.injector.inapp.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The type the page's JSON params are read as.
 */
class TrackCustomEventParamsType extends TypeToken<HashMap<String, Object>> {
    TrackCustomEventParamsType(AppJsInterface appJsInterface) {
    }
}
