/*
 * Looks up the fragment's views in a source by id, assigns them to the fragment's fields and
 * connects four of them to the fragment's onClick. bind only creates a FragmentBindings, whose
 * constructor does every lookup. The constructor also keeps the clickable views in its own fields
 * so that unbind can later detach their listeners. unbind nulls each target field and then the
 * target reference itself, so it works once and throws on a second call.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.BannerView;

public class TkbFragment$$ViewBinder<T extends TkbFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle for clearing these bindings, so the caller must
    // keep it and call unbind when the views are torn down.
    return new FragmentBindings<>(target, finder, source);
  }

  /**
   * Holds the target plus the four views that carry click listeners. The other bound views are
   * reachable only through the target's fields.
   */
  protected static class FragmentBindings<T extends TkbFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove its listener. This view has no matching field on the target, so
     * this reference is the only one held.
     */
    private View moreBbsView;

    private View cityView;

    private View registView;

    private View loginView;

    /**
     * findRequiredView fails when an id is absent from source, so a layout missing any of these
     * ids stops binding partway. The description strings name the field or method involved for
     * that failure.
     */
    protected FragmentBindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The view is looked up once as a plain View and then cast, so the same instance backs both
      // the field and the click listener.
      view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onClick'");
      target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
      cityView = view;
      // The debouncing listener filters rapid repeat clicks before forwarding to the target's
      // onClick, which dispatches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views without a click handler use findRequiredViewAsType, which finds and type-checks in
      // one call.
      target.tvWeather = finder.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_regist, "field 'tvRegist' and method 'onClick'");
      target.tvRegist = finder.castView(view, R.id.tv_regist, "field 'tvRegist'");
      registView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
      target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
      target.framelayout = finder.findRequiredViewAsType(source, R.id.framelayout, "field 'framelayout'", RelativeLayout.class);
      target.mainMiddleBtns = finder.findRequiredViewAsType(source, R.id.main_middle_btns, "field 'mainMiddleBtns'", RecyclerView.class);
      target.mainScrollview = finder.findRequiredViewAsType(source, R.id.main_scrollview, "field 'mainScrollview'", NestedScrollView.class);
      target.mainLayout = finder.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
      target.mainTopBtnsLayout = finder.findRequiredViewAsType(source, R.id.main_top_btns_layout, "field 'mainTopBtnsLayout'", RecyclerView.class);
      target.bbsRelativeLayout = finder.findRequiredViewAsType(source, R.id.bbs_relative_layout, "field 'bbsRelativeLayout'", RelativeLayout.class);
      target.mainBbs = finder.findRequiredViewAsType(source, R.id.main_bbs, "field 'mainBbs'", RecyclerView.class);
      target.recommendRecyclerView = finder.findRequiredViewAsType(source, R.id.recommend_recyclerView, "field 'recommendRecyclerView'", RecyclerView.class);
      // Bound only for its click, with no target field, which is why the description mentions just
      // the method.
      view = finder.findRequiredView(source, R.id.label_more_bbs, "method 'onClick'");
      moreBbsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Read into a local so the guard and all clearing steps use the same reference.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the fragment's references to views that may belong to a destroyed
      // layout.
      target.tvCity = null;
      target.tvWeather = null;
      target.tvRegist = null;
      target.tvLogin = null;
      target.banner = null;
      target.framelayout = null;
      target.mainMiddleBtns = null;
      target.mainScrollview = null;
      target.mainLayout = null;
      target.mainTopBtnsLayout = null;
      target.bbsRelativeLayout = null;
      target.mainBbs = null;
      target.recommendRecyclerView = null;

      // Each listener is removed before its reference is nulled, so a detached view can no longer
      // call into the target.
      cityView.setOnClickListener(null);
      cityView = null;
      registView.setOnClickListener(null);
      registView = null;
      loginView.setOnClickListener(null);
      loginView = null;
      moreBbsView.setOnClickListener(null);
      moreBbsView = null;

      // Cleared last, so any later unbind call reaches the guard and throws instead of running
      // again.
      this.target = null;
    }
  }
}
