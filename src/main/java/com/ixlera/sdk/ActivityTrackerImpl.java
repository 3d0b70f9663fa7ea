/*
 * Keeps app-wide activity state once initialize registers lifecycle callbacks on the Application.
 * Created and started activities are moved to the top of a stack, so getCurrentActivity returns
 * the most recent one, and destroyed ones are removed. A started-activity counter drives listener
 * notifications: the move from 0 to 1 reports foreground and the move from 1 to 0 reports
 * background. Neither is reported while the last stopped activity was changing configuration.
 * getInstance lazily creates the shared instance but does not initialize it.
 */
package com.ixlera.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixlera.sdk.injector.receiver.NotificationActionButtonClickReceiver;
import com.ixlera.sdk.injector.receiver.NotificationOpenedReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class ActivityTrackerImpl implements ActivityTracker {

    private static final Class<?> openedReceiverClass = NotificationOpenedReceiver.class;
    private static final Class<?> actionReceiverClass = NotificationActionButtonClickReceiver.class;
    /**
     * Created on first getInstance call; until initialize runs, the stack stays empty and the
     * counter stays zero.
     */
    private static ActivityTracker instance;

    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * Activities between onStart and onStop; isInForeground treats any positive value as
     * foreground.
     */
    private int startedCount = 0;
    /**
     * Taken from the last stopped activity; on rotation the old instance stops (1→0) and the new
     * one starts (0→1) with this still true, so neither background nor foreground fires.
     */
    private boolean changingConfigurations = false;
    private List<UiStateListener> uiStateListeners = new ArrayList<>();

    /**
     * Notification receiver activities are kept off the stack on create and start, so they never
     * become the current activity.
     */
    private final List<Class<?>> excludedClasses = Arrays.asList(openedReceiverClass, actionReceiverClass);

    @Override
    public void registerUiStateListener(UiStateListener listener) {
        uiStateListeners.add(listener);
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!excludedClasses.contains(activity.getClass())) {
                    // Removing before pushing moves an already tracked activity to the top instead
                    // of adding a second entry.
                    activityStack.remove(activity);
                    activityStack.push(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if(activityStack.contains(activity)) {
                    activityStack.removeElement(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // Known activities keep their position; unknown ones are pushed on top without the
                // exclusion check used on create and start.
                try {
                    int index = activityStack.indexOf(activity);
                    if (index == -1) {
                        activityStack.push(activity);
                    } else {
                        activityStack.set(index, activity);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!excludedClasses.contains(activity.getClass())) {
                    activityStack.remove(activity);
                    activityStack.push(activity);
                }

                // Counts every started activity, excluded ones included, so opening a receiver
                // screen also affects foreground state.
                startedCount++;
                if (startedCount == 1 && !changingConfigurations) {
                    notifyForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfigurations = activity.isChangingConfigurations();
                // Decremented before the check, so only the stop that brings the count to zero can
                // report background.
                startedCount--;
                if (startedCount == 0 && !changingConfigurations) {
                    notifyBackground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) {}
        });
    }

    public static ActivityTracker getInstance() {
        if(instance == null) {
            instance = new ActivityTrackerImpl();
        }
        return instance;
    }

    private void notifyBackground() {
        for (UiStateListener listener : uiStateListeners) {
            listener.onBackground();
        }
    }

    private void notifyForeground() {
        for (UiStateListener listener : uiStateListeners) {
            listener.onForeground();
        }
    }

    @Override
    public boolean isInForeground() {
        return startedCount > 0;
    }

    @Override
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    @Override
    public void initialize(Application application) {
        registerLifecycleCallbacks(application);
    }

}
