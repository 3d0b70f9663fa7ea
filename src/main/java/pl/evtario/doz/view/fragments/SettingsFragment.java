/*
 * Builds the settings screen: two switches write their booleans to the default SharedPreferences
 * the moment they are toggled, and a row opens the system alarm-sound picker. The picker runs
 * through startActivityForResult with SOUND_PICKER; onActivityResult stores the pick in
 * ProfileSingleton and refreshes the label through showSoundName. The sound URI in
 * ProfileSingleton is the only state read back for display.
 */
package pl.evtario.doz.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.MainActivity;

/**
 * The Dashboard's settings: each one is kept in the default preferences under the key its reader
 * uses, with the reader's default. "PillsReminder" lets marketing pushes through
 * (MyFirebaseMessagingService), "PillsReminderSound" plays the pill alarm at full volume
 * (MediaPlayerWrapper) and "SoundUri" is the alarm's sound (ProfileSingleton; empty for the app's
 * own sound), chosen in the system's sound picker.
 */
public class SettingsFragment extends AbstractFragment {

    /**
     * Request code matched in onActivityResult; any other result only reaches super.
     */
    private static final int SOUND_PICKER = 1;

    private TextView soundName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.settings));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        bindSwitch(view.findViewById(R.id.promotions), preferences, "PillsReminder");
        bindSwitch(view.findViewById(R.id.reminderLoud), preferences, "PillsReminderSound");
        soundName = view.findViewById(R.id.reminderSoundName);
        showSoundName();
        view.findViewById(R.id.reminderSound).setOnClickListener(v -> {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // The picker's "default" entry is the app's own sound.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, appSound());
            String soundUri = ProfileSingleton.getInstance().getSoundUri();
            // With no stored sound, the picker opens with the app's own sound marked, so the
            // current choice is always preselected.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, TextUtils.isEmpty(soundUri) ? appSound() : Uri.parse(soundUri));
            startActivityForResult(intent, SOUND_PICKER);
        });
        return view;
    }

    /**
     * An unset key shows the switch as on; each toggle is saved at once with apply, and there is
     * no separate save step.
     */
    private static void bindSwitch(SwitchCompat view, SharedPreferences preferences, String key) {
        view.setChecked(preferences.getBoolean(key, true));
        view.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean(key, checked).apply());
    }

    private Uri appSound() {
        // Builds a resource URI from the package name and the raw alarm's id; onActivityResult
        // compares picks against this same URI.
        return Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.alarm);
    }

    private void showSoundName() {
        String soundUri = ProfileSingleton.getInstance().getSoundUri();
        String name = null;
        if (!TextUtils.isEmpty(soundUri)) {
            try {
                // Any RuntimeException here, including a NullPointerException when no ringtone is
                // returned, falls back to the URI's last path segment; an empty title falls back
                // to the app's sound label.
                name = RingtoneManager.getRingtone(getContext(), Uri.parse(soundUri)).getTitle(getContext());
            } catch (RuntimeException e) {
                name = Uri.parse(soundUri).getLastPathSegment();
            }
        }
        soundName.setText(TextUtils.isEmpty(name) ? getString(R.string.settings_reminder_sound_app) : name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves both the stored sound and the
        // label unchanged.
        if (requestCode == SOUND_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null pick or the app's own URI is stored as an empty string, the same as never
            // choosing; anything else is stored as its string form.
            ProfileSingleton.getInstance().setSoundUri(picked == null || picked.equals(appSound()) ? "" : picked.toString());
            showSoundName();
        }
    }
}
