/*
 * Stores pill reminder rows through ActiveAndroid queries, cancels their alarms on removal, and
 * finds the next upcoming dose either for a person or for one reminder id. Each row keeps its
 * start as separate date and time fields plus an interval. Both the stored start and the current
 * moment are rebuilt as UTC calendars from wall-clock fields, so they compare on the same footing.
 * The two next-dose methods step each row forward by whole intervals until reaching now, keep the
 * earliest such moment across rows, and write a countdown string onto the winning row before
 * returning it.
 */
package pl.evtario.doz.controller.orm

import android.content.Context

import com.activeandroid.query.Delete
import com.activeandroid.query.Select

import java.util.Calendar
import java.util.TimeZone

import pl.evtario.doz.controller.alarmService.AlarmManagerController
import pl.evtario.doz.model.orm.objects.PillReminderSingleActiveAndroid

object PillsReminderAAWrapper {

    //GET
    @JvmStatic
    fun getAllPillsReminder(): MutableList<PillReminderSingleActiveAndroid> {
        return Select()
                .from(PillReminderSingleActiveAndroid::class.java)
                .execute()
    }

    /**
     * Matches the personName column exactly; getNextPillReminder searches only these rows.
     */
    fun getAllPillsReminderByPersonName(personName: String): MutableList<PillReminderSingleActiveAndroid> {
        return Select()
                .from(PillReminderSingleActiveAndroid::class.java)
                .where("personName = ?", personName)
                .execute()
    }

    /**
     * One reminder id may own several rows, so a list comes back; removePillsReminderById and
     * getNextPillReminderById both read through it.
     */
    fun getPillReminderAggregateById(pillReminderAggregateId: String): List<PillReminderSingleActiveAndroid> {
        return Select()
                .from(PillReminderSingleActiveAndroid::class.java)
                .where("pillReminderId = ?", pillReminderAggregateId)
                .execute()
    }

    /**
     * Any exception raised by the query is swallowed and reported as null.
     */
    fun getPillReminderAggregateByAAId(pillReminderAggregateId: String): PillReminderSingleActiveAndroid? {
        return try {
            Select()
                    .from(PillReminderSingleActiveAndroid::class.java)
                    .where("pillReminderAAId = ?", pillReminderAggregateId)
                    .executeSingle()
        } catch (e: Exception) {
            null
        }

    }

    //ADD
    fun addPillReminderAggregate(pillsReminderId: String, productName: String, personName: String,
                                 dosages: String, intervalInMilis: Long?,
                                 startTimeInMilis: Long?, year: Int,
                                 month: Int, day: Int,
                                 dayOfWeek: Int,
                                 hours: Int,
                                 minutes: Int,
                                 yearTo: Int,
                                 monthTo: Int,
                                 dayTo: Int,
                                 isPill: Boolean,
                                 pillsReminderAAId: String) {
        // The stored start moment is computed here from the date and time fields read as UTC;
        // month goes straight to Calendar.set, so it follows Calendar's zero-based month
        // numbering.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.set(year, month, day, hours, minutes)
        PillReminderSingleActiveAndroid(pillsReminderId, productName, personName, dosages,
                intervalInMilis, cal.timeInMillis , year,
                month, day, dayOfWeek, hours, minutes,
                yearTo, monthTo, dayTo, isPill, pillsReminderAAId).save()
    }

    //DELETE
    @JvmStatic
    fun removeAllPillsReminder(context: Context) {
        // Rows are read before the delete so their alarm ids are still there to cancel; deleting
        // first would leave the loop empty and the alarms scheduled.
        val pillReminderAggregateAll = Select()
                .from(PillReminderSingleActiveAndroid::class.java)
                .execute<PillReminderSingleActiveAndroid>()
        for (pillReminderAggregate in pillReminderAggregateAll) {
            // A row without an alarm id is passed on as an empty string.
            AlarmManagerController().cancelAlarm(context, pillReminderAggregate.pillReminderAAId ?: "")
        }
        Delete().from(PillReminderSingleActiveAndroid::class.java)
                .execute<PillReminderSingleActiveAndroid>()
    }

    fun removePillsReminderById(context: Context, pillReminderId: String) {
        // Same order as removeAllPillsReminder: cancel the alarms of every row sharing this id,
        // then delete those rows.
        val pillReminderAggregateAll = getPillReminderAggregateById(pillReminderId)
        for (pillReminderAggregate in pillReminderAggregateAll) {
            AlarmManagerController().cancelAlarm(context, pillReminderAggregate.pillReminderAAId ?: "")
        }
        Delete().from(PillReminderSingleActiveAndroid::class.java)
                .where("pillReminderId = ?", pillReminderId)
                .execute<PillReminderSingleActiveAndroid>()
    }


    //OTHER
    @JvmStatic
    fun getNextPillReminder(personName: String): PillReminderSingleActiveAndroid? {
        // Current local wall-clock fields are copied into a UTC calendar, the same way stored
        // start times are built, so the comparison below is between wall-clock times.
        val calToDay = Calendar.getInstance()
        var timeToTake = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        timeToTake.set(calToDay.get(Calendar.YEAR),
                calToDay.get(Calendar.MONTH),
                calToDay.get(Calendar.DAY_OF_MONTH),
                calToDay.get(Calendar.HOUR_OF_DAY),
                calToDay.get(Calendar.MINUTE))
        // Zero means no candidate yet, so the first occurrence found always wins the comparison
        // below.
        var nearestDate: Long = 0L

        var closestPillReminder: PillReminderSingleActiveAndroid? = null
        var pillsReminders = getAllPillsReminderByPersonName(personName)

        for (pillReminder in pillsReminders) {
            var pillReminderTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            pillReminderTime.set(pillReminder.year, pillReminder.month, pillReminder.day,
                    pillReminder.hours, pillReminder.minutes)
            var iterator = 0
            // first occurrence not earlier than now, searched over at most 1000 intervals
            do {
                // Offsets 0 through 1000 intervals are tried; if none reaches now, the row is
                // skipped. Example: start 08:00, interval 8 h, now 13:30; offset 0 is past, offset
                // 1 gives 16:00, which is taken.
                if (timeToTake.timeInMillis <= pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator) {
                    // Strict less-than keeps the earlier row in the list when two rows share the
                    // same next moment.
                    if ((pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator < nearestDate) || (nearestDate == 0L)) {
                        nearestDate = pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator
                        closestPillReminder = pillReminder
                    }
                    break
                }
            } while (++iterator <= 1000)
        }

        // When no row has an upcoming occurrence nothing is set and null is returned; otherwise
        // the gap, e.g. 16:00 minus 13:30, is formatted in the short style.
        closestPillReminder?.set_timeToTakeS(getTimeString(nearestDate - timeToTake.timeInMillis))

        return closestPillReminder
    }

    /**
     * Same search as getNextPillReminder but over the rows of one reminder id; shortDescription
     * picks the short or the long countdown wording.
     */
    fun getNextPillReminderById(pillReminderId: String, shortDescription: Boolean = false): PillReminderSingleActiveAndroid? {
        val calToDay = Calendar.getInstance()
        var timeToTake = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        timeToTake.set(calToDay.get(Calendar.YEAR),
                calToDay.get(Calendar.MONTH),
                calToDay.get(Calendar.DAY_OF_MONTH),
                calToDay.get(Calendar.HOUR_OF_DAY),
                calToDay.get(Calendar.MINUTE))
        var nearestDate: Long = 0L

        var closestPillReminder: PillReminderSingleActiveAndroid? = null
        var pillsReminders = getPillReminderAggregateById(pillReminderId)

        for (pillReminder in pillsReminders) {
            var pillReminderTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            pillReminderTime.set(pillReminder.year, pillReminder.month, pillReminder.day,
                    pillReminder.hours, pillReminder.minutes)
            var iterator = 0
            // first occurrence not earlier than now, searched over at most 1000 intervals
            do {
                if (timeToTake.timeInMillis <= pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator) {
                    if ((pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator < nearestDate) ||
                            nearestDate == 0L) {
                        nearestDate = pillReminderTime.timeInMillis + pillReminder.intervalInMilis * iterator
                        closestPillReminder = pillReminder
                    }
                    break
                }
            } while (++iterator <= 1000)
        }

        if (shortDescription) {
            closestPillReminder?.set_timeToTakeS(getTimeString(nearestDate - timeToTake.timeInMillis))
        } else {
            closestPillReminder?.set_timeToTakeS(getTimeStringLong(nearestDate - timeToTake.timeInMillis))
        }
        return closestPillReminder
    }

    /**
     * Splits the gap into whole days, hours and minutes by truncating division and shows units
     * from the largest non-zero one down. Example: 90,061,000 ms gives 90061 s, 1501 min, 25 h, 1
     * d, shown as 1d 1h 1m. Any gap under one minute, including zero or negative, falls to the
     * fixed final text.
     */
    private fun getTimeString(timeInMilliSeconds: Long): String {
        val seconds = timeInMilliSeconds / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        var resultString: String

        if (days > 0) {
            resultString = "Za: ${days}d ${hours % 24}h ${minutes % 60}m"
        } else if (hours > 0) {
            resultString = "Za: ${hours % 24}h ${minutes % 60}m"
        } else if (minutes > 0) {
            resultString = "Za: ${minutes % 60}m"
        } else {
            resultString = "Teraz"
        }

        return resultString
    }

    /**
     * Same breakdown as getTimeString with longer wording; used when getNextPillReminderById is
     * called without shortDescription.
     */
    private fun getTimeStringLong(timeInMilliSeconds: Long): String {
        val seconds = timeInMilliSeconds / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        var resultString: String

        if (days > 0) {
            resultString = "Następne przypomnienie za: ${days}d ${hours % 24}h ${minutes % 60}m"
        } else if (hours > 0) {
            resultString = "Następne przypomnienie za: ${hours % 24}h ${minutes % 60}m"
        } else if (minutes > 0) {
            resultString = "Następne przypomnienie za: ${minutes % 60}m"
        } else {
            resultString = "Następne przypomnienie za chwilę"
        }

        return resultString
    }

}
