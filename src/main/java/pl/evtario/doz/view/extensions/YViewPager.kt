/*
 * Keeps the paging direction in one field that isVertical reports to VerticalViewPager. Switching
 * to vertical reruns the superclass init. Switching to horizontal drops the page transformer and
 * resets the offsets, alpha and scale of each page currently attached. Setting the direction
 * already in use does nothing.
 */
package pl.evtario.doz.view.extensions

import android.content.Context
import android.util.AttributeSet

/**
 * The articles pager: a VerticalViewPager whose paging direction can be switched between
 * vertical (the default) and the plain horizontal ViewPager.
 */
class YViewPager : VerticalViewPager {

    private var direction = VERTICAL

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * @param direction VERTICAL (0) or HORIZONTAL (1)
     */
    fun setDirection(direction: Int) {
        // Any other value throws IllegalArgumentException.
        require(direction == VERTICAL || direction == HORIZONTAL) { "Unknown direction: $direction" }
        if (direction == this.direction) return
        this.direction = direction

        if (direction == VERTICAL) {
            // Puts back the vertical page transformer of VerticalViewPager.
            init()
        } else {
            // A null transformer stops pages being moved during scrolling.
            setPageTransformer(false, null)
            // The transformer leaves its offsets on the pages; a horizontal pager places them
            // itself, so they are cleared.
            for (i in 0 until childCount) {
                val page = getChildAt(i)
                page.translationX = 0f
                page.translationY = 0f
                page.alpha = 1f
                page.scaleX = 1f
                page.scaleY = 1f
            }
        }
    }

    /**
     * Gives VerticalViewPager its axis from the stored direction.
     */
    override fun isVertical(): Boolean = direction == VERTICAL

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
