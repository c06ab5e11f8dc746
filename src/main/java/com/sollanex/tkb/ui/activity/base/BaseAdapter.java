/*
 * RecyclerView adapter base that inflates every row from the one layoutRes into a BaseViewHolder
 * and passes each position and its item from items to the subclass's bindItem.
 */
package com.sollanex.tkb.ui.activity.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> items;
    public int layoutRes;

    public BaseAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        // Keeps the caller's list reference, so changing that list and then calling refreshData
        // redraws the rows.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position, items.get(position));
    }

    public abstract void bindItem(BaseViewHolder holder, int position, T data);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 数据已变化, 刷新列表
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

}
