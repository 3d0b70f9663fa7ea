/*
 * Fallback screen for a lost connection: it clears the action bar title, shows a fixed layout, and
 * treats a tap on its image as a back press.
 */
package pl.evtario.doz.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import pl.evtario.doz.R
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.view.activities.MainActivity

class NoConnectionFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The catch lets the screen still open when the host is not MainActivity or the context is
        // missing.
        try {
            ActionBarController.initActionBarWithTitlesInFragments(context!!,(activity as MainActivity).supportActionBar,"")
        }catch (e : Exception){
            // the action bar is simply left as it is
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.no_connection_view, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<ImageView>(R.id.no_connection_image).setOnClickListener {
            // The safe call means a tap does nothing once the fragment has no activity.
            activity?.onBackPressed()
        }

    }

}
