/*
 * Shows each consent as a row with a title, an HTML description in an expandable section, a switch
 * and a nested list of sub-consents. The open or closed state of each position is kept in
 * expandState, outside the recycled holders. The expand listener writes that state, and every bind
 * reads it back. Toggling the switch updates the Consent object and tells the nested
 * SubConsentRecyclerViewAdapter whether its parent is accepted. It also passes the new status to
 * ConsentStatusRestSetterController. Turning off an accepted consent whose key is mobile_medkit
 * first asks for confirmation in a dialog.
 */
package pl.evtario.doz.view.adapters

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.util.DisplayMetrics
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ConsentStatusRestSetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.model.api.response.Consent
import pl.evtario.doz.view.interfaces.ConsentInterface

/**
 * Lists consents with expandable descriptions and their sub-consents.
 */
class ConsentRecyclerViewAdapter(
        private val data: List<Consent>,
        private val consentFragment: ConsentInterface) : RecyclerView.Adapter<ConsentRecyclerViewAdapter.ViewHolder>() {

    /**
     * Holds an expanded flag for each adapter position; init fills every index with false, so all
     * rows start collapsed.
     */
    private val expandState = SparseBooleanArray()
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; the listeners below rely on it being set by then.
     */
    private var context: Context? = null

    init {
        for (i in data.indices)
            expandState.append(i, false)
    }

    /**
     * Creates a holder for a consent row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentRecyclerViewAdapter.ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.consent_holder, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Binds a consent to its holder.
     */
    override fun onBindViewHolder(holder: ConsentRecyclerViewAdapter.ViewHolder, position: Int) {
        val consent = data[position]
        holder.consentTitle.text = consent.name

        holder.consentDescription.text = Html.fromHtml(consent.content)
        // Tapping the title and tapping the expand button both toggle the same section.
        holder.consentTitle.setOnClickListener { onClickButton(holder.expandableLayout) }
        holder.showHideText.paintFlags = holder.showHideText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Restores the stored state, because this holder may last have shown another position.
        holder.expandableLayout.setExpanded(expandState.get(position))
        holder.expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {

            override fun onPreOpen() {
                holder.showHideText.text = context?.getString(R.string.hide_)
                val params = holder.expandableLayout.layoutParams
                // Sets the opened height to 300 times the screen density ratio; for example,
                // densityDpi 480 gives 480 / 160 = 3 and a height of 900 pixels.
                params.height = 300 * (context!!.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT).toInt()
                holder.expandableLayout.layoutParams = params
                // Records the change by position, so that rebinding this row after it scrolls away
                // reopens it.
                expandState.put(position, true)
            }

            override fun onPreClose() {
                holder.showHideText.text = context?.getString(R.string.show_)
                expandState.put(position, false)
            }
        })
        holder.subConsents.layoutManager = LinearLayoutManager(context)
        // subConsentList must be non-null for every consent. Its list is handed to a new adapter
        // on each bind, together with the consent's acceptance, so the sub-consents can follow
        // their parent.
        val subConsentsList = consent.subConsentList!!.toList()

        val adapter = SubConsentRecyclerViewAdapter(subConsentsList, consentFragment,
                consent.accepted ?: false)
        holder.subConsents.adapter = adapter

        adapter.notifyDataSetChanged()

        // The label is set here as well because the listener fires only on open or close, not for
        // the state applied above.
        if (expandState.get(position)) {
            holder.showHideText.text = context?.getString(R.string.hide_)
        } else {
            holder.showHideText.text = context?.getString(R.string.show_)
        }

        holder.expandButton.setOnClickListener { onClickButton(holder.expandableLayout) }

        holder.consentSwitch.isChecked = consent.accepted ?: false

        // A consent that is both accepted and required cannot be switched off; if either flag is
        // null it counts as false, and the switch stays enabled.
        holder.consentSwitch.isEnabled = !(consent.accepted ?: false && consent.required ?: false)

        holder.consentSwitch.setOnClickListener {
            // When this runs, the switch has already flipped while consent.accepted still holds
            // the old value, so this branch means the user is turning an accepted mobile_medkit
            // consent off.
            if (consent.key.equals("mobile_medkit", ignoreCase = true) && (consent.accepted ?: false)) {
                DefaultAlertBuilder(context)
                        .setContentText(context?.getString(R.string.consent_remove))
                        .setConfirmClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
                            override fun onClick(alert: DefaultAlertBuilder) {
                                // Only on confirmation is the new switch state stored, pushed to
                                // the sub-consent adapter and passed to
                                // ConsentStatusRestSetterController.
                                consent.accepted = holder.consentSwitch.isChecked
                                adapter.isParentAccepted = holder.consentSwitch.isChecked
                                adapter.notifyDataSetChanged()

                                ConsentStatusRestSetterController.setStatus(consentFragment, consent.key, holder.consentSwitch.isChecked)
                                alert.dismissWithAnimation()
                            }

                        }).setConfirmText(context?.getString(R.string.accept)).
                                setCancelText(context?.getString(R.string.cancel)).setCancelClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
                                    override fun onClick(alert: DefaultAlertBuilder) {
                                        // Cancelling flips the switch back to the unchanged stored
                                        // value, which is true in this branch.
                                        holder.consentSwitch.isChecked = consent.accepted ?: false
                                        alert.dismissWithAnimation()
                                    }

                                }).show()
            } else {
                // Any other toggle is applied at once, with no dialog.
                consent.accepted = holder.consentSwitch.isChecked
                adapter.isParentAccepted = holder.consentSwitch.isChecked
                adapter.notifyDataSetChanged()

                ConsentStatusRestSetterController.setStatus(consentFragment, consent.key, holder.consentSwitch.isChecked)
            }
        }
    }

    private fun onClickButton(expandableLayout: ExpandableLinearLayout) {
        expandableLayout.toggle()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Resets the stored flag of every position to collapsed; rows that are already bound change
     * only when they are bound again.
     */
    fun closeAll() {
        for (i in data.indices)
            expandState.append(i, false)
    }

    /**
     * Holder class.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var consentTitle = v.findViewById<View>(R.id.consentTitle) as TextView
        var consentSwitch = v.findViewById<View>(R.id.consentSwitch) as SwitchCompat
        var consentDescription = v.findViewById<View>(R.id.description) as TextView
        var expandButton = v.findViewById<View>(R.id.expandButton) as RelativeLayout
        var expandableLayout = v.findViewById<View>(R.id.expandableLayout) as ExpandableLinearLayout
        var subConsents = v.findViewById<View>(R.id.subconsentsList) as RecyclerView
        var showHideText = v.findViewById<View>(R.id.showHideText) as TextView
    }

}
