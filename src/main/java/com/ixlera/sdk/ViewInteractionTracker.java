/*
 * Common base for view trackers. It reads a view's current touch listener by reflection so that it
 * can be wrapped, and it turns an interaction into an auto-tracking event that is sent unless its
 * screen class is excluded in the Ixlera settings.
 */
package com.ixlera.sdk;

import android.util.Log;
import android.view.View;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.interaction.AutoTrackingEvent;

import java.lang.reflect.Field;

public abstract class ViewInteractionTracker {

    /**
     * Returns null when no listener is set or when any of the three caught reflective errors
     * occurs; those errors are logged under "Reflection".
     */
    public View.OnTouchListener getExistingTouchListener(View view) {
        View.OnTouchListener existingTouchListener = null;
        try {
            // Reads View's private listener holder, because the platform offers no getter for the
            // touch listener.
            Field viewListenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");

            Object viewListenerInfo = null;

            if (viewListenerInfoField != null) {
                viewListenerInfoField.setAccessible(true);
                // The holder may be null for a view without listeners, and then null is returned.
                viewListenerInfo = viewListenerInfoField.get(view);
            }

            Field onTouchListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnTouchListener");

            if (onTouchListenerField != null) {
                onTouchListenerField.setAccessible(true);
            }

            if (onTouchListenerField != null && viewListenerInfo != null) {
                existingTouchListener = (View.OnTouchListener)onTouchListenerField.get(viewListenerInfo);
            }
        } catch (NoSuchFieldException e) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Log.e("Reflection", "Class Not Found.");
        }
        return existingTouchListener;
    }

    public void trackInteraction(Class screenClass, String type, TrackerParams.Builder params) {
        // The params builder is changed in place with the interaction type.
        params.add("viewInteraction", type);
        AutoTrackingEvent event = AutoTrackingEvent.create(AutoTrackingEvent.AutoTrackerEventViewActionType.ViewTrackerEventViewActionTypeInteraction, type, params.build());
        // The event is built before this check, but it is sent only when the screen class is not
        // in the excluded list.
        boolean isScreenExcludedFromTracking = Ixlera.settings.tracker.autoTracking.excludedClasses.contains(screenClass);
        if(!isScreenExcludedFromTracking) {
            Tracker.send(event);
        }
    }

}
