package pl.evtario.doz.view.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is set from outside and which cannot be swiped between pages.
 */
public class ResizableViewPager extends ViewPager {

    private int mHeight;

    public ResizableViewPager(Context context) {
        super(context);
    }

    public ResizableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is always mHeight, whatever the parent allows; it is 0 until
        // setmHeight is called.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Re-measures the pager after its height was changed (resize)
     */
    public void measureCurrentView() {
        requestLayout();
    }

    /**
     * Takes effect only on the next measure pass; call measureCurrentView afterwards.
     */
    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }
}
