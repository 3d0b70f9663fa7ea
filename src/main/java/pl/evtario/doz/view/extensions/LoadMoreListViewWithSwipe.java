/*
 * Records where each touch starts, and on every move compares the distance travelled along each
 * axis. Once horizontal travel exceeds both the touch slop and the vertical travel, the ancestors
 * are asked to stop intercepting for the rest of the gesture. Every event is still passed on to
 * LoadMoreListView, so scrolling and row swipes keep their own handling.
 */
package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * LoadMoreListView for lists placed inside a vertical scroll container: once a gesture turns out
 * to be a sideways swipe, the parents are asked not to take it, so a row's swipe menu can be
 * opened even when the finger drifts up or down.
 */
public class LoadMoreListViewWithSwipe extends LoadMoreListView {

    /**
     * How far a finger may move before it counts as a drag, in pixels, read from the system
     * configuration for this context.
     */
    private final int touchSlop;
    /**
     * Start of the current gesture, in this view's coordinates.
     */
    private float downX;
    private float downY;

    public LoadMoreListViewWithSwipe(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LoadMoreListViewWithSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LoadMoreListViewWithSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not the previous move, so slow
                // drifts add up. E.g. with a slop of 16, dx 20 and dy 5 claims the gesture, while
                // dx 20 and dy 25 leaves it to the parent.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Mostly horizontal movement past the touch slop is a swipe of a row.
                if (parent != null && dx > touchSlop && dx > dy) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // The request to the parent does not consume the event; it always reaches the list as
        // well.
        return super.dispatchTouchEvent(ev);
    }
}
