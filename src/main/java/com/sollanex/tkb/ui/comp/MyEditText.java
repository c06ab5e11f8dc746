/*
 * EditText that shows a clear icon at its right end while it has focus and holds text, and empties
 * the field when the icon is tapped. The icon is the right compound drawable given in XML, or a
 * fallback drawable. It is shown or hidden by swapping only the right drawable slot. The view
 * registers itself as its own focus listener and text watcher, so a focus listener set later by
 * other code replaces it and stops the focus-driven icon updates.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sollanex.tkb.R;

/***
 * **************************************
 * 功能模块：自定义的EditText,具有删除按钮
 * **************************************
 */
public class MyEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Kept even while hidden, because hiding clears the right drawable slot.
     */
    private Drawable clearIcon;// 清除按钮因子

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.initView();
    }

    private void initView() {
        // 获取EditText的DrawableRight
        this.clearIcon = this.getCompoundDrawables()[2];
        if (this.clearIcon == null) {
            this.clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setBounds:表示用来决定图片的绘制区域
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(),
                this.clearIcon.getIntrinsicHeight());
        // Starts hidden until focus and text say otherwise.
        this.setClearIconVisible(false);
        // 添加焦点改变的监听器
        this.setOnFocusChangeListener(this);
        // 添加输入框内容发生改变的监听器
        this.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.setClearIconVisible(this.getText().length() > 0);
        } else {
            this.setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including the setText("") from a tap on the icon, which then hides
        // it.
        this.setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tap detection only runs while the icon is shown.
        if (this.getCompoundDrawables()[2] != null) {
            // Example: a 600 pixel wide field with right padding 20 and a 40 pixel icon counts
            // taps with x between 540 and 580.
            boolean tappedX = event.getX()
                    > this.getWidth() - this.getPaddingRight()
                    - this.clearIcon.getIntrinsicWidth()
                    && event.getX() < this.getWidth() - this.getPaddingRight();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (tappedX) {
                    this.setText("");
                }
            }
        }
        // The event still goes to EditText, so cursor and focus handling go on after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置EditText删除图片的是否显示
     *
     * @param visible 是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        // 设置图片是否显示
        Drawable right = visible ? this.clearIcon : null;
        // 将图片放在editText的Drawable中
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], right,
                this.getCompoundDrawables()[3]);
    }

}
