/*
 * Keeps the state of a tapped notification in preferences through one lazily created shared
 * instance: whether an action was performed, its type and value, the notification payload,
 * campaign, button title, two tracking flags and an expiry value. Each setter writes one key and
 * each getter reads it back with a default of false, an empty string or 0L, so a missing key and a
 * cleared key read the same. resetActionState and clearAll clear different keys, so wiping
 * everything needs both calls.
 */
package com.ixlera.sdk;

public class NotificationActionPreferences extends BasePreferences{
    /**
     * Filled on the first getInstance call and reused afterwards; the public constructor still
     * lets callers create further, separate instances.
     */
    private static NotificationActionPreferences instance;

    /**
     * These key strings must match NotificationPreferencesWriter's copies character for character,
     * since both classes write the same entries.
     */
    private static final String IS_NOTIFICATION_ACTION_PERFORMED_KEY = "is_notification_action_performed_key";
    private static final String NOTIFICATION_ACTION_TYPE_PERFORMED_KEY = "notification_action_type_performed_key";
    private static final String NOTIFICATION_ACTION_VALUE_KEY = "notification_action_value_key";
    private static final String NOTIFICATION_DATA_KEY = "notification_data_key";
    private static final String NOTIFICATION_CAMPAIGN_KEY = "notification_campaign_key";
    private static final String ACTION_BUTTON_TITLE_KEY = "action_button_title_key";
    private static final String SHOULD_TRACK_NOTIFICATION_CLICK = "should_track_notification_click";
    private static final String SHOULD_TRACK_ACTION_BUTTON_CLICK = "should_track_action_button_click";

    private static final String NOTIFICATION_ACTION_MECHANISM_EXP_KEY = "notification_action_mechanism_exp_key";

    public NotificationActionPreferences() {
    }

    public static NotificationActionPreferences getInstance() {
        if (instance == null) {
            instance = new NotificationActionPreferences();
        }
        return instance;
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException; apply
     * updates the in-memory value at once and writes to disk in the background.
     */
    public void setNotificationActionPerformed(Boolean isNotificationActionPerformed) {
        sharedPreferences.edit().putBoolean(IS_NOTIFICATION_ACTION_PERFORMED_KEY, isNotificationActionPerformed).apply();
    }

    public void setNotificationActionTypePerformed(String actionType) {
        sharedPreferences.edit().putString(NOTIFICATION_ACTION_TYPE_PERFORMED_KEY, actionType).apply();
    }

    public void setNotificationActionValue(String actionValue) {
        sharedPreferences.edit().putString(NOTIFICATION_ACTION_VALUE_KEY, actionValue).apply();
    }

    public void setNotificationData(String notificationData) {
        sharedPreferences.edit().putString(NOTIFICATION_DATA_KEY, notificationData).apply();
    }

    public void setNotificationCampaign(String notificationCampaign) {
        sharedPreferences.edit().putString(NOTIFICATION_CAMPAIGN_KEY, notificationCampaign).apply();
    }

    public void setActionButtonTitle(String actionButtonTitle) {
        sharedPreferences.edit().putString(ACTION_BUTTON_TITLE_KEY, actionButtonTitle).apply();
    }

    public void setShouldTrackNotificationClick(Boolean shouldTrackNotificationClick) {
        sharedPreferences.edit().putBoolean(SHOULD_TRACK_NOTIFICATION_CLICK, shouldTrackNotificationClick).apply();
    }

    public void setShouldTrackActionButtonClick(Boolean shouldTrackActionButtonClick) {
        sharedPreferences.edit().putBoolean(SHOULD_TRACK_ACTION_BUTTON_CLICK, shouldTrackActionButtonClick).apply();
    }

    /**
     * Stores the number exactly as passed, with no unit conversion or range check; a null Long
     * throws on unboxing, and 0L is both the reset value and the getter's default.
     */
    public void setNotificationActionMechanismExp(Long hours) {
        sharedPreferences.edit().putLong(NOTIFICATION_ACTION_MECHANISM_EXP_KEY, hours).apply();
    }

    /**
     * Clears only the performed flag and the expiry value; campaign, payload, title, type, value
     * and tracking flags stay until clearAll runs.
     */
    public void resetActionState() {
        setNotificationActionPerformed(false);
        setNotificationActionMechanismExp(0L);
    }

    /**
     * Passing null to putString removes the key, so afterwards each string getter falls back to an
     * empty string. Each setter opens its own editor, so this runs as seven separate edits, and it
     * leaves the performed flag and expiry untouched.
     */
    public void clearAll() {
        setNotificationCampaign(null);
        setShouldTrackNotificationClick(false);

        setShouldTrackActionButtonClick(false);
        setActionButtonTitle(null);
        setNotificationActionTypePerformed(null);
        setNotificationData(null);
        setNotificationActionValue(null);
    }

    public Boolean getNotificationActionPerformed() {
        return sharedPreferences.getBoolean(IS_NOTIFICATION_ACTION_PERFORMED_KEY, false);
    }

    public String getNotificationActionTypePerformed() {
        // Returns an empty string, never null, both when nothing was stored and after clearAll
        // removed the key.
        return sharedPreferences.getString(NOTIFICATION_ACTION_TYPE_PERFORMED_KEY, "");
    }

    public String getNotificationActionValue() {
        return sharedPreferences.getString(NOTIFICATION_ACTION_VALUE_KEY, "");
    }

    public String getNotificationData() {
        return sharedPreferences.getString(NOTIFICATION_DATA_KEY, "");
    }

    public String getNotificationCampaign() {
        return sharedPreferences.getString(NOTIFICATION_CAMPAIGN_KEY, "");
    }

    public String getActionButtonTitle() {
        return sharedPreferences.getString(ACTION_BUTTON_TITLE_KEY, "");
    }

    public Boolean getShouldTrackNotificationClick() {
        return sharedPreferences.getBoolean(SHOULD_TRACK_NOTIFICATION_CLICK, false);
    }

    public Boolean getShouldTrackActionButtonClick() {
        return sharedPreferences.getBoolean(SHOULD_TRACK_ACTION_BUTTON_CLICK, false);
    }

    public Long getNotificationActionMechanismExp() {
        return sharedPreferences.getLong(NOTIFICATION_ACTION_MECHANISM_EXP_KEY, 0L);
    }
}
