/*
 * Turns a list of MedKit entries into rows of the pill_reminder_new_holder layout. Each row shows
 * the entry's name beside the profile icon, except the final row, which shows the add icon. A
 * ViewHolder kept in the row's tag holds the name and image views, so a recycled row skips the
 * view lookups.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import java.util.ArrayList

import pl.evtario.doz.R
import pl.evtario.doz.model.api.response.MedKit

/**
 * Passes 0 as the layout resource because getView inflates its own layout.
 */
class PillReminderPersonListAdapter(context: Context, data: ArrayList<MedKit>?) : ArrayAdapter<MedKit>(context, 0, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolderVar: ViewHolder
        var view: View? = convertView
        if (view == null) {
            viewHolderVar = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.pill_reminder_new_holder, parent, false)
            viewHolderVar.name = view.findViewById(R.id.name)
            viewHolderVar.image = view.findViewById(R.id.image)
            view.tag = viewHolderVar
        }

        // Covers both paths: a fresh row was tagged just above, and a recycled row kept its tag.
        viewHolderVar = view!!.tag as ViewHolder
        // The name is set on every row, so whatever item sits at count - 1 is shown with its name
        // beside the add icon.
        viewHolderVar.name!!.text = getItem(position)!!.name
        // The last row shows the add icon
        if (position == count - 1)
            viewHolderVar.image!!.setImageResource(R.drawable.add)
        else
            viewHolderVar.image!!.setImageResource(R.drawable.profile)

        return view
    }

    inner class ViewHolder {
        var name: TextView? = null
        var image: ImageView? = null
    }

}
