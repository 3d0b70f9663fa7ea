/*
 * Binds sub-consents to rows of a title and a switch. Each switch's state depends both on the
 * consent and on whether its parent consent is accepted. Flipping a switch sends the consent key
 * and the new checked state to the status setter controller, passing the consent interface along.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ConsentStatusRestSetterController
import pl.evtario.doz.model.api.response.Consent
import pl.evtario.doz.view.interfaces.ConsentInterface

class SubConsentRecyclerViewAdapter(private val data: List<Consent>,
                                    private val consentFragment: ConsentInterface,
                                    var isParentAccepted: Boolean)
    : RecyclerView.Adapter<SubConsentRecyclerViewAdapter.ViewHolder>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.subconsent_holder, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val consent = data[position]
        holder.consentTitle.text = consent.name

        // While the parent is not accepted, every switch is shown off and locked, whatever the
        // consent's own value. Otherwise the switch mirrors accepted, with null read as false.
        if (!isParentAccepted) {
            holder.consentSwitch.isChecked = false
            holder.consentSwitch.isEnabled = false
        } else {
            holder.consentSwitch.isChecked = consent.accepted ?: false
            holder.consentSwitch.isEnabled = true
        }

        // An accepted required consent stays locked on. For example, parent accepted,
        // accepted=true and required=true give a checked, disabled switch.
        if (consent.accepted ?: false && consent.required ?: false) {
            holder.consentSwitch.isEnabled = false
        }

        // When the click listener runs, the switch has already toggled, so isChecked is the
        // requested new state. The consent object itself is not changed here.
        holder.consentSwitch.setOnClickListener {
            ConsentStatusRestSetterController.setStatus(consentFragment, consent.key,
                    holder.consentSwitch.isChecked)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var consentTitle: TextView = v.findViewById(R.id.consentTitle)
        var consentSwitch: SwitchCompat = v.findViewById(R.id.consentSwitch)
    }
}
