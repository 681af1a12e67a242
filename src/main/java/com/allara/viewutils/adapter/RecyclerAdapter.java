/*
 * Base adapter that owns the item list and the click listener. Subclasses inflate and bind rows,
 * then call the base onBindViewHolder so each row forwards its clicks. addAll notifies only the
 * inserted range, while clear and replace notify a full change. getItems returns the live list, so
 * changes made through it are not announced until the caller notifies.
 */
package com.allara.viewutils.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a mutable item list. Every list operation notifies the observers, and
 * a bound row reports its clicks to the {@link OnItemClickListener}.
 */
public abstract class RecyclerAdapter<Item, Holder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<Holder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    private final Context context;
    /**
     * The list is never swapped; clear and replace empty and refill it in place, so the list
     * getItems returned earlier stays the current one.
     */
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener<Item> onItemClickListener;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<Item> getItems() {
        return items;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener<Item> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void replace(Collection<? extends Item> collection) {
        items.clear();
        // Replacing with an empty collection leaves the adapter empty and still sends the change.
        items.addAll(collection);
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void addAll(Item... newItems) {
        addAll(Arrays.asList(newItems));
    }

    public void addAll(List<? extends Item> newItems) {
        // The start index is taken before adding. Holding 2 items and adding 1 notifies an insert
        // at 2 of 1 item, as the adapter test expects.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * Subclasses call this after binding: the row's clicks go to the listener with the item at the
     * row's current position.
     */
    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, so a row that
                // moved since binding reports its current item. NO_POSITION, given for a row no
                // longer backed by the data, is ignored.
                int current = holder.getAdapterPosition();
                // The listener is read when the click happens, so setting it after rows are bound
                // still takes effect.
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(view, getItem(current), current);
                }
            }
        });
    }
}
