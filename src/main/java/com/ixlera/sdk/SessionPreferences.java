/*
 * Stores session fields as strings in the inherited sharedPreferences, each under its name
 * prefixed by session_ through get and put. Writes use apply, which updates memory at once and the
 * disk later. A single lazily made instance serves all callers, and consent is not stored here but
 * read from PrivacyPreferences.
 */
package com.ixlera.sdk;

/**
 * The SessionStore kept in the SDK's preferences; its keys start with "session_", so clear leaves
 * the other stores of the same file alone.
 */
class SessionPreferences extends BasePreferences implements SessionStore {

    private static SessionPreferences instance;

    static SessionPreferences getInstance() {
        if (instance == null) {
            instance = new SessionPreferences();
        }
        return instance;
    }

    private String get(String key) {
        return sharedPreferences.getString("session_" + key, null);
    }

    private void put(String key, String value) {
        sharedPreferences.edit().putString("session_" + key, value).apply();
    }

    @Override
    public String getUuid() {
        // The client uuid is made on first read and saved, so later reads return the same value
        // until setUuid or clear.
        String uuid = get("uuid");
        if (uuid == null) {
            uuid = UuidUtils.generate();
            put("uuid", uuid);
        }
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    @Override
    public String getSessionId() {
        return get("id");
    }

    @Override
    public void setSessionId(String sessionId) {
        put("id", sessionId);
    }

    @Override
    public boolean isSessionActive() {
        // A session counts as active exactly when an id is stored; storing a null id removes the
        // key, since SharedPreferences treats a null string as a removal.
        return getSessionId() != null;
    }

    @Override
    public boolean isConsentGiven() {
        return !PrivacyPreferences.getInstance().isDoNotTrack();
    }

    @Override
    public String getClientUid() {
        return get("client_uid");
    }

    @Override
    public void setClientUid(String clientUid) {
        put("client_uid", clientUid);
    }

    @Override
    public String getCustomerId() {
        return get("customer_id");
    }

    @Override
    public void setCustomerId(String customerId) {
        put("customer_id", customerId);
    }

    @Override
    public String getValue(String key) {
        // Free-form values are stored as session_value_<key>, so clear removes them too.
        return get("value_" + key);
    }

    @Override
    public void putValue(String key, String value) {
        put("value_" + key, value);
    }

    @Override
    public String getUuidForAuthId(String authId) {
        // These keys lack the session_ prefix, so clear keeps the authId-to-uuid mapping.
        return sharedPreferences.getString("auth_uuid_" + authId, null);
    }

    @Override
    public void saveUuidForAuthId(String authId, String uuid) {
        sharedPreferences.edit().putString("auth_uuid_" + authId, uuid).apply();
    }

    @Override
    public void clear() {
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removals are collected in one editor and applied once.
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.startsWith("session_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
