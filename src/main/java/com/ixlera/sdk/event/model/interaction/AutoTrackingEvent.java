/*
 * Creates auto-tracking events whose action comes from a fixed enum, so only the two known actions
 * can ever be produced.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Tracked by the auto-tracking: a screen visited, or a view clicked or rated.
 */
public class AutoTrackingEvent extends Event {

    public enum AutoTrackerEventViewActionType {
        /**
         * A screen visit maps to "screen.view"; a click or rating maps to "view.interaction".
         */
        ViewTrackerEventViewActionTypeVisited("screen.view"),
        ViewTrackerEventViewActionTypeInteraction("view.interaction");

        private final String action;

        AutoTrackerEventViewActionType(String action) {
            this.action = action;
        }
    }

    /**
     * Private so that create is the only way in, which ties every event to one of the enum's
     * actions.
     */
    private AutoTrackingEvent(String action, String label, TrackerParams params) {
        super("autoTracking", action, label, params);
    }

    public static AutoTrackingEvent create(AutoTrackerEventViewActionType type, String label, TrackerParams params) {
        return new AutoTrackingEvent(type.action, label, params);
    }
}
