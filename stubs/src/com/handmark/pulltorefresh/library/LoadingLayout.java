// Stand-in for the PullToRefresh library, which cannot be had here: the header or footer shown
// while pulling, with a label for its state and an optional "last updated" line.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView image;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence refreshingLabel = "正在加载...";
    private CharSequence releaseLabel = "松开刷新";
    private final int contentSize;

    LoadingLayout(Context context, boolean footer) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (footer) {
            pullLabel = "上拉加载更多";
            releaseLabel = "松开加载更多";
        }
        image = new ImageView(context);
        // The image stays hidden until setLoadingDrawable gives one, unlike the library, which
        // shows its default drawable.
        image.setVisibility(View.GONE);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        subLabel = new TextView(context);
        subLabel.setGravity(Gravity.CENTER);
        subLabel.setVisibility(View.GONE);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(subLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A fixed 60dp, unlike the library, which takes the measured height of its inner layout.
        contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        reset();
    }

    /** The height at which letting go starts a refresh, and the height shown while refreshing. */
    int getContentSize() {
        return contentSize;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
        setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    void pullToRefresh() {
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    void refreshing() {
        label.setText(refreshingLabel);
    }

    void reset() {
        label.setText(pullLabel);
    }

    CharSequence getLabelText() {
        return label.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
        image.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // The new pull text shows at once unless the label is in its refreshing or release state;
        // the library only stores it for the next reset.
        if (!TextUtils.equals(label.getText(), refreshingLabel) && !TextUtils.equals(label.getText(), releaseLabel)) {
            label.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        label.setTypeface(tf);
    }
}
