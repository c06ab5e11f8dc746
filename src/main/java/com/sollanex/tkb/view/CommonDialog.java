/*
 * Builds a dialog from one fixed layout whose title, message, info area and three buttons are
 * switched on and filled through setter calls. The constructor sets the layout at once, so every
 * setter can look up its view right away, before or after show(). The setters for title, message
 * and buttons each make their own container visible, and the title is shown with placeholder text
 * from the start. A view with the dialog_view id, looked up in onCreate, replaces the whole
 * content each time window focus changes.
 */
package com.sollanex.tkb.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;

@SuppressLint("NewApi")
public class CommonDialog extends Dialog implements Window.Callback {
    private final int dialogType = 1;
    private int buttonStyle;

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private Button neutralButton;

    private View customView;//if use custom layout

    private LinearLayout titleLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout infoView;
    private LinearLayout messageLayout;

    private View bottomLayoutView;
    private View infoLayoutView;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        // The layout is set here rather than in onCreate so that findViewById already works in the
        // setters, including the setTitleText call just below.
        setContentView(R.layout.common_custom_dialog);

        // setTitleText also makes the title layout visible, so a caller who wants no title must
        // call setTitleVisible(false).
        setTitleText("title");//默认设title
    }

    /**
     * Lazily caches the bottom container. Each setXxxButton call turns it on, and nothing in this
     * class turns it off again.
     */
    private void setBottomLayoutVisible(boolean visible) {
        if (null == bottomLayoutView)
            bottomLayoutView = this.findViewById(R.id.dialog_bottomlayout);
        if (visible) {
            bottomLayoutView.setVisibility(View.VISIBLE);
        } else {
            bottomLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily caches the info container. Only setMessage calls this, and always with true.
     */
    private void setInfoLayoutVisible(boolean visible) {
        if (null == infoLayoutView)
            infoLayoutView = this.findViewById(R.id.dialog_infolayout);
        if (visible) {
            infoLayoutView.setVisibility(View.VISIBLE);
        } else {
            infoLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * If the layout has no view with this id, customView stays null and onWindowFocusChanged
     * leaves the content alone.
     */
    public void bindCustomView() {
        customView = this.findViewById(R.id.dialog_view);
    }

    public void setMessage(int resid) {
        setMessage(getContext().getString(resid));
    }

    public void setPositiveButton(int resid, final View.OnClickListener l) {
        setPositiveButton(getContext().getString(resid), l);
    }

    public void setMessage(String text) {
        setInfoLayoutVisible(true);
        if (null != infoView) {
            infoView = (RelativeLayout) this.findViewById(R.id.dialog_infoview);
            infoView.removeViewAt(1);
        }
        // The message text view uses the platform text1 id inside the custom layout.
        messageView = (TextView) this.findViewById(android.R.id.text1);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
    }

    /**
     * Here infoLayout holds the dialog_infolayout view. All its children are replaced by the
     * given view at full width and wrap_content height.
     */
    public void setInfoView(View infoView) {
        infoLayout = (RelativeLayout) this.findViewById(R.id.dialog_infolayout);
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.removeAllViews();
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(infoView, params);
    }

    /**
     * Positive maps to the platform button1 id, negative to button2 and neutral to button3. A null
     * text keeps the layout's label, and a null listener leaves any earlier listener in place, so
     * passing null never clears a handler.
     */
    public void setPositiveButton(String text, final View.OnClickListener l) {
        setBottomLayoutVisible(true);
        positiveButton = (Button) this.findViewById(android.R.id.button1);
        if (null != text)
            positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        if (null != l)
            positiveButton.setOnClickListener(l);
    }

    public void setTitleVisible(boolean visible) {
        if (null == titleLayout)
            titleLayout = (LinearLayout) this.findViewById(R.id.dialog_titlelayout);
        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The int goes to setBackgroundResource, so it must be a drawable or color resource id, not an
     * ARGB value.
     */
    public void setMessageBackground(int color) {
        if (null == messageLayout)
            messageLayout = (LinearLayout) this.findViewById(R.id.message_layout);

        messageLayout.setBackgroundResource(color);
    }

    public void setNegativeButton(int resid, final View.OnClickListener l) {
        setNegativeButton(getContext().getString(resid), l);
    }

    public void setTitleText(String text) {
        setTitleVisible(true);
        titleView = (TextView) this.findViewById(android.R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setNegativeButton(String text, final View.OnClickListener l) {
        setBottomLayoutVisible(true);
        negativeButton = (Button) this.findViewById(android.R.id.button2);
        if (null != text)
            negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        if (null != l)
            negativeButton.setOnClickListener(l);
    }

    public void setMessageGravity(int g) {
        if (null != messageView) {
            messageView = (TextView) this.findViewById(android.R.id.text1);
            messageView.setGravity(g);
        }
    }

    public void setNeutralButton(int resid, final View.OnClickListener l) {
        setNeutralButton(getContext().getString(resid), l);
    }


    public void setNeutralButton(String text, final View.OnClickListener l) {
        setBottomLayoutVisible(true);
        neutralButton = (Button) this.findViewById(android.R.id.button3);
        if (null != text)
            neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
        if (null != l)
            neutralButton.setOnClickListener(l);
    }

    /**
     * Here the int goes to setTextColor and is therefore an ARGB color value, unlike the
     * background setters.
     */
    public void setMessageColor(int color) {
        if (null == this.messageView)
            messageView = (TextView) this.findViewById(android.R.id.text1);

        messageView.setTextColor(color);
    }

    /*
     * 设置title的背景
     */
    public void setTitleBackground(int color) {
        // As with setMessageBackground, the int is a resource id.
        if (null == this.titleLayout)
            this.titleLayout = (LinearLayout) this.findViewById(R.id.dialog_titlelayout);

        this.titleLayout.setBackgroundResource(color);
    }


    /**
     * Shows the given drawable beside the title text.
     */
    public void setTitleImage(int resid) {
        setTitleVisible(true);
        ImageView titleImage = (ImageView) this.findViewById(R.id.dialog_title_image);
        titleImage.setImageResource(resid);
        titleImage.setVisibility(View.VISIBLE);
    }

    /**
     * The layout has a single button style, so the value is only kept.
     */
    public void setButtonStyle(int style) {
        this.buttonStyle = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bindCustomView();
    }

    /**
     * This runs on every focus gain and loss, so customView is set as the content again each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (customView != null)
            this.setContentView(customView);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }
}
