/*
 * Renderer for a recommendation row: createViewHolder inflates ixlera_recommendation_item at the
 * appearance's fixed item size, and bindViewHolder fills it from a RecommendationWidgetItem each
 * time RecyclerView shows the row. Prices use the device locale's grouping and decimal separators
 * with the appearance's currency position. The like state lives on the item, not on the holder, so
 * it survives view recycling.
 */
package com.ixlera.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.core.utils.ViewUtils;

import java.text.DecimalFormatSymbols;
import java.util.List;

/**
 * Shows a recommended item in a widget's row: image, badge, name, price (the sale price with the
 * regular one struck through) and the image button; a shown item sends its seen event, a
 * clicked one goes to the listener.
 */
public class ContentWidgetItemBinder extends BaseItemRenderer<RecommendationWidgetItem, ContentWidgetItemBinder.ViewHolder> {

    /** Hears a click on an item. */
    public interface OnItemClickListener {
        void onItemClick(BaseWidgetItem item);
    }

    private final Context context;
    private final ContentWidgetAppearance appearance;
    private final OnItemClickListener listener;

    public ContentWidgetItemBinder(int viewType, Context context, ContentWidgetAppearance appearance,
                                   ContentWidgetOptions options, OnItemClickListener listener) {
        super(viewType);
        this.context = context;
        this.appearance = appearance;
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, List<BaseWidgetItem> currentItems) {
        View view = LayoutInflater.from(context).inflate(R.layout.ixlera_recommendation_item, parent, false);
        // Width and height go straight into LayoutParams, which takes pixels or the negative
        // MATCH_PARENT and WRAP_CONTENT constants, so appearance.layout must already hold such
        // values.
        view.setLayoutParams(new RecyclerView.LayoutParams(appearance.layout.itemWidth, appearance.layout.itemHeight));
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecommendationWidgetItem item, ViewHolder holder) {
        // Read on every bind, so the separators follow the current default locale, e.g. '.' for
        // grouping and ',' for decimals under a German locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // The regular price, formatted once: the main price when there is no sale, the
        // struck-through one when there is; null when the item has no price.
        String price = item.getPrice() == null ? null : item.formatPrice(item.getPrice(),
                symbols.getGroupingSeparator(), symbols.getDecimalSeparator(), appearance.currencyPosition);
        holder.name.setText(item.getName());
        show(holder.subName, item.getSubName());
        show(holder.badge, item.getBadgeText());
        // The badge colours are set even when the badge is hidden for lack of text.
        holder.badge.setBackgroundColor(item.getBadgeColor());
        holder.badge.setTextColor(item.getBadgeTextColor());
        if (item.isOnSale()) {
            holder.price.setText(item.formatPrice(item.getSalePrice(), symbols.getGroupingSeparator(),
                    symbols.getDecimalSeparator(), appearance.currencyPosition));
            show(holder.regularPrice, price);
            // OR-ed into the current flags, so the view's other paint settings are kept.
            holder.regularPrice.setPaintFlags(holder.regularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.price.setText(price);
            // Null hides the regular-price view for an item not on sale.
            show(holder.regularPrice, null);
        }
        ViewUtils.loadImage(holder.image, item.getImage());
        // handleCustomAction must run before likeButtonState is read, since that state stays null
        // until an action is handled.
        if (appearance.imageButtonCustomAction != null) {
            item.handleCustomAction(appearance.imageButtonCustomAction);
            holder.like.setVisibility(View.VISIBLE);
            holder.like.setSelected(item.likeButtonState.isLiked());
            holder.like.setOnClickListener(view -> {
                // The state flips first, then the button mirrors it and the item hears the click,
                // so onButtonClick runs with the new state in place.
                item.likeButtonState.setLiked(!item.likeButtonState.isLiked());
                holder.like.setSelected(item.likeButtonState.isLiked());
                item.onButtonClick(holder.like);
            });
        } else {
            holder.like.setVisibility(View.GONE);
        }
        // Set again on every bind, so a recycled holder reports the item it now shows, not an
        // earlier one.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item));
        // Each bind sends one seen event, so an item bound again after scrolling back sends
        // another.
        item.sendSeenEvent();
    }

    /** Nothing to reset: the widget refreshes right after new items arrive, before any is shown. */
    @Override
    public void refresh(List<BaseWidgetItem> currentItems) {
    }

    /**
     * Only null hides the view; an empty string still shows it, empty.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the row's views up once per inflated row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView badge;
        final TextView name;
        final TextView subName;
        final TextView price;
        final TextView regularPrice;
        final ImageButton like;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ixlera_item_image);
            badge = view.findViewById(R.id.ixlera_item_badge);
            name = view.findViewById(R.id.ixlera_item_name);
            subName = view.findViewById(R.id.ixlera_item_sub_name);
            price = view.findViewById(R.id.ixlera_item_price);
            regularPrice = view.findViewById(R.id.ixlera_item_regular_price);
            like = view.findViewById(R.id.ixlera_item_like);
        }
    }
}
