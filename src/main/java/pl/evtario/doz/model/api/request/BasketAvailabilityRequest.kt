package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The chosen delivery of an order. The same body checks the basket's availability and then
 * places the order.
 */
class BasketAvailabilityRequest(private val data: Data) {

    /**
     * Delivery type, the pharmacy (0 when not picked up at a pharmacy), the pickup point (null when
     * not delivered to one), the discount code and the delivery details. Carried between the
     * basket steps as an intent extra, so it is Serializable.
     */
    class Data(
            @SerializedName("delivery_type_id") var deliveryTypeId: Int,
            @SerializedName("receipt_point_id") var pharmacyId: Int,
            @SerializedName("parcel_shop_id") var parcelShopId: String?,
            @SerializedName("discount_code") var promotionCode: String?,
            @SerializedName("delivery") var delivery: Delivery?
    ) : Serializable {

        /**
         * The invoice the buyer asked for, or null for none; set on the last step before the
         * order is placed.
         */
        @SerializedName("invoice")
        var invoice: Invoice? = null

        /**
         * Who receives the order and where. The address fields are null for pharmacy and pickup
         * point deliveries; the two flags tell the next step which forms to show, and the display
         * name and address are what it shows of the delivery.
         */
        class Delivery(
                @SerializedName("first_name") var firstName: String?,
                @SerializedName("last_name") var lastName: String?,
                @SerializedName("phone_number") var phone: String?,
                @SerializedName("building_number") var buildingNumber: String?,
                @SerializedName("place_number") var placeNumber: String?,
                @SerializedName("street") var street: String?,
                @SerializedName("city") var city: String?,
                @SerializedName("zip_code") var zipCode: String?,
                @SerializedName("company_name") var companyName: String?,
                @SerializedName("country_code") var countryCode: String?,
                @SerializedName("country_name") var countryName: String?,
                @SerializedName("show_personal_data_form") var showPersonalDataForm: Boolean?,
                @SerializedName("show_invoice_form") var showInvoiceForm: Boolean?,
                @SerializedName("display_name") var displayName: String?,
                @SerializedName("display_address") var displayAddress: String?
        ) : Serializable

        /**
         * Invoice data under the same keys as the saved data of /basket/invoice_data. The type is
         * one of its invoice kinds (P, S or C); fields the kind does not use are null.
         */
        class Invoice(
                @SerializedName("invoice_type") var invoiceType: String?,
                @SerializedName("company_name") var companyName: String?,
                @SerializedName("nip") var nip: String?,
                @SerializedName("first_name") var firstName: String?,
                @SerializedName("last_name") var lastName: String?,
                @SerializedName("pesel") var pesel: String?,
                @SerializedName("street") var street: String?,
                @SerializedName("building_number") var buildingNumber: String?,
                @SerializedName("place_number") var placeNumber: String?,
                @SerializedName("zip_code") var zipCode: String?,
                @SerializedName("city") var city: String?
        ) : Serializable
    }
}
