/*
 * Builds the rows of an order status history list, one row per Order.Status showing its date and
 * name. Recycled rows are reused, and each row's two text views are cached in a holder stored as
 * the row's tag.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.model.api.response.Order

/**
 * The resource id 0 passed to ArrayAdapter is never inflated, because getView builds every row
 * itself.
 */
class StatusHistoryListAdapter(context: Context, data: ArrayList<Order.Status>) : ArrayAdapter<Order.Status>(context, 0, data) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        var convertView = view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.status_history_holder, parent, false)
            val holder = ViewHolder()
            holder.date = convertView!!.findViewById(R.id.date)
            holder.status = convertView.findViewById(R.id.status)
            convertView.tag = holder
        }
        val holder = convertView!!.tag as ViewHolder
        val status = getItem(position)

        // A null date or name is written as an empty string, so a recycled row never keeps the
        // previous item's text.
        if (holder.date != null)
            holder.date!!.text = status.date ?: ""

        if (holder.status != null)
            holder.status!!.text = status.name ?: ""

        return convertView
    }

    inner class ViewHolder {
        var status: TextView? = null
        var date: TextView? = null

    }
}
