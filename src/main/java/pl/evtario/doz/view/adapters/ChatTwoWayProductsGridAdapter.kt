/*
 * Supplies grid cells for a list of chat products, each showing a name, a price or an unavailable
 * notice, and an image. getView inflates a cell only when no recycled view is passed in, and
 * caches the cell's child views in a Holder stored in the view's tag. Recycled cells skip the
 * lookups and are simply refilled from products.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.dto.ChatProduct

class ChatTwoWayProductsGridAdapter(private val context: Context, private val products: ArrayList<ChatProduct>) : BaseAdapter() {

    override fun getCount(): Int {
        return products.size
    }

    /**
     * Returns the position itself rather than the product, so a caller that needs the ChatProduct
     * must index products.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: Holder
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recent_product_grid_holder, parent, false)
            holder = Holder()
            holder.name = view.findViewById(R.id.product_name)
            holder.img = view.findViewById(R.id.product_image)
            holder.price = view.findViewById(R.id.product_price)
            view.tag = holder
        } else {
            // A recycled view carries a Holder here because every view this adapter inflates has
            // one set as its tag.
            holder = view.tag as Holder
        }
        holder.name?.text = products[position].name
        // Both the text and the color are set in each branch on every bind, so a recycled cell
        // never keeps the other branch's color.
        if(!products[position].available) {
            holder.price?.text = context.getString(R.string.product_non_available)
            holder.price?.setTextColor(context.resources.getColor(R.color.gray))
        } else {
            holder.price?.text = products[position].price.toString() + context.getString(R.string.currency)
            holder.price?.setTextColor(context.resources.getColor(R.color.orange))
        }
        PicassoLoader.loadImageView(products[position].icon, context, holder.img)

        return view!!
    }

    inner class Holder {

        internal var img: ImageView? = null
        internal var name: TextView? = null
        internal var price: TextView? = null
    }

}
