/*
 * Represents one product in a med kit, with its expiry data, comments, substitute and proposed
 * products, and flag values. It extends the response envelope with itself as the payload type, so
 * getData() also returns a MedKitProduct. Flags such as recommend or gift arrive as ints, while
 * available and is_pill arrive as Strings. The boolean helpers at the end turn missing keys into
 * false, and the plain getters return the raw values.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedKitProduct extends GenericMethodResponse<MedKitProduct> implements Serializable {

    @SerializedName("medkit_product_id")
    private String medkitProductId;

    @SerializedName("product_id")
    private String productId;

    /**
     * product_type_id fills productType here, while MedKitProductResponse.Data fills the
     * same-named getter from product_type.
     */
    @SerializedName("product_type_id")
    private String productType;

    @SerializedName("expiration_date")
    private String expirationDate;

    /**
     * Boxed Integer, so getCount() returns null rather than 0 when product_count is absent.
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
     * Kept as a String here, while MedKitProductResponse.Data reads available as an int.
     */
    @SerializedName("available")
    private String available;

    /**
     * These int flags read 0 when their key is missing; this class does not interpret nonzero
     * values.
     */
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

    @SerializedName("show_expiry_date_notice")
    private Boolean showExpiryDateNotice;

    @SerializedName("show_expired_notice")
    private Boolean showExpiredNotice;

    /**
     * Year and month of expiry arrive as separate strings next to the full expirationDate, and no
     * getter combines them.
     */
    @SerializedName("year_expiry")
    private String yearExpiry;

    @SerializedName("month_expiry")
    private String monthExpiry;

    @SerializedName("medkit_name")
    private String medkitName;

    /**
     * Raw is_pill text; isPill() reads it by comparing it with "1".
     */
    @SerializedName("is_pill")
    private String isPill;

    @SerializedName("pills_reminder_id")
    private String pillsReminderId;

    /**
     * The price stays as text and is not parsed into a number here.
     */
    @SerializedName("price")
    private String price;

    /**
     * The only constructor. It sets just the name and leaves every other field null or 0. With no
     * no-argument constructor, Gson creates instances without running this one.
     */
    public MedKitProduct(String name) {
        this.name = name;
    }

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

    public String getAvailable() {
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

    public String getMonthExpiry() {
        return monthExpiry;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns false when the key was missing.
     */
    public boolean isShowExpiredNotice() {
        return Boolean.TRUE.equals(showExpiredNotice);
    }

    /**
     * Same missing-key handling as isShowExpiredNotice, unlike getShowExpiryDateNotice which returns the
     * raw Boolean.
     */
    public boolean isShowExpiryDateNotice() {
        return Boolean.TRUE.equals(showExpiryDateNotice);
    }

    public String getYearExpiry() {
        return yearExpiry;
    }

    public String getMedkitName() {
        return medkitName;
    }

    public String getPillsReminderId() {
        return pillsReminderId;
    }

    /**
     * True only for "1", case ignored; false when is_pill was absent.
     */
    public Boolean isPill() {
        return "1".equalsIgnoreCase(isPill);
    }
}
