/*
 * Delegates view creation and binding in a RecyclerView to BaseItemRenderer objects keyed by view
 * type. Each item's getViewType selects its renderer, so every type in the list needs a renderer
 * registered through registerRenderer before it is shown. setItems replaces the whole item list
 * and, when asked to track views, sends one RecommendationViewEvent for all items.
 */
package com.ixlera.sdk;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.model.RecommendationEventType;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.ai.RecommendationViewEvent;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends RecyclerView.Adapter {

    /**
     * Holds at most one renderer per view type, because registerRenderer throws on a second one.
     */
    private final SparseArray<BaseItemRenderer> renderers = new SparseArray<>();

    private final ArrayList<BaseWidgetItem> items = new ArrayList<>();

    private BaseWidgetItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Lets a renderer rebuild from the current items. Does nothing when no renderer has that type.
     */
    public void refreshRendererAt(int viewType) {
        final BaseItemRenderer renderer = renderers.get(viewType);
        if (renderer != null) {
            renderer.refresh(items);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        final BaseWidgetItem item = getItem(position);
        return item.getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final BaseWidgetItem item = getItem(i);
        // Both this lookup and onCreateViewHolder throw when no renderer is registered for the
        // item's type.
        final BaseItemRenderer renderer = renderers.get(item.getViewType());
        if (renderer != null) {
            renderer.bindViewHolder(item, viewHolder);
        } else {
            throw new RuntimeException("Not supported View Holder: " + viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final BaseItemRenderer renderer = renderers.get(viewType);
        if (renderer != null) {
            // The renderer receives the adapter's own item list, the same object that setItems
            // later clears and refills.
            return renderer.createViewHolder(viewGroup, items);
        } else {
            throw new RuntimeException("Not supported Item View Type: " + viewType);
        }
    }

    public void registerRenderer(final BaseItemRenderer renderer) {
        final int viewType = renderer.getViewType();
        final BaseItemRenderer existingViewRenderer = renderers.get(viewType);
        if (existingViewRenderer != null) {
            throw new RuntimeException("ViewRenderer already exist with this type: " + viewType);
        }
        renderers.put(viewType, renderer);
    }

    private void trackRecommendationView(ArrayList<BaseWidgetItem> items) {
        // Only the first item's class is checked, but the loop casts every item. A list that
        // starts with a RecommendationWidgetItem must therefore hold only that type, or the cast
        // throws ClassCastException.
        if (!items.isEmpty() && items.get(0) instanceof RecommendationWidgetItem) {
            List<String> itemIds = new ArrayList<>();
            String campaignSource = null;
            String campaignHash = null;
            String campaignId = null;
            // The campaign values of the last item are sent with the event
            for (BaseWidgetItem item : items) {
                RecommendationWidgetItem recommendationWidgetItem = (RecommendationWidgetItem) item;
                // Example: items A and B with ids "a" and "b" give itemIds [a, b], and the
                // campaign fields come from B.
                itemIds.add(recommendationWidgetItem.getItemId());
                campaignSource = recommendationWidgetItem.getCampaignSource();
                campaignHash = recommendationWidgetItem.getCampaignHash();
                campaignId = recommendationWidgetItem.getCampaignId();
            }
            final RecommendationViewEvent event = new RecommendationViewEvent(itemIds, campaignSource, campaignId, campaignHash);
            Tracker.send(event);
        }
    }

    public void setItems(final ArrayList<BaseWidgetItem> items, final RecommendationEventType type) {
        // Copies the caller's items, so later changes to that list do not reach the adapter.
        // Callers must notify the RecyclerView themselves.
        this.items.clear();
        this.items.addAll(items);
        // type must not be null, because equals is called on it.
        if (type.equals(RecommendationEventType.RECOMMENDATION_VIEW_EVENT)) {
            trackRecommendationView(items);
        }
    }
}
