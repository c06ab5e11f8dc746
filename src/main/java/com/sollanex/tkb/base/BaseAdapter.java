/*
 * Empty abstract base class for RecyclerView adapters, declared on the raw Adapter type without a
 * view holder type parameter.
 */
package com.sollanex.tkb.base;

import android.support.v7.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter {

}
