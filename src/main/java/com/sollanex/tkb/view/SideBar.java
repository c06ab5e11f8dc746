/*
 * Draws a vertical strip of index letters and reports which letter a finger is over. The touch y
 * position is mapped to a letter slot. When the slot changes, the listener gets the letter, an
 * optional popup TextView shows it, and the strip redraws with that letter highlighted. Lifting or
 * cancelling clears the highlight and hides the popup.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;

public class SideBar extends View {
    /**
     * The default index has 23 entries. setValue can replace it, but the array must stay non-empty
     * because onDraw divides by its length.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
            "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no letter is currently touched.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    private Context context;

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listenerItem = listener;
        // Example: height 460, 23 letters, y 100 gives 100/460×23 = 5.0, so index 5 is "F". The
        // cast truncates toward zero, so y slightly above the top, such as −10, still gives 0. A y
        // at or past the bottom gives 23, which the range check below drops.
        final int selectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                this.selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // The listener fires only when the slot changes, so holding a finger on one letter
                // reports it once.
                if (oldSelectedIndex != selectedIndex) {
                    if (selectedIndex >= 0 && selectedIndex < letters.length) {
                        if (listenerItem != null) {
                            listenerItem.onLetterChanged(letters[selectedIndex]);
                        }

                        if (textView != null) {
                            textView.setText(letters[selectedIndex]);
                            textView.setVisibility(VISIBLE);
                        }

                        this.selectedIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // The event is always consumed, so the strip keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer slot height. With 460 px and 23 letters each slot is 20 px, and letter i is
        // drawn with its baseline at 20×i + 10.
        final int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; ++i) {
            paint.setColor(AppUtils.getColorCompat(context, R.color.color_common_txt));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);

            final int pxTextSize = DensityUtils.spToPx(context, 15f);
            paint.setTextSize(pxTextSize);

            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final int textBaseLine = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

            if (i == selectedIndex) {
                paint.setColor(AppUtils.getColorCompat(context, R.color.colorPrimaryDark));
                paint.setFakeBoldText(true);
            }

            float xTextPos = width / 2 - paint.measureText(letters[i]) / 2f;
            float yTextPos = singleHeight * i + singleHeight / 2;
            canvas.drawText(letters[i], xTextPos, yTextPos, paint);
            // The reset clears the highlight colour and fake bold so they do not carry over to the
            // next letter, which is why the paint is set up again on each pass.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * The selection is cleared because the old index may not fit the new array.
     */
    public void setValue(String[] letters) {
        this.letters = letters;
        this.selectedIndex = -1;
        this.invalidate();
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String defaultLetter);
    }
}
