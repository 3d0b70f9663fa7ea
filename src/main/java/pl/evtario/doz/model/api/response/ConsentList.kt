/*
 * Response payload holding two Consent lists, regulations and consent, renamed to regulationsList
 * and consentsList. Both stay null when their key is missing.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConsentList : GenericMethodResponse<ConsentList.Data>(), Serializable {
    class Data {

        @SerializedName("regulations")
        var regulationsList: List<Consent>? = null
            private set

        @SerializedName("consent")
        var consentsList: List<Consent>? = null
            private set

    }
}
