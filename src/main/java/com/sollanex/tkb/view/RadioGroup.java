/*
 * A LinearLayout-based radio group that also handles RadioButtons nested one LinearLayout deep.
 * Direct RadioButton children get a checked-change listener when added, which records the checked
 * id and unchecks the previously recorded button. Both direct and nested buttons get a touch
 * listener in addView that, when the finger lifts, checks the button, unchecks the other buttons
 * that uncheckOthers finds, and calls OnRadioCheckedListener. checkedChanging blocks the
 * checked-change handling while the group itself changes a button's state. checkedId starts at -1,
 * meaning nothing recorded.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroup extends LinearLayout {

    private int checkedId = -1;
    private HierarchyChangeHandler hierarchyListener;
    /**
     * Set while the group itself changes a button's checked state, so CheckedChangeHandler ignores
     * the callbacks this causes.
     */
    private boolean checkedChanging = false;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnRadioCheckedListener checkedChangeCallback;

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedId = -1;
        setOrientation(LinearLayout.VERTICAL);
        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeHandler();
        hierarchyListener = new HierarchyChangeHandler();
        // Uses super because this class's own setOnHierarchyChangeListener stores a caller's
        // listener as a delegate of this handler instead of replacing it.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    private void setRadioChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, including nested buttons; a view that is not a
        // RadioButton is ignored.
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     * Scans direct children and the children of direct LinearLayout children only; deeper buttons
     * are not reached, and item itself is skipped.
     */
    private void uncheckOthers(RadioButton item) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                if (child != item) {
                    ((RadioButton) child).setChecked(false);
                }
            } else if (child instanceof LinearLayout) {
                int size2 = ((LinearLayout) child).getChildCount();
                for (int j = 0; j < size2; j++) {
                    View view = ((LinearLayout) child).getChildAt(j);
                    if (view instanceof RadioButton) {
                        RadioButton radio = (RadioButton) view;
                        if (radio != item) {
                            radio.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            // Only the up event checks the button and calls the callback. Returning false keeps the
            // button's own click handling.
            child.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((RadioButton) child).setChecked(true);
                        uncheckOthers((RadioButton) child);
                        if (checkedChangeCallback != null) {
                            checkedChangeCallback.onRadioChecked(RadioGroup.this, child.getId());
                        }
                    }
                    return false;
                }
            });
        } else if (child instanceof LinearLayout) {
            // Only buttons already inside the LinearLayout when it is added get a listener. Nested
            // buttons never get CheckedChangeHandler, because onChildViewAdded requires this group
            // as parent, so the id is recorded explicitly below.
            int size2 = ((LinearLayout) child).getChildCount();
            for (int j = 0; j < size2; j++) {
                View view = ((LinearLayout) child).getChildAt(j);
                if (view instanceof RadioButton) {
                    final RadioButton radio = (RadioButton) view;
                    view.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                radio.setChecked(true);
                                uncheckOthers(radio);
                                setCheckedId(radio.getId());
                                if (checkedChangeCallback != null) {
                                    checkedChangeCallback.onRadioChecked(RadioGroup.this, radio.getId());
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }

        // Adding through super fires onChildViewAdded, where direct RadioButtons get an id and the
        // checked-change listener.
        super.addView(child, index, params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checks the recorded button with checkedChanging set, so CheckedChangeHandler does not
        // uncheck that same id, then records the id directly.
        if (checkedId != -1) {
            checkedChanging = true;
            setRadioChecked(checkedId, true);
            checkedChanging = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services.
        event.setClassName(RadioGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RadioGroup.class.getName());
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public void setOnCheckedChangeListener(OnRadioCheckedListener listener) {
        this.checkedChangeCallback = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The caller's listener becomes a delegate, so the internal handler stays installed and
        // forwards every add and remove to it.
        hierarchyListener.delegateListener = listener;
    }

    public interface OnRadioCheckedListener {
        void onRadioChecked(RadioGroup group, int checkedId);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
            // required.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

    }

    /**
     * Clears the previously recorded button and records the id of the button that became checked.
     */
    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reacts only to a button becoming checked, outside the group's own changes: with A
            // recorded and B checked, A is unchecked while the flag is set, the flag is cleared,
            // then B's id is recorded.
            if (!checkedChanging && isChecked) {
                checkedChanging = true;
                if (checkedId != -1) {
                    setRadioChecked(checkedId, false);
                }
                checkedChanging = false;
                int id = buttonView.getId();
                setCheckedId(id);
            }
        }
    }

    private class HierarchyChangeHandler implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener delegateListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // -1 is View.NO_ID; a button without an id is given its hash code so findViewById
                // and checkedId can refer to it.
                if (id == -1) {
                    id = child.hashCode();
                    child.setId(id);
                }
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
            }

            if (delegateListener != null) {
                delegateListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the listener stops a removed button from updating this group's recorded
            // id.
            if (parent == RadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (delegateListener != null) {
                delegateListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
