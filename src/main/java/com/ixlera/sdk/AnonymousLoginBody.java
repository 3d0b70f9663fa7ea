/*
 * Immutable request body that Gson turns into a JSON object with the keys apiKey, deviceId and
 * uuid, one per final field.
 */
package com.ixlera.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the anonymous and incognito sign-ins: the application's API key, the device and the
 * client's uuid.
 */
public class AnonymousLoginBody {
    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("uuid")
    private final String uuid;

    /**
     * Each argument is stored as given, null included; nothing is checked here.
     */
    public AnonymousLoginBody(String apiKey, String deviceId, String uuid) {
        this.apiKey = apiKey;
        this.deviceId = deviceId;
        this.uuid = uuid;
    }
}
