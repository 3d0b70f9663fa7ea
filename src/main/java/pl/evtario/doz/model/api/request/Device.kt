/*
 * Device description body: producer, model and system keep their field names, the rest use
 * snake_case keys, and only gcm_registration_key may be null. Values are stored exactly as given.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class Device constructor(
        private val producer : String,
        private val model : String ,
        private val system :String ,
        @SerializedName("system_version") private val systemVersion: String,
        @SerializedName("device_resolution") private val deviceResolution: String,
        @SerializedName("application_version") private val applicationVersion:String,
        @SerializedName("uniq_id") private val uniqId:String,
        @SerializedName("gcm_registration_key") private val gcmRegistrationKey:String?
)
