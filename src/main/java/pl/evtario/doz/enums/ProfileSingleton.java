/*
 * Holds the signed-in client's data in one instance created up front, and every setter writes
 * through to the default shared preferences with apply. Setters turn null into the empty string,
 * except for the push token, so every getter but getGcmKey always returns a non-null string. The
 * client counts as logged in only while both the id and the key are non-empty, so clearing either
 * one through its setter logs the client out. Preferences are reached through FacebookSdk's
 * application context, and when that context is null a write stays in memory only.
 */
package pl.evtario.doz.enums;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;

/**
 * The signed-in client. Login, sound and the client id and key are written to the default shared
 * preferences under the keys DozApplication restores them from.
 */
public class ProfileSingleton {
    private static final ProfileSingleton instance = new ProfileSingleton();

    private String login = "";
    private String soundUri = "";
    private String clientIdNew = "";
    private String clientKeyNew = "";
    /**
     * Unlike the other fields, this one stays null until it is set or successfully read back from
     * the preferences.
     */
    private String gcmKey;

    public static ProfileSingleton getInstance() {
        return instance;
    }

    public boolean isClientLogged() {
        return !clientIdNew.isEmpty() && !clientKeyNew.isEmpty();
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login == null ? "" : login;
        save("Login", this.login);
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri == null ? "" : soundUri;
        save("SoundUri", this.soundUri);
    }

    public String getClientIdNew() {
        return clientIdNew;
    }

    public void setClientIdNew(String clientIdNew) {
        this.clientIdNew = clientIdNew == null ? "" : clientIdNew;
        save("OAuth1New", this.clientIdNew);
    }

    public String getClientKeyNew() {
        return clientKeyNew;
    }

    public void setClientKeyNew(String clientKeyNew) {
        this.clientKeyNew = clientKeyNew == null ? "" : clientKeyNew;
        save("OAuth2New", this.clientKeyNew);
    }

    /**
     * The push registration token; FCM hands it over only when it changes, so it is also kept in
     * the preferences under "GcmKey" and read back from there. Null while none is known.
     */
    public String getGcmKey() {
        // When the preferences also hold nothing, the field stays null and the next call reads the
        // preferences again.
        if (gcmKey == null) {
            Context context = FacebookSdk.getApplicationContext();
            if (context != null)
                gcmKey = PreferenceManager.getDefaultSharedPreferences(context).getString("GcmKey", null);
        }
        return gcmKey;
    }

    public void setGcmKey(String gcmKey) {
        this.gcmKey = gcmKey;
        // Null is written as well, and putString with a null value removes the key, so a later
        // getGcmKey finds nothing.
        save("GcmKey", gcmKey);
    }

    /**
     * apply writes in the background, so right after a setter the field in memory is the value to
     * trust.
     */
    private static void save(String key, String value) {
        Context context = FacebookSdk.getApplicationContext();
        if (context != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
