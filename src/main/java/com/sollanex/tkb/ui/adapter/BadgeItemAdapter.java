/*
 * Binds a fixed array of `BadgeItemInfo` to a caller-supplied layout holding an icon, a title, two
 * badge anchors and an info line. Each inflated row wraps its anchors in two `BadgeView`s, created
 * once and reused across rebinds. On bind, `dot_txt` controls a red dot or number badge and
 * `new_txt` controls a "new" label. Whichever badge is shown is stored back on the item
 * (`badgeView_dot`, `badgeView_new`), so other code can reach it later.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.BadgeItemInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class BadgeItemAdapter extends BaseAdapter{
	private int layoutRes;
	private Context context;
	private BadgeItemInfo[] items;
	private LayoutInflater inflater;
	
	
	public BadgeItemAdapter(Context context,int layoutRes,BadgeItemInfo[] items) {
		this.layoutRes = layoutRes;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * 四舍五入对float类型数据做更精确的运算
	 */
	public  int roundFloat(float a){
		DensityUtils.pxToDp(AppUtils.appContext, a);
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);  
		 formatter.setRoundingMode(RoundingMode.HALF_UP);  
         formatter.setMinimumFractionDigits(0);
         formatter.setMaximumFractionDigits(0);
         String   result   =   formatter.format(a);   
         return  Integer.parseInt(result);
	}

	@Override
	public int getCount() {
		// The row count is the array length, fixed at construction.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BadgeHolder holder;
		if(convertView==null){
			holder = new BadgeHolder();
			convertView = inflater.inflate(layoutRes, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.text);
			holder.dotBadge = (TextView) convertView.findViewById(R.id.badge);
			// The badge is attached to the anchor TextView once per inflated row and reused each
			// time the row is rebound.
			holder.badge = new BadgeView(context,holder.dotBadge);
			
			holder.newBadgeLabel = (TextView) convertView.findViewById(R.id.badge_new);
			holder.newBadge = new BadgeView(context,holder.newBadgeLabel);
			holder.infoText=(TextView) convertView.findViewById(R.id.badge_txt);
			convertView.setTag(holder);
		}else{
			holder = (BadgeHolder) convertView.getTag();
		}
		
		if(items!=null ){
			BadgeItemInfo badgeItemInfo = items[position];
			holder.icon.setImageResource(badgeItemInfo.icon);
			holder.title.setText(badgeItemInfo.text);
			if(badgeItemInfo.dot_txt!=null){
				holder.badge.setText(badgeItemInfo.dot_txt);
				// An empty `dot_txt` means a plain 8 by 8 dp dot. Non-empty text gets a red
				// background and 12-size text. A null `dot_txt` hides the badge entirely.
				if(badgeItemInfo.dot_txt.length()==0){ // 纯红点(8*8 dp)
					holder.badge.setHeight(DensityUtils.dpToPx(AppUtils.appContext, 8));
					holder.badge.setWidth(DensityUtils.dpToPx(AppUtils.appContext, 8));
				}else{
					holder.badge.setBadgeBackgroundColor(Color.parseColor("#ff3e3e"));
					holder.badge.setTextSize(12);
				}
				
				holder.badge.setBadgePosition(5);
				holder.badge.show();
				// Stored on the item so outside code can reach the shown dot badge.
				badgeItemInfo.badgeView_dot = holder.badge;
			}else{
				// remove badges
				holder.badge.hide();
				// Cleared since this item shows no dot badge.
				badgeItemInfo.badgeView_dot = null;
			}
			
			// The "new" label appears only for non-empty text.
			if(badgeItemInfo.new_txt!=null && badgeItemInfo.new_txt.length()>0){
				Paint p =new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(12);
				 Paint.FontMetrics fm = p.getFontMetrics();
				// `matches` tests the whole string, so only all-letter text takes this branch. Its
				// top padding uses the rounded `fm.top - fm.ascent` and its bottom padding uses
				// the negation. The other two branches are identical and set only side and bottom
				// padding.
				if(badgeItemInfo.new_txt.matches("^[a-zA-Z]*")){
					 holder.newBadge.setPadding(DensityUtils.dpToPx(AppUtils.appContext, 6), DensityUtils.dpToPx(AppUtils.appContext, roundFloat(fm.top - fm.ascent)), DensityUtils.dpToPx(AppUtils.appContext, 6), DensityUtils.dpToPx(AppUtils.appContext, roundFloat(fm.ascent-fm.top)));
				}else if(badgeItemInfo.new_txt.matches("^[0-9]*$")){
					holder.newBadge.setPadding(DensityUtils.dpToPx(AppUtils.appContext, 6), 0, DensityUtils.dpToPx(AppUtils.appContext, 6), DensityUtils.dpToPx(AppUtils.appContext, roundFloat(fm.ascent-fm.top)));
				}else{
					holder.newBadge.setPadding(DensityUtils.dpToPx(AppUtils.appContext, 6), 0, DensityUtils.dpToPx(AppUtils.appContext, 6), DensityUtils.dpToPx(AppUtils.appContext, roundFloat(fm.ascent-fm.top)));
				}
				holder.newBadge.setTextSize(12);
				holder.newBadge.setText(badgeItemInfo.new_txt);
				holder.newBadge.setBadgeBackgroundColor(Color.parseColor("#ff3e3e"));
				holder.newBadge.setBadgePosition(5);
				holder.newBadge.show();
				holder.newBadge.setTop(5);
				// Unlike the dot badge, this reference is left unchanged when the label is hidden.
				badgeItemInfo.badgeView_new = holder.newBadge;
			}else{
				holder.newBadge.hide();
			}
			// Empty info clears the text, so a recycled row does not keep the previous item's
			// line.
			if(badgeItemInfo.info!=null&&badgeItemInfo.info.length()>0){
				holder.infoText.setText(badgeItemInfo.info);
				holder.infoText.setTextColor(Color.parseColor("#cccccc"));
			}else{
				holder.infoText.setText("");
			}
		}
		return convertView;
	}
	
	/**
	 * Kept as the row's tag and holds both anchors together with the badges wrapped around them.
	 */
	public class BadgeHolder{
		public ImageView icon;
		public TextView title;
		public TextView dotBadge;
		public BadgeView badge;
		public TextView newBadgeLabel;
		public BadgeView newBadge;
		public TextView infoText;
		
	}

}
