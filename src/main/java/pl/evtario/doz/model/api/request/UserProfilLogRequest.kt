package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Login with e-mail and password. A social id and token, when given, tie a social account to this
 * one; null values are left out of the JSON.
 */
class UserProfilLogRequest(
        @SerializedName("mail") private val login: String?,
        @SerializedName("password") private val password: String?,
        @SerializedName("social_id") private val socialId: String?,
        @SerializedName("social_token") private val socialToken: String?,
        @SerializedName("device") private val device: Device
)
