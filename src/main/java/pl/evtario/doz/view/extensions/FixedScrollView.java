/*
 * A ScrollView that can keep a reference to an OrdersHistoryFragment, handed in through
 * setOrdersHistoryFragment. Scrolling itself is plain ScrollView behaviour, and onScrollChanged
 * only forwards to the parent.
 */
package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import pl.evtario.doz.view.fragments.OrdersHistoryFragment;

public class FixedScrollView extends ScrollView {

    /**
     * Package-private, so classes in this package can reach it directly. It is null until
     * setOrdersHistoryFragment is called.
     */
    OrdersHistoryFragment ordersHistoryFragment;

    public FixedScrollView(Context context) {
        super(context);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOrdersHistoryFragment(OrdersHistoryFragment ordersHistoryFragment) {
        this.ordersHistoryFragment = ordersHistoryFragment;
    }
}
