/*
 * Plays a looping pill-reminder alarm and manages the music-stream volume around it. play may
 * raise the stream to maximum, remembering the original volume in savedVolume, and starts a
 * player; stop releases a player and puts that volume back. The audio manager comes from
 * FacebookSdk's application context, so that SDK must be initialized first.
 */
package pl.evtario.doz.controller.tools

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager

import com.facebook.FacebookSdk

import pl.evtario.doz.R
import pl.evtario.doz.enums.ProfileSingleton

object MediaPlayerWrapper {
    var mediaPlayer: MediaPlayer? = null
    /**
     * Volume from before the first raise; null means there is nothing to restore.
     */
    private var savedVolume: Int? = null

    fun play(context: Context): MediaPlayer? {
        val mAudioManager = FacebookSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The preference defaults to true, so the volume is raised unless the user turned the
        // setting off.
        if (PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("PillsReminderSound", true)) {
            // Set only when empty, so a second play before stop does not record the already-raised
            // maximum as the original.
            if (savedVolume == null) savedVolume = streamVolume
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        mediaPlayer = MediaPlayer()
        // A blank or missing soundUri falls back to the bundled alarm; create can return null,
        // hence the safe calls below.
        mediaPlayer =
            if (ProfileSingleton.getInstance().soundUri.isNullOrBlank() ||
                ProfileSingleton.getInstance().soundUri.isEmpty())
                MediaPlayer.create(context, R.raw.alarm)
            else
                MediaPlayer.create(context, Uri.parse(ProfileSingleton.getInstance().soundUri))
        mediaPlayer?.isLooping = true
        mediaPlayer?.start()
        mediaPlayer?.setOnCompletionListener {
            it.release()
            try {
                val audioManager = FacebookSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Restores streamVolume as read at the start of this call, not savedVolume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            } catch (e: Exception) {
            }
        }
        return mediaPlayer
    }

    fun stop(mediaPlayer: MediaPlayer) {
        try {
            mediaPlayer.stop()
            mediaPlayer.release()
        } catch (e: Exception) {
        }
        savedVolume?.let {
            try {
                val audioManager = FacebookSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            } catch (e: Exception) {
            }
        }
        // Cleared so the next play records the volume afresh.
        savedVolume = null
    }
}
