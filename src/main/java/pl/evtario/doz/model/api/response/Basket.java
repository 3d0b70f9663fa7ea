/*
 * Models the basket response as nested types that Gson fills from JSON. Data holds the basket
 * items, the totals, an applied promotion code, the delivery options and the messages. Delivery
 * options form a two-level tree: each DeliveryGroup lists DeliveryType entries, and each of those
 * can name the basket products that block it and a set of discounts. DeliveryGroupSerialized
 * copies a group list into its own ArrayList so the list can travel as one Serializable value.
 * Most classes expose only getters, so their values come from JSON; the few setters let callers
 * change an id, names or the product list after parsing.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Basket extends GenericMethodResponse<Basket.Data>{
    /**
     * Read from the "discount" key of Data. active is a boxed Boolean, so it is null rather than
     * false when the key is absent.
     */
    public static class PromotionCode {
        private Boolean active;
        private String code;
        private String description;
        private String message;
        private String name;

        public Boolean getActive() {
            return active;
        }

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCode() {
            return code;
        }
    }
    /**
     * Implements Serializable because Java serialization of a DeliveryType reaches this class
     * through UnavailableDiscounts.
     */
    public static class Discount implements Serializable{
        private int id;
        private String type;
        private String name;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Titled group of discounts that a DeliveryType carries under unavailable_discounts; discounts
     * is null when the JSON omits that key.
     */
    public static class UnavailableDiscounts implements Serializable{
        private String title;
        private String description;
        private List<Discount> discounts;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public List<Discount> getDiscounts() {
            return discounts;
        }
    }

    /**
     * One delivery option. The JSON key "full_name" fills name and the JSON key "name" fills
     * shortName, so getName() does not return the JSON field called name.
     */
    public static class DeliveryType  implements Serializable{
        private String info;

        /**
         * Basket products listed under blocking_items; null when the key is missing.
         */
        @SerializedName("blocking_items")
        private List<BasketProduct> notAvailable;

        @SerializedName("full_name")
        private String name;

        @SerializedName("name")
        private String shortName;

        private int id;
        private String type;
        private String group;

        @SerializedName("show_invoice_form")
        private Boolean showInvoiceForm;

        @SerializedName("show_personal_data_form")
        private Boolean showPersonalDataForm;

        @SerializedName("unavailable_discounts")
        private UnavailableDiscounts unavailableDiscounts;

        /**
         * Both fee fields are primitive floats, so a missing key reads as 0 rather than null.
         */
        @SerializedName("delivery_fee_to_value")
        private float deliveryFeeToValue;

        @SerializedName("blocking_message")
        private String blockingMessage;

        @SerializedName("delivery_fee")
        private float deliveryFee;

        /**
         * Boxed, so getAvailable() returns null when the key is absent, and unboxing that null
         * would throw NullPointerException.
         */
        private Boolean available;

        public String getBlockingMessage() {
            return blockingMessage;
        }

        public int getId() {
            return id;
        }

        /**
         * The setters for id, name and shortName are the only way to change a parsed DeliveryType.
         */
        public void setId(int id) {
            this.id = id;
        }

        public Boolean getAvailable() {
            return available;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getDeliveryFee() {
            return deliveryFee;
        }

        public float getDeliveryFeeToValue() {
            return deliveryFeeToValue;
        }

        public List<BasketProduct> getNotAvailable() {
            return notAvailable;
        }

        public String getInfo() {
            return info;
        }

        public UnavailableDiscounts getUnavailableDiscounts() {
            return unavailableDiscounts;
        }

        public String getGroup() {
            return group;
        }

        public String getType() {
            return type;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public Boolean getShowPersonalDataForm() {
            return showPersonalDataForm;
        }

        public Boolean getShowInvoiceForm() {
            return showInvoiceForm;
        }
    }
    /**
     * Group of delivery types. Its fee getters share names with DeliveryType's, but here they read
     * the keys min_delivery_fee and min_delivery_fee_to_value.
     */
    public static class DeliveryGroup implements Serializable{
        private Boolean available;
        private String name;
        private String group;

        @SerializedName("min_delivery_fee")
        private float deliveryFee;
        @SerializedName("min_delivery_fee_to_value")
        private float deliveryFeeToValue;
        @SerializedName("types")
        private List<DeliveryType> deliveryTypes;
        /**
         * Has no SerializedName, so under Gson's default naming policy it is read from a key
         * spelled exactly availableAll, unlike the snake_case keys around it.
         */
        private Boolean availableAll;

        public String getName() {
            return name;
        }

        public String getGroup() {
            return group;
        }

        public Boolean getAvailable() {
            return available;
        }

        public Boolean getAvailableAll() {
            return availableAll;
        }

        public float getDeliveryFee() {
            return deliveryFee;
        }

        public float getDeliveryFeeToValue() {
            return deliveryFeeToValue;
        }

        public List<DeliveryType> getDeliveryTypes() {
            return deliveryTypes;
        }
    }
    /**
     * Wraps a list of delivery groups as one Serializable object.
     */
    public static class DeliveryGroupSerialized implements Serializable{
        List<DeliveryGroup> deliveryGroups;

        /**
         * Copies the given list into a new ArrayList, so later changes to the caller's list are
         * not seen here; a null argument makes addAll throw NullPointerException.
         */
        public DeliveryGroupSerialized(List<DeliveryGroup> deliveryGroup){
            deliveryGroups = new ArrayList<>();
            deliveryGroups.addAll(deliveryGroup);
        }

        public List<DeliveryGroup> getDeliveryGroups() {
            return deliveryGroups;
        }

        /**
         * Stores the given list as it is, without the copy that the constructor makes.
         */
        public void setDeliveryGroups(List<DeliveryGroup> deliveryGroups) {
            this.deliveryGroups = deliveryGroups;
        }
    }
    /**
     * Basket totals. itemsCount is kept as a String, while each amount is a float that reads 0
     * when its key is missing.
     */
    public static class Summary {
        @SerializedName("total")
        private float summary;
        @SerializedName("total_before_discount")
        private float summaryBeforeDisscount;
        @SerializedName("total_discount")
        private float summaryDisscount;
        @SerializedName("delivery_fee")
        private float deliveryFee;
        @SerializedName("items_count")
        private String itemsCount;
        @SerializedName("minimum_order_value")
        private float minimumOrderValue;
        @SerializedName("discount_code")
        private String discountCode;

        public float getSummaryBeforeDisscount() {
            return summaryBeforeDisscount;
        }

        public float getSummaryDisscount() {
            return summaryDisscount;
        }

        public float getSummary() {
            return summary;
        }

        public float getMinimumOrderValue() {
            return minimumOrderValue;
        }

        public float getDeliveryFee() {
            return deliveryFee;
        }

        public String getItemsCount() {
            return itemsCount;
        }

        public String getDiscountCode() {
            return discountCode;
        }
    }
    /**
     * Read from discount_message in Data. Unlike Discount, it carries a description and does not
     * implement Serializable.
     */
    public static class BasketItemDiscount {
        private int id;
        private String type;
        private String name;
        private String description;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
    /**
     * Top-level basket payload. messages reuses BasketAvailability.Message, so both responses
     * share one message shape.
     */
    public static class Data {
        @SerializedName("items")
        private List<BasketProduct> products;

        @SerializedName("summary")
        private Summary summary;

        @SerializedName("discount")
        private PromotionCode code;

        @SerializedName("delivery")
        private List<DeliveryGroup> deliveryGroups;

        @SerializedName("discount_message")
        private BasketItemDiscount basketItemDiscount;

        @SerializedName("basket_id")
        private String basketId;

        /**
         * Has no SerializedName, so it is filled from the messages key.
         */
        private List<BasketAvailability.Message> messages;

        public List<BasketProduct> getProducts() {
            return products;
        }

        /**
         * The product list is the only Data field that can be replaced after parsing.
         */
        public void setProducts(List<BasketProduct> products) {
            this.products = products;
        }

        public PromotionCode getCode() {
            return code;
        }

        public Summary getSummary() {
            return summary;
        }

        public List<DeliveryGroup> getDeliveryGroups() {
            return deliveryGroups;
        }

        public List<BasketAvailability.Message> getMessages() {
            return messages;
        }

        public String getBasketId() {
            return basketId;
        }

        public BasketItemDiscount getBasketItemDiscount() {
            return basketItemDiscount;
        }
    }
}
