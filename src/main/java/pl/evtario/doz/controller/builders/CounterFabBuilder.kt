/*
 * Wires the chat floating button, found by R.id.chat_fab, to open ChatActivity. It opens it either
 * plainly or with extras describing a product or a medicine kit. When the view or activity has no
 * such button, each method does nothing.
 */
package pl.evtario.doz.controller.builders

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton

import pl.evtario.doz.R
import pl.evtario.doz.model.api.response.MedKitSet
import pl.evtario.doz.view.activities.ChatActivity

class CounterFabBuilder() {

    fun build(rootView: View?, context: Context?) {
        val fab = rootView?.findViewById<FloatingActionButton>(R.id.chat_fab)

        fab?.let {
            it.setOnClickListener {
                val intent = Intent(context, ChatActivity::class.java)
                context?.startActivity(intent)
            }
        }
    }

    fun buildForProductActivity(activity: AppCompatActivity, productId: Int, productName: String, productIcon: String) {
        val fab = activity.findViewById<FloatingActionButton>(R.id.chat_fab)

        fab?.let {
            it.setOnClickListener {
                val intent = Intent(activity, ChatActivity::class.java)
                // The values are the ones passed to buildForProductActivity, captured when the
                // listener is set. productId is stored as an Int, and the name and icon as
                // Strings.
                intent.putExtra("PRODUCT_ID", productId)
                intent.putExtra("PRODUCT_NAME", productName)
                intent.putExtra("PRODUCT_ICON", productIcon)
                activity.startActivity(intent)
            }
        }
    }

    fun buildForMedKitActivity(activity: AppCompatActivity, medKitSet: MedKitSet) {
        val fab = activity.findViewById<FloatingActionButton>(R.id.chat_fab)

        fab?.let {
            it.setOnClickListener {
                // medKitSet.data is read when the button is clicked, not when the listener is set.
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("MED_KIT_ID", medKitSet.data.id)
                intent.putExtra("MED_KIT_NAME", medKitSet.data.name)
                intent.putExtra("MED_KIT_AGE", medKitSet.data.ageName)
                intent.putExtra("MED_KIT_SEX", medKitSet.data.sexDictionary)
                intent.putExtra("MED_KIT_PRODUCTS_COUNT", medKitSet.data.productsCount)
                // Sent as a String, and a null interactions list gives "0".
                intent.putExtra("MED_KIT_INTERACTIONS_COUNT", (medKitSet.data.medkitInteractions?.size ?: 0).toString())
                activity.startActivity(intent)
            }
        }
    }
}
