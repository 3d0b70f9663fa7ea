/*
 * Finds clickable views under a root view and wraps each one's touch listener so that short taps
 * are reported as "click" interactions through ViewInteractionTracker. start must run first: it
 * rebuilds the list of views, walks the view tree and then attaches the listeners. The view ids
 * seen so far persist across start calls, so a view with a real id is collected only once per
 * tracker. A wrapped listener still hands every event to the listener it replaced.
 */
package com.ixlera.sdk;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixlera.sdk.event.TrackerParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClickTracker extends ViewInteractionTracker {

    /**
     * Maximum gap in milliseconds between press and release for a touch to count as a click.
     */
    private static int clickDelayMs = 100;
    /**
     * Null until start creates it, so attachTouchListeners needs start to have run.
     */
    private ArrayList<SelectableView> trackedViews;
    /**
     * Kept across start calls to skip views already collected by id.
     */
    private ArrayList<Integer> trackedViewIds = new ArrayList<>();

    private static final List<Class> adapterTypes = Arrays.asList(AdapterView.class);
    private static final List<Class> textInputTypes = Arrays.asList(EditText.class);

    private View rootView;

    public ClickTracker(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Used for view groups: a clickable group is tracked unless it is an AdapterView, and its
     * children are visited either way.
     */
    private boolean isClickableTarget(View view) {
        return view.isClickable() && !isAdapterView(view);
    }

    private boolean isAdapterView(View view) {
        for(Class clazz: adapterTypes) {
            if(clazz.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    public void attachTouchListeners() {

        for(SelectableView trackedView: trackedViews) {

            View target = trackedView.getView();

            // The selected flag stops a view from being wrapped twice within the current list.
            if(!trackedView.isSelected()) {

                // Read before replacement, since after setOnTouchListener the old listener can no
                // longer be retrieved.
                final View.OnTouchListener existingOnTouchListener = getExistingTouchListener(trackedView.getView());

                try {

                    // This replaces the view's listener; the old one still sees every event and
                    // decides, as before, whether the event is consumed.
                    target.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Down at 1000 ms and up at 1080 ms gives 80 < 100, which is reported;
                            // up at 1150 ms gives 150, which is not.
                            long clickDuration = event.getEventTime() - event.getDownTime();

                            if(event.getAction() == MotionEvent.ACTION_UP && clickDuration < getClickDelayMs()) {
                                // The view's context class name serves as the screen name.
                                trackClick(target, target.getContext().getClass().getName());
                            }

                            // Without a listener of its own, returning false leaves the event
                            // unconsumed, so the view's normal click handling still runs.
                            return existingOnTouchListener != null && existingOnTouchListener.onTouch(v, event);
                        }
                    });

                    // Only reached when wrapping succeeded, so a view that threw stays unselected.
                    trackedView.setSelected(true);

                } catch(RuntimeException e) {
                    Logger.error("IxleraAutotracking", e.toString());
                }

            }

        }

    }

    public void start() {
        // Collection must come before attaching, which works only on the newly built list.
        trackedViews = new ArrayList<>();
        collectClickableViews(trackedViewIds);
        attachTouchListeners();
    }

    private void addTrackedView(ArrayList<Integer> views, View v) {
        views.add(v.getId());
        trackedViews.add(new SelectableView(false, v));
    }

    private void collectClickableViews(ArrayList<Integer> views) {
        // For a group root only its descendants are examined; the root itself is checked only when
        // it is not a group.
        if(rootView instanceof ViewGroup) {
            collectChildren((ViewGroup)rootView, views);
        } else {
            collectView(rootView, views);
        }
    }

    /**
     * EditText views and their subclasses are never tracked as clicks.
     */
    private boolean isTextInput(View view) {
        for(Class clazz: textInputTypes) {
            if(clazz.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    private void collectView(View v, ArrayList<Integer> trackedIds) {
        // Deduplication is by view id; views with NO_ID (-1) are each tracked.
        if(isCandidate(v) && isNotCollected(trackedIds, v)) {
            trackedIds.add(v.getId());
            trackedViews.add(new SelectableView(false, v));
        }
    }

    private boolean isCandidate(View v) {
        return v != null && v.isClickable() && !isTextInput(v);
    }

    private boolean isNotCollected(ArrayList<Integer> trackedIds, View v) {
        return v.getId() == View.NO_ID || !trackedIds.contains(v.getId());
    }

    private void collectChildren(ViewGroup viewGroup, ArrayList<Integer> trackedIds) {
        if(viewGroup != null) {
            int childAmount = viewGroup.getChildCount();
            for(int i=0; i < childAmount; i++) {
                View childView = viewGroup.getChildAt(i);
                if(childView instanceof ViewGroup) {
                    if(isClickableTarget(childView) && isNotCollected(trackedIds, childView)) {
                        addTrackedView(trackedIds, childView);
                    }
                    // Recursion runs for every child group, tracked or not, so clickable views
                    // inside lists and containers are still found.
                    collectChildren((ViewGroup)childView, trackedIds);
                } else {
                    if(isCandidate(childView) && isNotCollected(trackedIds, childView)) {
                        addTrackedView(trackedIds, childView);
                    }
                }
            }
        }
    }

    public static int getClickDelayMs() {
        return clickDelayMs;
    }

    private void trackClick(View v, String screenName) {
        TrackerParams.Builder clickParams = new TrackerParams.Builder();

        try {
            // Ids with no resource entry, View.NO_ID among them, throw NotFoundException and are
            // reported as "unknown".
            clickParams.add("viewId", v.getContext().getResources().getResourceEntryName(v.getId()));
        } catch(Resources.NotFoundException e) {
            clickParams.add("viewId", "unknown");
        }

        clickParams.add("viewScreen", screenName);
        clickParams.add("viewType", v.getClass().getSimpleName());

        // The context class is passed so that trackInteraction can skip excluded screens.
        trackInteraction(v.getContext().getClass(), "click", clickParams);
    }

}
