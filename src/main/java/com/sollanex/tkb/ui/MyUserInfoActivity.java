/*
 * Shows the current user's profile and routes each edit: avatar, nickname, masked phone number,
 * sex, address, invite code and the withdrawal-password state. skipPage dispatches on the clicked
 * view id. The avatar dialog leads to the camera (request 1) or the gallery (request 2). Nickname,
 * password and city each open an activity for a result, sex is saved straight from a dialog, and
 * logout clears the user. In onActivityResult, camera and gallery results go to startCrop, and the
 * crop result (request 3) is compressed and uploaded as Base64 PNG. Each change goes through
 * UserManager.updateUserInfo inside a LoadingDialog transaction, after which refreshUserInfo
 * reloads the views from the cached user.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.ItemInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.adapter.IconTextAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog.TransactionCallback;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.BitmapUtils;
import com.sollanex.tkb.utils.CacheDirUtils;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.web.WebBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyUserInfoActivity extends BaseActivity {
	private TextView pwdView, nicknameView, phoneView, sexView, addressView,inviteCodeView;
	private ImageView avatarView;
    private RelativeLayout avatarLayout;
	private UserInfo userInfo;
	private UserManager userManager;
	/**
	 * avatarBitmap holds the freshly cropped image while it is uploaded. avatar holds the image
	 * loaded by refreshUserInfo and is passed to the enlargement screen.
	 */
	private Bitmap avatarBitmap,avatar;
	/**
	 * Row order matters: position 0 starts the camera and position 1 the gallery in the avatar
	 * dialog's click handler.
	 */
	static final ItemInfo[] pictureItems = {
		new ItemInfo(R.mipmap.icon_my_display, R.string.label_take_picture, ""),
		new ItemInfo(R.mipmap.icon_my_camera, R.string.label_gallery, "")
	};
	private CommonDialog dialog;
	public static String CITY_TYPE="com.city.type";
	/**
	 * These four city fields only carry the saved city preferences across the preference wipe at
	 * logout; see syncCityPreference.
	 */
	String cityCode;
	String province;
	String cityName;
	String selectCityName;
	/**
	 * Set once the stored location city has been copied into the user's address, so
	 * refreshUserInfo does this only once per activity instance.
	 */
	private boolean cityLocated;

	UserInfo currentUser;
	/**
	 * Measured once in initViews, so the avatar dialog uses the network state from when the screen
	 * was built.
	 */
	private boolean netAvailable;

	private String inviteCode;
	private TextView withdrawalPwdView;
	/**
	 * Read from preferences in each onResume and used to pick between the update and find password
	 * pages.
	 */
	private Boolean withdrawalPwdSet;

	@Override
	protected void findViews() {
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myuserinfo;
	}

	private void initViews() {
		userManager = new UserManager(this,getHelper());
		userInfo = userManager.getCurrentUser();
		avatarLayout = (RelativeLayout)findViewById(R.id.rl_userinfo_img);
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		phoneView = (TextView) findViewById(R.id.tv_phone);
	    pwdView = (TextView) findViewById(R.id.tv_pwd);
		sexView = (TextView) findViewById(R.id.tv_sex);
		addressView = (TextView) findViewById(R.id.tv_address);
		inviteCodeView=(TextView) findViewById(R.id.invitation_cord_text);
		registerForContextMenu(avatarView);
		setTitleInfo("个人信息", false);
        avatarView.setOnClickListener(new AvatarClickListener());
		// Network state is sampled here only once; later connection changes do not update
		// netAvailable.
		netAvailable=AppUtils.isNetworkConnected(this);
		withdrawalPwdView = (TextView)findViewById(R.id.tv_withdrawalpwd);
	}


	/**
	 * Passes the bitmap from the last refreshUserInfo, which is null when the user has no avatar.
	 */
	private class AvatarClickListener implements View.OnClickListener{

        @Override
        public void onClick(View arg0) {
			Intent intent = new Intent(MyUserInfoActivity.this,AmplificationImagActivity.class);
			intent.putExtra("bitmap",avatar);
			MyUserInfoActivity.this.startActivity(intent);
        }
    }

	/**
	 * Dispatches on the clicked view's id. Each request code started here is matched by a case in
	 * onActivityResult, except 5.
	 */
	public void skipPage(View v) {
		switch (v.getId()) {
			case R.id.rl_userinfo_img: {
                final CommonDialog dialog = new CommonDialog(this);
				dialog.setTitle(R.string.userinfo_set_image);
                LayoutInflater inflater = LayoutInflater.from(this);
                View content = inflater.inflate(R.layout.customdialog_item, null);
                ListView lv_cus_dialog = (ListView) content.findViewById(R.id.lv_cus_dialog);
                IconTextAdapter adapter = new IconTextAdapter(this, R.layout.dialog_changeimgicon_item,
                    pictureItems);
                lv_cus_dialog.setAdapter(adapter);
                lv_cus_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// With no network at screen creation, neither picker is started; the
						// dialog just closes with a toast.
						if(netAvailable) {
							switch (position) {
								case 0: // 拍摄照片
									// 转到照相机拍摄界面
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									String uid = userManager.getCurrentUser().uid;

									// 调用系统相机必须指定输出路径
									File file = new File(CacheDirUtils.getDir(MyUserInfoActivity.this), uid + ".png");
									Uri fileUri = Uri.fromFile(file);
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
									cameraIntent.putExtra("camerasensortype", 2);// 调用前置摄像头
									// Request 1: onActivityResult rebuilds this same uid-based
									// file path and crops the photo the camera wrote there.
									startActivityForResult(cameraIntent, 1);
									dialog.dismiss();
									break;

								case 1: // 从图库选择
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									// Request 2: the picked image's URI comes back in the result
									// data and is sent to startCrop.
									startActivityForResult(intent, 2);
									dialog.dismiss();
									break;

								default:
									break;
							}
						}else{
							ToastUtil.showToastResId(MyUserInfoActivity.this, R.string.common_toast_net_content_fail);
							dialog.dismiss();
						}
                    }

                });
                dialog.setInfoView(content);
                dialog.show();
				break;
			}
			case R.id.rl_nickname_set:
				Intent intent = new Intent(this,ModifyNickNameActivity.class);
				intent.putExtra("NICKNAMEINFO", nicknameView.getText().toString());
				// Request code 5 has no case in onActivityResult; the new nickname appears when
				// onResume calls refreshUserInfo.
				startActivityForResult(intent, 5);
				break;
			case R.id.rl_phone_set:
				startActivity(new Intent(this, ModifyPhoneActivity.class));
				break;
			case R.id.rl_pwd_set:
				Intent mmIntent = new Intent(this, ModifyPwdActivity.class);
				// Request 4 refreshes the profile only when the result is RESULT_OK.
				startActivityForResult(mmIntent, 4);
				
				break;
			case R.id.rl_withdrawalpwd:
				Intent wdepIntent = new Intent(this, WebBaseActivity.class);
				// withdrawalPwdSet is filled in onResume, so this branch relies on onResume having
				// run.
				if(withdrawalPwdSet){
					wdepIntent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.updatePasswordUrl));
				}else{
					wdepIntent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.findPasswordUrl));
				}

				startActivity(wdepIntent);
				break;
			case R.id.rl_sex_set:
				// Row position equals the stored sex value: row 0 is sex 0 and row 1 is sex 1. The
				// same value indexes R.array.sex_item in saveUserInfo.
				ItemInfo sexinfo1 = new ItemInfo(0, R.string.label_sex_girl, "");
				ItemInfo sexinfo2 = new ItemInfo(0, R.string.label_sex_boy, "");
				final List<ItemInfo> items = new ArrayList<ItemInfo>();
				items.add(sexinfo1);
				items.add(sexinfo2);
				currentUser = userManager.getCurrentUser();
				final UserInfo newInfo = new UserInfo();
				dialog = new CommonDialog(this);
				dialog.setTitleText("修改性别");
				LayoutInflater sexinflater = LayoutInflater.from(this);
				View sexcontent = sexinflater.inflate(R.layout.customdialog_item, null);
				ListView lv_sex = (ListView) sexcontent
						.findViewById(R.id.lv_cus_dialog);
				ItemAdapter bchadapter = new ItemAdapter(this,
						R.layout.item_bank, items,currentUser.sex);
				lv_sex.setAdapter(bchadapter);
				dialog.setInfoView(sexcontent);
				lv_sex.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							 currentUser.sex = 0;
						}else{
							 currentUser.sex =1;
						}
						// newInfo carries only the sex, so only that field is sent as the change.
						newInfo.sex = currentUser.sex;
						saveUserInfo(currentUser, newInfo);
						dialog.dismiss();
					}

				});
				dialog.show();
				break;
			case R.id.rl_address_set:
				// If a location city is stored, it is shown and saved at once, and the city picker
				// (request 6) still opens afterwards.
				String location = new UserPreference(this).getLocationcity();
				if(location != null && ! "".equals(location)){
					addressView.setText(location);
					updateAddress(location);
				}
				Intent cIntent = new Intent(this, CitySelect2Activity.class);
				cIntent.putExtra("TYPE",CITY_TYPE );
				startActivityForResult(cIntent, 6);
				break;
			case R.id.btn_quituser:
				final CommonDialog d = new CommonDialog(this);
				d.setTitleText(getString(R.string.gjk_label_hint));
				d.setMessage(getString(R.string.info_confirm_exit));
				d.setNegativeButton(R.string.label_confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout: cached trade data is reset, and the city preferences are read
						// before the preferences are deleted and written back afterwards. The
						// order matters: reading after delete would write empty values back.
						TkbApplication.tradeInfos = new HashMap<>();
						syncCityPreference("get");
						UserPreference userPreference = new UserPreference(MyUserInfoActivity.this);
						userPreference.delete();
						syncCityPreference("set");
						Utils.cleanUserInfon();
						startActivity(new Intent(MyUserInfoActivity.this, LoginNewActivity.class));
						finish();
						d.dismiss();
					}
				});
				d.setNeutralButton(R.string.label_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				// The dialog is shown only if it is not already showing.
				if(!d.isShowing()){
					d.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Single-choice list adapter. The row whose position equals selectedIndex shows the check
	 * icon, and every other row hides it. Rows are recycled through ViewHolder, so text color and
	 * size are set only when a row is first inflated. The icon view is looked up but never filled.
	 */
	public class ItemAdapter extends BaseAdapter {
        private int layoutRes;
        private LayoutInflater inflater;
        private List<ItemInfo> items;
        private int selectedIndex;

        public ItemAdapter(Context context, int layoutRes, List<ItemInfo> items, int selectedIndex) {
            this.layoutRes = layoutRes;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        public ItemInfo getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text.setTextColor(AppUtils.getColorCompat(MyUserInfoActivity.this, R.color.color_common_txt));
				holder.text.setTextSize(20);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemInfo item = getItemAt(position);
            // With selectedIndex 1, row 1 gets the check mark and row 0's right icon is GONE. A
            // value outside the list marks no row.
            if(selectedIndex == position){
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageResource(R.mipmap.choose);
            }else{
                holder.rightIcon.setVisibility(View.GONE);
            }
            holder.text.setText(item.text);
            return convertView;
        }

        class ViewHolder {
           ImageView icon;
            TextView text;
            ImageView rightIcon;
        }

    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city picker answers with result code 89 rather than RESULT_OK, so it is checked
		// separately from the switch below. The city name comes in the INFOS extra and is saved
		// only when the network is connected.
		if(resultCode == 89 && requestCode == 6){
			String cityname  = data.getStringExtra("INFOS");
			if (AppUtils.isNetworkConnected(this)) {
				updateAddress(cityname);
			}else {
				ToastUtil.showToastResId(this,R.string.common_toast_net_content_fail);
			}
		}

		if(resultCode == RESULT_OK){
			String uid;
			File file;
			Uri fileUri;
			switch (requestCode) {
				case 1: // 拍摄照片
					// Rebuilds the uid-based path given to the camera in skipPage, because the
					// camera result carries no image of its own.
					uid = userManager.getCurrentUser().uid;
					// 调用系统相机必须指定输出路径
					file = new File(CacheDirUtils.getDir(MyUserInfoActivity.this), uid + ".png");
					fileUri = Uri.fromFile(file);
					startCrop(fileUri); // 裁剪
					break;

				case 2: // 选择照片
					if(data!=null){

						startCrop(data.getData());

					}

					break;

				// The crop was started with return-data, so the cropped bitmap comes back in the
				// data extra. It is compressed before it is shown and uploaded.
				case 3: // 裁剪照片
					if(data!=null){
						avatarBitmap = null;
						// 获取裁剪后的bitmap
						avatarBitmap = data.getParcelableExtra("data");
						avatarBitmap = BitmapUtils.compressToSize(avatarBitmap, 100.0);

						if(avatarBitmap != null){
							// 显示头像到界面
							avatarView.post(new Runnable() {
								@Override
								public void run() {
									avatarView.setImageBitmap(avatarBitmap);
								}
							});


							// 更新服务器上保存的用户头像
							LoadingDialog dialog = new LoadingDialog(this);
							dialog.setMessage(getString(R.string.common_msg_label_waitting));
							dialog.setTransactionCallback(new TransactionCallback() {
								@Override
								public void onTransaction(LoadingDialog dialog)
										throws TKBException {
									UserInfo user = userManager.getCurrentUser();
									UserInfo newUser = new UserInfo();
									// The PNG bytes are Base64-encoded and set on the cached user.
									// The change object carries only the avatar, so only that
									// field is sent.
									user.avatar = Base64.encodeToString(HexUtils.bitmapToPngBytes(avatarBitmap), Base64.DEFAULT);
									newUser.avatar = user.avatar;
									userManager.updateUserInfo(user, newUser);
								}

								@Override
								public void onComplete(LoadingDialog dialog,
													   Throwable error) {
									if (error != null) {
										ToastUtil.showToast(MyUserInfoActivity.this, error.getMessage());
									} else {
										// refreshUserInfo runs before recycle, so the view is
										// reloaded from user info and no longer shows the cropped
										// bitmap when it is recycled.
										refreshUserInfo();
										avatarBitmap.recycle();
									}
								}

								@Override
								public void onDismiss(LoadingDialog dialog) {
								}
							});
							dialog.show();

						}
					}
					break;
				case 4:
					refreshUserInfo();
					break;

				default:
					break;
			}
		}

	}

	// 保存用户信息
    private void saveUserInfo(final UserInfo oldInfo, final UserInfo newInfo) {
    	LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setCancelable(true);
		dialog.setTransactionCallback(new TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				userManager.updateUserInfo(oldInfo, newInfo);
			}
			@Override
			public void onComplete(LoadingDialog dialog, Throwable error) {
				if (error != null) {
					ToastUtil.showToast(MyUserInfoActivity.this, error.getMessage());
				} else {
					String[] sex_item = getResources().getStringArray(R.array.sex_item);
					sexView.setText(sex_item[oldInfo.sex]);
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}
		});
		dialog.show();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Rejects null, empty and the literal text null. For example, "null" gives false and "Tom"
	 * gives true.
	 */
	private boolean isValidText(String info) {
		if (TextUtils.isEmpty(info) || "null".equals(info)) {
			return false;
		} else {
			return true;
		}
    }

    /**
     * Reloads every profile view from the cached user. The invite code and the stored location
     * city come from preferences. The city replaces the address only on the first call, guarded by
     * cityLocated. Fields that fail isValidText leave their view's text unchanged, and a negative
     * sex value leaves the sex label untouched.
     */
    private void refreshUserInfo() {
    	UserInfo info = userManager.getCurrentUser();
		inviteCode=new UserPreference(this).getStringData("INVITEID", "");
     	inviteCodeView.setText(inviteCode);
     	String cityname  = new UserPreference(this).getLocationcity();
    	if(!cityLocated&&cityname!=null&&!"".equals(cityname)){
    		info.address = cityname;
    		cityLocated = true;
    	}
        // With no avatar the default user photo is shown, and avatar stays null for the
        // enlargement screen.
        avatar = info.getAvatar();
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            avatarView.setImageResource(R.mipmap.icon_my_userphoto);
        }
		if(isValidText(info.nickName)){
			nicknameView.setText(info.nickName);
		}
		if(isValidText(info.uid)){
			// The uid is shown as a masked phone number.
			String mobile = HexUtils.maskPhoneNumber(info.uid);
			phoneView.setText(mobile);
		}
    	
    	if(info.sex > -1){
    		String[] sex_item = getResources().getStringArray(R.array.sex_item);
    		sexView.setText(sex_item[info.sex]);
    	}
		if(isValidText(info.address)){
			addressView.setText(info.address);
		}

    }
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		// Defaults to false when the preference is missing, so the label then reads set instead of
		// modify.
		withdrawalPwdSet = new UserPreference(this).getBooleanData("ISWITHDRAWALSPASSWORD",false);
		if(withdrawalPwdSet){
			withdrawalPwdView.setText("修改");
		}else{
			withdrawalPwdView.setText("设置");
		}
	}

	/**
	 * With get, the four city preferences are copied into fields. With set, they are written back.
	 * Any other flag does nothing.
	 */
	private void syncCityPreference(String flag){
		UserPreference prefs = new UserPreference(this);
		if("get".equals(flag)) {
			cityCode=prefs.getcityCode();
			province = prefs.getStringData("location_Province","");
			cityName = prefs.getStringData("location_cityName","");
			selectCityName = prefs.getStringData("select_cityName",null);
		} else if("set".equals(flag)) {
			prefs.setcityCode(cityCode);
			prefs.saveStringData("location_Province", province);
			prefs.saveStringData("location_cityName", cityName);
			prefs.saveStringData("select_cityName", selectCityName);
		}
	}


	/**
	 * 裁剪图片
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 19 the URI is turned into a file path and passed as a file URI. Older versions
		// pass the URI unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			String fileName = AppUtils.getFilePathFromUri(this,uri);
			File file = new File(fileName);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		// Manufacturer-specific aspect values are used on one brand; every other device gets a 1:1
		// square crop.
		if(Build.MANUFACTURER.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		}else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("crop", true);
		intent.putExtra("outputX", AppUtils.maxSize);
		intent.putExtra("outputY", AppUtils.maxSize);
		intent.putExtra("noFaceDetection", true);
		// return-data makes the cropper return the bitmap in the data extra, which case 3 of
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存地址
	 */
	private void updateAddress(final String address){
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new TransactionCallback() {
			// These capture the user object and its address before the change, so onComplete can
			// restore the address if the request fails.
			private UserInfo changedUser;
			private String previousAddress;
			@Override
			public void onTransaction(LoadingDialog dialog)
					throws TKBException {
				// The address is set on the cached user, and only the address is sent as the
				// change. On error onComplete restores the previous address and shows a message.
				userInfo = userManager.getCurrentUser();
				changedUser = userInfo;
				previousAddress = userInfo.address;
				UserInfo addressChange = new UserInfo();
				userInfo.address = address;
				addressChange.address = userInfo.address;
				userManager.updateUserInfo(userInfo, addressChange);
			}
			@Override
			public void onComplete(LoadingDialog dialog, Throwable error) {
				if (error != null) {
					if (changedUser != null) {
						changedUser.address = previousAddress;
					}
					ToastUtil.showToast(MyUserInfoActivity.this, error.getMessage());
				}
				// The views are refreshed on both success and failure, so a failed change shows
				// the restored address.
				refreshUserInfo();

			}
			@Override
			public void onDismiss(LoadingDialog dialog) {
			}
		});
		dialog.show();
	}

	@Override
	protected boolean showOpenNFCLog() {
		// Returns false, so the base class's NFC prompt is not used on this screen.
		return false;
	}

	@Override
	public void setTitleInfo(String title, boolean isCanFinish) {
		super.setTitleInfo(title, isCanFinish);
		// After the base title setup, the NFC state icon is hidden on this screen.
		ImageView nfcStateIcon = (ImageView) findViewById(R.id.img_icon_nfcstate);
		nfcStateIcon.setVisibility(View.GONE);
	}
}
