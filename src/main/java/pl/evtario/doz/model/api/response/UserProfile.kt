/*
 * Holds the user's profile data; first_name and last_name are read into name and surname.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserProfile : GenericMethodResponse<UserProfile.Data>(), Serializable {

    class Data {

        @SerializedName("id")
        val id: String? = null

        @SerializedName("first_name")
        val name: String? = null

        @SerializedName("last_name")
        val surname: String? = null

        @SerializedName("mail")
        val mail: String? = null

        @SerializedName("delete_account_note")
        val deleteAccountNote: String? = null

        @SerializedName("phone_number")
        val phoneNumber: String? = null

        /**
         * This field has no annotation, so Gson reads it from the key "consent" as a Consent
         * object.
         */
        val consent: Consent? = null

    }
}
