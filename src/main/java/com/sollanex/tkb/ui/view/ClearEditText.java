/*
 * Text field that shows a clear icon at its right edge while it has focus and contains text, and
 * empties itself with a short shake when that icon is tapped. It listens to its own focus and text
 * changes to toggle the icon, and onTouchEvent checks whether a release falls inside the icon's
 * area.
 */
package com.sollanex.tkb.ui.view;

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
import com.sollanex.tkb.utils.Utils;

/**
 * 自带清除按钮的的文本框
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {

	// 删除图标
	private Drawable clearDrawable;
	/**
	 * Tracks focus so that text changes show the icon only while the field is focused.
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 is the right drawable; one set in XML is used if present, otherwise the default
		// delete icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = Utils.getDrawable(R.mipmap.icon_home_phonerecharge_delete);
		}
		// Bounds must be set because setCompoundDrawables draws each drawable at its own bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	// 隐藏或者现实删除图标
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	// touch 事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				boolean clearClicked;
				// The icon lies between the total right padding, which includes the drawable, and
				// the plain right padding.
				if (event.getX() > getWidth() - getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight()) {
					clearClicked = true;
				} else {
					clearClicked = false;
				}
				if (clearClicked) {
					// 清空文本
					this.setText("");
					// 加个晃动的动画
					startShakeAnimation();
				}
			}
		}
		// The event is still passed to EditText afterwards, even when the text was just cleared.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 晃动动画
	 */
	public void startShakeAnimation() {
		this.setAnimation(createShakeAnimation(3));
	}

	/**
	 * 晃动动画
	 */
	public static Animation createShakeAnimation(int times) {
		// Moves up to 10 px to the right; CycleInterpolator repeats this the given number of times
		// over 500 ms, so 3 gives three shakes.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(times));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
}
