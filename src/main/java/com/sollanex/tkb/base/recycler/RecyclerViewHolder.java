package com.sollanex.tkb.base.recycler;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected no-arg constructor that passes null as the item view.
     */
    protected RecyclerViewHolder() {
        super(null);
    }
}
