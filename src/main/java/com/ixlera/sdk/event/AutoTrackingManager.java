/*
 * Hooks into the Android activity and fragment lifecycles to send screen-visit events. In FINE
 * track mode it also attaches click and rating-bar trackers to the visible view tree. Tracking
 * starts only from the constructor, and only if auto-tracking is enabled in settings at that
 * moment. Attached trackers are recorded in trackedViews under the hashCode of their activity or
 * fragment, and are dropped from that list when the owner stops. Fragment callbacks are registered
 * once per FragmentManager; each manager is remembered until its activity is destroyed.
 */
package com.ixlera.sdk.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.ActivityTracker;
import com.ixlera.sdk.ActivityTrackerImpl;
import com.ixlera.sdk.ClickTracker;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.RatingBarTracker;
import com.ixlera.sdk.ViewInteractionTracker;
import com.ixlera.sdk.ViewListenerEntry;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.TrackMode;
import com.ixlera.sdk.event.model.interaction.AutoTrackingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal auto tracking manager
 */
class AutoTrackingManager {

    private final Application application;
    /**
     * Keeps fragment callbacks from being registered twice when the same activity resumes more
     * than once.
     */
    private final List<FragmentManager> fragmentManagers = new ArrayList<>();
    /**
     * Each track call adds two entries, a rating-bar one and a click one, under the owner's
     * hashCode. An owner that resumes several times before stopping collects several pairs.
     */
    private final ArrayList<ViewListenerEntry> trackedViews = new ArrayList<>();
    private final ActivityTracker foregroundChecker;

    public AutoTrackingManager(Application application) {
        foregroundChecker = ActivityTrackerImpl.getInstance();
        this.application = application;
        // The setting is read once here, so enabling auto-tracking later does not register the
        // lifecycle callbacks.
        if (Ixlera.settings.tracker.autoTracking.enabled) {
            this.startTracking();
        }
    }

    private void addTrackedView(int id, ViewInteractionTracker interactionTracker) {
        ViewListenerEntry entry = new ViewListenerEntry(id, interactionTracker);
        trackedViews.add(entry);
    }

    private void startTracking() {

        this.registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        this.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // For an activity that is not a FragmentActivity, the cast throws
                    // ClassCastException. It is caught and logged, so such activities simply have
                    // no manager to forget.
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    fragmentManagers.remove(fragmentManager);
                } catch (RuntimeException e) {
                    Logger.warn("IxleraAutotracking", e.toString());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    // The same cast guard applies here: plain activities get no fragment callbacks
                    // but are still tracked below.
                    registerFragmentCallbacks(fragmentManager);
                } catch (RuntimeException e) {
                    Logger.warn("IxleraAutotracking", e.toString());
                }
                // In FINE mode the decor view gets fresh trackers on every resume. They are
                // dropped from trackedViews only when the activity stops.
                if (Ixlera.settings.tracker.autoTracking.getTrackMode() == TrackMode.FINE) {
                    trackActivity(activity);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // An activity visit is reported on start, whereas a fragment visit is reported on
                // resume.
                if (isActivityViewReady(activity)) trackScreenVisit(activity.getClass());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This removes only the entries recorded under this activity's hashCode; entries
                // for its fragments are removed when those fragments stop.
                removeTrackedViews(activity.hashCode());
            }
        });
    }

    private void trackRootView(View view, int contextHash) {
        RatingBarTracker ratingBarTracker = new RatingBarTracker(view);
        ratingBarTracker.attachRatingListeners();
        addTrackedView(contextHash, ratingBarTracker);
    }

    private void trackViewTree(View rootView, int contextHash) {
        ClickTracker clickTracker = new ClickTracker(rootView);
        clickTracker.start();
        addTrackedView(contextHash, clickTracker);
    }

    private void registerFragmentCallbacks(FragmentManager fragmentManager) {
        if (!fragmentManagers.contains(fragmentManager)) {
            // The second argument true makes the callbacks recursive, so fragments held by child
            // fragment managers are reported as well.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                }

                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);
                    // A fragment without a view is not reported as a visit. In FINE mode
                    // trackFragment still runs for it.
                    if (isFragmentViewReady(f)) trackScreenVisit(f.getClass());
                    if (Ixlera.settings.tracker.autoTracking.getTrackMode() == TrackMode.FINE) {
                        trackFragment(f);
                    }
                }

                @Override
                public void onFragmentStarted(FragmentManager fm, Fragment f) {
                    super.onFragmentStarted(fm, f);
                }

                @Override
                public void onFragmentStopped(FragmentManager fm, Fragment f) {
                    super.onFragmentStopped(fm, f);
                    removeTrackedViews(f.hashCode());
                }
            }, true);
            fragmentManagers.add(fragmentManager);
        }
    }

    private void trackActivity(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int contextHash = activity.hashCode();
        trackRootView(root, contextHash);
        trackViewTree(root, contextHash);
    }

    private void trackFragment(Fragment fragment) {
        View root = fragment.getView();
        int contextHash = fragment.hashCode();
        trackRootView(root, contextHash);
        trackViewTree(root, contextHash);
    }

    /**
     * The fully qualified class name is used both as the event label and as the autotrackValue
     * param. The exclusion list is matched against the Class object itself, so excluded screens
     * build an event that is never sent.
     */
    private void trackScreenVisit(Class screen) {
        final TrackerParams.Builder trackerParamsBuilder = new TrackerParams.Builder();

        String screenName = screen.getName();
        trackerParamsBuilder.add("autotrackValue", screenName);
        final AutoTrackingEvent event = AutoTrackingEvent.create(AutoTrackingEvent.AutoTrackerEventViewActionType.ViewTrackerEventViewActionTypeVisited,
                screenName, trackerParamsBuilder.build());

        if (!Ixlera.settings.tracker.autoTracking.excludedClasses.contains(screen))
            Tracker.send(event);
    }

    /**
     * Matches are gathered first and removed afterwards, because removing from trackedViews inside
     * the for-each loop would throw ConcurrentModificationException.
     */
    private void removeTrackedViews(int contextHash) {
        List<ViewListenerEntry> removeList = new ArrayList<>();
        for (ViewListenerEntry entry : trackedViews) {
            if (entry.getIndex() == contextHash) {
                removeList.add(entry);
            }
        }
        trackedViews.removeAll(removeList);
    }

    /**
     * Looks up the content container and checks that it has a root view before a visit is
     * reported.
     */
    private boolean isActivityViewReady(Activity activity) {
        View decorView = activity.findViewById(android.R.id.content);
        View rootView = decorView.getRootView();
        return rootView != null;
    }

    /**
     * Before the fragment creates its view, or after that view is destroyed, getView returns null
     * and no visit is reported.
     */
    private boolean isFragmentViewReady(Fragment fragment) {
        View fragmentView = fragment.getView();
        return fragmentView != null;
    }
}
