package com.ixlera.sdk.client.model.push;

/** Request body: RegisterForPushRequest (its fields, sent as JSON). */
public class RegisterForPushRequest {
    private String deviceId;
    private String registrationId;
    private String deviceModel;
    private String deviceManufacturer;
    private String deviceBrand;
    private String osVersion;
    private String deviceName;
    private int deviceResolutionX;
    private int deviceResolutionY;
    private boolean encrypted;
    private String publicKey;
    private boolean notificationsEnabled;

    public RegisterForPushRequest(String deviceId, String registrationId, String deviceModel, String deviceManufacturer, String deviceBrand, String osVersion, String deviceName, int deviceResolutionX, int deviceResolutionY, boolean encrypted, String publicKey, boolean notificationsEnabled) {
        this.deviceId = deviceId;
        this.registrationId = registrationId;
        this.deviceModel = deviceModel;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceBrand = deviceBrand;
        this.osVersion = osVersion;
        this.deviceName = deviceName;
        this.deviceResolutionX = deviceResolutionX;
        this.deviceResolutionY = deviceResolutionY;
        this.encrypted = encrypted;
        this.publicKey = publicKey;
        this.notificationsEnabled = notificationsEnabled;
    }
}
