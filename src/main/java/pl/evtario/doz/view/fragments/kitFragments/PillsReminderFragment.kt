/*
 * Shows the user's active pill reminders as a list, hiding reminders whose end date has passed.
 * Each time the fragment resumes it asks the list controller for reminders, passing itself as the
 * PillsReminderListInterface receiver, and updatePillsReminder refills the one list shared by the
 * adapter and the item click handler. Tapping a row opens the editor for that reminder's id, and
 * the add button opens the new-reminder screen. The fragment must be hosted by MainActivity,
 * because the action bar setup and updateCart cast the activity to it.
 */
package pl.evtario.doz.view.fragments.kitFragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_pills_reminder.view.*
import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.PillsReminderListRestGetterController
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.tools.StringToDateConverter
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.model.api.response.PillsReminder
import pl.evtario.doz.model.api.response.PillsReminderList
import pl.evtario.doz.view.activities.EditPillReminderActivity
import pl.evtario.doz.view.activities.MainActivity
import pl.evtario.doz.view.activities.NewPillReminderActivity
import pl.evtario.doz.view.adapters.PillsReminderListAdapter
import pl.evtario.doz.view.fragments.AbstractFragment
import pl.evtario.doz.view.interfaces.PillsReminderListInterface

class PillsReminderFragment : AbstractFragment() , PillsReminderListInterface {

    /**
     * Kept from onCreateView so updateCart can show its notification inside the parent view.
     */
    private var container: ViewGroup? = null
    /**
     * Assigned in onViewCreated. If updatePillsReminder runs before that, the access throws inside
     * its try block.
     */
    private lateinit var pillsReminderProducts: ArrayList<PillsReminder>
    private lateinit var pillsReminderListAdapter: PillsReminderListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = container;
        // Casts the host to MainActivity to reach its action bar, so any other host activity
        // throws a ClassCastException here.
        ActionBarController.initActionBarWithTitlesInFragments( context!!,
                (activity as MainActivity).supportActionBar, getString( R.string.titile_fragment_pills_reminder ));
        return inflater.inflate(R.layout.fragment_pills_reminder, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This object is handed to the adapter and read by the click listener, so later updates
        // change it in place rather than replacing it.
        pillsReminderProducts = ArrayList()

        pillsReminderListAdapter = PillsReminderListAdapter( pillsReminderProducts,context!! )
        requireView().pillRemindersListView.adapter =  pillsReminderListAdapter

        requireView().pillRemindersListView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, EditPillReminderActivity::class.java)
            // The row position indexes the filtered list, which is the list the adapter shows, so
            // it maps to the reminder that was tapped.
            intent.putExtra( "PILLS_REMINDER_ID", pillsReminderProducts.get( position ).id )
            startActivity(intent)
        }

        requireView().addPillReminder.setOnClickListener {
            val intent = Intent(context, NewPillReminderActivity::class.java)
            startActivity(intent)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun updatePillsReminder(pillReminderList: PillsReminderList) {
        try {
            // Clearing first makes each response replace the previous contents rather than add to
            // them.
            pillsReminderProducts.clear()

            // A null list from the server leaves the list cleared; the adapter and the empty-state
            // views are still updated below.
            if( pillReminderList.getData().pillsReminderList != null )
                pillsReminderProducts.addAll( pillReminderList.getData().pillsReminderList!! )
            // Drops reminders whose end date is already past. Reminders with no end date are kept
            // as open-ended.
            pillsReminderProducts.removeAll {
                if( it.dateTo.isNullOrBlank() || it.dateTo.isNullOrEmpty() ){
                    false
                }
                else{
                    val dueDate  = StringToDateConverter.convert( it.dateTo )
                    val actualDate = Calendar.getInstance()

                    // For example, a reminder whose parsed end date falls before the current time
                    // returns true and is removed.
                    dueDate.before( actualDate ) // is past
                }
            }

            // Refreshes the list view after the in-place change to the backing list.
            pillsReminderListAdapter.notifyDataSetChanged()

            // When the list is empty, for example when every reminder has expired, the empty-state
            // view replaces the column header.
            if ( pillsReminderProducts.isEmpty() ) {
                requireView().emptyPillsReminder.visibility = View.VISIBLE
                requireView().header.visibility = View.GONE
            } else {
                requireView().emptyPillsReminder.visibility = View.GONE
                requireView().header.visibility = View.VISIBLE
            }
        }catch (e : Exception){
        }
    }

    /**
     * Shows an added-to-cart notification in the stored container, then has MainActivity refresh
     * its cart.
     */
    fun updateCart() {
        CroutonMaker.makePositiveNotyficationWithBasket( R.string.added_to_cart, context, container )
        (activity as MainActivity).updateCart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so reminders added or edited in the opened activities appear when
        // the user comes back.
        PillsReminderListRestGetterController.getPillsReminderList( this )
        GoogleAnalyticsTracker.sendTrackScreen( "ai_reminder_list", activity as AppCompatActivity?)
    }
}
