/*
 * Styles an AppCompat ActionBar for different screens. Each function sets background colours,
 * display flags and a custom layout, and most also tint a replacement up arrow and write a title.
 * Every bar call is a safe call, so a null bar skips them, but the colour lookups and
 * KeyboardHider still run. The functions share no state and can run in any order, though
 * initActionBar also switches on a process-wide AppCompat vector flag.
 */
package pl.evtario.doz.controller.viewController

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate

import pl.evtario.doz.R

object ActionBarController {

    fun initActionBar(context: Context, actionBar: ActionBar?) {
        // Static AppCompat switch that lets vector drawables load from resources on older
        // platforms; once set, it stays on for every later call too.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        // Each ColorDrawable is built fresh from the resource colour, so two bars never share one
        // drawable instance.
        actionBar?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.orange)))
        actionBar?.setStackedBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setSplitBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        // Elevation is in pixels, so 20 gives a deeper shadow than the 5 used for the dashboard
        // bar.
        actionBar?.elevation = 20f

        // Wraps only the arrow swap, so the colours and flags above are already applied if it
        // throws.
        try {
            // Below API 19 the arrow is not replaced at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val upArrow = context.resources.getDrawable(R.drawable.back_black_arrow)
                // SRC_ATOP paints white over the drawable's opaque pixels and keeps its shape and
                // transparency.
                upArrow.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                actionBar?.setHomeAsUpIndicator(upArrow)
            }
        } catch (e: Exception) {
            // the default up indicator is kept
        }

        // setCustomView inflates the layout, so customView and its title TextView exist only after
        // this call; if no view with R.id.title exists, the text step is skipped.
        actionBar?.setCustomView(R.layout.action_bar_with_titles)
        val title = actionBar?.customView?.findViewById<TextView>(R.id.title)
        // Clears whatever text the layout defines for the title.
        title?.text = ""
        KeyboardHider.hideKeyboard(context)
    }

    /**
     * Same styling as initActionBar, but it writes text into the title and leaves the vector flag
     * alone.
     */
    fun initActionBarWithTitles(context: Context, actionBar: ActionBar?, text: String) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.orange)))
        actionBar?.setStackedBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setSplitBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.elevation = 20f

        actionBar?.setCustomView(R.layout.action_bar_with_titles)
        val title = actionBar?.customView?.findViewById<TextView>(R.id.title)
        title?.text = text

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val upArrow = context.resources.getDrawable(R.drawable.back_black_arrow)
                upArrow.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                actionBar?.setHomeAsUpIndicator(upArrow)
            }
        } catch (e: Exception) {
            // the default up indicator is kept
        }

        KeyboardHider.hideKeyboard(context)
    }

    /**
     * Dashboard variant: white background, 5 px elevation and the logo layout, with no up-button
     * flags, arrow or title text.
     */
    fun initActionBarDashboard(context: Context, actionBar: ActionBar?) {
        actionBar?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.white)))
        actionBar?.setStackedBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setSplitBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.elevation = 5f

        actionBar?.setCustomView(R.layout.action_bar_with_logo)
        KeyboardHider.hideKeyboard(context)
    }

    /**
     * Leaves elevation and the up indicator as they were and changes only colours, flags and the
     * title.
     */
    fun initActionBarWithTitlesInFragments(context: Context, actionBar: ActionBar?, text: String) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.orange)))
        actionBar?.setStackedBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setSplitBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setCustomView(R.layout.action_bar_with_titles)
        val title = actionBar?.customView?.findViewById<TextView>(R.id.title)
        title?.text = text

        KeyboardHider.hideKeyboard(context)
    }

    /**
     * Login variant swaps the up indicator for the home_menu drawable with no API check and no
     * try, so a load error reaches the caller; it does not call KeyboardHider.
     */
    fun initActionBarLogin(context: Context, actionBar: ActionBar?, text: String) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.orange)))
        actionBar?.setStackedBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setSplitBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.gray_lighter)))
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.elevation = 20f

        actionBar?.setCustomView(R.layout.action_bar_with_titles)
        val title = actionBar?.customView?.findViewById<TextView>(R.id.title)
        title?.text = text

        val upArrow = context.resources.getDrawable(R.drawable.home_menu)
        upArrow.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        actionBar?.setHomeAsUpIndicator(upArrow)
    }
}
