/*
 * Shows a full-screen alert for one pill reminder, found by an id in the launching intent, and
 * plays a sound that stops after fifteen seconds or when the user taps a button. Accepting clears
 * every notification of the app, stops the sound and closes the task. Postponing also reschedules
 * the alarm and reports the skipped dose before closing. If the id extra or its reminder is
 * missing, the activity closes before any button is wired. mediaPlayer is shared by the button
 * handlers, the timer and onDestroy.
 */
package pl.evtario.doz.view.activities

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pl.evtario.doz.R
import pl.evtario.doz.controller.alarmService.AlarmManagerController
import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.tools.MediaPlayerWrapper

class PillReminderAlertActivity: AppCompatActivity() {
    val REMINDER_ID = "REMINDER_ID"
    var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        setContentView(R.layout.new_pill_reminder_alert_activity)

        // Both lookups exit through closeApp, so the buttons, texts, alarm check and sound below
        // never run without a reminder.
        val pillReminderId = intent.getStringExtra(REMINDER_ID) ?: return closeApp()
        val pillReminder =
            PillsReminderAAWrapper.getPillReminderAggregateByAAId(pillReminderId) ?: return closeApp()

        this.findViewById<Button>(R.id.acceptDose).setOnClickListener {
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancelAll()
            stopMediaPlayer()
            closeApp()
        }

        this.findViewById<Button>(R.id.postponeDosage).setOnClickListener {
            // The alarm is rescheduled before the notifications are cleared and the skip is
            // reported.
            AlarmManagerController().postponeAlarm(this, pillReminderId)
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancelAll()
            stopMediaPlayer()
            AmMonitorWrapper.sendSkipPillsReminder(
                pillReminder.personName,
                pillReminder.pillReminderId,
                pillReminder.productName,
                this
            )
            closeApp()
        }

        // Strip the package quantity suffix (e.g. ", 30 szt.") from the product name
        this.findViewById<TextView>(R.id.productName).text = pillReminder.productName.replace(Regex(",*\\s*[0-9]*\\s*szt\\.*"), "")
        this.findViewById<TextView>(R.id.personName).text = "${pillReminder.personName}!"
        this.findViewById<TextView>(R.id.dosage).text = pillReminder.dosages

        // Runs for every alert shown, whichever button is later pressed.
        AlarmManagerController().checkAlarm(this, pillReminder)

        mediaPlayer = MediaPlayerWrapper.play(this)

        // 15_000 ms in total with 1_000 ms ticks that do nothing; only onFinish matters, stopping
        // the sound even if the user never taps.
        object: CountDownTimer(15_000, 1_000){
            override fun onFinish() {
                stopMediaPlayer()
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    /**
     * Called by both buttons and the timer; does nothing while play has left mediaPlayer null.
     */
    fun stopMediaPlayer(){
        mediaPlayer?.let{ MediaPlayerWrapper.stop(it) }
    }

    override fun onDestroy() {
        // Covers exits that bypass the buttons and the timer.
        mediaPlayer?.let{ MediaPlayerWrapper.stop(it) }
        super.onDestroy()
    }

    private fun closeApp() {
        // finishAndRemoveTask exists from API 21 and also drops the task from recents; older
        // versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }
}
