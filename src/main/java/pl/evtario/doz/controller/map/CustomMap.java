/*
 * MapView subclass that decides who gets a drag by toggling the parent's intercept flag on each
 * touch event, then passing the event on unchanged. The flag is set on down and move and cleared
 * on up and cancel, so it lasts for exactly one gesture.
 */
package pl.evtario.doz.controller.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

/**
 * MapView placed inside scrolling layouts: while a finger is on the map the parents are asked not
 * to intercept, so dragging pans the map instead of scrolling the screen.
 */
public class CustomMap extends MapView {

    public CustomMap(Context context) {
        super(context);
    }

    public CustomMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // requestDisallowInterceptTouchEvent travels up the whole chain of parents, so
                    // nested scrolling containers all stop taking the gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released with the gesture, so the next touch outside the map scrolls again.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // super still dispatches every event, so the map handles the touch whatever the flag is.
        return super.dispatchTouchEvent(ev);
    }
}
