/*
 * Model of one basket line that Gson fills from snake_case JSON. Most setters are private, so only
 * deserialization or the Parcel constructor set those fields. basketCount has no SerializedName,
 * so Gson looks for the key basketCount, and its setter is public. writeToParcel and the Parcel
 * constructor form a matched pair, and the CREATOR companion lets Android rebuild instances from a
 * Parcel.
 */
package pl.evtario.doz.model.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The Parcelable form carries every field, written and read in the same order.
 */
class BasketProduct: Serializable, Parcelable {

    var image: String? = null
        private set

    var info: String? = null
        private set

    var name: String? = null
        private set

    var type: String? = null
        private set

    var code: Boolean? = null
        private set

    /**
     * Comes from item_id and stays 0 when the key is missing.
     */
    @SerializedName("item_id")
    var id: Int = 0
        private set

    /**
     * count maps to quantity and is separate from both basketCount and availableCount, which maps
     * to max_stock_in_warehouse.
     */
    @SerializedName("quantity")
    var count: Int = 0
        private set

    var basketCount: Int = 0

    @SerializedName("max_stock_in_warehouse")
    var availableCount: Int = 0
        private set

    @SerializedName("stock_available")
    var available: Boolean? = null
        private set

    @SerializedName("similar_count")
    var similarCount: Int = 0
        private set

    @SerializedName("replacements_count")
    var replacementsCount: Int = 0
        private set

    /**
     * Prices arrive as strings, while totals and discountValue are Floats.
     */
    @SerializedName("price_gross")
    var price: String? = null
        private set

    /**
     * Private with no getter, so inside this class it is read only by writeToParcel.
     */
    @SerializedName("price_gross_before_discount")
    private var priceBeforeDiscount: String? = null

    @SerializedName("total_price_gross")
    var totalPrice: Float = 0f
        private set

    @SerializedName("total_discount_value")
    var totalDiscountValue: Float = 0f
        private set

    @SerializedName("add_to_order")
    var addToOrder: Boolean = false
        private set

    @SerializedName("discount_value")
    var discountValue: Float = 0f
        private set

    @SerializedName("discount_type")
    var discountType: String? = null
        private set

    @SerializedName("discount_prefix")
    var discountPrefix: String? = null
        private set

    @SerializedName("discount_id")
    var discountId: Int? = null
        private set

    @SerializedName("discount_key")
    var discountKey: String? = null
        private set

    @SerializedName("discount_name")
    var discountName: String? = null
        private set

    @SerializedName("payment")
    var payment: String? = null
        private set

    @SerializedName("hash")
    var itemHash: String? = null
        private set

    @SerializedName("refund_type")
    var refundationType: String? = null
        private set

    @SerializedName("short_date_id")
    var shortDateId: Int = 0
        private set

    @SerializedName("refunded")
    var refunded: Boolean? = null
        private set


    /**
     * Returns discountKey, or an empty string when it is null, so callers always get a non-null
     * String.
     */
    fun getNotNullDiscountKey(): String {
        return if (discountKey == null) ""
        else discountKey!!
    }

    /**
     * No-arg constructor that Gson can use, so the property initializers (0, false, null) hold for
     * any key missing from the JSON.
     */
    constructor()

    /**
     * The read order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        image = parcel.readString()
        info = parcel.readString()
        name = parcel.readString()
        type = parcel.readString()
        // Nullable Booleans go through readValue and writeValue, which write a type tag so that
        // null survives the round trip. The cast restores Boolean?.
        code = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        id = parcel.readInt()
        count = parcel.readInt()
        basketCount = parcel.readInt()
        availableCount = parcel.readInt()
        available = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        similarCount = parcel.readInt()
        replacementsCount = parcel.readInt()
        price = parcel.readString()
        priceBeforeDiscount = parcel.readString()
        totalPrice = parcel.readFloat()
        totalDiscountValue = parcel.readFloat()
        // addToOrder is non-null and stored as one byte, 1 for true and 0 for false. Any nonzero
        // byte reads back as true.
        addToOrder = parcel.readByte() != 0.toByte()
        discountValue = parcel.readFloat()
        discountType = parcel.readString()
        discountPrefix = parcel.readString()
        // The Int? goes through readValue for the same reason, so a null discountId stays null
        // rather than becoming 0.
        discountId = parcel.readValue(Int::class.java.classLoader) as Int?
        discountKey = parcel.readString()
        discountName = parcel.readString()
        payment = parcel.readString()
        itemHash = parcel.readString()
        refundationType = parcel.readString()
        shortDateId = parcel.readInt()
        refunded = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    /**
     * The flags argument is ignored. A field inserted here must take the same position in the
     * Parcel constructor, or every later field reads shifted data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(info)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeValue(code)
        parcel.writeInt(id)
        parcel.writeInt(count)
        parcel.writeInt(basketCount)
        parcel.writeInt(availableCount)
        parcel.writeValue(available)
        parcel.writeInt(similarCount)
        parcel.writeInt(replacementsCount)
        parcel.writeString(price)
        parcel.writeString(priceBeforeDiscount)
        parcel.writeFloat(totalPrice)
        parcel.writeFloat(totalDiscountValue)
        parcel.writeByte(if (addToOrder) 1 else 0)
        parcel.writeFloat(discountValue)
        parcel.writeString(discountType)
        parcel.writeString(discountPrefix)
        parcel.writeValue(discountId)
        parcel.writeString(discountKey)
        parcel.writeString(discountName)
        parcel.writeString(payment)
        parcel.writeString(itemHash)
        parcel.writeString(refundationType)
        parcel.writeInt(shortDateId)
        parcel.writeValue(refunded)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gives the product name, or an empty string when the name is null.
     */
    override fun toString(): String {
        return name ?: ""
    }

    /**
     * Named CREATOR so Android finds it as the static Parcelable.Creator field. createFromParcel
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<BasketProduct> {
        override fun createFromParcel(parcel: Parcel): BasketProduct {
            return BasketProduct(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<BasketProduct?> {
            return arrayOfNulls(size)
        }
    }
}
