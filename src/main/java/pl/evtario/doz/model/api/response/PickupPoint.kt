/*
 * One pickup point; all fields are nullable, mutable strings.
 */
package pl.evtario.doz.model.api.response

class PickupPoint(
    var id: String?,
    var title: String?,
    var address: String?,
    var description: String?,
    var latitude: String?,
    var longitude: String?,
    var operatinghours: String?
) {
    /**
     * Case-sensitive substring test on title, which must be non-null or the !! throws.
     */
    fun isInpost(): Boolean = title!!.contains("Paczkomat")
}
