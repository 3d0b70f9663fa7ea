/*
 * Shows the products of one med kit set in a swipeable list and lets the user edit, add to cart or
 * remove them. onCreateView reads the set from the fragment arguments. onViewCreated builds the
 * adapter over a list it owns, wires the swipe and click listeners, then fills the list from that
 * set. The remove and add-to-cart callbacks use the public medKitSetActivity as their context, so
 * it must be assigned before the user interacts with the list.
 */
package pl.evtario.doz.view.fragments.kitFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import com.baoyz.swipemenulistview.SwipeMenuListView

import java.util.ArrayList

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.MedKitProductRestRemoverController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder
import pl.evtario.doz.controller.builders.SwipeMenuBuilder
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.model.api.response.Basket
import pl.evtario.doz.model.api.response.MedKitProduct
import pl.evtario.doz.model.api.response.MedKitSet
import pl.evtario.doz.view.activities.MedKitSetActivity
import pl.evtario.doz.view.adapters.ProductsMedKitListAdapter
import pl.evtario.doz.view.extensions.LoadMoreListViewWithSwipe
import pl.evtario.doz.view.fragments.AbstractFragment
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface

class ProductsMedKitFragment : AbstractFragment(), ProductAddToCartInterface {


    /**
     * Passed to the edit dialog, the removal request and the cart notification as their context
     * and listener.
     */
    var medKitSetActivity: MedKitSetActivity? = null
    private var productsListAdapter: ProductsMedKitListAdapter? = null
    /**
     * The same instance is shared with the adapter and SwipeMenuBuilder. Changes to it are shown
     * after notifyDataSetChanged is called.
     */
    private var productList: ArrayList<MedKitProduct>? = null
    private var medKitSet: MedKitSet? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.products_med_kit_fragment, container, false)
        // Precondition: the arguments must hold a MedKitSet under "MED_KIT_SET". The cast is to a
        // non-null type, so a missing value throws here.
        medKitSet = arguments?.getSerializable("MED_KIT_SET") as MedKitSet
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        productList = ArrayList()
        productsListAdapter = ProductsMedKitListAdapter(context, productList)

        view.findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView).adapter = productsListAdapter

        // Each row gets the swipe menu that SwipeMenuBuilder creates.
        requireView().findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView).setMenuCreator(SwipeMenuBuilder.createMenu(context))

        requireView().findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView).setOnMenuStateChangeListener(object : SwipeMenuListView.OnMenuStateChangeListener {
            override fun onMenuOpen(position: Int) {
                // While a row's menu is open, its slider icon switches to the open drawable on an
                // orange background.
                val view1 = productsListAdapter!!.getViewByPosition(position, requireView().findViewById(R.id.productsListView))
                val slider = view1.findViewById<ImageView>(R.id.slider)
                slider.setImageResource(R.drawable.slider_open)
                slider.setBackgroundColor(resources.getColor(R.color.orange))
            }

            override fun onMenuClose(position: Int) {
                // Any exception while looking up or restyling the row is swallowed, so closing a
                // menu never fails.
                try {
                    val view1 = productsListAdapter!!.getViewByPosition(position, requireView().findViewById(R.id.productsListView))
                    val slider = view1.findViewById<ImageView>(R.id.slider)
                    slider.setImageResource(R.drawable.slider)
                    slider.setBackgroundColor(resources.getColor(R.color.white))
                } catch (e: Exception) {

                }

            }
        })


        view.findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The product comes from the set data, not from productList. The two share an
                // order because productList is filled from that same data below.
                var product = medKitSet?.data?.medKitProducts?.get(position)
                ProductKitSetAlertBuilder.buildKitSetEditAlertDialog(medKitSetActivity, product, medKitSetActivity, medKitSet?.data?.name)
            }
        }

        // Menu actions are handled by SwipeMenuBuilder, which receives the list, the adapter and
        // the set id. Returning false lets the library close the menu afterwards.
        view.findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView).setOnMenuItemClickListener { position, menu, index ->
            SwipeMenuBuilder.setOnMenuItemClickListenerMedKit(this, menu, index, position, productsListAdapter,productList,requireView().findViewById<LoadMoreListViewWithSwipe>(R.id.productsListView),medKitSet?.data?.id)
            false
        }

        // Clearing first means a second call to onViewCreated replaces the rows instead of adding
        // duplicates.
        productList?.clear()
        if (medKitSet?.data?.medKitProducts != null)
            productList?.addAll(medKitSet?.data?.medKitProducts!!)
        productsListAdapter?.setMedKitName(medKitSet?.data?.name)
        productsListAdapter?.notifyDataSetChanged()
    }

    /**
     * Called after a product is added to the cart. It only shows a notification tied to the
     * current basket.
     */
    override fun updateBasket(basket: Basket.Data) {
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, medKitSetActivity)
        var discount = basket.basketItemDiscount
    }

    /**
     * position indexes productList. That list is only read when the user confirms, not when the
     * dialog is built.
     */
    fun removeProductFormMedKit(position: Int) {
        DefaultAlertBuilder(context)
                .setTitleText(getString(R.string.delete_product_from_set))
                .setContentText(getString(R.string.delete_delete_product_from_set_text))
                .setCancelText(getString(R.string.cancel))
                .setConfirmClickListener(DefaultAlertBuilder.OnDefaultClickListener { sweetAlertDialog ->
                    MedKitProductRestRemoverController.removeProductMedKit(productList?.get(position)?.medkitProductId, medKitSetActivity)
                    sweetAlertDialog.dismissWithAnimation()

                    // The removal is reported with the set name, product id and name. Each of
                    // these, and the context, must be non-null, or the !! throws after the request
                    // has already been sent.
                    AmMonitorWrapper.sendRemoveProductFromMedKit(medKitSet!!.data.name, productList?.get(position)?.productId!!.toInt(), productList?.get(position)?.name!!, context!!)
                })
                .show()
    }
}
