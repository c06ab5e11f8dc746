/*
 * Draws a step indicator in a recycler list, one cell per TopupStepBean with a marker, left and
 * right connecting lines and a title. Cells before selectedStep are drawn as completed, the cell
 * at selectedStep as current and later cells as pending. setSelectedStep moves the current step
 * and redraws through refresh.
 */
package com.sollanex.tkb.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.helper.adapter.BaseRecyclerAdapter;
import com.sollanex.tkb.helper.adapter.ViewHolder;
import com.sollanex.tkb.model.TopupStepBean;
import com.sollanex.tkb.ui.view.RoundedImageView;
import com.sollanex.tkb.utils.AppUtils;

import java.util.List;

public class TopupStepAdapter extends BaseRecyclerAdapter<TopupStepBean> {

	private int selectedStep;

	public TopupStepAdapter(final Context context, List<TopupStepBean> list,final int layoutId,
			int selectedStep) {
		super(context, list, layoutId);
		this.selectedStep = selectedStep;
		// items and context are fields inherited from BaseRecyclerAdapter; bindItem reads items to
		// find the last position.
		this.items = list;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void bindItem(ViewHolder holder, int position, TopupStepBean bean) {
		TextView leftline = (TextView) holder.getRootView().findViewById(
				R.id.leftline);
		TextView rightline = (TextView) holder.getRootView().findViewById(
				R.id.rightline);
		RoundedImageView isselect = (RoundedImageView) holder.getRootView()
				.findViewById(R.id.isselect);
		TextView stepTitle = (TextView) holder.getRootView().findViewById(
				R.id.step_title);
		isselect.setEnabled(false);
		// The first cell hides its left line and the last cell its right line, so connectors only
		// run between markers.
		leftline.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		rightline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		// Example with three steps and selectedStep 1: cell 0 takes the completed branch with both
		// lines in the success colour, cell 1 is checked with a success left line and a normal
		// right line, and cell 2 is unchecked with normal lines and a color_txt_666666 title.
		if (selectedStep == position) {
			isselect.setEnabled(true);
			isselect.setChecked(true);
			leftline.setBackgroundColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_success));
			rightline.setBackgroundColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_normal));
			stepTitle.setTextColor(AppUtils.getColorCompat(context, R.color.color_common_txt));
		} else if (selectedStep > position) {
			isselect.setEnabled(false);
			leftline.setBackgroundColor(AppUtils.getColorCompat(context , R.color.color_gjk_topup_step_line_success));
			rightline.setBackgroundColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_success));
			stepTitle.setTextColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_success));
		} else {
			isselect.setEnabled(true);
			isselect.setChecked(false);
			leftline.setBackgroundColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_normal));
			rightline.setBackgroundColor(AppUtils.getColorCompat(context, R.color.color_gjk_topup_step_line_normal));
			stepTitle.setTextColor(AppUtils.getColorCompat(context, R.color.color_txt_666666));

		}
		if (bean != null && bean.getTitle() != null)
			stepTitle.setText(bean.getTitle());
		else {
			// A null bean or title shows a single space.
			stepTitle.setText(" ");
		}
		// A bgId of 0 or less leaves the marker's current background unchanged.
		if (bean != null && bean.getBgId() > 0) {
			isselect.setBackgroundResource(bean.getBgId());
		}

	}

	public void setSelectedStep(int selectedStep) {
		this.selectedStep = selectedStep;
		refresh();
	}

}
