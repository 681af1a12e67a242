/*
 * RecyclerView adapter that keeps its items ordered by its own compare method, with optional
 * header rows before them. A data observer re-sorts the items on change, insert and remove
 * notifications. Positions are offset by getHeaderCount, so the item count includes the headers
 * and getItem shifts positions back to item indexes.
 */
package com.allara.bna_bluepulse.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.allara.viewutils.adapter.RecyclerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortedRecyclerAdapter<Item, Holder extends RecyclerView.ViewHolder> extends RecyclerAdapter<Item, Holder> implements Comparator<Item> {
    @SafeVarargs
    public SortedRecyclerAdapter(Context context, Item... items) {
        // Both item-taking constructors go through this(context) so the sorting observer is
        // registered before the items are added.
        this(context);
        addAll(items);
    }

    public SortedRecyclerAdapter(Context context, List<Item> items) {
        this(context);
        addAll(items);
    }

    public SortedRecyclerAdapter(Context context) {
        super(context);
        // Sorts the list from getItems() only for full changes, inserts and removes. Range changes
        // and moves don't trigger a sort.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Collections.sort(getItems(), SortedRecyclerAdapter.this);
                super.onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Collections.sort(getItems(), SortedRecyclerAdapter.this);
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                Collections.sort(getItems(), SortedRecyclerAdapter.this);
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * No header rows by default. Subclasses override this to reserve the first positions.
     */
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public Item getItem(int position) {
        // For example, with 2 headers, position 3 maps to item index 1.
        return super.getItem(position - getHeaderCount());
    }
}
