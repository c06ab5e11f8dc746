/*
 * Row holder that keeps the row's root view and caches child views by id in a SparseArray. Each
 * child is looked up once and reused on later binds. The setters are chained because each returns
 * the holder.
 */
package com.sollanex.tkb.helper.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    public View rootView;

    protected ViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
        this.rootView = itemView;
    }

    /**
     * Returns the root view of the item layout.
     *
     * @return view
     */
    public View getRootView() {
        return this.rootView;
    }

    /**
     * TextView.setText(int) takes a string resource id, not a number to display.
     */
    public ViewHolder setText2(int viewId, int value) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(value);
        return this;
    }

    /**
     * value is a drawable resource id. A view id that is not an ImageView fails the cast with
     * ClassCastException.
     */
    public ViewHolder setImage(int viewId, int value) {
        ImageView view = (ImageView) findViewById(viewId);
        view.setImageResource(value);
        return this;
    }

    /**
     * findViewById 简单封装, caches looked-up views by id.
     */
    public <T extends View> View findViewById(int viewId) {
        // A miss also caches a null result, so an id not in the layout is searched again on every
        // call and always yields null.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
