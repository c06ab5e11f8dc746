/*
 * Backs a picture grid from the shared imageItems list, showing each picked bitmap followed by an
 * add-picture tile. With up to four images the grid has one extra cell for that tile; at five
 * images the count stops at five and only images are shown. Other code can post a message with
 * what 1 to refreshHandler to redraw the grid.
 */
package com.sollanex.tkb.ui.adapter;

import static com.sollanex.tkb.utils.ImageSampler.imageItems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollanex.tkb.R;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int selectedPosition = -1;

	public GridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: 3 images give 4 cells (indexes 0 to 2 are images, 3 is the add tile); 5 images
		// give 5 cells and no add tile.
		if (imageItems.size() == 5) {
			return 5;
		}
		return (imageItems.size() + 1);
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Built without a looper argument, so it handles messages on the looper of the thread that
	 * constructed the adapter; any what other than 1 is ignored.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GridAdapter.this.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == imageItems.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_addpic_unfocused));
			if (position == 5) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			Bitmap bitmap = imageItems.get(position).getBitmap();
			holder.image.setImageBitmap(bitmap);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
	}
}
