/*
 * Collects device and app facts for the SDK: app label, package, version name and code, Android
 * ID, screen size, push provider label, phone or tablet type, notification and
 * background-restriction state, and dark mode. Most methods read through
 * Ixlera.getApplicationContext(), so they depend on that context being available. DeviceBuildInfo
 * exposes the values as interface constants fixed at its first use, while SystemProperties reads
 * them again on every call.
 */
package com.ixlera.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.MessagingServiceType;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;
import java.util.Objects;

public class DeviceInfo {

    public static String getAppName(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        int labelRes = ai.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used; otherwise the resource is resolved through the given context.
        return labelRes == 0 ? ai.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }

    public static String getVersionName() {
        String versionName;
        // Any failure, including a package lookup error, gives null instead of an exception.
        try {
            PackageInfo packageInfo;

            packageInfo = Ixlera.getApplicationContext().getPackageManager()
                    .getPackageInfo(Ixlera.getApplicationContext().getPackageName(), 0);

            versionName = packageInfo.versionName;
        } catch (Exception e) {
            versionName = null;
        }
        return versionName;
    }

    public static String getVersionCode() {
        String versionCode;
        try {
            PackageInfo packageInfo;

            packageInfo = Ixlera.getApplicationContext().getPackageManager()
                    .getPackageInfo(Ixlera.getApplicationContext().getPackageName(), 0);

            // The int versionCode field is turned into text, so 42 becomes "42". Any failure gives
            // null.
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            versionCode = null;
        }
        return versionCode;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(Ixlera.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String getPushProvider() {
        MessagingServiceType type = Ixlera.getMessagingService();
        // GMS, null and any other type all map to "android"; only HMS maps to "harmony_os".
        if(type != null) {
            if (type == MessagingServiceType.GMS) return "android";
            if (type == MessagingServiceType.HMS) return "harmony_os";
        }
        return "android";
    }

    private static String getDeviceType() {
        // The phone or tablet split comes from the isTablet boolean resource, not from a
        // measurement made here.
        return Ixlera.getApplicationContext().getResources().getBoolean(R.bool.isTablet) ? "TABLET" : "SMARTPHONE";
    }
    public static String getPushProviderName() {
        return getPushProvider();
    }
    public static String getDeviceTypeName() {
        return getDeviceType();
    }

    public static Point getScreenSize() {
        // The point stays at (0, 0) when there is no WindowManager or no default display.
        final Point point = new Point();
        final WindowManager wm = (WindowManager) Ixlera.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            final Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getSize(point);
            }
        }
        return point;
    }

    public static String getNotificationStatus() {
        return isNotificationsEnabled() ? "enabled" : "disabled";
    }

    public static boolean isBackgroundRestricted() {
        boolean isRestricted = false;
        // Below API 28 the restriction is not queried, and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isRestricted = ((ActivityManager) Ixlera.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
        }
        return isRestricted;
    }

    public static Boolean isDarkMode() {
        // Reads the system-wide configuration rather than the app context's. The
        // UI_MODE_NIGHT_MASK keeps only the night bits of uiMode before comparing.
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // Notifications count as disabled when the SDK's own channels are switched off.
    private static boolean isNotificationsEnabled() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = ((NotificationManager) Ixlera.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
            if(notificationManager == null) return false;
            if(!notificationManager.areNotificationsEnabled()) return false;
            // Only channels whose id matches the primary or secondary id from CredentialsHolder
            // are checked, and other channels are skipped. If neither channel exists, the result
            // is true once app-wide notifications are on.
            for (final NotificationChannel notificationChannel :  notificationManager.getNotificationChannels()) {
                if(!Objects.equals(CredentialsHolder.getInstance().getPrimaryChannelId(), notificationChannel.getId()) && !Objects.equals(CredentialsHolder.getInstance().getSecondaryChannelId(), notificationChannel.getId()))
                    continue;
                if(notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) return false;
            }

            return true;
        } else {
            // Below API 26 there are no channels, so only the app-wide setting is read.
            return NotificationManagerCompat.from(Ixlera.getApplicationContext()).areNotificationsEnabled();
        }
    }

    /**
     * Interface fields are static and final, so these values are computed once, when
     * DeviceBuildInfo is first used. Later changes to language, dark mode or notification consent
     * do not show up here.
     */
    @SuppressLint("ConstantLocale")
    public interface DeviceBuildInfo {

        String deviceModel = Build.MODEL;

        String deviceManufacturer = Build.MANUFACTURER;

        String deviceType = getDeviceTypeName();

        String os = getPushProviderName();

        String osVersion = Build.VERSION.RELEASE;

        String osLanguage = Locale.getDefault().getLanguage();

        String systemPushConsent = getNotificationStatus();

        Boolean darkMode = isDarkMode();

    }

    /**
     * Unlike DeviceBuildInfo, each method here reads the current value when it is called.
     */
    @SuppressLint("ConstantLocale")
    public interface SystemProperties {

        static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        static boolean isDarkMode() {
            return DeviceInfo.isDarkMode();
        }

        static String getPushProviderName() {
            return DeviceInfo.getPushProviderName();
        }

        static String getLanguage() {
            return Locale.getDefault().getLanguage();
        }
    }

}
