/*
 * Empty abstract adapter base, generic over the item type T, whose view holders are
 * RecyclerViewHolder.
 */
package com.sollanex.tkb.base.recycler;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

}
