/*
 * Immutable set of device and push-token values: the constructor assigns all twelve fields at once
 * and only getters follow, so any change means building a new request. Nothing is validated or
 * copied, and null strings or zero sizes pass through unchanged.
 */
package com.ixlera.sdk.client.model.push;

/** Request body: the device's push registration (its token, the device and, when pushes come encrypted, its public key). */
public class RegisterForPushRequest {
    private final String deviceId;
    private final String registrationId;
    private final String model;
    private final String manufacturer;
    private final String product;
    private final String osVersion;
    private final String type;
    /**
     * Primitive ints cannot be null, so an unknown size arrives as whatever number the caller
     * passed, such as 0.
     */
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Boxed, so null stays apart from true and false.
     */
    private final Boolean mobilePushAgreement;
    private final String publicKey;
    /**
     * A String, not a boolean, so it can carry more than two states.
     */
    private final String systemPushConsent;

    /**
     * Argument order matters: the strings after registrationId and the two ints are easy to swap,
     * e.g. model with manufacturer or width with height.
     */
    public RegisterForPushRequest(String deviceId, String registrationId, String model, String manufacturer, String product,
                                  String osVersion, String type, int screenWidth, int screenHeight, Boolean mobilePushAgreement,
                                  String publicKey, String systemPushConsent) {
        this.deviceId = deviceId;
        this.registrationId = registrationId;
        this.model = model;
        this.manufacturer = manufacturer;
        this.product = product;
        this.osVersion = osVersion;
        this.type = type;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mobilePushAgreement = mobilePushAgreement;
        this.publicKey = publicKey;
        this.systemPushConsent = systemPushConsent;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProduct() {
        return product;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getType() {
        return type;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public Boolean getMobilePushAgreement() {
        return mobilePushAgreement;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSystemPushConsent() {
        return systemPushConsent;
    }
}
