/*
 * Holds the login reply, reading user_id into clientId and user_hash into privateKey; unlike the
 * other responses here, it is not Serializable.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class UserProfileAfterLogin : GenericMethodResponse<UserProfileAfterLogin.Data>() {
    class Data {
        @SerializedName("user_id")
        val clientId: String? = null
        @SerializedName("mail")
        val email: String? = null
        @SerializedName("user_hash")
        val privateKey: String? = null
    }
}
