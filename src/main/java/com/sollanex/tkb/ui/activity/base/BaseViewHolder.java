/*
 * RecyclerView holder that caches child views by id in a SparseArray, so repeated lookups during
 * binding skip findViewById. setText2 and setVisibility2 return the holder so calls can be
 * chained.
 */
package com.sollanex.tkb.ui.activity.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled lazily by getView. A null from findViewById is stored, but get also returns null for
     * it, so the lookup is repeated on the next call.
     */
    private final SparseArray<View> views;
    public View rootView;

    protected BaseViewHolder(View rootView) {
        super(rootView);
        this.views = new SparseArray();
        this.rootView = rootView;
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * The id must name a TextView under rootView. Any other view type causes a ClassCastException,
     * and an id that is not found leads to a NullPointerException.
     */
    public BaseViewHolder setText2(int viewId, CharSequence value) {
        TextView view = (TextView) this.getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setVisibility2(int viewId, int visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible);
        return this;
    }

    /**
     * T does not appear in the return type, so callers still have to cast the result.
     */
    public <T extends View> View getView(int viewId) {
        View view = (View) this.views.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return view;
    }
}
