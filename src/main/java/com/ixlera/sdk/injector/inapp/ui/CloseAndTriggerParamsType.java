/*
 * Gson TypeToken that keeps HashMap<String, Object> at runtime, so a JSON object parses into a
 * string-keyed map.
 */
package com.ixlera.sdk.injector.inapp.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The type the page's JSON params are read as.
 */
class CloseAndTriggerParamsType extends TypeToken<HashMap<String, Object>> {
    CloseAndTriggerParamsType(AppJsInterface appJsInterface) {
    }
}
