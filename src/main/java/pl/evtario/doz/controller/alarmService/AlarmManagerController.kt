/*
 * Schedules, postpones and cancels the broadcast alarms behind pill reminders, and checks whether
 * a reminder's end date has passed. setAlarm rolls a reminder's start forward to the next future
 * time and registers a repeating alarm. postponeAlarm adds a one-shot alarm ten minutes ahead, and
 * cancelAlarm removes both. Every alarm targets AlarmNotificationReceiver and carries the reminder
 * id twice: as the REMINDER_ID extra and, parsed to Int, as the request code. The postponed alarm
 * differs only by its action, so these methods must build their intents the same way to match each
 * other.
 */
package pl.evtario.doz.controller.alarmService

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.model.orm.objects.PillReminderSingleActiveAndroid

class AlarmManagerController {

    /**
     * Extra key read back by AlarmNotificationReceiver, which declares the same string separately.
     */
    val REMINDER_ID = "REMINDER_ID"

    /**
     * Minutes postponeAlarm adds to the current time.
     */
    val POSTPONE_MIN = 10

    private val POSTPONE_ACTION = "POSTPONE_ALARM"

    fun setAlarm(context: Context, year: Int, month: Int, day: Int,
                 hours: Int, minutes: Int, repeatTime: Long, pillReminderAAId: String,
                 yearTo: Int, monthTo: Int, dayTo: Int) {

        try {
            val calendar = Calendar.getInstance()
            // The month is zero-based, as in Calendar, and seconds and milliseconds stay those of
            // the current time.
            calendar.set(year, month, day, hours, minutes)

            // Example: with a start of 1 Jan 08:00, a current time of 3 Jan 12:00 and a daily
            // repeat, the loop below lands on 4 Jan 08:00.
            val currentData = Calendar.getInstance()
            // A yearTo of 1000 or less means no end date. Otherwise a reminder whose end day has
            // passed gets no alarm. dataTo keeps the current time of day, so on the end day itself
            // the alarm is still set.
            if (yearTo > 1000) {
                val dataTo = Calendar.getInstance()
                dataTo.set(yearTo, monthTo, dayTo)

                if (currentData.after(dataTo)) {
                    return
                }
            }

            // move the first trigger forward until it lies in the future
            while (currentData.after(calendar)) {
                // The repeat interval is converted to whole days, e.g. 172,800,000 ms gives 2, so
                // the start moves 2 days per step; an interval under a day moves it one day.
                calendar.add(Calendar.DATE, maxOf(getDaysFromMilis(repeatTime), 1))
            }

            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, AlarmNotificationReceiver().javaClass)
            alarmIntent.putExtra(REMINDER_ID, pillReminderAAId)

            // A non-numeric id makes toInt throw, and the catch below then ends the call without
            // scheduling. Flag 0 returns any matching PendingIntent without updating its extras.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                pillReminderAAId.toInt(),
                alarmIntent,
                0
            )


            // Repeats every repeatTime ms from the rolled-forward start. Calling this again for
            // the same id replaces the earlier alarm, because the PendingIntent matches.
            alarmMgr.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                repeatTime,
                pendingIntent
            )

        } catch (e: Exception) {
        }
    }

    fun postponeAlarm(context: Context, pillReminderAAId: String) {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, POSTPONE_MIN)

        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, AlarmNotificationReceiver::class.java)
        alarmIntent.putExtra(REMINDER_ID, pillReminderAAId)
        alarmIntent.action = POSTPONE_ACTION

        // Calling postponeAlarm again for the same id moves the single postponed alarm rather than
        // adding another, because its PendingIntent matches.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            pillReminderAAId.toInt(),
            alarmIntent,
            0
        )

        // Same request code as setAlarm but a distinct action, so the reminder's repeating alarm
        // stays scheduled alongside this one.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
    }

    fun checkAlarm(context: Context, pillReminder: PillReminderSingleActiveAndroid) {
        // A yearTo of 1900 or less counts as having no end date, so nothing is checked.
        if (pillReminder.yearTo <= 1900) {
            return
        }

        val currentCalendar = Calendar.getInstance()
        val pillReminderEndCalendar = Calendar.getInstance()
        pillReminderEndCalendar.set(
            pillReminder.yearTo,
            pillReminder.monthTo,
            pillReminder.dayTo
        )

        // The end day, set to the current time of day, must be before now for the reminder's id to
        // be passed to PillsReminderAAWrapper.removePillsReminderById.
        if (pillReminderEndCalendar.before(currentCalendar)) {
            PillsReminderAAWrapper.removePillsReminderById(
                context, pillReminder.pillReminderId
            )
        }
    }

    fun cancelAlarm(context: Context, pillReminderAAId: String) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, AlarmNotificationReceiver::class.java)
            alarmIntent.putExtra(REMINDER_ID, pillReminderAAId)
            val cancelPendingIntent =
                PendingIntent.getBroadcast(context, pillReminderAAId.toInt(), alarmIntent, 0)
            // Extras are ignored when intents are matched, so the component, action and request code
            // alone pick the alarm to cancel: the reminder's own, then its postponed one.
            alarmManager.cancel(cancelPendingIntent)
            // The second cancel targets the postponed alarm. Without this action, only the
            // repeating alarm would be removed.
            alarmIntent.action = POSTPONE_ACTION
            alarmManager.cancel(
                PendingIntent.getBroadcast(context, pillReminderAAId.toInt(), alarmIntent, 0)
            )
        } catch (e: Exception) {
        }
    }

    private fun getDaysFromMilis(milis: Long): Int {
        // Gives whole days, truncated: 36 hours (129,600,000 ms) gives 1, and anything under a day
        // gives 0.
        return ((milis / 24) / 60 / 60 / 1000).toInt()
    }
}
