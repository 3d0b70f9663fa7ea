/*
 * Shows the pill reminders that belong to one med kit, using only the MedKitSet passed in the
 * fragment arguments and fetching nothing. onCreateView reads the kit and its reminder list.
 * onViewCreated then shows either a prompt to add the first reminder or the list of reminders. The
 * add button passes the kit id, and tapping a list row passes the reminder id.
 */
package pl.evtario.doz.view.fragments.kitFragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_pills_reminder_index.view.*
import pl.evtario.doz.R
import pl.evtario.doz.model.api.response.MedKitSet
import pl.evtario.doz.model.api.response.PillsReminder
import pl.evtario.doz.view.activities.EditPillReminderActivity
import pl.evtario.doz.view.activities.NewPillReminderActivity
import pl.evtario.doz.view.adapters.PillsReminderListAdapter

class PillsRemindersMedKitFragment : Fragment(){
    /**
     * Stays null when the kit has no reminders, which onViewCreated treats the same as an empty
     * list.
     */
    private var pillsReminderProducts: ArrayList<PillsReminder>? = null
    private var medKitSet: MedKitSet? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_pills_reminder_index, container, false)

        // The arguments must hold a MedKitSet under this key. The non-null cast throws if it is
        // missing.
        medKitSet =  arguments?.getSerializable("MED_KIT_SET") as MedKitSet

        if( medKitSet?.getData()?.medKitPillsReminders != null )
            // Cast to ArrayList because the shared adapter takes that type.
            pillsReminderProducts = medKitSet?.getData()?.medKitPillsReminders  as ArrayList<PillsReminder>

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // With no reminders, the call-to-action card is shown and the list stays in its layout
        // default state.
        if( pillsReminderProducts == null || pillsReminderProducts?.size == 0){
            requireView().fulfilReminderCardView.visibility = View.VISIBLE

            requireView().addFirstReminderButton.setOnClickListener {
                val intent = Intent(context, NewPillReminderActivity::class.java)
                // Passes the kit id so the new reminder can be tied to this kit.
                intent.putExtra( "MEDKIT_ID", medKitSet?.getData()?.id )
                startActivity(intent)
            }

        }
        else {
            requireView().fulfilReminderCardView.visibility = View.GONE
            // The list is made visible only in this branch, when there are reminders to show.
            requireView().indexListView.visibility = View.VISIBLE

            try {
                requireView().indexListView.adapter = PillsReminderListAdapter(pillsReminderProducts!!, context!!)
                requireView().indexListView.setOnItemClickListener { _, _, position, _ ->
                    val intent = Intent(activity, EditPillReminderActivity::class.java)
                    // The row position maps directly onto the kit's reminder list, because the
                    // adapter was built over that list.
                    intent.putExtra("PILLS_REMINDER_ID", pillsReminderProducts?.get(position)?.id)
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }
    }
}
