/*
 * Launches a camera app without a request code, so ShareActivity gets no captured image back
 * through onActivityResult.
 */
package com.sollanex.tkb.web;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 打开相机拍照。
 */
public class CameraOpenListener implements View.OnClickListener {

	private final ShareActivity activity;

	public CameraOpenListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}
}
