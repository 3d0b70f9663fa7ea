/*
 * Serializable consent entry read from JSON. Its optional sub_consent_list holds nested Consent
 * objects of the same type, so the entries form a tree.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Consent : Serializable {

    /**
     * accepted is the only property with a public setter, so code outside can record acceptance on
     * the object.
     */
    var accepted: Boolean? = null

    var content: String? = null
        private set

    var id: String? = null
        private set

    var key: String? = null
        private set

    var name: String? = null
        private set

    var required: Boolean? = null
        private set

    @SerializedName("sub_consent_list")
    var subConsentList: ArrayList<Consent>? = null
        private set
}
