// Stand-in for ExpandableLayout (not served by any registry): a LinearLayout that opens to its content's height and closes to nothing, animated.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Starts closed (zero height). toggle() opens it to the height its layout params and children
 * give, or closes it, over 300 ms; the listener hears onPreOpen/onPreClose before the animation
 * and onOpened/onClosed after it. setExpanded() sets the state at once, without the listener.
 * Layout params changed by the listener (for example in onPreOpen) take effect in the open height.
 */
public class ExpandableLinearLayout extends LinearLayout {

    private static final long DURATION = 300;

    private boolean expanded;
    private ExpandableLayoutListenerAdapter listener;

    private ValueAnimator animator;
    private boolean animating;
    private boolean animatingOpen;
    private int animationStartHeight;
    private float animationFraction;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        // The ael_ attributes in attrs (expanded state, duration, interpolator) are ignored here,
        // unlike the library, which reads them; this stub always starts closed and animates
        // linearly over 300 ms.
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public void toggle() {
        expanded = !expanded;
        if (listener != null) {
            if (expanded) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animateTo(expanded);
    }

    public void setExpanded(boolean expanded) {
        stopAnimation();
        this.expanded = expanded;
        requestLayout();
    }

    private void animateTo(final boolean open) {
        stopAnimation();
        // Starts from the height shown now, so a toggle during an animation turns it around.
        animationStartHeight = getHeight();
        animatingOpen = open;
        animationFraction = 0f;
        animating = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        animator.addUpdateListener(animation -> {
            animationFraction = (Float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator = null;
                requestLayout();
                if (listener != null) {
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        animating = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        if (animating) {
            int target = animatingOpen ? getMeasuredHeight() : 0;
            height = Math.round(animationStartHeight + (target - animationStartHeight) * animationFraction);
        } else if (!expanded) {
            height = 0;
        } else {
            return;
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
