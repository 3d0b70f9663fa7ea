package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Facebook login: the Facebook access token and the device, which is serialized as a nested object.
 */
class UserFacebookLoginRequest(
        @SerializedName("access_token") private val accessToken: String?,
        @SerializedName("device") private val device: Device
)
