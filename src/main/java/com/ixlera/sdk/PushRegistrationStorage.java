/*
 * Keeps the push registration token in the inherited shared preferences, together with an expiry
 * 24 hours after the save. Readers compare that expiry to decide whether to register again.
 */
package com.ixlera.sdk;

public class PushRegistrationStorage extends BasePreferences {

    private static PushRegistrationStorage instance;

    public static PushRegistrationStorage getInstance(){
        if (instance == null) {
            instance = new PushRegistrationStorage();
        }
        return instance;
    }

    public void saveRegistrationToken(String token) {
        sharedPreferences.edit().putString("register_for_push_request", token).apply();
        // The expiry is stored as epoch milliseconds via Date.getTime. Token and expiry go in two
        // separate edits.
        sharedPreferences.edit().putLong("register_for_push_request_exp", DateUtils.plus24Hours().getTime()).apply();
    }

    public Long getRegistrationExpiry(){
        // Returns 0 when no expiry is stored, for example after clearRegistration.
        return sharedPreferences.getLong("register_for_push_request_exp", 0);
    }

    public String getRegistrationToken(){
        // Returns an empty string, not null, when no token is stored.
        return sharedPreferences.getString("register_for_push_request", "");
    }

    /**
     * Forgets the registration, which then reads as expired.
     */
    public void clearRegistration() {
        sharedPreferences.edit().remove("register_for_push_request").remove("register_for_push_request_exp").apply();
    }

}
