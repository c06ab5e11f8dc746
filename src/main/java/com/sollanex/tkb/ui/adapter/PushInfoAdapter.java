/*
 * Shows pushed messages as rows with a time, title, short text and image, and opens a message's
 * link in WebBaseActivity when its info area is tapped. Each getView call compares the message
 * date with the device clock, so today's items show a bare time and yesterday's get a label.
 * Images load through the shared imageFetcher on TkbApplication.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.PushInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.web.WebBaseActivity;

import java.util.Calendar;
import java.util.List;

public class PushInfoAdapter extends BaseAdapter {

	private List<PushInfo> pushes;
	private Context context;

	public PushInfoAdapter(Context context, List<PushInfo> pushes) {
		super();
		this.context = context;
		this.pushes = pushes;
	}

	@Override
	public int getCount() {
		return pushes.size();
	}

	@Override
	public Object getItem(int position) {
		return pushes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_pushinfo_item, null);
			// 时间
			holder.timeText = (TextView) convertView
					.findViewById(R.id.push_time);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_layout);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.push_title);
			// 文章-图片
			holder.image = (ImageView) convertView
					.findViewById(R.id.push_image);

			// 文章-的简短描述
			holder.contentText = (TextView) convertView
					.findViewById(R.id.push_content);
			holder.pushLayout = (LinearLayout) convertView
					.findViewById(R.id.push_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The date string is expected to hold a date part before its first space in year-MM-dd
		// form, since that prefix is compared with strings built from the calendar.
		final PushInfo pushInfo = pushes.get(position);
		String time = pushInfo.getDate();
		// today's pushes show only the time, yesterday's are labelled as such
		String displayTime = time;

		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1; month and day are padded to two digits, so
		// month 3 becomes 03 and day 9 becomes 09, matching the stored form.
		String month = calendar.get(Calendar.MONTH) + 1 < 10 ? "0"+ (calendar.get(Calendar.MONTH) + 1) : ""
						+ (calendar.get(Calendar.MONTH) + 1);
		String dayOfMonth= calendar.get(Calendar.DAY_OF_MONTH)< 10 ? "0"+ (calendar.get(Calendar.DAY_OF_MONTH)) : ""
				+ (calendar.get(Calendar.DAY_OF_MONTH));
		String date = calendar.get(Calendar.YEAR)+"-"+ month +"-"+dayOfMonth;
		
		if (date.equals(time.subSequence(0, time.indexOf(" ")))) {
			// For today, everything after the first space is kept and the date is dropped.
			displayTime = time.substring(time.indexOf(" ")+1, time.length());
		}

		// Stepping back one day lets Calendar roll over month and year boundaries, so the first of
		// a month yields the last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH,-1);
		String m = calendar.get(Calendar.MONTH) + 1 < 10 ? "0"+ (calendar.get(Calendar.MONTH) + 1) : ""
						+ (calendar.get(Calendar.MONTH) + 1);
		String day = calendar.get(Calendar.DAY_OF_MONTH)< 10 ? "0"+ (calendar.get(Calendar.DAY_OF_MONTH)) : ""
				+ (calendar.get(Calendar.DAY_OF_MONTH));
		String yesterday = calendar.get(Calendar.YEAR)+"-"+ m +"-"+day;

		if (yesterday.equals(time.subSequence(0, time
				.indexOf(" ")))) {
			// Unlike the today branch, this substring starts at the space itself, so the label is
			// followed by a space and then the time.
			displayTime = "昨天" + time.substring(time.indexOf(" "), time.length());
		}

		holder.timeText.setText(displayTime);
		holder.titleText.setText(pushInfo.getTltle());

		holder.contentText.setText(pushInfo.getPush_msg());
		TkbApplication.imageFetcher.loadImage(
				pushInfo.getPic_path(), holder.image);// 设置图片
		
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing link is checked both as null and as the literal text null before any
				// page is opened.
				if(pushInfo.getLink_path() == null || "null".equals(pushInfo.getLink_path())){
					ToastUtil.showCenteredToast(context, "未知的链接.");
				}else{
					Intent intent = new Intent(context, WebBaseActivity.class);
					intent.putExtra("URL", pushInfo.getLink_path());
					context.startActivity(intent);
				}
			}
		});

		holder.pushLayout.setOnClickListener(null);
		return convertView;
	}
	class ViewHolder {
		TextView timeText;
		LinearLayout infoLayout;
		TextView titleText;// 标题
		ImageView image;
		TextView contentText;
		LinearLayout pushLayout;
	}

}
