/*
 * Fills each reminder row from a PillsReminder: the product name and image, the MedKit name, and
 * the next intake time from PillsReminderAAWrapper. It also adds one inflated sub-row per dose and
 * shows either a day-interval label or seven weekday buttons, with the chosen days highlighted.
 * getView creates a ViewHolder once per inflated row and stores it in the view tag, and each call
 * reads the holder back and rebinds. A field therefore has to be reset for the new item rather
 * than assumed to be clean.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.ArrayList

import pl.evtario.doz.R
import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.api.response.PillsReminder

/**
 * Takes the data list first and the context second, the reverse of the other adapters here; 0 is
 * the resource because getView inflates its own layout.
 */
class PillsReminderListAdapter(data: ArrayList<PillsReminder>, context: Context) : ArrayAdapter<PillsReminder>(context, 0, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolderVar: ViewHolder
        var view: View? = convertView
        // Only a fresh row needs inflating and view lookups; a recycled row already carries its
        // holder.
        if (convertView == null) {
            viewHolderVar = ViewHolder()
            // With attachToRoot false, the row gets the parent's layout params while the
            // AdapterView attaches it itself.
            view = LayoutInflater.from(context).inflate(R.layout.pills_reminder_holder, parent, false)!!
            viewHolderVar.name = view.findViewById<TextView>(R.id.name)
            viewHolderVar.person = view.findViewById<TextView>(R.id.person)
            viewHolderVar.nextTime = view.findViewById<TextView>(R.id.time)
            viewHolderVar.frequency = view.findViewById<TextView>(R.id.frequency)
            viewHolderVar.dayFrequencyLayout = view.findViewById<LinearLayout>(R.id.dayFrequencyLayout)
            viewHolderVar.weekFrequencyLayout = view.findViewById<LinearLayout>(R.id.weekFrequencyLayout)
            viewHolderVar.image = view.findViewById<ImageView>(R.id.image)
            viewHolderVar.monButton = view.findViewById<Button>(R.id.monButton)
            viewHolderVar.tueButton = view.findViewById<Button>(R.id.tueButton)
            viewHolderVar.wedButton = view.findViewById<Button>(R.id.wedButton)
            viewHolderVar.thuButton = view.findViewById<Button>(R.id.thuButton)
            viewHolderVar.friButton = view.findViewById<Button>(R.id.friButton)
            viewHolderVar.satButton = view.findViewById<Button>(R.id.satButton)
            viewHolderVar.sunButton = view.findViewById<Button>(R.id.sunButton)
            viewHolderVar.dosesLayout = view.findViewById<LinearLayout>(R.id.dosesLayout)
            view.setTag(viewHolderVar)
        }


        val pillsReminder = getItem(position)
        viewHolderVar = view!!.getTag() as ViewHolder
        // A reminder without a productName gets its view back with none of the fields bound.
        if(pillsReminder!!.productName==null)
            return view
        viewHolderVar.name?.text = pillsReminder.productName
        viewHolderVar.person?.text = pillsReminder.medKitName
        // A null id is passed as an empty string; when the lookup yields null, nextTime receives
        // null text and shows nothing.
        val nextPillsReminder = PillsReminderAAWrapper.getNextPillReminderById(pillsReminder.id ?: "",true)
        viewHolderVar.nextTime?.text = nextPillsReminder?.get_timeToTakeS()

        PicassoLoader.loadImageView(pillsReminder.productImage, context, viewHolderVar.image)

        // A recycled row still holds the dose views of its previous item, and clearing them here
        // keeps doses from piling up across binds.
        viewHolderVar.dosesLayout?.removeAllViews()

        // A null dose list counts as empty, which leaves dosesLayout with no children.
        for (dose in pillsReminder.pillsReminderDoseList ?: emptyList()) {
            // The view is inflated with no parent because each dose view is added to dosesLayout
            // by hand below.
            val doseView = LayoutInflater.from(context).inflate(R.layout.pills_reminder_dose_holder, null)
            val hour = doseView.findViewById<TextView>(R.id.hour)
            // Keeps the first five characters of the time's text, so "08:30:00" becomes "08:30";
            // text shorter than five characters makes substring throw.
            hour.text = dose.timeOfTaking.toString().substring(0, 5)
            val doseTxt = doseView.findViewById<TextView>(R.id.dose)
            // isPillOne() picks the unit suffix; for example, an amount of 2 with isPillOne() true
            // shows "2 (tabl.)".
            if (!pillsReminder.isPillOne())
                doseTxt.text = dose.amount.toString() + " (daw.)"
            else
                doseTxt.text = dose.amount.toString() + " (tabl.)"
            viewHolderVar.dosesLayout?.addView(doseView)
        }
        // A daily reminder shows the interval layout and hides the weekday layout; any other
        // reminder takes the weekday branch.
        if (pillsReminder.isDailyFrequency()) {
            viewHolderVar.dayFrequencyLayout?.visibility = View.VISIBLE
            viewHolderVar.weekFrequencyLayout?.visibility = View.GONE
            // Reads only the first frequency entry, so the list must be non-null and non-empty or
            // this line throws.
            val frequency = pillsReminder.pillsReminderFrequencyList!![0]
            // The label differs only when dayInterval is exactly "1": "1" gives "1 dzień", while
            // "3" gives "3 dni".
            if (frequency.dayInterval.equals("1"))
                viewHolderVar.frequency?.text = frequency.dayInterval + " dzień"
            else
                viewHolderVar.frequency?.text = frequency.dayInterval + " dni"
        } else {
            viewHolderVar.weekFrequencyLayout?.visibility = View.VISIBLE
            viewHolderVar.dayFrequencyLayout?.visibility = View.GONE

            // All seven buttons first return to the bordered light-blue style, because a recycled
            // row may still show highlights from another reminder's days.
            viewHolderVar.monButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.monButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.tueButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.tueButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.wedButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.wedButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.thuButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.thuButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.friButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.friButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.satButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.satButton?.setTextColor(context.resources.getColor(R.color.light_blue))
            viewHolderVar.sunButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_small_radius)
            viewHolderVar.sunButton?.setTextColor(context.resources.getColor(R.color.light_blue))

            // Days of the week run from 1 (Sunday) to 7 (Saturday)
            for (frequency in pillsReminder.pillsReminderFrequencyList ?: emptyList()) {
                // Each entry highlights at most one button, and an entry with a null dayOfTheWeek
                // or a value outside 1 to 7 changes nothing; repeated days just reapply the same
                // highlight.
                val dayOfTheWeek = frequency
                // For example, an entry whose dayOfTheWeek converts to 2 fills the Monday button
                // blue with white text.
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 2) {
                    viewHolderVar.monButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.monButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 3) {
                    viewHolderVar.tueButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.tueButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 4) {
                    viewHolderVar.wedButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.wedButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 5) {
                    viewHolderVar.thuButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.thuButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 6) {
                    viewHolderVar.friButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.friButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 7) {
                    viewHolderVar.satButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.satButton?.setTextColor(Color.WHITE)
                }
                if (dayOfTheWeek.dayOfTheWeek != null && dayOfTheWeek.dayOfTheWeek!!.toInt() == 1) {
                    viewHolderVar.sunButton?.background = context.resources.getDrawable(R.drawable.border_dashboard_tile_blue)
                    viewHolderVar.sunButton?.setTextColor(Color.WHITE)
                }
            }
        }

        return view
    }

    /**
     * Caches the row's child views, which stay null until first inflation; each is read with a
     * safe call except image, which goes to PicassoLoader as it is.
     */
    inner class ViewHolder {
        var name: TextView? = null
        var person: TextView? = null
        var nextTime: TextView? = null
        var frequency: TextView? = null
        var dayFrequencyLayout: LinearLayout? = null
        var weekFrequencyLayout: LinearLayout? = null
        var image: ImageView? = null
        var monButton: Button? = null
        var tueButton: Button? = null
        var wedButton: Button? = null
        var thuButton: Button? = null
        var friButton: Button? = null
        var satButton: Button? = null
        var sunButton: Button? = null
        var dosesLayout: LinearLayout? = null
    }

}
