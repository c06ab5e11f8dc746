package com.sollanex.tkb.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected constructor that passes the subclass's item view on.
     */
    protected RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
