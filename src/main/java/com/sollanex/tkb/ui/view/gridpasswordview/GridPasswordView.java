/*
 * Shows a row of six bordered cells with a transparent ImeDelBugFixedEditText stacked over them in
 * the same frame. The edit text holds the typed digits, capped at six by a length filter. After
 * every change, the watcher copies each digit into passwordArr, puts a dot in its cell, blanks the
 * rest and notifies any set listener. The delete-key callback and clearPassword change only the
 * edit text, so the cells follow through the watcher. Clicks on the edit text are routed to this
 * view's performClick, which refocuses the input.
 */
package com.sollanex.tkb.ui.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框：一排密码格（默认6位），输入的数字以圆点显示。
 * 输入由一个透明的 {@link ImeDelBugFixedEditText} 接收，删除键逐位删除；
 * 每次改变回调 onTextChanged，填满所有格子时回调 onInputFinish。
 */
public class GridPasswordView extends FrameLayout {

    /** 密码改变监听 */
    public interface OnPasswordChangedListener {
        /** 密码改变时调用 */
        void onTextChanged(String psw);

        /** 所有格子都输入后调用 */
        void onInputFinish(String psw);
    }

    private static final int DEFAULT_PASSWORD_LENGTH = 6;
    private static final String PASSWORD_TRANSFORMATION = "●";

    /**
     * passwordLength and both arrays all come from DEFAULT_PASSWORD_LENGTH; the loops index the
     * arrays up to passwordLength, so these must stay equal.
     */
    private final int passwordLength = DEFAULT_PASSWORD_LENGTH;
    private final String[] passwordArr = new String[DEFAULT_PASSWORD_LENGTH];
    private final TextView[] viewArr = new TextView[DEFAULT_PASSWORD_LENGTH];
    private ImeDelBugFixedEditText inputView;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Cells are 48 dp tall, and the 1 dp line width serves as both the outer border and each
        // divider.
        int cellHeight = dp(context, 48);
        int line = dp(context, 1);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(line, Color.GRAY);
        grid.setBackground(border);
        grid.setPadding(line, line, line, line);

        for (int i = 0; i < passwordLength; i++) {
            // Dividers go only between cells, so six cells get five dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.GRAY);
                grid.addView(divider, new LinearLayout.LayoutParams(line, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewArr[i] = cell;
            grid.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
        }

        // 透明的输入框覆盖在格子上，接收键盘输入
        inputView = new ImeDelBugFixedEditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        // The number input type asks the keyboard for digits.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        // textWatcher is a field whose initialiser runs before any constructor body, so it is
        // already set here even though it is declared further down.
        inputView.addTextChangedListener(textWatcher);
        inputView.setDelKeyEventListener(new ImeDelBugFixedEditText.OnDelKeyListener() {
            @Override
            public void onDelKeyPressed() {
                Editable text = inputView.getText();
                // Deleting the last character fires afterTextChanged, which clears that cell; on
                // empty text nothing happens.
                if (text != null && text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击密码框时交给外部的点击监听（如收起键盘）
                performClick();
            }
        });

        // Both children share the height of a cell plus the top and bottom border, e.g. 96 + 2*2 =
        // 100 px at density 2, so the edit text exactly covers the grid.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight + 2 * line));
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight + 2 * line));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s has at most six characters because of the length filter; cells past its length are
            // cleared, so deleting blanks the trailing cells.
            for (int i = 0; i < passwordLength; i++) {
                if (i < s.length()) {
                    passwordArr[i] = String.valueOf(s.charAt(i));
                    viewArr[i].setText(PASSWORD_TRANSFORMATION);
                } else {
                    passwordArr[i] = null;
                    viewArr[i].setText(null);
                }
            }
            notifyTextChanged();
        }
    };

    private void notifyTextChanged() {
        if (listener == null) {
            return;
        }
        String psw = getPassWord();
        listener.onTextChanged(psw);
        // This fires after onTextChanged: typing the sixth digit of 123456 gives
        // onTextChanged("123456") and then onInputFinish("123456").
        if (psw.length() == passwordLength) {
            listener.onInputFinish(psw);
        }
    }

    /** 当前输入的密码 */
    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        // Null entries mark empty cells and are skipped; since the cells fill from the left, the
        // result is the typed prefix.
        for (String s : passwordArr) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /** 清空密码，并让输入框重新获得焦点 */
    public void clearPassword() {
        // Setting empty text goes through the watcher, which blanks every cell and reports an
        // empty password.
        inputView.setText("");
        inputView.requestFocus();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Focus moves to the edit text before super runs any click listener set on this view.
        inputView.requestFocus();
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inputView.requestFocus();
    }

    private static int dp(Context context, int value) {
        // The cast truncates, so 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
