/*
 * Wraps a single read-only hash string as GenericMethodResponse data.
 */
package pl.evtario.doz.model.api.response

class PharmaciesHash : GenericMethodResponse<PharmaciesHash.Data>() {
    class Data {
        var hash: String? = null
            private set
    }
}
