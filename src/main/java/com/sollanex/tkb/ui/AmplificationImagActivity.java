/*
 * Shows the Bitmap passed as the "bitmap" parcelable extra. A tap on the image or on the
 * surrounding layout finishes the activity.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sollanex.tkb.R;

/**
 * 放大显示头像：显示 "bitmap" 中传来的图片，点击任意处关闭
 */
public class AmplificationImagActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amplification_image);
		ImageView image = (ImageView) findViewById(R.id.amplification_image);
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		// If the extra is missing, the image stays empty, but the screen can still be closed.
		if (bitmap != null)
			image.setImageBitmap(bitmap);
		image.setOnClickListener(this);
		findViewById(R.id.amplification_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
