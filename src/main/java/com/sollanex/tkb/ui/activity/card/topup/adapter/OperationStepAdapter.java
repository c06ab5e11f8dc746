/*
 * Draws a step indicator in which each row has a marker and connecting lines on both sides,
 * coloured by whether its position is before, at or after currentStep. setCurrentStep moves the
 * highlight and redraws every row.
 */
package com.sollanex.tkb.ui.activity.card.topup.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.ui.activity.card.topup.step.OperationStepItem;
import com.sollanex.tkb.ui.view.RoundedImageView;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

public class OperationStepAdapter extends BaseAdapter<OperationStepItem> {

    /**
     * Zero-based index of the active step; a value past the end marks every row done, and a
     * negative one marks every row pending.
     */
    private int currentStep;

    public OperationStepAdapter(Context context, List<OperationStepItem> datas, int itemRes, int currentStep) {
        super(context, datas, itemRes);
        this.currentStep = currentStep;
        this.items = datas;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void bindItem(BaseViewHolder holder, int position, OperationStepItem item) {
        TextView leftLine = (TextView) holder.getRootView().findViewById(R.id.leftline);
        TextView rightLine = (TextView) holder.getRootView().findViewById(R.id.rightline);
        RoundedImageView isSelect = (RoundedImageView) holder.getRootView().findViewById(R.id.isselect);
        TextView stepTitle = (TextView) holder.getRootView().findViewById(R.id.step_title);

        // Defaults are reset on every bind before the position checks, so a view bound earlier for
        // another position does not keep hidden lines.
        isSelect.setEnabled(false);
        leftLine.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
        // The first row has no left connector and the last has no right one; with a single item
        // both are hidden.
        if (position == 0) {
            leftLine.setVisibility(View.INVISIBLE);
        }
        if (position == items.size() - 1) {
            rightLine.setVisibility(View.INVISIBLE);
        }
        // E.g. with three steps and currentStep 1, row 0 gets both lines in the success colour,
        // row 1 is checked with a success left line and a normal right line, and row 2 is
        // unchecked with normal lines and a grey title.
        if (position == currentStep) {
            isSelect.setEnabled(true);
            isSelect.setChecked(true);
            leftLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_success));
            rightLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_normal));
            stepTitle.setTextColor(Utils.getColor(context, R.color.color_common_txt));
        } else if (position < currentStep) {
            isSelect.setEnabled(false);
            leftLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_success));
            rightLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_success));
            stepTitle.setTextColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_success));
        } else {
            isSelect.setEnabled(true);
            isSelect.setChecked(false);
            leftLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_normal));
            rightLine.setBackgroundColor(Utils.getColor(context, R.color.color_gjk_topup_step_line_normal));
            stepTitle.setTextColor(Utils.getColor(context, R.color.color_txt_666666));
        }
        if(item != null && item.getTitle() != null){
            stepTitle.setText(item.getTitle());
        }else {
            // A missing item or title shows a single space.
            stepTitle.setText(" ");
        }
        // The marker background is set only for a positive icon resource; otherwise it keeps what
        // the layout or an earlier bind gave it.
        if(item != null && item.getIconRes() > 0){
            isSelect.setBackgroundResource(item.getIconRes());
        }
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        notifyDataSetChanged();
    }
}
