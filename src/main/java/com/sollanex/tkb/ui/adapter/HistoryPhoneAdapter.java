/*
 * Lists remembered phone numbers, each with a delete icon, and keeps the stored history in step
 * when one is deleted. The history is a JSON object kept in UserPreference under phoneNums, read
 * here only through the keys 0 and 1. Deleting a row first edits that JSON, then removes the entry
 * from the in-memory list and refreshes. The row equal to the current getUid() value gets no
 * delete icon.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Used for the history phones
 */
public class HistoryPhoneAdapter extends BaseAdapter {

	private List<String> phones;
	private Context context;
	private LayoutInflater inflater;
	private int layoutRes;

	public HistoryPhoneAdapter(Context _context, int layoutResId,
			List<String> list) {
		this.phones = list;
		this.layoutRes = layoutResId;
		this.context = _context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Removes phone from the stored history while keeping key 0 filled: if it matches 0, a
	 * non-empty value under 1 moves up to 0; if it matches only 1, that key is dropped. Example:
	 * {"0":"A","1":"B"} with A deleted is saved as {"0":"B"}. An empty store is not written back,
	 * and a JSON parse error is only printed, leaving the store unchanged.
	 */
	private void removePhoneFromPreferences(String phone) {
		UserPreference pref = new UserPreference(context);
		String phonejson = pref.getStringData("phoneNums", "{}");
		try {
			JSONObject resultJson = new JSONObject(phonejson);
			if (resultJson != null && resultJson.length() > 0) {
				String last_one_phone = null;
				String last_two_phone = null;

				if (resultJson.has("0")) {
					last_one_phone = resultJson.getString("0");
				}
				if (resultJson.has("1")) {
					last_two_phone = resultJson.getString("1");
				}
				if (last_one_phone != null && last_one_phone.equals(phone)) {
					resultJson.remove("0");
					if (last_two_phone != null && last_two_phone.length() > 0) {
						resultJson.put("0", last_two_phone);
						resultJson.remove("1");
					}
				} else if (last_two_phone != null && last_two_phone.equals(phone)) {
					resultJson.remove("1");
				}
				pref.saveStringData("phoneNums", resultJson.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return phones != null ? phones.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return phones != null ? phones.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			holder = new ViewHolder();
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.supply_hf);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.delete_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phoneText.setText(phones.get(position));
		UserPreference pref = new UserPreference(context);
		String phonejson = pref.getUid();
		// Hides deletion for the entry equal to getUid(), so that number cannot be removed from
		// this list.
		if (phonejson.equals(phones.get(position))) {
			holder.deleteIcon.setVisibility(View.GONE);
		} else {
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removePhoneFromPreferences(phones.get(position));
				phones.remove(position);
				HistoryPhoneAdapter.this.notifyDataSetChanged();
			}

		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView phoneText;
		public ImageView deleteIcon;
	}
}
