/*
 * Base serializable event that holds the type, action, label, custom params, client params and
 * time, each mapped to a Gson field name. The constructor cuts the label to 64 characters and
 * copies the caller's params with reserved keys removed, logging a warning for each dropped key.
 * The identifier, email and source setters write into params through putCustomParam, which refuses
 * to overwrite a key that is already present. addOsParam, by contrast, fills the os key only when
 * it is absent. equals compares every field and accepts times less than 50 ms apart, while
 * hashCode uses only type, action and label.
 */
package com.ixlera.sdk.event;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.event.model.EventSource;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This abstract class represents a custom event.
 */
public abstract class Event implements Serializable {
    @SerializedName("type")
    protected final String type;

    @SerializedName("label")
    protected final String label;

    @SerializedName("action")
    private final String action;

    /**
     * The reference is final but the map is filled after construction: by the constructor copy, by
     * the setters, and directly by same-package code such as AppStartedTracker.
     */
    @SerializedName("params")
    protected final HashMap<String, Object> params = new HashMap<>();

    @SerializedName("client")
    private HashMap<String, Object> clientParams;

    @SerializedName("time")
    private Date eventTime;

    /**
     * Keys that the SDK itself writes into params.
     */
    public enum ParamKey {
        SOURCE("source"),
        CUSTOM_IDENTIFY("customIdentify"),
        CUSTOM_EMAIL("email"),
        OS("os");

        private final String value;

        ParamKey(String key) {
            this.value = key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Keys that are stripped from caller-supplied params by filterReservedParams.
     */
    public enum ReservedKey {
        MODIFIED_BY("modifiedBy"),
        API_KEY("apiKey"), EVENT_UUID("eventUUID"),
        IP("ip"), TIME("time"), BP_ID("businessProfileId");

        private final String value;

        ReservedKey(String key) {
            this.value = key;
        }

        public static String getValue(ReservedKey key) {
            return key.value;
        }
    }

    /**
     * A null TrackerParams becomes a null map, which leaves params empty.
     */
    public Event(String type, String action, String label, TrackerParams params) {
        this(type, action, label, (params != null) ? params.getParams() : null);
    }

    /**
     * A 70-character label keeps its first 64 characters, and a null label becomes an empty
     * string.
     */
    private String truncateLabel(String label) {
        String truncatedLabel = "";
        if (label != null) {
            truncatedLabel = label.substring(0, Math.min(label.length(), 64));
        }
        return truncatedLabel;
    }

    /**
     * Sets client params
     *
     * @param clientParams an {@link HashMap} object containing additional client params
     */
    public void setClientParams(HashMap<String, Object> clientParams) {
        this.clientParams = clientParams;
    }

    /**
     * Sets custom customer identifier
     *
     * @param customIdentifier Customer's identifier
     */
    public void setCustomIdentifier(String customIdentifier) {
        // Throws IllegalArgumentException if "customIdentify" is already in params, for example
        // when the caller supplied it or when this method is called twice.
        putCustomParam(ParamKey.CUSTOM_IDENTIFY.getValue(), customIdentifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Event) {
            Event object = ((Event) obj);
            // Both times must be set: times of 1000 and 1049 ms count as equal, but 1000 and 1050
            // do not. Two distinct events that both lack a time are never equal.
            return valuesEqual(type, object.getType())
                    && valuesEqual(label, object.getLabel())
                    && valuesEqual(action, object.getAction())
                    && valuesEqual(params, object.getParams())
                    && valuesEqual(clientParams, object.getClientParams())
                    && eventTime != null && object.getEventTime() != null && Math.abs(eventTime.getTime() - object.getEventTime().getTime()) < 50;
        }

        return false;
    }

    /**
     * Gets event action
     *
     * @return Event action
     */
    public String getAction() {
        return action;
    }

    /**
     * Gets client params
     *
     * @return client params
     */
    public HashMap<String, Object> getClientParams() {
        return clientParams;
    }

    /**
     * Gets event time
     *
     * @return event time
     */
    public Date getEventTime() {
        return eventTime;
    }

    /**
     * Gets event label
     *
     * @return event label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets custom params associated with event
     *
     * @return custom params
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Gets event type
     *
     * @return event type
     */
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // hashCode uses a subset of the fields that equals compares, so equal events always share
        // a hash. The 50 ms time tolerance does not affect it.
        return Objects.hash(type, action, label);
    }

    /**
     * Sets event time
     *
     * @param time the date specifying the time
     */
    public void setEventTime(Date time) {
        eventTime = time;
    }

    @Override
    public String toString() {
        return " | Custom params: " + params.toString()
                + " | Action: " + action
                + " | Type: " + type
                + " | Label: " + label
                + " | Time: " + eventTime;
    }

    /**
     * Creates event object
     *
     * @param type   The string specifying event's type
     * @param action The string specifying event's action
     * @param label  The string specifying event's label
     * @param params the parameters associated with event
     */
    public Event(String type, String action, String label, HashMap<String, Object> params) {
        this.type = type;
        this.label = truncateLabel(label);
        this.action = action;
        if (params != null) {
            // Only a filtered copy is added, so the caller's map is neither kept nor modified.
            this.params.putAll(filterReservedParams(params));
        }
    }

    /**
     * Sets custom email
     *
     * @param email Email
     */
    public void setCustomEmail(String email) {
        putCustomParam(ParamKey.CUSTOM_EMAIL.getValue(), email);
    }

    /**
     * Sets mobile app event source
     */
    public void setMobileAppSource() {
        // Because putCustomParam refuses existing keys, calling this twice on one event throws.
        putCustomParam(Event.ParamKey.SOURCE.getValue(), EventSource.MOBILE_APP.getSource());
    }

    private HashMap<String, Object> filterReservedParams(HashMap<String, Object> params) {
        // The match is exact and case-sensitive: "apiKey" is dropped but "ApiKey" is kept.
        List<String> ReservedKeys = Arrays.asList(
                ReservedKey.getValue(ReservedKey.API_KEY),
                ReservedKey.getValue(ReservedKey.IP),
                ReservedKey.getValue(ReservedKey.EVENT_UUID),
                ReservedKey.getValue(ReservedKey.BP_ID),
                ReservedKey.getValue(ReservedKey.TIME),
                ReservedKey.getValue(ReservedKey.MODIFIED_BY)
        );

        HashMap<String, Object> result = new HashMap<>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (ReservedKeys.contains(key)) {
                Logger.warn(this, "Parameter key " + key + " is reserved for this type of event. Please choose different key name for your custom parameter.");
            } else {
                result.put(key, value);
            }
        }

        return result;
    }
    public void addOsParam() {
        // A caller-supplied "os" value takes precedence over the device value.
        if (!params.containsKey(ParamKey.OS.getValue())) {
            params.put(ParamKey.OS.getValue(), DeviceInfo.DeviceBuildInfo.os);
        }
    }

    private void putCustomParam(String key, String value) {
        // Existing keys are rejected rather than overwritten. This also blocks a caller param that
        // uses the same name.
        if (params.containsKey(key)) {
            throw new IllegalArgumentException("Param key: `" + key + "` is reserved. Please choose different key name.");
        }
        params.put(key, value);
    }
    private boolean valuesEqual(Object object, Object object1) {
        // This comparison is null-safe: two nulls are equal, and a null against a value is not.
        return (object1 == null && object == null) || (object != null && object.equals(object1));
    }
}
