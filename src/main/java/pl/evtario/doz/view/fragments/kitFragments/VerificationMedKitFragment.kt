/*
 * Displays the verification state of one med kit set received through the fragment arguments.
 * onCreateView inflates the layout, reads the serialized set and builds an adapter over an empty
 * list. onViewCreated then toggles views by the set's status, fills in the pharmacist comment,
 * name and icon, and refills that list. Finally it calls updateInteractions, which turns each
 * adapter row into a child view. The host activity reference must be assigned from outside for the
 * verify button and snackbar to do anything.
 */
package pl.evtario.doz.view.fragments.kitFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.hdodenhof.circleimageview.CircleImageView
import pl.evtario.doz.R
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.MedKitStatuses
import pl.evtario.doz.model.api.response.MedKitSet
import pl.evtario.doz.view.activities.MedKitSetActivity
import pl.evtario.doz.view.adapters.InteractionsListAdapter

class VerificationMedKitFragment : Fragment() {

    private var medKitSet: MedKitSet? = null
    /**
     * Assigned by the hosting code, not here; while it is null, the verify button click and the
     * not-verified snackbar are silently skipped.
     */
    var medKitSetActivity: MedKitSetActivity? = null
    /**
     * The adapter keeps this same list instance, so onViewCreated fills it in place instead of
     * replacing it.
     */
    private var interactionsList: ArrayList<MedKitSet.Data.MedKitIteraction>? = null
    private var interactionsListAdapter: InteractionsListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.verifications_med_kit_fragment, container, false)

        // The cast is non-null, so the MED_KIT_SET argument is required; without it this line
        // throws.
        medKitSet = arguments?.getSerializable("MED_KIT_SET") as MedKitSet
        interactionsList = ArrayList()
        interactionsListAdapter = InteractionsListAdapter(context, interactionsList!!)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        medKitSet?.data?.pharmacistIcon?.let { PicassoLoader.loadImageView(it, context, requireView().findViewById<CircleImageView>(R.id.pharmacistImage)) }

        // Status is compared, ignoring case, with each enum constant's string form; a null or
        // unmatched status matches no branch and leaves these views at their layout defaults.
        if (medKitSet?.data?.status.equals(MedKitStatuses.VERIFIED.toString(), true)){
            requireView().findViewById<TextView>(R.id.verificationStatusTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).visibility = View.GONE
        } else if(medKitSet?.data?.status.equals(MedKitStatuses.FOUND_PROBLEM.toString(), true)){
            requireView().findViewById<TextView>(R.id.verificationStatusTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).visibility = View.GONE

            // Only in the FOUND_PROBLEM branch is the interaction list shown, and null
            // medkitInteractions counts as empty.
            if ((medKitSet?.data?.medkitInteractions?.size ?: 0) > 0)
                requireView().findViewById<LinearLayout>(R.id.interactionsLayout).visibility = View.VISIBLE

        } else if(medKitSet?.data?.status.equals(MedKitStatuses.NOT_VERIFIED.toString(), true)){
            requireView().findViewById<TextView>(R.id.verificationStatusTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.verificationStatusTv).text = getString(R.string.not_verifi)
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).text = getString(R.string.not_verifi_desc)
            requireView().findViewById<Button>(R.id.verify).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.verify).setOnClickListener {
                medKitSetActivity?.showVerifiDialog()
            }
            requireView().findViewById<LinearLayout>(R.id.pharmacistVerifiLayout).visibility = View.GONE

            // Runs every time the view is created for a not-verified set, so the snackbar shows
            // again whenever the view is rebuilt.
            medKitSetActivity?.showVerifiSnackBar()

        } else if(medKitSet?.data?.status.equals(MedKitStatuses.IN_VERIFICATION.toString(), true)){
            requireView().findViewById<TextView>(R.id.verificationStatusTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.verificationStatusTv).text = getString(R.string.in_verification)
            requireView().findViewById<TextView>(R.id.verificationStatusDescTv).text = getString(R.string.in_verification_desc)
            requireView().findViewById<LinearLayout>(R.id.pharmacistVerifiLayout).visibility = View.GONE
        }


        // The comment card appears only for a non-empty comment whose status is neither
        // NOT_VERIFIED nor IN_VERIFICATION, which includes a null or unrecognized status.
        if (medKitSet?.data?.pharmacistComments != null && medKitSet?.data?.pharmacistComments != ""){
            if (medKitSet?.data?.status.equals(MedKitStatuses.NOT_VERIFIED.toString(), true) || medKitSet?.data?.status.equals(MedKitStatuses.IN_VERIFICATION.toString(), true)){

            } else {
                requireView().findViewById<TextView>(R.id.pharmacistComment).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.pharmacistCommentCard).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.pharmacistComment).text = medKitSet?.data?.pharmacistComments
            }
        }

        // Set regardless of status; a null name leaves the TextView empty.
        requireView().findViewById<TextView>(R.id.pharmacistName).text = medKitSet?.data?.pharmacistName

        // The status card is visible only when the product list exists and has at least one entry;
        // null and empty both hide it.
        if (medKitSet?.data?.medKitProducts != null)
            if (medKitSet?.data?.medKitProducts!!.size > 0)
                requireView().findViewById<LinearLayout>(R.id.statusCardView).visibility = View.VISIBLE
            else
                requireView().findViewById<LinearLayout>(R.id.statusCardView).visibility = View.GONE
        else
            requireView().findViewById<LinearLayout>(R.id.statusCardView).visibility = View.GONE


        // Clearing first keeps rows from piling up if this runs again on the same list; null
        // interactions leave it empty, so no rows are built below.
        interactionsList?.clear()
        if (medKitSet != null && medKitSet?.data?.medkitInteractions != null) interactionsList?.addAll(medKitSet?.data?.medkitInteractions!!)
        interactionsListAdapter?.notifyDataSetChanged()

        updateInteractions()
    }

    // Adds every adapter row directly to the interactions layout instead of using a ListView
    private fun updateInteractions() {
        // Rows go into interactionsListView, while its enclosing interactionsLayout is made
        // visible only in the FOUND_PROBLEM branch with a non-empty list.
        val layout = requireView().findViewById<LinearLayout>(R.id.interactionsListView)

        // Old rows are dropped so repeated calls rebuild the list rather than append to it.
        if (layout.childCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.interactionsListView)?.removeAllViews()
        }

        for (i in 0 until interactionsListAdapter!!.count) {
            // No convertView is offered, so the adapter has no earlier row view to reuse.
            val listItem = interactionsListAdapter?.getView(i, null, null)
            requireView().findViewById<LinearLayout>(R.id.interactionsListView)?.addView(listItem)
        }
    }


}
