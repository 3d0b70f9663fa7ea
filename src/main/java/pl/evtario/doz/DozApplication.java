/*
 * On process start, initializes the Facebook SDK and ActiveAndroid, then copies the saved login,
 * sound URI and two credential strings from the default shared preferences into ProfileSingleton.
 * It also keeps a chat counter in memory that mirrors the same preferences. The counter is read
 * once in onCreate and written back on every set, so both stay equal as long as changes go through
 * setChatCouter.
 */
package pl.evtario.doz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.facebook.FacebookSdk;

import pl.evtario.doz.enums.ProfileSingleton;

public class DozApplication extends MultiDexApplication{
    /**
     * In-memory copy of the "ChatCouter" preference, loaded in onCreate.
     */
    private int chatCouter;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        ActiveAndroid.initialize(this);

        // Missing keys fall back to empty strings, and the counter falls back to 0, so a fresh
        // install loads blank values rather than null.
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(DozApplication.this);
        ProfileSingleton.getInstance().setLogin(defaultSharedPref.getString("Login", ""));
        ProfileSingleton.getInstance().setSoundUri(defaultSharedPref.getString("SoundUri", ""));
        ProfileSingleton.getInstance().setClientIdNew(defaultSharedPref.getString("OAuth1New", ""));
        ProfileSingleton.getInstance().setClientKeyNew(defaultSharedPref.getString("OAuth2New", ""));

        chatCouter = defaultSharedPref.getInt("ChatCouter", 0);
    }


    @Override
        protected void attachBaseContext(Context base) {
            try {
                super.attachBaseContext(base);
            } catch (Exception e) {
                // An exception is swallowed only when the VM name starts with "Java", as on a
                // desktop JVM. Under the Android runtime the name differs, so the exception is
                // rethrown.
                if (System.getProperty("java.vm.name").startsWith("Java"))
                    ; // ignore error in unit tests!!!!!
                else
                    throw e;
            }
        }



    public int getChatCouter() {
        return chatCouter;
    }

    public void setChatCouter(int chatCouter) {
        this.chatCouter = chatCouter;
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(DozApplication.this);
        // apply() commits to disk asynchronously, so the field changes at once while the stored
        // value can lag for a moment.
        defaultSharedPref.edit().putInt("ChatCouter", chatCouter).apply();
    }



}
