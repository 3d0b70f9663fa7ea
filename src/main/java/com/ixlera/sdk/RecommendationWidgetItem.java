/*
 * Adapts one recommendation and its display data to a content widget item: prices, badge, labels
 * and campaign fields are read from the data model. Click, seen and like events are sent through
 * Tracker with the recommendation's item id and the campaign id and hash. The sale flag is
 * computed once in the constructor, and the seen event is sent at most once per item because
 * sendSeenEvent sets the seen flag after sending.
 */
package com.ixlera.sdk;

import android.graphics.Color;
import android.widget.ImageButton;

import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.action.PredefinedActionType;
import com.ixlera.sdk.content.widgets.dataModel.ContentWidgetRecommendationDataModel;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;
import com.ixlera.sdk.content.widgets.layout.HorizontalPosition;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.ai.RecommendationClickEvent;
import com.ixlera.sdk.event.model.ai.RecommendationSeenEvent;

public class RecommendationWidgetItem extends BaseWidgetItem {

    private Recommendation recommendation;
    private String campaignHash;
    private String campaignId;
    private String campaignSource;
    /**
     * Guards sendSeenEvent; setSeen(false) lets the seen event be sent again.
     */
    private boolean seen = false;
    private ContentWidgetRecommendationDataModel dataModel;
    private boolean onSale = false;

    public RecommendationWidgetItem(ContentWidgetRecommendationDataModel dataModel, Recommendation recommendation, String campaignHash,
                                    String campaignId, String campaignSource) {
        this.dataModel = dataModel;
        this.campaignHash = campaignHash;
        this.campaignId = campaignId;
        this.campaignSource = campaignSource;
        this.recommendation = recommendation;

        // Runs once at construction, so later changes to the data model's prices do not update
        // onSale.
        calculateOnSale();
    }

    private void calculateOnSale() {
        if(dataModel.getSalePrice() == null || dataModel.getPrice() == null){
            onSale = false;
        } else {
            // Both prices must parse as floats, or a NumberFormatException escapes the
            // constructor. Example: price 120.00 and sale price 99.99 give true; equal prices, or
            // a sale price above the price, leave onSale false.
            if(Float.parseFloat(dataModel.getPrice()) > Float.parseFloat(dataModel.getSalePrice()))
                onSale = true;
        }
    }

    @Override
    public void sendClickEvent() {
        // The name is passed in two argument positions, next to the recommendation's item id and
        // the campaign id and hash.
        Tracker.send(new RecommendationClickEvent(getName(), recommendation.getItemId(), getName(), getCampaignId(), getCampaignHash()));
    }

    /**
     * Without a badge model the badge falls back to black with white text and no label.
     */
    public int getBadgeColor() {
        if (dataModel.getBadgeDataModel() != null) {
            return dataModel.getBadgeDataModel().getColor();
        }
        return Color.BLACK;
    }

    public int getBadgeTextColor() {
        if (dataModel.getBadgeDataModel() != null) {
            return dataModel.getBadgeDataModel().getTextColor();
        }
        return Color.WHITE;
    }

    public String getBadgeText() {
        if (dataModel.getBadgeDataModel() != null) {
            return dataModel.getBadgeDataModel().getText();
        }
        return null;
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignSource() {
        return campaignSource;
    }

    /**
     * Turns the model's currency value into a symbol through CurrencyUtils.
     */
    public String getPriceCurrency() {
        return CurrencyUtils.getCurrencySymbol(dataModel.getPriceCurrency());
    }

    public String getImage() {
        return dataModel.getImage();
    }

    public String getItemIdentifier() {
        return dataModel.getItemIdentifier();
    }

    public String getLabel() {
        return dataModel.getLabel();
    }

    public String getLoyaltyPoints() {
        return dataModel.getLoyaltyPoints();
    }

    @Override
    public Recommendation getRecommendation() {
        return recommendation;
    }

    public String getPrice() {
        if (dataModel.getPrice() != null) {
            return dataModel.getPrice();
        } else {
            return null;
        }
    }

    public String getItemId() {
        return recommendation.getItemId();
    }

    public String getSalePrice() {
        if (dataModel.getSalePrice() != null) {
            return dataModel.getSalePrice();
        } else {
            return null;
        }
    }

    public String getSubName() {
        return dataModel.getSubName();
    }

    public String getName() {
        return dataModel.getName();
    }

    public boolean isOnSale() { return onSale; }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void sendSeenEvent() {
        if(!isSeen()) {
            Tracker.send(new RecommendationSeenEvent(getName(), getItemId(), getName(), getCampaignId(), getCampaignHash()));
            setSeen(true);
        }
    }

    public String formatPrice(String price, char thousand, char decimal, HorizontalPosition position) {
        String stringToFormat = null;

        if (price != null) {
            stringToFormat = StringUtils.formatNumber(price, thousand, decimal);
        }

        // LEFT puts the currency symbol before the number; RIGHT and any other position, null
        // included, put it after. A null price skips number formatting and passes null to the
        // format string.
        if (position == HorizontalPosition.LEFT) {
            return Ixlera.getApplicationContext().getString(R.string.price_format, getPriceCurrency(), stringToFormat);
        } else if (position == HorizontalPosition.RIGHT) {
            return Ixlera.getApplicationContext().getString(R.string.price_format, stringToFormat, getPriceCurrency());
        } else {
            return Ixlera.getApplicationContext().getString(R.string.price_format, stringToFormat, getPriceCurrency());
        }
    }

    public void onButtonClick(ImageButton imageButton) {
        // matches treats the predefined action string as a regular expression, so this is a
        // full-string comparison as long as that string has no pattern characters.
        if(likeButtonState.buttonAction.predefinedAction.getPredefinedAction().matches(PredefinedActionType.SEND_LIKE_EVENT.getPredefinedAction())) {
            // Only the send-like action posts a custom event named by the liked state; the
            // listener below is called for every action type.
            Tracker.send(new CustomEvent(likeButtonState.getActionName(likeButtonState.liked), dataModel.getName(),
                    new TrackerParams.Builder()
                            .add("productId",recommendation.getItemId())
                            .add("name", dataModel.getName())
                            .add("campaignId", campaignId)
                            .add("campaignHash", campaignHash)
                            .build()));
        }
        likeButtonState.buttonAction.listener.onReceiveClickAction(recommendation, likeButtonState.liked, imageButton);
    }

    @Override
    public void handleCustomAction(ImageButtonCustomAction action) {
        // In this class only handleCustomAction assigns likeButtonState, which onButtonClick
        // dereferences.
        likeButtonState = new LikeButtonState(action);
        likeButtonState.updateState(this, action.isSelectable());
    }

    @Override
    public int getWidgetType() {
        return 0;
    }
}
