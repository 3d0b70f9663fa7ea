/*
 * Answers "is this app in the foreground" as a Future, so the caller chooses whether and when to
 * block.
 */
package com.ixlera.sdk.injector;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Asks the system, off the calling thread, whether this app's process is in the foreground.
 */
public class IxleraForegroundCheckTask {

    /**
     * One thread shared by every instance, so checks run one after another, and the thread lives
     * as long as the process.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; calling get() on the Future blocks until the check has run.
     */
    public Future<Boolean> execute(final Context context) {
        return EXECUTOR.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                // A null list from the system counts as not in the foreground.
                if (processes == null) return false;
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Only the process whose name equals the package name counts, so a separate
                    // process such as "pkg:remote" in the foreground is ignored.
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.processName.equals(context.getPackageName())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
