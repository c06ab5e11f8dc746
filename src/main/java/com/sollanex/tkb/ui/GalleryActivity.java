/*
 * The pager reads the static ImageSampler.imageItems directly, so a deletion here changes the same
 * list the evaluation and album screens use. After each deletion, the adapter rebuilds its pages
 * and the index text is refreshed. Deleting the last image closes the screen.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.ImageSampler;

/**
 * Shows the evaluation's picked images (ImageSampler.imageItems) one per page, starting at the
 * index given as "ID", and lets the user delete the one on show.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private ViewPager pager;
	private TextView indexText;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		indexText = (TextView) findViewById(R.id.gallery_index);
		findViewById(R.id.gallery_back).setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.gallery_pager);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex();
			}
		});
		int id = getIntent().getIntExtra("ID", 0);
		// An out-of-range "ID" is ignored, and the pager stays on the first page.
		if (id >= 0 && id < adapter.getCount())
			pager.setCurrentItem(id);
		// Set here explicitly, because staying on page 0 fires no onPageSelected.
		updateIndex();
	}

	private void updateIndex() {
		// A one-based display: page 0 of three images reads "1/3".
		indexText.setText((pager.getCurrentItem() + 1) + "/" + ImageSampler.imageItems.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			finish();
			break;
		case R.id.gallery_del:
			int current = pager.getCurrentItem();
			// The bounds check keeps remove() from throwing if the list has already been
			// shortened.
			if (current < ImageSampler.imageItems.size())
				ImageSampler.imageItems.remove(current);
			// Closing on empty avoids showing a blank pager labelled "1/0".
			if (ImageSampler.imageItems.isEmpty()) {
				finish();
			} else {
				// Because getItemPosition returns POSITION_NONE, every page is rebuilt, and
				// ViewPager clamps the current page. Example: deleting the third of three leaves
				// page 1, shown as "2/2".
				adapter.notifyDataSetChanged();
				updateIndex();
			}
			break;
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ImageSampler.imageItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建各页
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page shows the stored bitmap directly; nothing is decoded again.
			image.setImageBitmap(ImageSampler.imageItems.get(position).getBitmap());
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
