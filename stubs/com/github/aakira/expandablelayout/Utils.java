// Stand-in for ExpandableLayout (not served by any registry): makes the interpolators of its animations.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    /** Interpolator type 8: constant speed. */
    static final int LINEAR_INTERPOLATOR = 8;

    /**
     * Type 8 gives a linear interpolator; any other type eases in and out.
     */
    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == LINEAR_INTERPOLATOR) {
            return new LinearInterpolator();
        }
        // All other types ease in-out here, unlike the library's per-type interpolators.
        return new AccelerateDecelerateInterpolator();
    }
}
