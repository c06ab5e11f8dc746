/*
 * onCreate reads the optional folder extra and queries MediaStore once into imagePaths. The grid
 * adapter then renders those paths. Taps add or remove paths in selectedPaths, and remaining()
 * caps how many can be picked, counting images already in ImageSampler.imageItems. On confirm,
 * each picked path is decoded and appended to that shared static list. The activity then returns
 * to ShoppingEvaluateActivity and finishes, so the picker leaves no state behind.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.ImageItem;
import com.sollanex.tkb.utils.ImageSampler;
import com.sollanex.tkb.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker for the evaluation screen. Lists the device's images (or one folder's, when started
 * from ImageFile with EXTRA_FOLDER), lets the user tick as many as still fit in
 * ImageSampler.imageItems (five in all) and adds the ticked ones to that list on confirm.
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

	/** 相册文件夹名，为空时列出全部图片 */
	public static final String EXTRA_FOLDER = "folderName";

	/** 评价最多可带的图片数 */
	static final int MAX_IMAGES = 5;

	/**
	 * Filled once in onCreate and never refreshed while the activity lives.
	 */
	private final List<String> imagePaths = new ArrayList<String>();
	/**
	 * Kept in tap order, which is the order the images are appended on confirm.
	 */
	private final List<String> selectedPaths = new ArrayList<String>();
	private Button okButton;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		String folder = getIntent().getStringExtra(EXTRA_FOLDER);
		TextView title = (TextView) findViewById(R.id.album_title);
		// A folder opened from ImageFile shows its own name; the full listing shows the generic
		// photo title.
		title.setText(folder != null ? folder : getString(R.string.photo));
		findViewById(R.id.album_back).setOnClickListener(this);
		findViewById(R.id.album_folders).setOnClickListener(this);
		okButton = (Button) findViewById(R.id.album_ok);
		okButton.setOnClickListener(this);
		loadImages(folder);
		adapter = new AlbumAdapter(this);
		((GridView) findViewById(R.id.album_grid)).setAdapter(adapter);
		// At this point nothing is picked, so the button shows only the images already chosen and
		// stays disabled.
		updateOkButton();
	}

	/** 从媒体库读出图片路径，最新的在前 */
	private void loadImages(String folder) {
		// A null folder means no WHERE clause, so every external image is listed.
		String selection = folder == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
		String[] args = folder == null ? null : new String[] { folder };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, selection, args,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// query may return null, and the null test turns that case into an empty grid.
			while (cursor != null && cursor.moveToNext()) {
				imagePaths.add(cursor.getString(0));
			}
		} catch (SecurityException e) {
			ToastUtil.showToast(this, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private int remaining() {
		// Example: with 2 images already in the evaluation and 1 ticked here, 5 - 2 - 1 = 2 more
		// may be ticked.
		return MAX_IMAGES - ImageSampler.imageItems.size() - selectedPaths.size();
	}

	private void updateOkButton() {
		okButton.setText(getString(R.string.finish_with_count,
				ImageSampler.imageItems.size() + selectedPaths.size(), MAX_IMAGES));
		// Enabled only when this screen has a new pick; earlier images alone do not enable it.
		okButton.setEnabled(!selectedPaths.isEmpty());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back:
			finish();
			break;
		case R.id.album_folders:
			// Finishing here lets the folder list start a fresh, folder-filtered AlbumActivity in
			// place of this one.
			startActivity(new Intent(this, ImageFile.class));
			finish();
			break;
		case R.id.album_ok:
			// A path that fails to decode is skipped with a toast, and the remaining paths are
			// still added.
			for (String path : selectedPaths) {
				try {
					ImageItem item = new ImageItem();
					item.setBitmap(ImageSampler.decodeSampledBitmap(path));
					ImageSampler.imageItems.add(item);
				} catch (IOException e) {
					ToastUtil.showToast(this, e.getMessage());
				}
			}
			Intent intent = new Intent(this, ShoppingEvaluateActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses the evaluation screen already in the task, delivers
			// this intent to its onNewIntent, and removes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		AlbumAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			final CheckBox choose = (CheckBox) convertView.findViewById(R.id.choose);
			final String path = imagePaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// Detaches any checked-change listener left on the recycled view before its checked
			// state is set for this path.
			choose.setOnCheckedChangeListener(null);
			choose.setChecked(selectedPaths.contains(path));
			// One listener serves both the thumbnail and the checkbox, so tapping either one
			// toggles the same path.
			View.OnClickListener toggle = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedPaths.contains(path)) {
						selectedPaths.remove(path);
					} else if (remaining() > 0) {
						selectedPaths.add(path);
					} else {
						ToastUtil.showToast(AlbumActivity.this, getString(R.string.only_choose_num, MAX_IMAGES));
					}
					// A CheckBox flips itself when clicked. Resetting it from selectedPaths undoes
					// that flip when the limit refuses the pick.
					choose.setChecked(selectedPaths.contains(path));
					updateOkButton();
				}
			};
			image.setOnClickListener(toggle);
			choose.setOnClickListener(toggle);
			return convertView;
		}
	}
}
