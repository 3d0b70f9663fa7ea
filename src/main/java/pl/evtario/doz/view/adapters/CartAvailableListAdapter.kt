/*
 * Renders a mixed list of basket products and discount entries for the basket availability screen,
 * picking one of two row layouts from each item's runtime type. Product rows show either an
 * available state (count times unit price, plus the total) or an unavailable state. The
 * unavailable state can add a count picker when some stock remains and a replace button when
 * alternatives exist. Delete, replace and count taps go to the remove and update basket
 * controllers or to the activity's replace method. View holders are stored in view tags so
 * recycled rows skip the findViewById lookups.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.RemoveFromBasketRestSetterController
import pl.evtario.doz.controller.api.manager.UpdateInBasketRestSetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.ItemDiscountTypes
import pl.evtario.doz.enums.LimitsEnum
import pl.evtario.doz.model.api.response.BasketProduct
import pl.evtario.doz.model.api.response.BasketProductDiscount
import pl.evtario.doz.view.activities.BasketAvailabilityActivity

/**
 * The list is cast to List<Any> so products and discounts can share one adapter. canBuy is
 * nullable but is unwrapped only when a product is unavailable, so a null value throws only for
 * such rows.
 */
class CartAvailableListAdapter(data: ArrayList<*>, val cartActivity: BasketAvailabilityActivity, private val canBuy: Boolean?) : ArrayAdapter<Any>(cartActivity, 0, data as List<Any>) {

    /**
     * Filled once when the product row is inflated, then reused from the view tag on every later
     * bind of that view.
     */
    inner class ViewHolder() {
        var name: TextView? = null
        var info: TextView? = null
        var image: ImageView? = null
        var productPrice: TextView? = null
        var price: TextView? = null
        var nonAvailableLayout: LinearLayout? = null
        var replace: Button? = null
        var delete: ImageButton? = null
        var countLayout: LinearLayout? = null
        var count: TextView? = null
        var availableCheckBox: LinearLayout? = null
        var roach: View? = null
    }

    /**
     * Holder for discount rows, kept apart from ViewHolder so the tag class tells the two row
     * types apart.
     */
    inner class ViewHolderDiscount() {
        var name: TextView? = null
        var description: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView

        // Used only to choose the row type; the item is fetched again and cast inside each branch.
        val these = getItem(position)

        // GET PRODUCT IN CART
        if (these is BasketProduct) {
            var holder: ViewHolder

            // Both row types share one recycled pool, so a view whose tag is a ViewHolderDiscount
            // is inflated again rather than reused.
            if (convertView == null || convertView.tag !is ViewHolder) {
                convertView = LayoutInflater.from(context).inflate(R.layout.product_in_cart_available_holder, parent, false)
                holder = ViewHolder()

                holder.name = convertView.findViewById(R.id.product_name)
                holder.info = convertView.findViewById(R.id.product_info)
                holder.image = convertView.findViewById(R.id.product_icon)
                holder.productPrice = convertView.findViewById(R.id.product_price)
                holder.price = convertView.findViewById(R.id.price)
                holder.nonAvailableLayout = convertView.findViewById(R.id.product_non_available_layout)
                holder.delete = convertView.findViewById(R.id.delete)
                holder.replace = convertView.findViewById(R.id.replace)
                holder.count = convertView.findViewById(R.id.count_text)
                holder.countLayout = convertView.findViewById(R.id.count_layout)
                holder.availableCheckBox = convertView.findViewById(R.id.available_checkbox)
                holder.roach = convertView.findViewById(R.id.roach)

                convertView.tag = holder
            }

            val product = getItem(position) as BasketProduct?
            holder = convertView!!.tag as ViewHolder

            //IF PRODUCT NAME IS NULL
            if (product!!.name == null) {
                // A product with no name is returned with its texts and click listeners cleared,
                // so a recycled view keeps nothing of whatever row last used it.
                holder.name!!.text = ""
                holder.info!!.text = ""
                holder.productPrice!!.text = ""
                holder.price!!.text = ""
                holder.count!!.text = ""
                holder.image!!.setImageDrawable(null)
                holder.delete!!.setOnClickListener(null)
                holder.replace!!.setOnClickListener(null)
                holder.count!!.setOnClickListener(null)
                return convertView
            }

            holder.name!!.text = product.name.toString()
            holder.info!!.text = product.info.toString()

            PicassoLoader.loadImageView(product.image, context, holder.image)

            //NON AVAILABLE LAYOUT
            if (!product.available!! && !canBuy!!) {
                holder.nonAvailableLayout!!.visibility = View.VISIBLE
                holder.availableCheckBox!!.visibility = View.GONE
                holder.productPrice!!.text = ""

                //IF COUNT BUT TOO MANY OF THEM
                if (product.count > product.availableCount && product.availableCount > 0 && product.type != ItemDiscountTypes.DISCOUNTED_LOCKED.type) {
                    holder.countLayout!!.visibility = View.VISIBLE
                    val itemCountList = ArrayList<Int>()
                    var c = 0
                    val limit = Math.min(product.availableCount, LimitsEnum.MAX_AMOUNT_PRODUCT_IN_CART.value)
                    // Pre-increment fills the list with 1 up to limit, e.g. limit 3 gives 1, 2, 3.
                    while (c < limit) {
                        itemCountList.add(++c)
                    }
                    val itemCountAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, itemCountList)
                    itemCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    holder.count!!.text = product.count.toString()
                    // Shows the requested count, but the picker opens preset to availableCount,
                    // the most that can be bought.
                    holder.count!!.setOnClickListener { view -> buildNumberPickerAlert(product.availableCount, product) }

                    // Example: availableCount 3 and count 5 give the too-many text followed by
                    // "3", the from text, "5" and the pieces text, each separated by a space.
                    holder.price!!.text = context.getString(R.string.product_too_many) + product.availableCount +
                            " " +
                            context.getString(R.string.from) +
                            " " +
                            product.count+
                            " " +
                            context.getString(R.string.pieces)

                } else {//IF PRODUCT ISN'T AVAILABLE AT ALL
                    holder.countLayout!!.visibility = View.GONE
                    holder.price!!.text = context.getString(R.string.product_non_available)
                }


                // INVISIBLE rather than GONE keeps the button's space in the row, so the layout
                // does not shift between rows.
                if (product.similarCount != 0 || product.replacementsCount != 0) {
                    if(product.type != ItemDiscountTypes.DISCOUNTED_LOCKED.type) {
                        holder.replace!!.visibility = View.VISIBLE
                    }else{
                        holder.replace!!.visibility = View.INVISIBLE
                    }
                } else {
                    holder.replace!!.visibility = View.INVISIBLE
                }

            }
            //IF ITEM IS AVAILABLE
            else {

                // Each view touched by the unavailable branch is reset here too, because a
                // recycled view may come from an unavailable row.
                holder.availableCheckBox!!.visibility = View.VISIBLE
                holder.countLayout!!.visibility = View.GONE
                // Example: count 2 and price 4.5 give "2 x 4.5" followed by the currency string;
                // the line below shows totalPrice the same way.
                holder.productPrice!!.text = product.count!!.toString() + " x " + product.price + context.getString(R.string.currency)
                holder.price!!.text = product.totalPrice.toString() + context.getString(R.string.currency)
                holder.nonAvailableLayout!!.visibility = View.GONE
                holder.replace!!.visibility = View.INVISIBLE
            }

            //ON DELETE CLICK LISTENER
            holder.delete!!.setOnClickListener {
                // Removal runs only on confirm and passes both itemHash and id; the dialog is
                // dismissed right after the request call returns.
                DefaultAlertBuilder(context)
                        .setTitleText(context.getString(R.string.delete_confim))
                        .setContentText(context.getString(R.string.delete_confirm_text))
                        .setConfirmText(context.getString(R.string.yes))
                        .setConfirmClickListener { builder ->
                            RemoveFromBasketRestSetterController.removeFromBasket(cartActivity, product.itemHash, product.id)
                            builder.dismissWithAnimation()
                        }
                        .setCancelText(context.getString(R.string.no))
                        .show()
            }

            //ON REPLACE CLICK LISTENER
            holder.replace!!.setOnClickListener {
                // Hands the row's identifiers, count, name and refundationType to the activity,
                // which handles the replacement flow.
                cartActivity.replace(product.id, product.itemHash, product.count, product.name, product.refundationType)
            }

            //IF PRODUCT IS DISCOUNTED - SHOW ROACH
            holder.roach!!.visibility = View.GONE
            // Cleared to GONE first so a recycled view never keeps the marker from a discounted
            // row; shown for any type other than STANDARD.
            if (product.type != ItemDiscountTypes.STANDARD.type) {
                holder.roach!!.visibility = View.VISIBLE
            }

        }

        //GET PRODUCT DISCOUNT INFO
        else {
            var discountHolder: ViewHolderDiscount

            // Same tag check as for products, so a product view is never rebound as a discount
            // row.
            if (convertView == null || convertView.tag !is ViewHolderDiscount) {
                convertView = LayoutInflater.from(context).inflate(R.layout.discount_in_cart_holder, parent, false)
                discountHolder = ViewHolderDiscount()

                discountHolder.name = convertView.findViewById(R.id.discount_name)
                discountHolder.description = convertView.findViewById(R.id.discount_description)

                convertView.tag = discountHolder
            }

            val discount = getItem(position) as BasketProductDiscount

            discountHolder = convertView!!.tag as ViewHolderDiscount
            // Safe calls here, unlike the product branch, so a missing view is skipped instead of
            // throwing.
            discountHolder.name?.text = discount.discountPrefix
            discountHolder.description?.text = discount.discountName

        }

        // Either the product row or the discount row, inflated or recycled above.
        return convertView
    }


    //BUILD ALERT ON COUNT CHANGE CLICK
    private fun buildNumberPickerAlert(value: Int, product: BasketProduct) {

        // The dialog's layout is inflated with a null parent because AlertDialog supplies its own
        // container.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.numberpicker_dialog, null)

        val alertDialogBuilder = AlertDialog.Builder(context)

        // set view to  alert dialog builder
        alertDialogBuilder.setView(v)

        // show() builds and displays the dialog at once; the returned dialog is kept so both
        // buttons can dismiss it.
        val alertDialog = alertDialogBuilder.show()

        val numberPicker = v.findViewById<NumberPicker>(R.id.picker)

        // Upper bound is availableCount capped at 50, e.g. 70 gives 50 and 3 gives 3; the lower
        // bound is 1, so zero cannot be picked.
        numberPicker.maxValue = if (product.availableCount <= 50) product.availableCount else 50
        numberPicker.minValue = 1

        numberPicker.value = value

        v.findViewById<Button>(R.id.save).setOnClickListener {
            // Sends the picker's value at tap time, not the initial one, keyed by itemHash.
            UpdateInBasketRestSetterController.updateInBasket(cartActivity, product.itemHash, numberPicker.value)

            alertDialog.dismiss()
        }

        // Cancel only closes the dialog; the basket is left unchanged.
        v.findViewById<TextView>(R.id.cancel).setOnClickListener { alertDialog.dismiss() }

    }

}
