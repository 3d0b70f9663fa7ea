/*
 * Response whose payload holds only user_hash, which only Gson or this class can set.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class ClientNewKey: GenericMethodResponse<ClientNewKey.Data>() {

    class Data {

        @SerializedName("user_hash")
        var userHash: String? = null
            private set
    }
}
