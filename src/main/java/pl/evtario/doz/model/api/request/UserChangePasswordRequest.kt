/*
 * Gson request body holding the old and new password under the keys old_password and new_password.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UserChangePasswordRequest(
        @SerializedName("old_password") private val oldPassword: String,
        @SerializedName("new_password") private val newPassword: String
) {

}
