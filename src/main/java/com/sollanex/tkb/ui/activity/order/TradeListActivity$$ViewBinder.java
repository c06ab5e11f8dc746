/*
 * Connects the trade-list screen's views to the activity's fields, and routes clicks on four of
 * them (back icon, status tab, type tab, empty-record panel) to target.onClick. bind returns a
 * TradeListUnbinder whose constructor resolves every id through the Finder, either casting the
 * found view or using findRequiredViewAsType. Views that get click listeners are also kept
 * privately so unbind can detach them after clearing the target. unbind nulls all fourteen target
 * fields, removes the four listeners and then rejects any further call.
 */
package com.sollanex.tkb.ui.activity.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollanex.tkb.R;

public class TradeListActivity$$ViewBinder<T extends com.sollanex.tkb.ui.activity.order.TradeListActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TradeListUnbinder<>(target, finder, source);
  }
  /**
   * A non-null target means the bindings are live. The four private View fields exist only so that
   * listeners can be removed once the target's own fields are nulled.
   */
  protected static class TradeListUnbinder<T extends com.sollanex.tkb.ui.activity.order.TradeListActivity> implements Unbinder {
    protected T target;
    private View viewBaricon;
    private View viewStatus;
    private View viewType;
    private View viewNullRecord;

    protected TradeListUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Binding stops with an exception at the first id missing from the layout. The description
      // string names the field and the onClick method in that error.
      view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
      // castView converts to the declared type of target.baricon, so a layout view of another type
      // fails here rather than at first use.
      target.baricon = finder.castView(view, R.id.baricon, "field 'baricon'");
      viewBaricon = view;
      // ButterKnife's DebouncingOnClickListener ignores clicks that arrive while a previous one is
      // still debounced, which prevents a double finish or a double request.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // status and type are CheckBoxes, so a click toggles their checked state before onClick
      // runs. The activity then resets both tabs and re-checks the tapped one.
      view = finder.findRequiredView(source, R.id.status, "field 'status' and method 'onClick'");
      target.status = finder.castView(view, R.id.status, "field 'status'");
      viewStatus = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.type, "field 'type' and method 'onClick'");
      target.type = finder.castView(view, R.id.type, "field 'type'");
      viewType = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      // These display-only views get no listener, so no private reference is kept and unbind only
      // nulls their target fields.
      target.indicator1 = finder.findRequiredViewAsType(source, R.id.indicator_1, "field 'indicator1'", ImageView.class);
      target.indicator2 = finder.findRequiredViewAsType(source, R.id.indicator_2, "field 'indicator2'", ImageView.class);
      target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
      // The pull-to-refresh list is bound here with no listener; the activity attaches its own
      // refresh listener in setupPullToRefresh.
      target.records = finder.findRequiredViewAsType(source, R.id.records, "field 'records'", PullToRefreshListView.class);
      target.oprtionList = finder.findRequiredViewAsType(source, R.id.oprtion_list, "field 'oprtionList'", RecyclerView.class);
      target.condition = finder.findRequiredViewAsType(source, R.id.condition, "field 'condition'", LinearLayout.class);
      target.noImage = finder.findRequiredViewAsType(source, R.id.no_image, "field 'noImage'", ImageView.class);
      target.noText = finder.findRequiredViewAsType(source, R.id.no_text, "field 'noText'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_null_record, "field 'llNullRecord' and method 'onClick'");
      target.llNullRecord = finder.castView(view, R.id.ll_null_record, "field 'llNullRecord'");
      viewNullRecord = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, so each bind must be paired with exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.baricon = null;
      target.bartitle = null;
      target.toolbar = null;
      target.status = null;
      target.type = null;
      target.indicator1 = null;
      target.indicator2 = null;
      target.indicator = null;
      target.records = null;
      target.oprtionList = null;
      target.condition = null;
      target.noImage = null;
      target.noText = null;
      target.llNullRecord = null;

      // The private references are used because target.baricon and the other fields were nulled
      // just above.
      viewBaricon.setOnClickListener(null);
      viewBaricon = null;
      viewStatus.setOnClickListener(null);
      viewStatus = null;
      viewType.setOnClickListener(null);
      viewType = null;
      viewNullRecord.setOnClickListener(null);
      viewNullRecord = null;

      // Clearing the target marks this unbinder as spent and arms the guard above.
      this.target = null;
    }
  }
}
