/*
 * Models a consent-list reply. Data holds the consent_list object, and Gson fills its three
 * Consent entries from the marketing, registration and regulations keys.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConsentListRegister : GenericMethodResponse<ConsentListRegister.Data>(), Serializable {

    class Data {

        @SerializedName("consent_list")
        var consentListRegistations: ConsentListRegistations? = null
            private set

        class ConsentListRegistations {

            /**
             * Gson reads this property from the "marketing" JSON key, while registration and
             * regulations are matched to keys with their own names.
             */
            @SerializedName("marketing")
            var marketingMail: Consent? = null
                private set

            var registration: Consent? = null
                private set

            var regulations: Consent? = null
                private set
        }
    }
}
