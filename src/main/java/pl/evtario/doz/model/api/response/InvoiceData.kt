/*
 * Holds the invoice-data payload that Gson fills from JSON through the @SerializedName keys, with
 * Data bound as the type argument of GenericMethodResponse. Data carries one InvoiceType and one
 * PersonalDatas object, and each is split under the same three keys, "P", "S" and "C". In
 * InvoiceType each key holds a single string, while in PersonalDatas each key holds a list of
 * PersonalData records. Every property has a private setter, so other code can only read what Gson
 * wrote, and a key missing from the JSON leaves its property null.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class InvoiceData : GenericMethodResponse<InvoiceData.Data>() {
    class Data {
        @SerializedName("invoice_type")
        var invoiceType: InvoiceType? = null
            private set

        @SerializedName("personal_data")
        var personalData: PersonalDatas? = null
            private set

        /**
         * Each of the three lists stays null when its key is absent, so callers must null-check
         * before iterating.
         */
        class PersonalDatas {
            @SerializedName("P")
            var p: List<PersonalData>? = null
                private set
            @SerializedName("S")
            var s: List<PersonalData>? = null
                private set
            @SerializedName("C")
            var c: List<PersonalData>? = null
                private set

            class PersonalData {
                var name: String? = null
                    private set
                @SerializedName("last_name")
                var lastName: String? = null
                    private set
                @SerializedName("company_name")
                var companyName: String? = null
                    private set
                @SerializedName("first_name")
                var firstName: String? = null
                    private set
                var pesel: String? = null
                    private set
                @SerializedName("nip")
                var nip: String? = null
                    private set
                var street: String? = null
                    private set
                @SerializedName("building_number")
                var buildingNumber: String? = null
                    private set
                @SerializedName("place_number")
                var placeNumber: String? = null
                    private set
                @SerializedName("zip_code")
                var zipCode: String? = null
                    private set
                var city: String? = null
                    private set
                /**
                 * This per-record invoice_type is a plain string, kept separate from the
                 * InvoiceType object on Data.
                 */
                @SerializedName("invoice_type")
                var invoiceType: String? = null
                    private set
                @SerializedName("is_invoice")
                var isInvoice: Boolean? = null
                    private set
            }
        }

        class InvoiceType {
            @SerializedName("P")
            var p: String? = null
                private set
            @SerializedName("S")
            var s: String? = null
                private set
            @SerializedName("C")
            var c: String? = null
                private set
        }
    }
}
