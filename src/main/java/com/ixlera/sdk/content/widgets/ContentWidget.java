/*
 * Builds a self-contained horizontal content view. It inflates a layout, sets up a
 * RecommendationAdapter with one item binder, and creates a ContentWidgetController that loads the
 * items. When the controller reports items, the RecyclerView inside the layout gets its layout
 * manager, adapter and data; when loading fails, only the listener is told. A layout-change hook
 * then rebuilds the layout manager and item decoration from the measured width and reports the
 * resulting size. An optional OnContentWidgetListener receives loading, load, error, click and
 * size events, and each notification is skipped while it is null.
 */
package com.ixlera.sdk.content.widgets;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.BaseWidgetItem;
import com.ixlera.sdk.ContentWidgetCallback;
import com.ixlera.sdk.ContentWidgetController;
import com.ixlera.sdk.ContentWidgetItemBinder;
import com.ixlera.sdk.R;
import com.ixlera.sdk.RecommendationAdapter;
import com.ixlera.sdk.content.widgets.listener.OnContentWidgetListener;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

public class ContentWidget {

    private ConstraintLayout layout;
    private RecyclerView recyclerView;
    private RecommendationAdapter adapter;
    private ContentWidgetController loader;
    private OnContentWidgetListener listener;
    private ContentWidgetAppearance appearance;
    private ContentWidgetOptions options;
    private RecyclerView.ItemDecoration itemDecoration;

    public ContentWidget(ContentWidgetOptions options, ContentWidgetAppearance appearance) {
        this.options = options;
        this.appearance = appearance;
        initialize();
    }

    public View getView() {
        return this.layout;
    }

    /**
     * Calls release on the existing controller again; nothing happens if initialization never
     * produced a controller.
     */
    public void load() {
        if(loader != null) {
            this.loader.release();
        }
    }

    public void setOnContentWidgetListener (OnContentWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * The click is registered on the item before the listener hears about it, and it is registered
     * even when no listener is set.
     */
    private void handleClickAction(BaseWidgetItem item) {
        item.registerClick();
        if(listener != null) {
            listener.onClickActionReceive(this, item.getClickAction());
        }
    }

    private void notifySizeChange(ViewGroup.LayoutParams layoutParams) {
        if(listener != null) {
            listener.onSizeChange(this, layoutParams);
        }
    }

    @SuppressLint("InflateParams")
    private void initialize() {
        this.layout = (ConstraintLayout) LayoutInflater.from(Ixlera.getApplicationContext()).inflate(R.layout.ixlera_horizontal_widget, null, false);
        RecyclerView.LayoutManager layoutManager = appearance.layout.createWidget();
        adapter = new RecommendationAdapter();
        // The binder gets view type 0 and routes clicks to handleClickAction, so no listener has
        // to exist when items are bound.
        adapter.registerRenderer(new ContentWidgetItemBinder(0, Ixlera.getApplicationContext(), appearance, options, item -> handleClickAction(item)));
        loader = new ContentWidgetController(options);
        // createWidget returns the controller that is kept, and release is then called on that
        // returned instance, not on the one constructed above.
        loader = loader.createWidget();
        loader.release();

        if(listener != null) {
            listener.onLoading(this, true);
        }

        loader.setCallback(new ContentWidgetCallback() {
            @Override
            public void onItemsLoaded(ArrayList<BaseWidgetItem> items) {
                // The RecyclerView is looked up and wired only here, on a successful load. It
                // stays null until items arrive, so the layout-change hook does nothing before
                // then.
                recyclerView = (RecyclerView) layout.findViewById(R.id.horizontal_slider);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setItems(items, options.recommendationEventType);
                // An empty list skips the renderer refresh, because there is no first item to read
                // a view type from.
                if (!items.isEmpty()) {
                    adapter.refreshRendererAt(items.get(0).getViewType());
                }
                adapter.notifyDataSetChanged();
                layout.requestLayout();
                if(listener != null) {
                    appearance.layout.dataLength = items.size();
                    listener.onLoading(ContentWidget.this, false);
                    listener.onLoad(ContentWidget.this);
                }
            }

            @Override
            public void onItemsLoadFailed(ApiError apiError) {
                if(listener != null) {
                    listener.onLoadingError(ContentWidget.this, apiError);
                }
            }
        });
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs when the slider exists and either the width changes or the slider still
                // uses its initial layout manager. The old decoration is removed first so spacing
                // is not added twice.
                if(recyclerView != null && (v.getWidth() != (oldRight - oldLeft) || recyclerView.getLayoutManager() == layoutManager)) {
                    if(itemDecoration != null) {
                        recyclerView.removeItemDecoration(itemDecoration);
                    }
                    // The width is stored before the new layout manager and decorator are built,
                    // so both use the current width. For example, after the first load the slider
                    // still has its initial manager and is rebuilt; on a later pass where the
                    // width is 1080 both before and after, the check fails and nothing changes.
                    appearance.layout.setPreferredWidth(v.getWidth());
                    RecyclerView.LayoutManager layoutManager = appearance.layout.createWidget();
                    recyclerView.setLayoutManager(layoutManager);
                    itemDecoration = appearance.layout.getItemDecorator(v.getWidth());
                    recyclerView.addItemDecoration(itemDecoration);
                    adapter.notifyDataSetChanged();
                    ViewGroup.LayoutParams layoutParams = appearance.layout.getScrollableSize();
                    notifySizeChange(layoutParams);
                }
            }
        });
    }
}
