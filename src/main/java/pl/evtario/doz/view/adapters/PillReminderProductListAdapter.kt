/*
 * Binds MedKitProduct entries to the same pill_reminder_new_holder rows. Each row shows the
 * product's name and its productIcon, loaded through PicassoLoader, while the final row shows the
 * add icon instead. The row's tag holds a ViewHolder, so a recycled view reuses the name and image
 * views already looked up.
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
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.api.response.MedKitProduct

class PillReminderProductListAdapter(context: Context, data: ArrayList<MedKitProduct>?) : ArrayAdapter<MedKitProduct>(context, 0, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolderVar: ViewHolder
        var view: View? = convertView
        if (view == null) {
            viewHolderVar = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.pill_reminder_new_holder, parent, false)
            viewHolderVar.name = view.findViewById<TextView>(R.id.name)
            viewHolderVar.image = view.findViewById<ImageView>(R.id.image)
            view.tag = viewHolderVar
        }

        viewHolderVar = view!!.tag as ViewHolder
        // Every row, the last one included, shows its item's name, so getItem must return a
        // non-null item here.
        viewHolderVar.name!!.text = getItem(position)!!.name
        // The last row shows the add icon
        if (position == count - 1)
            viewHolderVar.image?.setImageResource(R.drawable.add)
        else {
            // Only rows before the last take their image from productIcon, which PicassoLoader
            // receives along with the target view.
            val icon = getItem(position)!!.productIcon
            PicassoLoader.loadImageView(icon, context, viewHolderVar.image)
        }

        return view
    }

    /**
     * Holds the two views found when the row is first inflated; both stay null until then.
     */
    inner class ViewHolder {
        var name: TextView? = null
        var image: ImageView? = null
    }

}
