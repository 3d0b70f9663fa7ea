/*
 * Lists saved pharmacies with their name and two address lines, reusing rows through a ViewHolder
 * kept in each view's tag. The first position is reported as its own view type, so the list
 * recycles the top row only into the top row, though both types inflate the same layout.
 * getViewByPosition returns the on-screen row for a visible position and builds a detached one
 * otherwise.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid

class MyPharmaciesListAdapter(context: Context, data: ArrayList<PharmacyActiveAndroid>) : ArrayAdapter<PharmacyActiveAndroid>(context, 0, data) {

    inner class ViewHolder {
        var name: TextView? = null
        var address1: TextView? = null
        var address2: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the data item for this position
        val pharmacy = getItem(position)
        var view = convertView

        val viewHolder: ViewHolder

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_pharmacies_holder, parent, false)

            viewHolder = ViewHolder() // view lookup cache stored in tag
            viewHolder.name = view!!.findViewById(R.id.pharmacy_name)
            viewHolder.address1 = view.findViewById(R.id.address1)
            viewHolder.address2 = view.findViewById(R.id.address2)
            view.tag = viewHolder

        } else {
            viewHolder = view.tag as ViewHolder
        }

        // A null item leaves the row as it was inflated or last recycled, without refilling its
        // text.
        if(pharmacy == null)
            return view!!

        viewHolder.name?.text = pharmacy!!.name
        viewHolder.address1?.text = pharmacy!!.address1
        viewHolder.address2?.text = pharmacy!!.address2

        return view
    }

    fun getViewByPosition(pos : Int, listView : ListView) : View {
        val firstListItemPosition = listView.firstVisiblePosition
        val lastListItemPosition = firstListItemPosition + listView.childCount - 1

        // The visible range spans childCount rows from the first visible one; for example, first
        // position 5 with 4 children covers 5 to 8, so position 7 returns child 2.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            // Outside that range a new row is built with no view to recycle, and it is not
            // attached to the list.
            return listView.adapter.getView(pos, null, listView)
        } else {
            val childIndex = pos - firstListItemPosition
            return listView.getChildAt(childIndex)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

}
