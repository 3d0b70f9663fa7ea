/*
 * Shows a modal that lists basket discounts by name, and each row opens PromotionActivity with
 * that discount's id and type. The singleton keeps the shown dialog and an optional confirm
 * listener in shared fields, so only the most recently built dialog can be dismissed through it.
 * The OK button reads the listener when it is tapped, so a listener set after building still
 * applies. A listener set once also stays in place for every later dialog.
 */
package pl.evtario.doz.controller.builders

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import pl.evtario.doz.R
import pl.evtario.doz.model.api.response.Basket
import pl.evtario.doz.view.activities.PromotionActivity

object UnavailableDiscountsAlertBuilder {

    /**
     * Holds the most recently shown dialog, and each build overwrites it. dismissWithAnimation
     * throws if it is called before any build has run.
     */
    private var alertDialog: AlertDialog? = null
    private var mConfirmClickListener: OnDefaultClickListener? = null

    interface OnDefaultClickListener {
        fun onClick(builder: UnavailableDiscountsAlertBuilder)
    }

    fun buildNonAvailableAlertDialog(disscount : ArrayList<Basket.Discount>, text: String, context: Context) : UnavailableDiscountsAlertBuilder {

        val inflater : LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view : View = inflater.inflate(R.layout.non_available_dialog, null)

        val dialogBuilder = AlertDialog.Builder(context)

        dialogBuilder.setView(view)

        val messageTxt : TextView = view.findViewById(R.id.text)

        messageTxt.text = text


        val discountList : ListView = view.findViewById(R.id.products_lv)

        val arrayOfDiscountsNames : ArrayList<String> = ArrayList()

        // The names are added in the same order as disscount, so a list position maps straight
        // back to its Basket.Discount.
        disscount.forEach {
            arrayOfDiscountsNames.add(it.name)
        }

        val arrayAdapter : ArrayAdapter<String> = ArrayAdapter(context, R.layout.custom_text_view)
        arrayAdapter.addAll(arrayOfDiscountsNames)

        // show() creates and displays the dialog. The adapter and listeners set below still apply
        // because they act on the same inflated view.
        alertDialog = dialogBuilder.show()

        discountList.adapter = arrayAdapter

        // Opens the promotion screen for the tapped discount
        discountList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            val i = Intent(context, PromotionActivity::class.java)
            // position indexes disscount directly. This is valid only while the adapter keeps the
            // order built above.
            i.putExtra("ID", disscount[position].id)
            i.putExtra("TYPE", disscount[position].type)
            context.startActivity(i)
        }


        val okButton : Button = view.findViewById(R.id.ok_button) as Button

        okButton.setOnClickListener {
            when {
                // With a listener set, dismissal is left to the listener, for example through
                // dismissWithAnimation. Without one, OK just dismisses the dialog.
                mConfirmClickListener != null -> mConfirmClickListener!!.onClick(this@UnavailableDiscountsAlertBuilder)
                else -> alertDialog!!.dismiss()
            }
        }
        return this
    }

    fun setConfirmClickListener(listener: OnDefaultClickListener): UnavailableDiscountsAlertBuilder {
        mConfirmClickListener = listener
        return this
    }

    fun dismissWithAnimation() : UnavailableDiscountsAlertBuilder {
        alertDialog!!.dismiss()
        return this
    }
}
