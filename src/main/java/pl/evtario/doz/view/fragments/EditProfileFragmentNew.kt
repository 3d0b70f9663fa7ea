/*
 * Shows the user's profile summary and account actions inside MainActivity, which the code casts
 * to and so requires as the host. Inflating the view sets the action bar title and starts a
 * profile request. The reply comes back through updateProfile, which fills in the email, name,
 * phone and delete-account note. onViewCreated turns three labels into underlined links, each
 * replacing the screen with its own edit fragment. It also wires a collapsible delete section
 * whose button asks for confirmation before calling the delete controller with this fragment.
 */
package pl.evtario.doz.view.fragments

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.DeleteAccountRestSetterController
import pl.evtario.doz.controller.api.manager.UserRestGetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.DefaultDialogAttentionBuilder
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.enums.ProfileSingleton
import pl.evtario.doz.model.api.response.DeleteAccountResponse
import pl.evtario.doz.model.api.response.UserProfile
import pl.evtario.doz.view.activities.MainActivity
import pl.evtario.doz.view.interfaces.UpdateProfileInterface

class EditProfileFragmentNew : AbstractFragment(), UpdateProfileInterface {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_edit_profile, container, false)
        // Both context!! and the MainActivity cast throw if the fragment is detached or hosted by
        // another activity.
        ActionBarController.initActionBarWithTitlesInFragments(context!!, (activity as MainActivity).supportActionBar, getString(R.string.titile_fragment_profile))

        // The profile is requested as soon as the layout is inflated. The reply arrives in
        // updateProfile, which skips it once this fragment's view is gone.
        UserRestGetterController.getProfile(this@EditProfileFragmentNew)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OR-ing adds the underline flag while keeping whatever paint flags the label already had.
        requireView().findViewById<TextView>(R.id.changeEmail).paintFlags = requireView().findViewById<TextView>(R.id.changeEmail).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<TextView>(R.id.changePeronalData).paintFlags = requireView().findViewById<TextView>(R.id.changePeronalData).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<TextView>(R.id.changePassword).paintFlags = requireView().findViewById<TextView>(R.id.changePassword).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Each tap creates a new edit fragment, and MainActivity.updateFragment performs the
        // actual swap.
        requireView().findViewById<TextView>(R.id.changeEmail).setOnClickListener {
            (activity as MainActivity).updateFragment(EditProfilEmailFragment())
        }

        requireView().findViewById<TextView>(R.id.changePeronalData).setOnClickListener {
            (activity as MainActivity).updateFragment(EditProfilPersonalFragment())
        }

        requireView().findViewById<TextView>(R.id.changePassword).setOnClickListener {
            (activity as MainActivity).updateFragment(EditProfilPasswordFragment())
        }


        requireView().findViewById<LinearLayout>(R.id.deleteAccountLayout).setOnClickListener {
            // Only the description's visibility holds the expanded state, and the button and arrow
            // follow it. Any value other than GONE, including INVISIBLE, counts as expanded, so
            // the next tap collapses the section.
            if (requireView().findViewById<TextView>(R.id.deleteAccountDescription).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.deleteAccountDescription).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.deleteAccountButton).visibility = View.VISIBLE
                // Rotating the arrow 180 degrees flips it while the section is open, and 0
                // restores it.
                requireView().findViewById<ImageView>(R.id.arrow).rotation = 180F
            } else {
                requireView().findViewById<TextView>(R.id.deleteAccountDescription).visibility = View.GONE
                requireView().findViewById<Button>(R.id.deleteAccountButton).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.arrow).rotation = 0F
            }
        }


        requireView().findViewById<Button>(R.id.deleteAccountButton).setOnClickListener {
            DefaultDialogAttentionBuilder.build(context, context!!.getString(R.string.delete_account_confirm))
                    .setCancelText(context!!.getString(R.string.cancel))
                    .setConfirmText(context!!.getString(R.string.yes))
                    .setConfirmClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
                        override fun onClick(sDialog: DefaultAlertBuilder) {
                            // This fragment is passed so the controller has a target for its
                            // result. The dialog closes as soon as the request is started, before
                            // any reply arrives.
                            DeleteAccountRestSetterController.deleteAccount(this@EditProfileFragmentNew)
                            sDialog.alertDialog.dismiss()
                        }
                    })
        }

    }

    override fun updateProfile(userProfile: UserProfile.Data) {
        if (view == null) return
        // The email shown is the login stored in ProfileSingleton, not a field of the response.
        requireView().findViewById<TextView>(R.id.email).text = ProfileSingleton.getInstance().login
        // If name or surname is null, Kotlin string concatenation writes the word "null" into the
        // label.
        requireView().findViewById<TextView>(R.id.name).text = userProfile.name + " " + userProfile.surname
        requireView().findViewById<TextView>(R.id.phone).text = userProfile.phoneNumber

        // From API 24 the flags overload is used, and compact mode separates block elements with
        // single line breaks. Older devices fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.deleteAccountDescription).text = Html.fromHtml(userProfile.deleteAccountNote, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.deleteAccountDescription).text = Html.fromHtml(userProfile.deleteAccountNote)
        }

    }

    /**
     * Takes the delete-account result and hands its message text to the attention dialog builder.
     */
    fun deleteAccountResponse(deleteAccountResponse: DeleteAccountResponse.Data) {
        DefaultDialogAttentionBuilder.build(context, deleteAccountResponse.message)

    }

}
