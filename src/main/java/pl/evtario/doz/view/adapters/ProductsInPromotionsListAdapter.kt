/*
 * Binds promotion products into list rows for a PromotionActivity and sends add-to-basket clicks
 * to AddToBasketRestSetterController. getView inflates a row once, caches its views in a
 * ViewHolder stored as the row's tag, and rebinds that row each time it is reused. The activity's
 * promotionType picks one of two row modes: per-quantity rows with add-2 and add-3 buttons, or
 * cross-sale rows with one add or choose button. The constructor flags showBasket, isBase and
 * isCheapest are read on every bind, and all clicks end in productAddToCart with a quantity of 1,
 * 2 or 3.
 */
package pl.evtario.doz.view.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import it.sephiroth.android.library.imagezoom.ImageViewTouch

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController
import pl.evtario.doz.controller.viewController.ImageColorSetter
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.PromotionTypes
import pl.evtario.doz.model.api.response.Promotion
import pl.evtario.doz.view.activities.PromotionActivity

/**
 * The three flags are mutable and read on each getView, so changing them takes effect the next
 * time rows are bound. The resource id 0 passed to ArrayAdapter is never used for inflation,
 * because getView inflates product_in_promotion_holder itself.
 */
class ProductsInPromotionsListAdapter(val promotionActivity: PromotionActivity, data: ArrayList<Promotion.Data.Promotion.Product>,
                                      var showBasket: Boolean, var isBase: Boolean, var isCheapest: Boolean ) : ArrayAdapter<Promotion.Data.Promotion.Product>(promotionActivity, 0, data) {

    override fun getView(position:Int, v:View?, parent:ViewGroup):View {

        val convertView:View?
        var holder:ViewHolder
        // Only a fresh row is inflated and has its views looked up; a reused row keeps the
        // ViewHolder set as its tag.
        if (v == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.product_in_promotion_holder, parent, false)
            holder = ViewHolder()

            //Info product
            holder.holder = convertView!!.findViewById(R.id.holder) as LinearLayout
            holder.info = convertView.findViewById(R.id.info) as LinearLayout
            holder.name = convertView.findViewById(R.id.product_name) as TextView
            holder.image = convertView.findViewById(R.id.product_icon) as ImageView
            holder.priceRegular = convertView.findViewById(R.id.product_price_regular) as TextView
            holder.priceForThree = convertView.findViewById(R.id.product_price_for_three) as TextView
            holder.priceForTwo = convertView.findViewById(R.id.product_price_for_two) as TextView
            holder.addToCart = convertView.findViewById(R.id.add_to_cart) as Button
            holder.choose = convertView.findViewById(R.id.choose) as Button
            holder.addToCart2 = convertView.findViewById(R.id.add_to_cart_2) as Button
            holder.addToCart3 = convertView.findViewById(R.id.add_to_cart_3) as Button
            holder.inBasket = convertView.findViewById(R.id.in_basket) as ImageView

            //Discount cross-sale
            holder.discountCrossSaleLayout = convertView.findViewById(R.id.discount_cross_sale_layout) as LinearLayout

            //Discount per quantity
            holder.discountPerQuantityriceLayout = convertView.findViewById(R.id.discount_per_quantity_layout) as LinearLayout

            convertView.setTag(holder)
        } else {
            convertView = v
        }
        val product = getItem(position)
        // The tag is read in both branches, so any reused view must have been built by this
        // adapter with a ViewHolder tag, or the cast throws.
        holder = convertView.getTag() as ViewHolder
        // A row whose product or name is null is returned without any field being rebound.
        if ( product != null && product.name != null ){

            holder.name?.text = product.name
            PicassoLoader.loadImageView(product.image, context, holder.image)

            //Event to show product image in dialog
            holder.image?.setOnClickListener {
                val image = ImageViewTouch(context, null)
                PicassoLoader.loadImageViewTouchWithScale(product.image, context, image)
                val dialog = AlertDialog.Builder(context).setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.setView(image).create()
                dialog.show()
            }

            // This is only the starting visibility; the availability, in-basket and cheapest steps
            // below may hide the button again.
            if (!showBasket) {
                holder.addToCart?.visibility = Button.GONE
            } else {
                holder.addToCart?.visibility = Button.VISIBLE
            }

            // Per-quantity mode shows its own layout and hides the cross-sale one; every other
            // promotion type uses the cross-sale branch.
            if( promotionActivity.promotionType == PromotionTypes.DISCOUNT_PER_QUANTITY.type) {
                holder.discountPerQuantityriceLayout?.visibility = LinearLayout.VISIBLE
                holder.discountCrossSaleLayout?.visibility = LinearLayout.GONE

                if (product.available != true) {
                    ImageColorSetter.setColorGraystyleImageView(true, holder.image)
                    holder.addToCart2?.visibility = Button.INVISIBLE
                    holder.addToCart3?.visibility = Button.INVISIBLE
                    holder.priceForTwo?.visibility = TextView.GONE
                    holder.priceForThree?.visibility = TextView.GONE
                    // An unavailable product shows the not-available string, a newline, then the
                    // price. For example, a price of "12.50" gives that string, then "12.50"
                    // followed by the currency string.
                    holder.priceRegular?.text = context!!.getString(R.string.product_non_available) + "\n" + product.price + context!!.getString(R.string.currency)
                    holder.addToCart?.visibility = Button.GONE
                } else {
                    ImageColorSetter.setColorGraystyleImageView(false, holder.image)
                    holder.addToCart2?.visibility = Button.VISIBLE
                    holder.addToCart3?.visibility = Button.VISIBLE
                    holder.priceForTwo?.visibility = TextView.VISIBLE
                    holder.priceForThree?.visibility = TextView.VISIBLE
                    holder.priceRegular?.text = product.price + context!!.getString(R.string.currency)
                    holder.priceForTwo?.text = product.priceForTwo + context!!.getString(R.string.currency_sz)
                    holder.priceForThree?.text = product.priceForThree + context!!.getString(R.string.currency_sz)
                }

                // Backgrounds, listeners, labels and the basket icon are reset on each bind before
                // the in-basket checks run. Without this, a reused row could keep a "Dodano" label
                // or a no-op listener from an earlier product.
                holder.addToCart2?.background = context!!.resources.getDrawable(R.drawable.button_selector_full)
                holder.addToCart3?.background = context!!.resources.getDrawable(R.drawable.button_selector_full)


                holder.addToCart2?.setOnClickListener { productAddToCart(product.id!!, 2, product.price!!) }
                holder.addToCart3?.setOnClickListener { productAddToCart(product.id!!, 3, product.price!!) }

                holder.inBasket?.visibility = ImageView.GONE
                holder.addToCart3?.text = "Dodaj 3"
                holder.addToCart2?.text = "Dodaj 2"

                if( product.inBasket == true ){
                    holder.inBasket?.visibility = ImageView.VISIBLE
                    // Only quantities 2 and 3 change a button: it is relabelled, its click
                    // listener becomes empty so it does nothing, and it gets the dark style. Any
                    // other quantity only shows the basket icon.
                    if( product.inBasketQuantity == 2 ){
                        holder.addToCart2?.text = "Dodano 2"
                        holder.addToCart2?.setOnClickListener { }
                        holder.addToCart2?.background = context!!.resources.getDrawable(R.drawable.button_dark_blue_shadow)
                    }
                    if( product.inBasketQuantity == 3 ){
                        holder.addToCart3?.text = "Dodano 3"
                        holder.addToCart3?.setOnClickListener { }
                        holder.addToCart3?.background = context!!.resources.getDrawable(R.drawable.button_dark_blue_shadow)
                    }
                }
            } else {
                holder.discountPerQuantityriceLayout?.visibility = LinearLayout.GONE
                holder.discountCrossSaleLayout?.visibility = LinearLayout.VISIBLE

                if (!product.discountedPrice.isNullOrEmpty() && !isBase) {
                    holder.addToCart?.text = product.discountedPrice + context!!.getString(R.string.currency)
                } else {
                    holder.addToCart?.text = product.price + context!!.getString(R.string.currency)
                }
                // The discounted style (white text, orange info band and border) and the plain
                // style (gray name, orange button text, no background) each set all four
                // properties. This lets a reused row switch cleanly between the two.
                if (product.discounted == true) {
                    holder.name?.setTextColor(context!!.resources.getColor(R.color.white))
                    holder.addToCart?.setTextColor(context!!.resources.getColor(R.color.white))
                    if( !product.discountedPrice.isNullOrEmpty() ){
                        holder.addToCart?.text = product.discountedPrice + context!!.getString(R.string.currency)
                    }
                    holder.info?.setBackgroundColor(context!!.resources.getColor(R.color.orange))
                    holder.holder?.background = context!!.resources.getDrawable(R.drawable.border_orange)
                } else {
                    holder.name?.setTextColor(context!!.resources.getColor(R.color.gray))
                    holder.addToCart?.setTextColor(context!!.resources.getColor(R.color.orange))
                    holder.info?.setBackgroundColor(Color.TRANSPARENT)
                    holder.holder?.background = null

                }
                // For an unavailable product the button text is set, but the button ends up GONE,
                // and the image is grayed. For an available one, the orange text is restored
                // unless the product is discounted, and the button is shown again only when
                // showBasket is true.
                if (product.available != true) {
                    ImageColorSetter.setColorGraystyleImageView(true, holder.image)
                    holder.addToCart?.visibility = Button.INVISIBLE
                    if (product.discounted != true) {
                        holder.addToCart?.setTextColor(context!!.resources.getColor(R.color.gray))
                    }
                    holder.addToCart?.text = context!!.getString(R.string.product_non_available) + "\n" + product.price + context!!.getString(R.string.currency)
                    holder.addToCart?.visibility = Button.GONE
                } else {
                    if (product.discounted != true) {
                        holder.addToCart?.setTextColor(context!!.resources.getColor(R.color.orange))
                    }
                    if (showBasket) {
                        holder.addToCart?.visibility = Button.VISIBLE
                    }
                    ImageColorSetter.setColorGraystyleImageView(false, holder.image)
                }

                // This runs after the availability step, so a product already in the basket hides
                // the add button even when showBasket is true.
                if (product.inBasket == true) {
                    holder.inBasket?.visibility = ImageView.VISIBLE
                    holder.addToCart?.visibility = Button.GONE
                } else {
                    holder.inBasket?.visibility = ImageView.GONE
                }

                holder.addToCart?.setOnClickListener {
                    productAddToCart(product.id!!, 1, product.price!!)
                }

                holder.choose?.setOnClickListener {
                    productAddToCart(product.id!!, 1, product.price!!)
                }

                // This check reads the visibility left by all the steps above. On a cheapest,
                // non-base row, an add button that would have been shown is swapped for the choose
                // button, and if the add button is hidden, choose is hidden too.
                if( isCheapest && !isBase ){
                    if (holder.addToCart?.visibility == View.VISIBLE) {
                        holder.addToCart?.visibility = View.GONE
                        holder.choose?.visibility = View.VISIBLE
                        holder.addToCart?.setTextAppearance(context, R.style.TextAppearance_Big_Bold_Blue)
                    } else {
                        holder.choose?.visibility = View.GONE
                    }
                }

            }
        }
        // convertView is set in both branches above, so it is not null here.
        return convertView!!
    }

    /**
     * Clicks throw if the product id or price is null, or if the price string does not parse as a
     * float (for example "12,50").
     */
    fun productAddToCart(productId: Int, quantity: Int, price: String) {
        // The string price is converted to a float for the call. For example, "12.50" becomes
        // 12.5f. A fixed empty string and the literal "ai_promotion" are passed along with it.
        AddToBasketRestSetterController.addToBasket(promotionActivity,
                productId, "", quantity, price.toFloat(), "ai_promotion")
    }

    /**
     * Holds the row's views so that reuse skips findViewById. Each field stays null until getView
     * assigns it for a freshly inflated row.
     */
    inner class ViewHolder {
        var name: TextView? = null
        var priceRegular: TextView? = null
        var priceForTwo: TextView? = null
        var priceForThree: TextView? = null
        var addToCart: Button? = null
        var choose: Button? = null
        var addToCart2: Button? = null
        var addToCart3: Button? = null
        var inBasket: ImageView? = null
        var image: ImageView? = null
        var holder: LinearLayout? = null
        var info: LinearLayout? = null
        var discountCrossSaleLayout: LinearLayout? = null
        var discountPerQuantityriceLayout: LinearLayout? = null
    }
}
