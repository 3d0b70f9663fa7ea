package com.ixlera.sdk;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A delegate that creates and binds ViewHolders for a single view type; each renderer needs a
 * distinct viewType so that adapters can pick the right one.
 */
public abstract class BaseItemRenderer<M extends BaseWidgetItem, VH extends RecyclerView.ViewHolder> {

    private final int viewType;

    /**
     * Creates a renderer for a single view type.
     * @param viewType View type to distinguish this delegate from others
     */
    public BaseItemRenderer(int viewType) {
        this.viewType = viewType;
    }

    /**
     * View type identifier
     * @return view type
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Method which returns ViewHolder for given parent View
     * @param parent {@link ViewGroup} instance of parent View
     * @param currentItems List of already existed items
     * @return {@link RecyclerView.ViewHolder}
     */
    public abstract VH createViewHolder(ViewGroup parent, List<BaseWidgetItem> currentItems);

    /**
     * Method which fill ViewHolder with data
     * @param item {@link M} instance of BaseWidgetItem
     * @param holder {@link VH} which is just create by method {@link #createViewHolder(ViewGroup, List)}
     */
    public abstract void bindViewHolder(M item, VH holder);

    /**
     * Method which notifies that items changed.
     * @param currentItems List of filled items
     */
    public abstract void refresh(List<BaseWidgetItem> currentItems);

}
