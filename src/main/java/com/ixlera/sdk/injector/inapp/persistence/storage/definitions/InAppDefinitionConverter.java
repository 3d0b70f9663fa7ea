/*
 * Converts definitions to and from JSON text with SdkConfig's shared Gson, so the text follows
 * that Gson's settings.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;

/**
 * Stores a definition as the JSON the platform sent it in (the SDK's Gson, dates in UTC).
 */
public class InAppDefinitionConverter {

    public String inAppDetailsToString(InAppDefinition definition) {
        // Null maps to null in both directions, instead of the JSON text "null".
        return definition == null ? null : SdkConfig.getInstance().getGson().toJson(definition);
    }

    public InAppDefinition stringToInAppDetails(String value) {
        return value == null ? null : SdkConfig.getInstance().getGson().fromJson(value, InAppDefinition.class);
    }
}
