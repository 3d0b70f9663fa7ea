/*
 * Wraps a GoogleMap and passes touches to the live views of the marker's open info window. Both
 * init and setMarkerWithInfoWindow must have run; until then every touch goes straight to the map.
 * On each touch the marker's point is projected to the screen and the event is shifted into the
 * window's coordinates. The normal dispatch runs only when the window does not consume the event.
 * The projected point is in the map view's coordinates, so it matches the event's coordinates only
 * while the map fills this layout from its origin.
 */
package pl.evtario.doz.controller.viewController;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Layout around the map that makes a custom info window interactive: the map shows the window as
 * a picture only, so touches that fall on it are passed here to the window's real views (for
 * example its favourite button).
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    // Distance in pixels between the marker's anchor point and the bottom of its info window.
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before touches can reach an info window.
     * @param map the wrapped map
     * @param bottomOffsetPixels marker height plus the gap under the window, in pixels
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Remembers the window currently built for the marker; called from the info window adapter.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
        // The window is never attached to this layout, so it is given its size here to make the
        // hit test of its children work.
        infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laying the window out at the origin makes its coordinates start at its own top-left
        // corner, which is the frame that dispatchTouchEvent shifts events into.
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;

        // Only a window the map shows as a picture needs this; a window that is itself in the view
        // tree gets its touches the ordinary way.
        if (map != null && marker != null && infoWindow != null && infoWindow.getParent() == null
                && marker.isInfoWindowShown()) {
            // The window is drawn centred above the marker, its bottom bottomOffsetPixels above
            // the marker's point; the event is moved into the window's own coordinates.
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            MotionEvent copy = MotionEvent.obtain(ev);
            // Example: the marker is at (500, 800), the window is 300 by 200 and the offset is 60.
            // A tap at (520, 600) becomes (520-500+150, 600-800+200+60) = (170, 60), which lies
            // inside the window.
            copy.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            handled = infoWindow.dispatchTouchEvent(copy);
            // The copy came from obtain and is recycled here. The original event is left
            // unchanged, because the map may still need it below.
            copy.recycle();
        }

        // Touches the window does not take go on to the map as usual.
        return handled || super.dispatchTouchEvent(ev);
    }
}
