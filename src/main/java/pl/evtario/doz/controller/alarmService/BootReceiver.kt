/*
 * Re-registers every stored pill reminder's alarm after the device boots, since alarms held by
 * AlarmManager don't survive a restart. Any other action delivered here is ignored.
 */
package pl.evtario.doz.controller.alarmService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import pl.evtario.doz.controller.orm.PillsReminderAAWrapper

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("android.intent.action.BOOT_COMPLETED")) {

            val pillsReminders = PillsReminderAAWrapper.getAllPillsReminder()

            for (pillReminder in pillsReminders) {
                // setAlarm skips reminders whose end date has passed and rolls each start forward
                // to its next future time.
                AlarmManagerController().setAlarm(
                    context,
                    pillReminder.year,
                    pillReminder.month,
                    pillReminder.day,
                    pillReminder.hours,
                    pillReminder.minutes,
                    pillReminder.intervalInMilis,
                    pillReminder.pillReminderAAId,
                    pillReminder.yearTo,
                    pillReminder.monthTo,
                    pillReminder.dayTo
                )
            }
        }
    }
}
