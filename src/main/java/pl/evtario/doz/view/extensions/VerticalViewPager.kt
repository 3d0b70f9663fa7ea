/*
 * Turns ViewPager into a pager driven by vertical swipes. Touch coordinates are swapped between
 * the axes before the base pager sees them. A page transformer cancels the base horizontal offset
 * and places pages along the vertical axis instead. Both constructors run init, so pages built
 * from code or from XML get the same transformer and no overscroll glow.
 */
package pl.evtario.doz.view.extensions

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

open class VerticalViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    protected fun init() {
        setPageTransformer(true, VerticalPageTransformerAnimate())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private inner class VerticalPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {

            view.alpha = when {
                position < -1 -> 0f
                position <= 1 -> {
                    view.translationX = view.width * -position
                    view.translationY = position * view.height
                    1f
                }
                else -> 0f
            }
        }
    }

    private inner class VerticalPageTransformerAnimate : ViewPager.PageTransformer {
        private val MIN_SCALE = 0.75f

        override fun transformPage(view: View, position: Float) {

            val width = view.width
            val height = view.height

            val alpha: Float
            // A page at 0..1 fades as it moves away; for example, position 0.25 gives alpha 0.75.
            if (position in 0f..1f) {
                alpha = 1f - position
                view.alpha = alpha
                view.translationX = view.width * -position
                view.translationY = position * view.height
            } else if (position > -1 && position < 0) {
                // Pages between -1 and 0 shrink with distance but never below MIN_SCALE: position
                // -0.5 gives max(0.75, 0.5) = 0.75 and alpha 0.5.
                val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))
                val vertMargin = height * (1 - scaleFactor) / 2
                val horzMargin = width * (1 - scaleFactor) / 2
                if (position < 0) {
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }
                // Scale the page down (between MIN_SCALE and 1)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                alpha = position + 1
            } else {
                alpha = 0f
            }
            // Whatever branch ran, these lines set the final offsets. translationX = width *
            // -position cancels the pager's sideways placement, and translationY = position *
            // height stacks pages, so position 1 sits one full height below.
            view.alpha = alpha
            view.translationX = view.width * -position
            view.translationY = position * view.height
        }
    }
    /**
     * Vertical paging; a subclass answering false gets the plain horizontal swipe (YViewPager).
     */
    protected open fun isVertical(): Boolean = true

    /**
     * Maps a point across the axes by its relative position. With width 1080 and height 1920, a
     * touch at (0, 960) becomes (540, 0), so a vertical drag reads as a horizontal one. Applying
     * the swap twice restores the point.
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        if (!isVertical()) return ev
        val width = width.toFloat()
        val height = height.toFloat()
        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev) // return touch coordinates to original reference frame for any child views
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Unlike in interception, the swapped event is not swapped back after the base pager
        // handles it.
        return super.onTouchEvent(swapXY(ev))
    }
}
