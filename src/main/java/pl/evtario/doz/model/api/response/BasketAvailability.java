/*
 * Describes the result of a basket availability check: whether the basket can be bought, whether
 * the stock check succeeded, the receipt point, the totals, the per-item list and any messages.
 * All values come from JSON through Gson and are exposed only through getters.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasketAvailability extends GenericMethodResponse<BasketAvailability.Data> {

    /**
     * Typed text message; Basket.Data also reuses this class for its own messages list.
     */
    public static class Message {
        private String type;
        private String message;
        private String description;

        public String getMessage() {
            return message;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Uses the same keys as Basket.Summary except items_count; each amount reads 0 when its key is
     * missing.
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

        @SerializedName("minimum_order_value")
        private float minimumOrderValue;

        @SerializedName("discount_code")
        private String discountCode;

        public float getSummary() {
            return summary;
        }

        public float getSummaryBeforeDisscount() {
            return summaryBeforeDisscount;
        }

        public float getSummaryDisscount() {
            return summaryDisscount;
        }

        public float getDeliveryFee() {
            return deliveryFee;
        }

        public float getMinimumOrderValue() {
            return minimumOrderValue;
        }

        public String getDiscountCode() {
            return discountCode;
        }

    }

    public static class Data {
        /**
         * canBuy and stockCheckSuccess are boxed Booleans, so they are null rather than false when
         * the server omits them; check for null before unboxing.
         */
        @SerializedName("can_buy")
        private Boolean canBuy;

        @SerializedName("basket_warehouse_realization_mode")
        private String basketWarehouseRealizationMode;

        @SerializedName("stock_check_success")
        private Boolean stockCheckSuccess;

        @SerializedName("receipt_point_id")
        private String receiptPointId;

        @SerializedName("summary")
        private Summary summary;

        /**
         * The items key fills a field named basket, which is read through getBasket().
         */
        @SerializedName("items")
        private List<BasketProduct> basket;

        /**
         * Has no SerializedName, so it is filled from the messages key.
         */
        private List<Message> messages;

        public List<BasketProduct> getBasket() {
            return basket;
        }

        public Summary getSummary() {
            return summary;
        }

        public Boolean getStockCheckSuccess() {
            return stockCheckSuccess;
        }

        public Boolean getCanBuy() {
            return canBuy;
        }

        public String getReceiptPointId() {
            return receiptPointId;
        }

        public String getBasketWarehouseRealizationMode() {
            return basketWarehouseRealizationMode;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }

}
