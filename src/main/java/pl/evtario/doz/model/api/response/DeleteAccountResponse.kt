/*
 * Models an account-deletion reply whose Data holds a single message string, which Gson fills and
 * which stays null when absent.
 */
package pl.evtario.doz.model.api.response

import java.io.Serializable

class DeleteAccountResponse : GenericMethodResponse<DeleteAccountResponse.Data>(), Serializable{

    class Data {
        var message: String? = null
            private set
    }
}
