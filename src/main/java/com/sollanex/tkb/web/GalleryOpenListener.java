/*
 * Asks the system for any image through ACTION_GET_CONTENT.
 */
package com.sollanex.tkb.web;

import android.content.Intent;
import android.view.View;

/**
 * 打开相册选图，选中的图片由 ShareActivity.onActivityResult（请求码 0）显示。
 */
public class GalleryOpenListener implements View.OnClickListener {

	private final ShareActivity activity;

	public GalleryOpenListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// ShareActivity's onActivityResult must check for request code 0; changing either side
		// breaks the other.
		activity.startActivityForResult(intent, 0);
	}
}
