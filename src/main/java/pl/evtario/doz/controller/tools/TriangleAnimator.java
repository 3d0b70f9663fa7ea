/*
 * Builds a 300 ms rotation animator for a view between two angles and returns it unstarted, so the
 * caller decides when to run it.
 */
package pl.evtario.doz.controller.tools;

import android.animation.ObjectAnimator;
import android.view.View;

import com.github.aakira.expandablelayout.Utils;

public  class TriangleAnimator{


   public static ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        // The rotation property is in degrees, so from 0 to 180 turns the view upside down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }
}
