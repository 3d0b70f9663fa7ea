/*
 * Writes the same notification-action entries as NotificationActionPreferences, but into a
 * preferences file it opens itself from a Context rather than through a shared instance. It only
 * writes; reading is left to other code that uses the same file and key names.
 */
package com.ixlera.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationPreferencesWriter {

    /**
     * Protected so subclasses can reach the same preferences file for further keys.
     */
    protected final SharedPreferences preferences;

    /**
     * These names must stay identical to the ones in NotificationActionPreferences for both
     * classes to address the same entries.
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

    public NotificationPreferencesWriter(Context context) {
        // Opens the preferences file named IxleraSDKPrefs directly, so
        // NotificationActionPreferences sees these values only if its base class uses that file.
        preferences = context.getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Each setter commits with apply, so the value is visible in memory at once and flushed to
     * disk asynchronously; a null Boolean or Long throws when it is unboxed.
     */
    public void setNotificationActionPerformed(Boolean isNotificationActionPerformed) {
        preferences.edit().putBoolean(IS_NOTIFICATION_ACTION_PERFORMED_KEY, isNotificationActionPerformed).apply();
    }

    public void setNotificationActionTypePerformed(String actionType) {
        preferences.edit().putString(NOTIFICATION_ACTION_TYPE_PERFORMED_KEY, actionType).apply();
    }

    public void setNotificationActionValue(String actionValue) {
        preferences.edit().putString(NOTIFICATION_ACTION_VALUE_KEY, actionValue).apply();
    }

    public void setNotificationData(String notificationData) {
        preferences.edit().putString(NOTIFICATION_DATA_KEY, notificationData).apply();
    }

    public void setNotificationCampaign(String notificationCampaign) {
        preferences.edit().putString(NOTIFICATION_CAMPAIGN_KEY, notificationCampaign).apply();
    }

    public void setActionButtonTitle(String actionButtonTitle) {
        preferences.edit().putString(ACTION_BUTTON_TITLE_KEY, actionButtonTitle).apply();
    }

    public void setShouldTrackNotificationClick(Boolean shouldTrackNotificationClick) {
        preferences.edit().putBoolean(SHOULD_TRACK_NOTIFICATION_CLICK, shouldTrackNotificationClick).apply();
    }

    public void setShouldTrackActionButtonClick(Boolean shouldTrackActionButtonClick) {
        preferences.edit().putBoolean(SHOULD_TRACK_ACTION_BUTTON_CLICK, shouldTrackActionButtonClick).apply();
    }

    /**
     * The value is stored unchanged under the expiry key; nothing here converts or checks it, so
     * zero and negative numbers are kept as given.
     */
    public void setNotificationActionMechanismExp(Long hours) {
        preferences.edit().putLong(NOTIFICATION_ACTION_MECHANISM_EXP_KEY, hours).apply();
    }
}
