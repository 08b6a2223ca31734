/*
 * Maps adapter positions to rows afresh on every call: the ad row first when an ad view is set,
 * then each section's header and, unless folded, one row per item. locate holds this mapping; view
 * types, binding and grid span sizes all go through it. The ad row uses a bare FrameLayout that
 * hosts the single ad view.
 */
package com.elmemex.base.baseclass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections, each a header row followed by its item rows, with an optional ad row on top.
 * In a grid, headers and the ad row take the whole width.
 */
public abstract class BaseSectionAdapter<G, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemSelectListener<G, T> {
        void onSelectHeader(boolean isSelect, SectionData<G, T> treeData);

        void onSelectSubItem(boolean isSelect, SectionData<G, T> treeData, T subItem);

        void onClickSubItem(SectionData<G, T> treeData, T subItem);
    }

    /**
     * View types from getItemViewType; onCreateViewHolder treats any type other than header or
     * item as the ad row.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * getData hands out this list itself, so changes made through it appear only after a notify
     * call.
     */
    private final List<SectionData<G, T>> sections = new ArrayList<>();
    private ItemSelectListener<G, T> itemSelectListener;
    private View adView;

    public List<SectionData<G, T>> getData() {
        return sections;
    }

    public ItemSelectListener<G, T> getItemSelectListener() {
        return itemSelectListener;
    }

    public void setItemSelectListener(ItemSelectListener<G, T> itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Setting or clearing the ad view shifts every position by one, so all rows are refreshed.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        notifyDataSetChanged();
    }

    public void changeHeaderItem(SectionData<G, T> section) {
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    protected abstract void onBindHeader(RecyclerView.ViewHolder holder, SectionData<G, T> section);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, SectionData<G, T> section, T item);

    private int rowCount(SectionData<G, T> section) {
        // A folded section still counts its header row; e.g. an unfolded section with three items
        // takes four rows.
        return 1 + (section.getFold() ? 0 : section.getItemData().size());
    }

    @Override
    public int getItemCount() {
        int count = adView == null ? 0 : 1;
        for (SectionData<G, T> section : sections) {
            count += rowCount(section);
        }
        return count;
    }

    /** The section index and the item index in it (-1 for its header) at a position; null for the ad row. */
    private int[] locate(int position) {
        if (adView != null) {
            if (position == 0) return null;
            position--;
        }
        for (int i = 0; i < sections.size(); i++) {
            int rows = rowCount(sections.get(i));
            // Offset 0 in a section is its header, giving -1, and offset k is item k-1. E.g.
            // sections of 4 and 2 rows without ad: position 5 passes 4 rows and is offset 1 in
            // section 1, so item 0.
            if (position < rows) return new int[]{i, position - 1};
            position -= rows;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at == null ? TYPE_AD : at[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return onCreateHeaderHolder(parent);
        if (viewType == TYPE_ITEM) return onCreateItemHolder(parent);
        return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at == null) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the ad view is taken out of an earlier holder's
            // frame before this one gets it; if this frame already holds it, nothing is redone.
            if (adView.getParent() != frame) {
                if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
                frame.removeAllViews();
                frame.addView(adView);
            }
            return;
        }
        SectionData<G, T> section = sections.get(at[0]);
        if (at[1] < 0) {
            onBindHeader(holder, section);
        } else {
            onBindItem(holder, section, section.getItemData().get(at[1]));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items take one span; headers and the ad row take the full span count, so
                    // each starts its own grid row.
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
