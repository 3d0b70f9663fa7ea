/*
 * A ListView whose drawing step catches and drops any IndexOutOfBoundsException raised while its
 * children are drawn, so the app does not crash. The rest of that frame's child drawing is
 * skipped.
 */
package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedListView extends ListView {

    public FixedListView(Context context) {
        super(context);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any exception other than IndexOutOfBoundsException still propagates.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException ignored) {}

    }
}
