/*
 * Collects a star rating, review text of at least five characters, optional photos and an
 * anonymity choice for one order item, then posts them to WebUrls.shopUploadUrl. Intent extras
 * supply the sequence number, goods id and product image, and onResume rebuilds the add-photo
 * popup and grid and reads uuid and uid from UserPreference. Photos live in the shared static list
 * ImageSampler.imageItems: the camera result adds to it, and the grid opens AlbumActivity or
 * GalleryActivity. onClick Base64-encodes each entry into buffer before submitEvaluation posts.
 * clearActivities, reached on success, on the left button or on a key press, finishes the
 * activities in ActivityStack and empties the image list.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.ui.adapter.GridAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.ActivityStack;
import com.sollanex.tkb.utils.BitmapUtils;
import com.sollanex.tkb.utils.CacheDirUtils;
import com.sollanex.tkb.utils.EvaluationPoster;
import com.sollanex.tkb.utils.ImageItem;
import com.sollanex.tkb.utils.ImageSampler;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingEvaluateActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	private PopupWindow popupWindow;
	private GridAdapter adapter;
	private GridView gridView;

	private LinearLayout popupLayout;
	private RelativeLayout parentLayout;

	public static Bitmap bimap;

	private EditText evaluationText;

	private CheckBox anonymousCheck;
	/**
	 * "1" while the anonymous box is checked and "2" otherwise; it starts at "2" to match an
	 * unchecked box and is sent as the last post parameter.
	 */
	private String anonymousFlag = "2";

	private Button submitButton;

	private ImageView shopImageView;

	private RatingBar ratingBar;

	// 图片
	private String imageName;
	private String imageCode;
	/**
	 * Holds the Base64 images joined for upload; each valid submit tap resets it to length zero,
	 * so a retry does not resend images from an earlier attempt.
	 */
	private StringBuffer buffer;

	// 数据
	private String shopImage;
	private String seqNo;
	private String goodsId;
	// 内容
	private String content;

	// 提交数据
	private String uuid;
	private String uid;
	/**
	 * Written by the background transaction and read in onComplete; status stays 0 unless a reply
	 * carries a status key, and only a non-zero status closes the screen.
	 */
	private String response;
	private int status = 0;
	private String message = "";

	@Override
	protected int getLayoutId() {

		return R.layout.activity_shopping_evaluate;
	}

	@Override
	public void setTitleInfo(String mRightTitle, boolean isViewRight) {
		super.setTitleInfo(mRightTitle, isViewRight);
		actionbarLayout.setBackgroundColor(Color.WHITE);
		img_title_back.setImageResource(R.drawable.icon_shopheader);
		txt.setText("评价");
		txt.setTextColor(Color.parseColor("#000333"));

	}

	/** 初始化控件数据 */
	@Override
	protected void findViews() {
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);

		parentLayout = (RelativeLayout) findViewById(R.id.parentView);

		shopImageView = (ImageView) findViewById(R.id.shopping_name);

		anonymousCheck = (CheckBox) findViewById(R.id.is_anonymous_evaluation);
		anonymousCheck.setOnCheckedChangeListener(this);

		ratingBar = (RatingBar) findViewById(R.id.evaluate_ratingbar);

		submitButton = (Button) findViewById(R.id.shopping_evaluate_btn);

		evaluationText = (EditText) findViewById(R.id.shopping_evaluation_text);

		submitButton.setOnClickListener(this);

		// Registering here lets clearActivities finish this screen together with the other stacked
		// activities.
		ActivityStack.activities.add(this);

		// Missing extras give null, which is passed unchanged to the image loader and to the post.
		seqNo = getIntent().getStringExtra("SEQNO");
		shopImage = getIntent().getStringExtra("SHOPPIMG");
		goodsId = getIntent().getStringExtra("goodsId");
		ImageLoader.getInstance().displayImage(shopImage, shopImageView);
		// Starts with room for 112 characters and grows as encoded images are appended.
		buffer = new StringBuffer(112);
		buffer.capacity();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Init runs on every resume, so a fresh popup and GridAdapter are attached each time the
		// screen returns from the camera, album or gallery.
		Init();

		UserPreference userPreference = new UserPreference(this);

		// The credentials are read again on each resume and used later by submitEvaluation.
		uuid = userPreference.getUuid();
		uid = userPreference.getUid();
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	public void setLeftBtn() {
		super.setLeftBtn();
		// The left button finishes every stacked activity and discards the selected photos rather
		// than only closing this screen.
		this.clearActivities();
	}

	/**
	 * 添加图片时弹出的popWin菜单的初始化以及监听事件
	 */
	public void Init() {
		popupWindow = new PopupWindow(this);
		View layoutView = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);

		popupLayout = (LinearLayout) layoutView.findViewById(R.id.ll_popup);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 点击窗口外部及Back键窗口消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(layoutView);

		RelativeLayout parent = (RelativeLayout) layoutView
				.findViewById(R.id.parent);
		Button bt1 = (Button) layoutView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) layoutView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) layoutView
				.findViewById(R.id.item_popupwindows_cancel);

		// 菜单半透明部分被点击后popWin消失
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();

			}
		});

		// The camera button launches the capture and then hides the menu; the photo arrives later
		// in onActivityResult.
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});

		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingEvaluateActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});

		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The cell whose position equals the image count opens the add-photo menu; any
				// other position opens GalleryActivity. With three images, positions 0 to 2 open
				// the gallery with that index under "ID", and position 3 slides in the popup.
				if (position == ImageSampler.imageItems.size()) {
					popupLayout.startAnimation(AnimationUtils.loadAnimation(
							ShoppingEvaluateActivity.this,
							R.anim.activity_translate_in));
					popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0,
							0);
				} else {
					Intent intent = new Intent(ShoppingEvaluateActivity.this,
							GalleryActivity.class);
					// The string "1" goes under "position", while the tapped index travels under
					// "ID".
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/** 拍照 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(openCameraIntent, 1);
	}

	// 获取相机里的图片并保存在缓存文件中
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled capture is ignored. A photo is kept only
			// while fewer than five images exist, so this path never takes the list past five.
			if (ImageSampler.imageItems.size() < 5 && resultCode == RESULT_OK) {
				// The current time in milliseconds becomes the name of the cached file.
				imageName = String.valueOf(System.currentTimeMillis());
				Bundle bundle = data.getExtras();
				// A capture intent without an output location returns a small bitmap under the
				// "data" extra, and that bitmap is both cached and added to the list.
				Bitmap bm = (Bitmap) bundle.get("data");
				CacheDirUtils.saveBitmap(bm, imageName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				ImageSampler.imageItems.add(takePhoto);
			}
			break;
		}
	}

	/** 数据监听 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the box's own state, which equals isChecked, then swaps the background image and
		// the flag together.
		if (anonymousCheck.isChecked()) {
			anonymousCheck.setBackgroundResource(R.drawable.icon_checkfull_active);
			anonymousFlag = "1";
		} else {
			anonymousCheck.setBackgroundResource(R.drawable.icon_checkfull);
			anonymousFlag = "2";
		}

	}

	@Override
	public void onClick(View v) {

		// Rating is checked first. The trimmed text must then be non-empty and at least five
		// characters long, so "good" (four characters) is rejected with a toast.
		if (ratingBar.getRating() < 1)
			ToastUtil.showToast(this, "最少选择1个");
		else {
			content = evaluationText.getText().toString().trim();
			if (!TextUtils.isEmpty(content) && content.length()>=5) {
				buffer.setLength(0);
				// Entries whose encoding is null or empty are skipped, and each other entry is
				// followed by "@Img@". Two images A and B give "A@Img@B@Img@", and the trailing
				// delimiter survives the later trim.
				for (int i = 0; i < ImageSampler.imageItems.size(); i++) {
					imageCode = BitmapUtils.bitmapToBase64(ImageSampler.imageItems
							.get(i).getBitmap());

					if (imageCode != null && imageCode.length() > 0) {
						buffer.append(imageCode).append("@Img@");
					}
				}
				submitEvaluation();
			}else{
				ToastUtil.showToast(this, "评价不能为空，最少输入5个字符");
			}
		}
	}

	/**
	 * LoadingDialog runs onTransaction and then reports to onComplete with any thrown exception;
	 * the fields written in the transaction carry the result across.
	 */
	private void submitEvaluation() {
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadingText(getString(R.string.common_msg_label_waitting));
		loadingDialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws TKBException {
				// Text is read again from the field and trimmed, and the float rating is sent as
				// its string form, for example 4.0f becomes "4.0".
				response = EvaluationPoster.postEvaluation(WebUrls.shopUploadUrl, uuid, uid, seqNo, goodsId, buffer.toString().trim(), evaluationText.getText().toString().trim(), String.valueOf(ratingBar.getRating()),anonymousFlag);

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				// A thrown exception shows its message, while an empty response does nothing and
				// leaves the user on the form.
				if (exception != null) {
					ToastUtil.showToast(ShoppingEvaluateActivity.this,
							exception.getMessage());
				} else if (!TextUtils.isEmpty(response)) {
					
					try {
						// Missing keys leave status and message unchanged; unparsable JSON is
						// printed and control falls through to the status check.
						JSONObject object = new JSONObject(response);

						if (object.has("status"))
							status = object.optInt("status");
						
						if (object.has("msg"))
							message = object.optString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// A non-zero status shows the server message and closes every stacked
					// activity, while status 0 leaves the form open with no message.
					if (status!=0) {
						ToastUtil.showToast(ShoppingEvaluateActivity.this,message);
						ShoppingEvaluateActivity.this.clearActivities();
					}
				
				} 

			}
		});
		loadingDialog.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key code 4 clears the activities, but every key event returns true and is reported
		// as handled.
		if (keyCode == 4) {
			this.clearActivities();
		}
		return true;
	}

	/**
	 * Finishes and removes stacked activities from the front, including this one, then empties
	 * ImageSampler.imageItems so the next evaluation starts with no photos.
	 */
	private void clearActivities() {
		if (ActivityStack.activities != null) {
			// 逐个结束并移除，直到栈为空
			while (ActivityStack.activities.size() > 0) {
				ActivityStack.activities.get(0).finish();
				ActivityStack.activities.remove(0);
			}
			if (ActivityStack.activities.size() == 0) {
				ActivityStack.activities.clear();
			}
		}

		if (ImageSampler.imageItems != null) {
			while (ImageSampler.imageItems.size() > 0) {
				ImageSampler.imageItems.remove(0);
			}
		}
		if (ImageSampler.imageItems.size() == 0)
			ImageSampler.imageItems.clear();
	}
}
