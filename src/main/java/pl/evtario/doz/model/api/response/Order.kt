/*
 * Models an order reply, with Data bound as GenericMethodResponse's type argument and filled by
 * Gson from snake_case keys. Data holds the order header, an order_status_workflow list of Status
 * steps and an order_items list of Product lines. Nearly every property has a private setter, so
 * after parsing the object can only be read, except for a few Product fields. Data's two computed
 * properties, invoicePlace and invoiceName, rebuild display strings from the invoice_* fields on
 * each read, so they always match the parsed values and need no call order.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class Order : GenericMethodResponse<Order.Data>() {
    class Status {
        var id: String? = null
            private set
        var name: String? = null
            private set
        var date: String? = null
            private set
        var icon: String? = null
            private set
        var status: Int? = null
            private set

        /**
         * True only when status is exactly 1; null, 0 or any other value gives false.
         */
        fun getStatusB(): Boolean = status != null && status == 1
    }

    class Data {
        @SerializedName("order_id")
        var id: String? = null
            private set

        @SerializedName("order_number")
        var orderNumber: String? = null
            private set

        var message: String? = null
            private set

        @SerializedName("receipt_point_gps_lat")
        var receiptPointGpsLat: String? = null
            private set

        @SerializedName("receipt_point_gps_lng")
        var receiptPointGpsLng: String? = null
            private set

        @SerializedName("receipt_point_description")
        var receiptPointDescription: String? = null
            private set

        @SerializedName("pharmacy_id")
        var pharmacyId: String? = null
            private set

        @SerializedName("thank_you_page_link")
        var thankYouPageLink: String? = null
            private set

        @SerializedName("login_hash_link")
        var loginLink: String? = null
            private set

        @SerializedName("order_status_workflow")
        var orderStatusWorkflow: MutableList<Status>? = null
            private set

        var number: String? = null
            private set

        var status: String? = null
            private set

        var quantity: String? = null
            private set

        @SerializedName("position_count")
        var positionCount: String? = null
            private set

        @SerializedName("delivery_address")
        var deliveryAddress: String? = null
            private set

        @SerializedName("price_total")
        var price: String? = null
            private set

        @SerializedName("order_items")
        var products: MutableList<Product>? = null
            private set

        @SerializedName("summary_info")
        var summaryInfo: String? = null
            private set

        @SerializedName("summary_info_after_payment")
        var summaryInfoAfterPayment: String? = null
            private set

        var phone: String? = null
            private set

        @SerializedName("first_name")
        var firstName: String? = null
            private set

        @SerializedName("last_name")
        var lastName: String? = null
            private set

        @SerializedName("building_number")
        var buildingNumber: String? = null
            private set

        @SerializedName("date_add")
        var dateAdd: String? = null
            private set

        /**
         * This is a primitive Int, so a missing delivery_type_id keeps the initializer's 0 rather
         * than becoming null; deficiencyFlag and invoice keep false the same way.
         */
        @SerializedName("delivery_type_id")
        var deliveryTypeId: Int = 0
            private set

        @SerializedName("delivery_type_name")
        var deliveryTypeName: String? = null
            private set

        @SerializedName("payment_type_name")
        var paymentTypeName: String? = null
            private set

        @SerializedName("payment_link")
        var paymentLink: String? = null
            private set

        @SerializedName("show_payment_option")
        var showPaymentOption: Boolean? = null
            private set

        @SerializedName("status_id")
        var statusId: Int? = null
            private set

        @SerializedName("deficiency_flag")
        var deficiencyFlag: Boolean = false
            private set

        var invoice: Boolean = false
            private set

        @SerializedName("invoice_pesel")
        var invoicePesel: String? = null
            private set

        @SerializedName("invoice_nip")
        var invoiceNip: String? = null
            private set

        @SerializedName("invoice_company_name")
        var invoiceCompanyName: String? = null
            private set

        @SerializedName("invoice_first_name")
        var invoiceFirstName: String? = null
            private set

        @SerializedName("invoice_last_name")
        var invoiceLastName: String? = null
            private set

        @SerializedName("invoice_street")
        var invoiceStreet: String? = null
            private set

        /**
         * The invoice address keys map to differently named properties (building_number to
         * invoiceStreetNumber, place_number to invoiceApartmentNumber, zip_code to
         * invoicePostcode), so keep the annotations when renaming.
         */
        @SerializedName("invoice_building_number")
        var invoiceStreetNumber: String? = null
            private set

        @SerializedName("invoice_place_number")
        var invoiceApartmentNumber: String? = null
            private set

        @SerializedName("invoice_zip_code")
        var invoicePostcode: String? = null
            private set

        @SerializedName("invoice_city")
        var invoiceCity: String? = null
            private set

        /**
         * Built on each read as "postcode city, street number", adding "/apartment" only when the
         * apartment number is non-empty: 00-950, Town, Long, 5 and 3 give "00-950 Town, Long 5/3".
         * Any other null part is rendered by the string template as the text null.
         */
        val invoicePlace: String
            get() {
                var place = "$invoicePostcode $invoiceCity, $invoiceStreet $invoiceStreetNumber"
                if (!invoiceApartmentNumber.isNullOrEmpty()) {
                    place += "/$invoiceApartmentNumber"
                }
                return place
            }

        /**
         * Appends the non-empty parts in a fixed order: company, first name and last name each
         * followed by a space, then PESEL on a new line, then ", NIP:". Only company X and NIP 123
         * give "X , NIP: 123", and all parts empty give "".
         */
        val invoiceName: String
            get() {
                var name = ""
                if (!invoiceCompanyName.isNullOrEmpty()) {
                    name += "$invoiceCompanyName "
                }
                if (!invoiceFirstName.isNullOrEmpty()) {
                    name += "$invoiceFirstName "
                }
                if (!invoiceLastName.isNullOrEmpty()) {
                    name += "$invoiceLastName "
                }
                if (!invoicePesel.isNullOrEmpty()) {
                    name += "\nPESEL: $invoicePesel"
                }
                if (!invoiceNip.isNullOrEmpty()) {
                    name += ", NIP: $invoiceNip"
                }
                return name
            }
    }

    /**
     * One order line; the constructor only seeds the properties, and id and price are read from
     * shop_item_id and price_gross.
     */
    class Product(
        id: String,
        name: String,
        quantity: String,
        price: String,
        priceTotal: String,
        image: String
    ) {
        /**
         * quantityRealized, virtual and inVirtual have public setters, so other code may change
         * them after parsing.
         */
        @SerializedName("quantity_realized")
        var quantityRealized: String? = null
        @SerializedName("own_brand")
        var ownBrand: Boolean? = null
            private set

        @SerializedName("shop_item_id")
        var id: String = id

        var name: String = name

        var quantity: String = quantity

        @SerializedName("price_gross")
        var price: String = price

        @SerializedName("price_total")
        var priceTotal: String = priceTotal

        var image: String = image

        var virtual: Boolean = false
        @SerializedName("virtual_id")
        var virtualId: String? = null
            private set
        @SerializedName("virtual_name")
        var virtualName: String? = null
            private set
        @SerializedName("virtual_image")
        var virtualImage: String? = null
            private set
        var inVirtual: Boolean = false

        @SerializedName("virtual_price_gross")
        var virtualPriceGross: String? = null
            private set

        @SerializedName("virtual_total_gross_value")
        var virtualTotalGrossValue: String? = null
            private set

        @SerializedName("virtual_quantity")
        var virtualQuantity: String? = null
            private set

        var type: String? = null
            private set
    }
}
