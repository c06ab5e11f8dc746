/*
 * Lists saved account names for a login screen, each with a delete icon. A delete asks UserManager
 * to remove the login info and drops the name from the list only when that call returns 1. Once
 * listUids() comes back empty, it shows the linwar_pass layout and hides the
 * listview_save_username list inside parentView.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.manager.UserManager;

import java.util.List;

public class SavedUsernameAdapter extends BaseAdapter {

	private List<String> names;
	private Context context;
	private UserManager manager;
	private View parentView;

	public SavedUsernameAdapter(List<String> names_, Context ctx_,
			UserManager userManager, View parentView) {

		this.names = names_;
		this.context = ctx_;
		manager = userManager;
		this.parentView = parentView;
	}

	public String getName(int index) {
		if (names == null)
			return null;
		return names.get(index);
	}

	/**
	 * Swaps the backing list without notifying; the caller has to call notifyDataSetChanged for
	 * the rows to update.
	 */
	public void setNames(List<String> names_) {
		names = names_;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, and getName likewise returns null instead of reading it.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return getName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_item, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_show);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_save_the_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (names != null) {
			holder.nameText.setText(names.get(position));
			convertView.setBackgroundColor(Color.WHITE);
			holder.nameText.setTextColor(Color.BLACK);
		}
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(manager.deleteLoginInfo(names.get(position)) == 1){
					// Removal is by value, taking out the first entry equal to the tapped name.
					names.remove(names.get(position));
				}
				// no saved accounts left: show the password layout instead of the list
				if(manager.listUids().size() == 0){
					passLayout = ((LinearLayout) parentView.findViewById(R.id.linwar_pass));
					listView = ((ListView) parentView.findViewById(R.id.listview_save_username));
					passLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					parentView.postInvalidate();
				}
				// Invalidation is sent whether or not the delete succeeded.
				SavedUsernameAdapter.this.notifyDataSetInvalidated();

			}

			// Fields of the click listener, filled only when the last saved account has been
			// deleted.
			private LinearLayout passLayout;
			private ListView listView;

		});

		return convertView;
	}

	public class ViewHolder {
		public TextView nameText;
		public ImageView deleteIcon;
	}
}
