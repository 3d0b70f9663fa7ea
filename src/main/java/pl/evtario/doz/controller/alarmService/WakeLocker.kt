/*
 * Holds at most one shared wake lock that turns the screen on for an alarm. acquire releases any
 * lock still held before taking a new one, and release drops it.
 */
package pl.evtario.doz.controller.alarmService

import android.content.Context
import android.os.PowerManager

object WakeLocker {
    private var wakeLock: PowerManager.WakeLock? = null

    fun acquire(ctx: Context) {
        if (wakeLock != null) wakeLock!!.release()

        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it lit
        // briefly after release.
        wakeLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE, "doz.pl"
        )
        wakeLock!!.acquire()
    }

    fun release() {
        if (wakeLock != null) wakeLock!!.release()
        wakeLock = null
    }
}
