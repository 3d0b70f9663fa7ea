/*
 * Handles each alarm broadcast by waking the device and opening the pill reminder alert screen for
 * the reminder id carried in the intent. It also posts a notification that reopens the same
 * screen. The wake lock from WakeLocker is held from the start of onReceive until the notification
 * has been posted.
 */
package pl.evtario.doz.controller.alarmService

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import pl.evtario.doz.R

class AlarmNotificationReceiver : BroadcastReceiver() {

    /**
     * Must equal AlarmManagerController.REMINDER_ID, the key the alarm intents are built with.
     */
    val REMINDER_ID = "REMINDER_ID"

    override fun onReceive(context: Context, intent: Intent) {
        WakeLocker.acquire(context)

        val intent1 = Intent()
        // The alert activity is named by package and class strings, so renaming that class breaks
        // this without a compile error.
        intent1.setClassName(
            "pl.evtario.doz",
            "pl.evtario.doz.view.activities.PillReminderAlertActivity"
        )
        intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A broadcast with no extras, or without this string, throws here before the activity is
        // started.
        val reminderId: String = intent.extras!!.getString(REMINDER_ID)!!
        intent1.putExtra(REMINDER_ID, reminderId)

        context.startActivity(intent1)

        // Request code 0 with FLAG_UPDATE_CURRENT makes all reminders share one PendingIntent,
        // whose extras are overwritten with the latest reminder id.
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT)

        buildAndNotifi(
            context,
            pendingIntent,
            "Przypomnienie o zażyciu leku",
            "Już czas zażyć lek",
            null,
            ""
        )

        WakeLocker.release()
    }

    private fun buildAndNotifi(
        context: Context,
        pIntent: PendingIntent,
        title: String,
        message: String,
        contentView: RemoteViews?,
        imageUrl: String
    ) {

        var soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mBuilder = NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setColor(context.resources.getColor(R.color.white))
            .setContentIntent(pIntent)
            .setLargeIcon(null as Bitmap?)
            .setSound(soundUri)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message)
                    .setBigContentTitle(title)
            )
        // Picks the small icon drawable by platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.doz_logo_small)
        } else {
            mBuilder.setSmallIcon(R.drawable.doz_logo_map)
        }

        val status = mBuilder.build()
        // Only a non-null contentView replaces the expanded layout. onReceive passes null, so the
        // big-text style set above is used.
        contentView?.let {
            status.bigContentView = contentView
        }

        val mNotificationManager =
            context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
        // Fixed id 0, so each new reminder notification replaces one that is still showing.
        mNotificationManager.notify(0, status)
    }
}
