/*
 * Base adapter for lists where every row inflates the same layout resource. It creates one shared
 * ViewHolder type per row, then hands the holder, position and list element to the subclass's
 * bindItem to fill it. The list is held by reference, so callers change it in place and then call
 * refresh to redraw.
 */
package com.sollanex.tkb.helper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Must be non-null before getItemCount runs. Edits to this list are not seen until refresh is
     * called.
     */
    public List<T> items;
    public LayoutInflater inflater;
    public int layoutResId;
    public Context context;

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        return new ViewHolder(inflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position, items.get(position));
    }

    public abstract void bindItem(ViewHolder holder, int position, T item);

    /**
     * Redraws every item from the held list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
