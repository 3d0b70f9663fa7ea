/*
 * Item view model built in two steps: the constructor fixes the four required values as final, and
 * setters that return this add the optional ones, e.g. new
 * ContentWidgetRecommendationDataModel(id, name, "19.99",
 * "PLN").setSalePrice("14.99").setImage(url). Getters return values unchanged, and optional ones
 * that were never set stay null.
 */
package com.ixlera.sdk.content.widgets.dataModel;

/**
 * What a recommendation widget shows of an item, as the host's mapper sets it: the name (and a
 * second line), the price (a decimal number as text), a sale price, the currency code, the image
 * URL, a label, loyalty points and a badge.
 */
public class ContentWidgetRecommendationDataModel {

    /**
     * Identifies the item; the constructor does not check it, so null or duplicate ids pass.
     */
    private final String itemIdentifier;
    private final String name;
    /**
     * The price is kept as text and never parsed here, so keeping the format, e.g. "19.99", is up
     * to the mapper.
     */
    private final String price;
    private final String priceCurrency;
    /**
     * Optional fields are not final, so the chaining setters below can fill them after
     * construction.
     */
    private String subName;
    private String salePrice;
    private String image;
    private String label;
    private String loyaltyPoints;
    private ContentWidgetBadgeDataModel badgeDataModel;

    public ContentWidgetRecommendationDataModel(String itemIdentifier, String name, String price, String priceCurrency) {
        this.itemIdentifier = itemIdentifier;
        this.name = name;
        this.price = price;
        this.priceCurrency = priceCurrency;
    }

    public ContentWidgetRecommendationDataModel setSubName(String subName) {
        this.subName = subName;
        return this;
    }

    public ContentWidgetRecommendationDataModel setSalePrice(String salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public ContentWidgetRecommendationDataModel setImage(String image) {
        this.image = image;
        return this;
    }

    public ContentWidgetRecommendationDataModel setLabel(String label) {
        this.label = label;
        return this;
    }

    public ContentWidgetRecommendationDataModel setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
        return this;
    }

    /**
     * Stores the badge object itself; because its values are final, several items can share one
     * badge without changing it.
     */
    public ContentWidgetRecommendationDataModel setBadgeDataModel(ContentWidgetBadgeDataModel badgeDataModel) {
        this.badgeDataModel = badgeDataModel;
        return this;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public ContentWidgetBadgeDataModel getBadgeDataModel() {
        return badgeDataModel;
    }
}
