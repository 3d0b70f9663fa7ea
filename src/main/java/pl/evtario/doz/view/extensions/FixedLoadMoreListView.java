/*
 * Gives LoadMoreListView the same drawing guard as FixedListView: an IndexOutOfBoundsException
 * while children are drawn is caught and dropped. The footer, scrolling and load-more behaviour
 * come unchanged from the parent class.
 */
package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FixedLoadMoreListView extends LoadMoreListView {

    public FixedLoadMoreListView(Context context) {
        super(context);
    }

    public FixedLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException ignored) {}

    }
}
