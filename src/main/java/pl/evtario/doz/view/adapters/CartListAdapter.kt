/*
 * Binds a basket list that mixes products and discount entries into two kinds of row, choosing the
 * layout by item type and caching each layout's child views in a holder kept as the row view's
 * tag. Product rows send user actions back through REST controllers, each given the
 * BasketActivity: deleting after a confirmation dialog, changing quantity in a number-picker
 * dialog, and choosing whether a locked discounted item joins the order. Because row views are
 * recycled, a named product's bind first resets visibility and enabled state, then applies
 * overrides for codes, refunds and non-standard item types.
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
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import java.util.ArrayList

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.RemoveFromBasketRestSetterController
import pl.evtario.doz.controller.api.manager.UpdateInBasketRestSetterController
import pl.evtario.doz.controller.api.manager.UpdateItemAddToOrderRestSetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.tools.RoundFloat
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.ItemDiscountTypes
import pl.evtario.doz.model.api.response.BasketProduct
import pl.evtario.doz.model.api.response.BasketProductDiscount
import pl.evtario.doz.view.activities.BasketActivity

/**
 * The list may hold BasketProduct and BasketProductDiscount objects. Any item that is not a
 * BasketProduct goes down the discount branch and is cast there. Resource id 0 is passed to
 * ArrayAdapter because getView inflates its own layouts.
 */
class CartListAdapter(
    data: ArrayList<*>,
    private val basketActivity: BasketActivity
) : ArrayAdapter<Any>(basketActivity, 0, data) {

    /**
     * Holds the product row's child views, so findViewById runs only when a row is inflated and
     * not on every rebind.
     */
    inner class ViewHolderProduct {
        var image: ImageView? = null
        var info: TextView? = null
        var deleteFromCartButon: ImageButton? = null
        var productPrice: TextView? = null
        var price: TextView? = null
        var name: TextView? = null
        var count: TextView? = null
        var code: TextView? = null
        var roach: View? = null
        var arrow: LinearLayout? = null
        var refundation: TextView? = null
        var line: View? = null
        var discountLocked: RadioGroup? = null
        var countLayout: LinearLayout? = null
    }

    /**
     * Holds the two text views of a discount row.
     */
    inner class ViewHolderDiscount {
        var description: TextView? = null
        var name: TextView? = null
    }

    /**
     * A recycled view is reused only when its tag holds the holder type that matches the item.
     * Otherwise the right layout is inflated, so a product row never receives a discount view or
     * the other way round.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var newConvertView = convertView
        if (getItem(position) is BasketProduct) {
            if (newConvertView == null || newConvertView.tag !is ViewHolderProduct) {
                val viewHolderA: ViewHolderProduct
                newConvertView = LayoutInflater.from(context).inflate(R.layout.product_in_cart_holder, parent, false)
                viewHolderA = ViewHolderProduct()
                viewHolderA.name = newConvertView.findViewById(R.id.product_name)
                viewHolderA.image = newConvertView.findViewById(R.id.product_icon)
                viewHolderA.price = newConvertView.findViewById(R.id.price)
                viewHolderA.productPrice = newConvertView.findViewById(R.id.product_price)
                viewHolderA.deleteFromCartButon = newConvertView.findViewById(R.id.delete_from_card)
                viewHolderA.code = newConvertView.findViewById(R.id.code)
                viewHolderA.count = newConvertView.findViewById(R.id.count_text)
                viewHolderA.refundation = newConvertView.findViewById(R.id.refundation)
                viewHolderA.roach = newConvertView.findViewById(R.id.roach)
                viewHolderA.arrow = newConvertView.findViewById(R.id.arrow)
                viewHolderA.info = newConvertView.findViewById(R.id.product_info)
                viewHolderA.line = newConvertView.findViewById(R.id.line)
                viewHolderA.discountLocked = newConvertView.findViewById(R.id.discount_locked)
                viewHolderA.countLayout = newConvertView.findViewById(R.id.count_layout)
                newConvertView.tag = viewHolderA
            }
            val product = getItem(position) as BasketProduct
            // After the block above, this tag is always a ViewHolderProduct.
            val viewHolder = newConvertView?.tag as ViewHolderProduct
            if (product.name != null) {
                viewHolder.name!!.text = product.name.toString()
                viewHolder.info!!.text = "${product.info}"
                // The listener is set again on every bind, so a recycled row deletes the product
                // now shown in it, not the row that used the view before.
                viewHolder.deleteFromCartButon!!.setOnClickListener {
                    DefaultAlertBuilder(context)
                        .setTitleText(context.getString(R.string.delete_confim))
                        .setContentText(context.getString(R.string.delete_confirm_text))
                        .setConfirmText(context.getString(R.string.yes))
                        .setConfirmClickListener { builder ->
                            RemoveFromBasketRestSetterController.removeFromBasket(
                                basketActivity,
                                product.itemHash,
                                product.id
                            )
                            // The dialog closes right after the remove request is issued; it does
                            // not wait for the response.
                            builder.dismissWithAnimation()
                        }
                        .setCancelText(context.getString(R.string.no))
                        .show()
                }
                viewHolder.count!!.text = "${product.count}"
                // The divider starts hidden and is shown further down only where this row ends a
                // group.
                viewHolder.line?.visibility = View.GONE
                // code is a nullable Boolean; a null value throws here.
                if (product.code!!) {
                    viewHolder.code!!.visibility = View.VISIBLE
                    // The discount text is the rabat string followed by totalDiscountValue, passed
                    // to RoundFloat.round with 2 as the precision.
                    viewHolder.code!!.text = context.getString(R.string.rabat) + RoundFloat.round(
                        product.totalDiscountValue,
                        2
                    ).toString()
                    try {
                        // The divider goes under the last code row before a row without a code.
                        // With rows code, code, plain, only the second row gets it. If the next
                        // item is a discount entry the cast throws, and the catch leaves the
                        // divider hidden. The count check skips the last position.
                        if (count > position + 1 && !(getItem(position + 1) as BasketProduct).code!!) {
                            viewHolder.line?.visibility = View.VISIBLE
                        }
                    } catch (ignored: Exception) {

                    }
                } else {
                    viewHolder.code!!.visibility = View.GONE
                }
                // For example, count 2 and price 4.5 show as "2 x 4.5" followed by the currency
                // string.
                viewHolder.productPrice!!.text = "${product.count}" + " x " + product.price + context.getString(
                    R.string.currency
                )
                viewHolder.price!!.text = "${product.totalPrice}" + context.getString(R.string.currency)
                PicassoLoader.loadImageView(product.image, context, viewHolder.image)
                // refunded is nullable; for refunded items the payment text replaces the hidden
                // label.
                if (product.refunded!!) {
                    viewHolder.refundation!!.visibility = View.VISIBLE
                    viewHolder.refundation!!.text = product.payment
                } else {
                    viewHolder.refundation!!.visibility = View.GONE
                }
                // These defaults undo any overrides a recycled view still carries from a
                // non-standard or locked row.
                viewHolder.countLayout!!.visibility = View.VISIBLE
                viewHolder.discountLocked!!.visibility = View.GONE
                viewHolder.deleteFromCartButon!!.visibility = View.VISIBLE
                viewHolder.arrow!!.visibility = View.VISIBLE
                viewHolder.roach!!.visibility = View.GONE
                viewHolder.count!!.isEnabled = true
                // The picker opens on the quantity shown in the TextView. parseInt throws if that
                // text is not an integer.
                viewHolder.count!!.setOnClickListener { buildNumberPickerAlert(Integer.parseInt(viewHolder.count!!.text.toString()), product) }
                // A non-standard item shows its marker, and its quantity cannot be changed: the
                // count is disabled and the arrow hidden.
                if (product.type != ItemDiscountTypes.STANDARD.type) {
                    viewHolder.roach!!.visibility = View.VISIBLE
                    try {
                        // The divider also marks the boundary where a run of non-standard items is
                        // followed by a standard one. A non-product next item is handled by the
                        // catch, as above.
                        if (count > position + 1 && (getItem(position + 1) as BasketProduct).type == ItemDiscountTypes.STANDARD.type) {
                            viewHolder.line?.visibility = View.VISIBLE
                        }
                    } catch (ignored: Exception) {
                    }
                    viewHolder.count!!.isEnabled = false
                    viewHolder.arrow!!.visibility = View.GONE
                    // A locked discounted item cannot be deleted or recounted. It offers only the
                    // want or not-want choice.
                    if (product.type == ItemDiscountTypes.DISCOUNTED_LOCKED.type) {
                        viewHolder.discountLocked!!.visibility = View.VISIBLE
                        viewHolder.countLayout!!.visibility = View.GONE
                        viewHolder.deleteFromCartButon!!.visibility = View.GONE
                        // The listener is attached before the check calls below, so those calls
                        // may fire it. The addToOrder comparisons stop that from sending an update
                        // when the checked button already matches the product's state.
                        viewHolder.discountLocked!!.setOnCheckedChangeListener { _, checkedId ->
                            if (checkedId == R.id.want && !product.addToOrder) {
                                UpdateItemAddToOrderRestSetterController.updateItemAddToOrder(
                                    basketActivity,
                                    product.itemHash,
                                    true
                                )
                            } else if (checkedId == R.id.not_want && product.addToOrder) {
                                UpdateItemAddToOrderRestSetterController.updateItemAddToOrder(
                                    basketActivity,
                                    product.itemHash,
                                    false
                                )
                            }
                        }
                        if (product.addToOrder) {
                            viewHolder.discountLocked!!.check(R.id.want)
                        } else {
                            viewHolder.discountLocked!!.check(R.id.not_want)
                        }
                    }
                }
            } else {
                // A product with no name keeps nothing of whatever row last used a recycled view.
                viewHolder.name!!.text = ""
                viewHolder.info!!.text = ""
                viewHolder.productPrice!!.text = ""
                viewHolder.price!!.text = ""
                viewHolder.count!!.text = ""
                viewHolder.image!!.setImageDrawable(null)
                viewHolder.deleteFromCartButon!!.setOnClickListener(null)
                viewHolder.count!!.setOnClickListener(null)
                viewHolder.discountLocked!!.setOnCheckedChangeListener(null)
            }
        } else {
            // The discount branch reuses a view only if it already carries a ViewHolderDiscount.
            if (newConvertView == null || newConvertView.tag !is ViewHolderDiscount) {
                val viewHolderA: ViewHolderDiscount
                newConvertView = LayoutInflater.from(context).inflate(R.layout.discount_in_cart_holder, parent, false)
                viewHolderA = ViewHolderDiscount()
                viewHolderA.name = newConvertView.findViewById(R.id.discount_name)
                viewHolderA.description = newConvertView.findViewById(R.id.discount_description)
                newConvertView.tag = viewHolderA
            }
            // Every item that is not a BasketProduct is cast here.
            val discount = getItem(position) as BasketProductDiscount
            val viewHolderA = newConvertView!!.tag as ViewHolderDiscount
            // The prefix fills the name view and the discount name fills the description view.
            viewHolderA.name?.text = discount.discountPrefix
            viewHolderA.description?.text = discount.discountName
        }
        return newConvertView
    }

    /**
     * Opens a picker dialog preset to value. Only the OK button sends a new quantity, and the
     * adapter keeps no dialog state between calls.
     */
    private fun buildNumberPickerAlert(value: Int, product: BasketProduct) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.numberpicker_dialog, null)
        val alert = AlertDialog.Builder(context)
        alert.setView(view)
        val alertDialog = alert.show()
        val np = view.findViewById<NumberPicker>(R.id.picker)
        // The range 1 to 50 means this dialog cannot set a quantity of 0. Removal goes through the
        // delete button instead.
        np.maxValue = 50
        np.minValue = 1
        np.value = value
        // OK sends the picker's value for this product's itemHash even when it is unchanged, then
        // closes the dialog.
        view.findViewById<Button>(R.id.ok).setOnClickListener {
            UpdateInBasketRestSetterController.updateInBasket(
                basketActivity,
                product.itemHash,
                np.value
            )
            alertDialog.dismiss()
        }
        // Cancel only closes the dialog and sends no request.
        val cc = view.findViewById<TextView>(R.id.cancel)
        cc.setOnClickListener { alertDialog.dismiss() }
    }
}
