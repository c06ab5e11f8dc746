// Stand-in for the ViewBadger library, which cannot be had here: a TextView that shows a small
// count or label over a corner of its target view. The target is wrapped in a FrameLayout that
// takes its place in the parent, and the badge sits in that frame.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Only plain show, hide and toggle are offered here; the ViewBadger library's BadgeView also has
 * show and hide overloads that fade or run a given Animation.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    private int badgeColor = DEFAULT_BADGE_COLOR;
    private boolean isShown;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
        badgeMarginV = badgeMarginH;
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(DEFAULT_MARGIN_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    /** Puts the target into a FrameLayout at the target's place in its parent, with the badge over it. */
    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup) || parent instanceof AdapterView) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        FrameLayout container = new FrameLayout(getContext());
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        group.removeView(target);
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        group.invalidate();
    }

    public View getTarget() {
        return target;
    }

    public void show() {
        if (getBackground() == null) {
            setBackground(defaultBackground());
        }
        applyLayoutParams();
        setVisibility(View.VISIBLE);
        isShown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        isShown = false;
    }

    public void toggle() {
        if (isShown) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public void setBadgeMargin(int badgeMargin) {
        this.badgeMarginH = badgeMargin;
        this.badgeMarginV = badgeMargin;
    }

    public int getBadgeBackgroundColor() {
        return badgeColor;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        setBackground(defaultBackground());
    }

    private GradientDrawable defaultBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dipToPixels(DEFAULT_CORNER_RADIUS_DIP));
        drawable.setColor(badgeColor);
        return drawable;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
