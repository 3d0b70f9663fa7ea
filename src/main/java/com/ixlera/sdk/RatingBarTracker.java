/*
 * Finds the RatingBars under a root view and puts a reporting listener in front of each bar's
 * existing listener. Each rating change is reported through trackInteraction as a selected action
 * before the app's own listener runs. attachRatingListeners collects first and wraps second;
 * listenerStates runs alongside ratingBars and marks which entries this tracker has wrapped.
 */
package com.ixlera.sdk;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.ixlera.sdk.event.TrackerParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The collected bars and their wrap state belong to each tracker, so they are released with its
 * screen. The bars already wrapped by any tracker are held weakly, so a new tracker on the next
 * resume does not wrap them again.
 */
public class RatingBarTracker extends ViewInteractionTracker {

    private View rootView;
    private ArrayList<RatingBar> ratingBars = new ArrayList<>();
    /**
     * One entry per collected bar, created unselected and set to selected once that bar is
     * wrapped.
     */
    private ArrayList<SelectableView> listenerStates = new ArrayList<>();
    private static final Set<RatingBar> wrappedBars = Collections.newSetFromMap(new WeakHashMap<RatingBar, Boolean>());

    public RatingBarTracker(View rootView) {
        this.rootView = rootView;
    }

    public void attachRatingListeners() {
        collectRatingBars(ratingBars);
        wrapRatingListeners();
    }

    private void collectRatingBars(ArrayList<RatingBar> ratingBars) {
        // A root that is not a ViewGroup is checked on its own, so a lone RatingBar root is still
        // tracked.
        if (rootView instanceof ViewGroup) {
            collectRatingBarsFromGroup((ViewGroup) rootView, ratingBars);
        } else {
            collectRatingBar(rootView, ratingBars);
        }
    }

    private void collectRatingBar(View v, ArrayList<RatingBar> ratingBars) {
        if (v instanceof RatingBar && isNotCollected(ratingBars, v)) {
                ratingBars.add((RatingBar) v);
                listenerStates.add(new SelectableView(false, v));
        }
    }

    private void collectRatingBarsFromGroup(ViewGroup v, ArrayList<RatingBar> ratingBars) {
        if (v == null) return;
        int childCount = v.getChildCount();

        // Depth-first walk: nested groups are searched recursively and leaf views are checked for
        // RatingBar.
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectRatingBarsFromGroup((ViewGroup) child, ratingBars);
            } else {
                if (child instanceof RatingBar && isNotCollected(ratingBars, child)) {
                    ratingBars.add((RatingBar) child);
                    listenerStates.add(new SelectableView(false, child));
                }
            }
        }
    }

    /**
     * Repeated calls to attachRatingListeners on the same tracker skip bars already in the list,
     * so each bar gets one state entry.
     */
    private boolean isNotCollected(ArrayList<RatingBar> ratingBars, View child) {
        return !ratingBars.contains(child);
    }

    public void wrapRatingListeners() {
        for (SelectableView listenerState : listenerStates) {
            final RatingBar ratingBar = ((RatingBar) listenerState.getView());
            // A bar is skipped if this tracker or any other tracker already wrapped it, which
            // stops a second wrapper from reporting each change twice.
            if(!listenerState.isSelected() && !wrappedBars.contains(ratingBar)) {
                final RatingBar.OnRatingBarChangeListener prevListener = ratingBar.getOnRatingBarChangeListener();
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar v, float rating, boolean fromUser) {
                        // Tracking runs before the previous listener. The listener holds the
                        // tracker, which keeps the tracker alive as long as the bar.
                        reportRating(RatingBarTracker.this, v, v.getContext().getClass().getName(), rating, fromUser);
                        if(prevListener != null)
                            prevListener.onRatingChanged(v, rating, fromUser);
                    }
                });
                listenerState.setSelected(true);
                wrappedBars.add(ratingBar);
            }
        }
    }

    private void trackRating(final View view, String className, float rating, boolean fromUser) {
        TrackerParams.Builder paramsBuilder = new TrackerParams.Builder();
        try {
            //this could throw an exception for anonymous views with no id.
            String id = view.getContext().getResources().getResourceEntryName(view.getId());
            paramsBuilder.add("viewId", id);
        } catch (Resources.NotFoundException e) {
            paramsBuilder.add("viewId", "unknown");
        }

        paramsBuilder.add("viewScreen", className);
        paramsBuilder.add("viewType", view.getClass().getSimpleName());
        paramsBuilder.add("rating", rating);
        paramsBuilder.add("fromUser", fromUser);

        // Reported against the view's Context class, with the rating and fromUser as extra
        // parameters.
        trackInteraction(view.getContext().getClass(), "selected", paramsBuilder);
    }

    private static void reportRating(RatingBarTracker ratingBarTracker, View view, String className, float rating, boolean fromUser) {
        ratingBarTracker.trackRating(view, className, rating, fromUser);
    }
}
