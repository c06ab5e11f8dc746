/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. init runs once, from the three-argument
 * constructor that the other two chain into. It keeps the right drawable from the layout (or a
 * fallback resource), hides it, and registers the view as its own focus and text listener.
 * onFocusChange and onTextChanged both go through setClearIconVisible and share the focused flag,
 * so a text change shows the icon only while focused. A finger lifted inside the icon strip clears
 * the text and sets a short horizontal shake.
 */
package com.sollanex.tkb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;

/**
 * @des 带清除功能的EditText输入框
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 输入框右边的清除按钮图标
     */
    private Drawable clearDrawable;

    /**
     * 控件是否有焦点
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle so the view keeps normal EditText styling when
        // inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * shake the edittext.
     * @param counts 抖动次数
     * @return Animation
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves only on the x axis, up to 10 px; CycleInterpolator(counts) turns this into counts
        // right-and-left swings within the 500 ms, so 3 gives three swings.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    private void init() {
        //获取EditText的DrawableRight
        Drawable[] compoundDrawables = this.getCompoundDrawables();
        // Index 2 is the right slot (order left, top, right, bottom), so a drawableRight set in
        // XML becomes the clear icon.
        clearDrawable = compoundDrawables[2];
        if (clearDrawable == null) {
            clearDrawable = AppUtils.getDrawableCompat(R.mipmap.icon_home_phonerecharge_delete);
        }
        // setCompoundDrawables does not size drawables itself, so the bounds are set once here to
        // the icon's intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());//设置宽高
        // Starts hidden; it appears only after focus arrives with text present, or when text
        // changes while focused.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * shake the edittext.
     */
    public void shake() {
        Animation animation = createShakeAnimation(3);
        setAnimation(animation);
    }

    /**
     * onTextChanged方法后面调用
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * onTextChanged方法之前调用
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // onTextChanged reads this flag, so text set while the field is unfocused does not show
        // the icon.
        this.focused = hasFocus;
        if (hasFocus) {
            // Regaining focus shows the icon only if text is already there.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    /**
     * 文字发生变化时回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A null right slot means the icon is hidden, so taps there are not treated as clears.
            if (getCompoundDrawables()[2] != null) {
                // The icon lies between width - totalPaddingRight and width - paddingRight; for
                // width 400, total right padding 60 and plain padding 10, an x strictly between
                // 340 and 390 counts as a tap on it.
                boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isClean) {
                    // Emptying the text runs onTextChanged, which hides the icon while focused.
                    setText("");
                    shake();
                }
            }
        }
        // The event still reaches EditText, so cursor and focus handling run even after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible 是否可见
     */
    protected void setClearIconVisible(boolean visible) {
        // Passing null hides the icon; the other three slots are read back so their drawables are
        // kept.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
