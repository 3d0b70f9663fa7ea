/*
 * Gson request body that nests the user's first name, last name and phone number inside a
 * user_data object.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UserProfileRequest(@SerializedName("user_data") private val userData: UserProfileRequest.UserData) {

    /**
     * Property names differ from the JSON keys: name maps to first_name and surname to last_name.
     */
    class UserData(
            @SerializedName("first_name") private val name: String,
            @SerializedName("last_name") private val surname: String,
            @SerializedName("phone_number") private val phoneNumber: String
    ) {
    }
}
