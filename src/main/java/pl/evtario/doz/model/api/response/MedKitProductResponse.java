/*
 * Response to a request for a single med-kit product, with the product inside a nested Data object
 * rather than as the payload itself. Data mirrors MedKitProduct's fields with some differences:
 * available is an int, the product type comes from product_type, and it adds medkit_id while
 * leaving out the expired notice, pill, reminder and price fields. Values are only read through
 * getters after Gson fills them.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedKitProductResponse extends GenericMethodResponse<MedKitProductResponse.Data> implements Serializable {

    /**
     * Has no setters, so deserialization is the only source of these values.
     */
    public static class Data {
        @SerializedName("medkit_product_id")
        private String medkitProductId;

        @SerializedName("product_id")
        private String productId;

        @SerializedName("expiration_date")
        private String expirationDate;

        /**
         * Boxed Integer: null when product_count is absent, unlike the int flags below, which read
         * 0.
         */
        @SerializedName("product_count")
        private Integer count;

        @SerializedName("pharmacist_comments")
        private String pharmacistComment;

        @SerializedName("substitute_product_id")
        private String substituteProductId;

        @SerializedName("substitute_product_name")
        private String substituteProductName;

        @SerializedName("user_comments")
        private String userComments;

        @SerializedName("proposed_product_id")
        private String proposedProductId;

        @SerializedName("proposed_product_name")
        private String proposedProductName;

        @SerializedName("product_name")
        private String name;

        /**
         * Parsed as an int, so a non-numeric value under this key makes Gson throw
         * JsonSyntaxException.
         */
        @SerializedName("available")
        private int available;

        @SerializedName("recommend")
        private int recommend;

        @SerializedName("bestseller")
        private int bestseller;

        @SerializedName("new_offer")
        private int newOffer;

        @SerializedName("promotion")
        private int promotion;

        @SerializedName("gift")
        private int gift;

        @SerializedName("favorite")
        private int favorite;

        @SerializedName("product_icon")
        private String productIcon;

        /**
         * There is no boolean helper here, so getShowExpiryDateNotice() can return null and
         * callers must check it before unboxing.
         */
        @SerializedName("show_expiry_date_notice")
        private Boolean showExpiryDateNotice;

        @SerializedName("product_type")
        private String productType;

        /**
         * Kit id read from medkit_id and kept as a String like the other ids; MedKitProduct has no
         * such field.
         */
        @SerializedName("medkit_id")
        private String medkitId;

        @SerializedName("medkit_name")
        private String medkitName;

        /**
         * Year and month of expiry arrive as separate strings alongside expirationDate.
         */
        @SerializedName("year_expiry")
        private String yearExpiry;

        @SerializedName("month_expiry")
        private String monthExpiry;

        public Integer getCount() {
            return count;
        }

        public String getMedkitProductId() {
            return medkitProductId;
        }

        public String getName() {
            return name;
        }

        public String getProductId() {
            return productId;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getPharmacistComment() {
            return pharmacistComment;
        }

        public String getProposedProductId() {
            return proposedProductId;
        }

        public String getProposedProductName() {
            return proposedProductName;
        }

        public Boolean getShowExpiryDateNotice() {
            return showExpiryDateNotice;
        }

        public String getSubstituteProductId() {
            return substituteProductId;
        }

        public String getSubstituteProductName() {
            return substituteProductName;
        }

        public String getUserComments() {
            return userComments;
        }

        public int getAvailable() {
            return available;
        }

        public int getFavorite() {
            return favorite;
        }

        public int getNewOffer() {
            return newOffer;
        }

        public int getPromotion() {
            return promotion;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public String getProductType() {
            return productType;
        }

        public int getBestseller() {
            return bestseller;
        }

        public int getGift() {
            return gift;
        }

        public String getMedkitId() {
            return medkitId;
        }

        public String getMedkitName() {
            return medkitName;
        }

        public String getMonthExpiry() {
            return monthExpiry;
        }

        public String getYearExpiry() {
            return yearExpiry;
        }
    }
}
