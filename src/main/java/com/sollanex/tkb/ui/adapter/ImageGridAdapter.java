/*
 * Groups the device's external images by bucket name once, when the adapter is constructed, and
 * shows one grid cell per bucket. loadFolders fills folders (display order) and imagesByFolder
 * (paths per bucket) from MediaStore; getView reads both, and a tap starts AlbumActivity with the
 * bucket name as an extra. The data is not reloaded afterwards.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.AlbumActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo folder grid: one cell per folder of the device's images, showing its newest image, its
 * name and its image count. Tapping a folder opens AlbumActivity on that folder.
 */
public class ImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Bucket names in order of first appearance in the newest-first query, so the folder holding
	 * the newest image comes first.
	 */
	private final List<String> folders = new ArrayList<String>();
	/**
	 * Every list here holds at least one path, since a list is created only together with its
	 * first path.
	 */
	private final Map<String, List<String>> imagesByFolder = new LinkedHashMap<String, List<String>>();

	public ImageGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		loadFolders();
	}

	private void loadFolders() {
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending puts each bucket's newest image first in its list,
			// which getView uses as the cover.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				// Rows with no bucket name are skipped, so they appear in no folder.
				if (folder == null)
					continue;
				List<String> images = imagesByFolder.get(folder);
				if (images == null) {
					images = new ArrayList<String>();
					imagesByFolder.put(folder, images);
					folders.add(folder);
				}
				images.add(path);
			}
		} catch (SecurityException e) {
			// 没有读取存储的权限时不列出文件夹
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
		ImageView cover = (ImageView) convertView.findViewById(R.id.file_image);
		TextView name = (TextView) convertView.findViewById(R.id.file_name);
		TextView count = (TextView) convertView.findViewById(R.id.file_num);
		final String folder = folders.get(position);
		List<String> images = imagesByFolder.get(folder);
		name.setText(folder);
		count.setText(String.valueOf(images.size()));
		// Index 0 is the folder's newest image; its path is turned into a file URI for Universal
		// Image Loader.
		ImageLoader.getInstance().displayImage("file://" + images.get(0), cover);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AlbumActivity.class);
				intent.putExtra(AlbumActivity.EXTRA_FOLDER, folder);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
