/*
 * Gson request body for logging in with a social account: its access token, the social type and a
 * Device object nested under device.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UserSocialLoginRequest(@SerializedName("access_token")
                             private val accessToken: String,
                             @SerializedName("social_type")
                             private val socialType: String,
                             @SerializedName("device")
                             private val device: Device) {
}
