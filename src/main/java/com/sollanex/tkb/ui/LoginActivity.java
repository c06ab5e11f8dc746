/*
 * Runs the login screen, which takes an account id and a password. While the id field has focus or
 * is being edited, saved account ids from UserManager are listed under it, and the login button is
 * enabled only for passwords of 6 to 20 characters. Pressing login checks the input and then opens
 * a LoadingDialog with this activity as its callback. onTransaction performs UserManager.login,
 * and onComplete either shows the error or restarts the push service and opens the target named by
 * the "intentclass" extra. That target opens in WebBaseActivity when it parses as a URL, and
 * otherwise starts as an activity class name with the original extras. All views and listeners are
 * assigned in findViews, so the view fields are null until it runs.
 */
package com.sollanex.tkb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.service.TkbPushService;
import com.sollanex.tkb.ui.adapter.SavedUsernameAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, LoadingDialog.TransactionCallback {

	/**
	 * Extras of the launching intent, forwarded unchanged to the target activity after login and
	 * to RegisterActivity.
	 */
	private Bundle extras;
	private CheckBox rememberCheckBox;
	private AutoCompleteTextView accountEdit;
	private UserManager loginManager;
	private Button loginButton;
	private EditText passwordEdit;
	public LinearLayout linwarPass;
	private ImageView passDeleteImage,nameDeleteImage;
	/**
	 * Mirrors the remember checkbox and is passed to UserManager.login as its third argument.
	 */
	private boolean rememberPhone;
	private SavedUsernameAdapter userNameAdapter;
	private String h5Username;
	/**
	 * Where to go after login: either a URL string or a fully qualified activity class name,
	 * decided in onComplete.
	 */
	private String intentClass;
    private LinearLayout rootLayout;
	private ListView savedUserList;
	private List<String> filteredNames;

	/**
	 * Prefills the account id from the "H5username" extra. setText fires the account TextWatcher,
	 * so the saved-name list reacts as if the id had been typed.
	 */
	private void loadH5Username(){
		Intent intent = getIntent();
		h5Username = intent.getStringExtra("H5username");
		if(!TextUtils.isEmpty(h5Username)){
			accountEdit.setText(h5Username);
		}
	}
	/**
	 * Registers this activity as the dialog's TransactionCallback, which makes onTransaction,
	 * onComplete and onDismiss below the handlers for this login attempt.
	 */
	private void showLoginDialog(){
		LoadingDialog loadDialog = new LoadingDialog(LoginActivity.this);
		loadDialog.setMessage(getString(R.string.login_dialog_label_logining));
		loadDialog.setCallback(LoginActivity.this).show();
	}
	@Override
	protected void findViews() {

		Intent intent = getIntent();
		if (intent != null) {

			intentClass = intent.getStringExtra("intentclass");
			// A missing or blank "intentclass" falls back to HomeActivity's class name, which
			// later fails URL parsing and so is started as an activity.
			if (intentClass == null || intentClass.trim().length() == 0) {
				intentClass = "com.sollanex.tkb.ui.HomeActivity";
			}

			extras = intent.getExtras();
		}

		passwordEdit = ((EditText) findViewById(R.id.pwd));

		accountEdit = (AutoCompleteTextView) findViewById(R.id.uid);

		savedUserList =(ListView)findViewById(R.id.listview_save_username);

		linwarPass =(LinearLayout)findViewById(R.id.linwar_pass);

		loginButton = (Button) findViewById(R.id.login);

		passDeleteImage =(ImageView)findViewById(R.id.pass_image_delete);

		nameDeleteImage =(ImageView)findViewById(R.id.name_image_delete);

		rootLayout = (LinearLayout)findViewById(R.id.activity_login);

		passDeleteImage.setOnClickListener(this);
		nameDeleteImage.setOnClickListener(this);
		// Starts disabled, because the password watcher only enables the button once the password
		// reaches 6 characters.
		loginButton.setEnabled(false);
		loginManager = new UserManager(this, getHelper());
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon is visible only while the id field has text.
				if(s.length()>=1){
					nameDeleteImage.setVisibility(View.VISIBLE);
				}else {
					nameDeleteImage.setVisibility(View.GONE);
				}
				// With saved ids, the list replaces the password row. An empty field shows every
				// id, 11 or more characters hides the list, and anything shorter filters by
				// substring. For example, with saved ids "13800001111" and "13900002222", typing
				// "139" leaves one row, while typing "7" matches none and brings the password row
				// back.
				if (loginManager!=null && loginManager.listUids().size()>0) {
					savedUserList.setVisibility(View.VISIBLE);
					linwarPass.setVisibility(View.GONE);
					if (s.length() == 0) {
						userNameAdapter = new SavedUsernameAdapter(loginManager.listUids(), LoginActivity.this, loginManager ,rootLayout);
						savedUserList.setAdapter(userNameAdapter);
					} else if (s.length() >= 11) {
						if (userNameAdapter != null) {
							userNameAdapter.setNames(null);
							userNameAdapter.notifyDataSetChanged();
						}
						linwarPass.setVisibility(View.VISIBLE);
						savedUserList.setVisibility(View.GONE);
					} else {
						filteredNames = new ArrayList<String>();
						for (String name : loginManager.listUids()) {
							if (name.contains(s.toString())) {
								filteredNames.add(name);
							}
						}
						if (filteredNames.size() <= 0) {
							linwarPass.setVisibility(View.VISIBLE);
							savedUserList.setVisibility(View.GONE);
						}
						if (filteredNames != null) {
							userNameAdapter = new SavedUsernameAdapter(filteredNames, LoginActivity.this, loginManager, rootLayout);
							savedUserList.setAdapter(userNameAdapter);
						}else {
							linwarPass.setVisibility(View.VISIBLE);
							savedUserList.setVisibility(View.GONE);
						}
					}
				}else {
					linwarPass.setVisibility(View.VISIBLE);
					savedUserList.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		savedUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Each row view's tag must be a SavedUsernameAdapter.ViewHolder. Setting the
				// chosen name reruns the text watcher, and a name of 11 or more characters then
				// hides the list.
				SavedUsernameAdapter.ViewHolder holder =  (SavedUsernameAdapter.ViewHolder)view.getTag();
				accountEdit.setText(holder.nameText.getText());
			}
		});
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus always rebuilds the adapter from the full saved list. Losing focus
				// restores the password row only if an adapter was ever created.
				if (hasFocus) {
					if(loginManager!=null && loginManager.listUids().size()>0){
						userNameAdapter = new SavedUsernameAdapter(loginManager.listUids(), LoginActivity.this,loginManager,rootLayout);
						savedUserList.setAdapter(userNameAdapter);
						savedUserList.setVisibility(View.VISIBLE);
						linwarPass.setVisibility(View.GONE);
					}else {
						linwarPass.setVisibility(View.VISIBLE);
						savedUserList.setVisibility(View.GONE);
					}
				} else {
					if (userNameAdapter != null) {
						userNameAdapter.setNames(null);
						userNameAdapter.notifyDataSetChanged();
						linwarPass.setVisibility(View.VISIBLE);
						savedUserList.setVisibility(View.GONE);
					}
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			       public void onTextChanged(CharSequence s, int start, int before,
											 int count) {
			           if(s.length()>=1){
							passDeleteImage.setVisibility(View.VISIBLE);
			    	   }else {
							passDeleteImage.setVisibility(View.GONE);
			    	   }
			       }

			       @Override
			       public void beforeTextChanged(CharSequence s, int start, int count,
												 int after) {

			       }

			       @Override
			       public void afterTextChanged(Editable s) {
						// The bounds are inclusive: 5 characters disables the button, 6 through 20
						// enable it, and 21 disables it. The length counts untrimmed text, while
						// onClick trims before checking.
						if (s.length() < 6 || s.length() > 20) {
							loginButton.setEnabled(false);
						} else {
							loginButton.setEnabled(true);
						}
			       }
				   });
		findViewById(R.id.findpwd).setOnClickListener(this);

		rememberCheckBox = (CheckBox) findViewById(R.id.cb_phone_remember);
		// Reads the initial state here because onCheckedChanged fires only on later changes.
		rememberPhone = rememberCheckBox.isChecked();
		rememberCheckBox.setOnCheckedChangeListener(this);

		loginButton.setOnClickListener(this);
		setTitleInfo(getString(R.string.login_title_viewtext), false);

		loadH5Username();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			rememberPhone = true;
		} else {
			rememberPhone = false;
		}
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_image_delete:
			accountEdit.setText("");
			break;
		case R.id.pass_image_delete:
			passwordEdit.setText("");
			break;
		case R.id.findpwd:
			startActivity(new Intent(this,NewFindPwdActivity.class));
			break;

		case R.id.login:
			// Both values are trimmed the same way onTransaction trims them, so the checks here
			// apply to what is sent to login.
			String uid = accountEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString().trim();

			if (TextUtils.isEmpty(uid)) {
				accountEdit.setError(getText(R.string.common_error_uid_null));
				return;
			}
			// An id rejected by AppUtils.isValidUid stops here with an error shown on the field,
			// and no dialog opens.
			if(!AppUtils.isValidUid(uid)){
				accountEdit.setError(getText(R.string.common_error_uid_format_error));
			    return;
			}
			if (TextUtils.isEmpty(pwd)) {
				passwordEdit.setError(getText(R.string.common_error_pwd_null));
				return;
			}
			 // Writes the hashed password to preferences before the dialog starts, so it is stored
			 // whatever the login result.
			 new UserPreference(this).saveStringData("password", PasswordEncryptor.hash(pwd));
			showLoginDialog();

			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(LoadingDialog dialog, Throwable error) {
		// On failure only a toast appears, and the user stays on this screen to retry.
		if (error != null) {
			ToastUtil.showToast(this, error.getMessage());
		} else {
			// Resets the shared trade info map once a login has succeeded.
			TkbApplication.tradeInfos = new HashMap<>();

			//重新连接推送服务器
			stopService(new Intent(this, TkbPushService.class));
			startService(new Intent(this,TkbPushService.class));
			URL url;
			try {
				url = new URL(intentClass);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				url = null;
			}
			if (url != null) {
				Intent intent = new Intent(LoginActivity.this, WebBaseActivity.class);
				// The target URL gets the common parameters appended by WebUrls before it is
				// passed under "URL".
				intent.putExtra("URL", WebUrls.appendCommonParams(intentClass));
				startActivity(intent);
				LoginActivity.this.finish();
			}else {
				Intent intent = new Intent();
				// The class is resolved inside this app's package. The forwarded extras still
				// include the "intentclass" key itself.
				intent.setClassName(this, intentClass);
				if (extras != null)
					intent.putExtras(extras);
				startActivity(intent);
				this.finish();
			}
		}
	}

	@Override
	public void onDismiss(LoadingDialog dialog) {

	}

	@Override
	public void onTransaction(LoadingDialog dialog) throws TKBException {
		// Reads the fields and the checkbox state again at transaction time, using the same
		// trimming as onClick.
		loginManager.login(this.accountEdit.getText().toString().trim(), this.passwordEdit
						.getText().toString().trim(), this.rememberPhone);

	}

	@Override
	public void setTitleInfo(String title, boolean visibility) {
		super.setTitleInfo(title, visibility);
		// Replaces the action bar with a custom view. The title text is then always the login
		// string, whatever title was passed in.
		bar.setCustomView(R.layout.actionbar_mytitle_theme);
		((TextView) this.findViewById(R.id.mytext))
				.setText(R.string.login_title_viewtext);

		TextView registTxt = (TextView) this.findViewById(R.id.tv_title_text);
		registTxt.setVisibility(View.VISIBLE);
		registTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				// Registers this activity with the application before registration. Passing
				// intentClass and the extras lets registration lead to the same target as login
				// would.
				TkbApplication.getInstance().addActivity(LoginActivity.this);
				intent.putExtra("intentclass", intentClass);
				 if (extras != null)
				 intent.putExtras(extras);
				startActivity(intent);

			}
		});
		ImageButton imgTitleBack = (ImageButton) this
				.findViewById(R.id.img_title_back);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		ImageView imgNfcState = (ImageView) this.findViewById(R.id.img_icon_nfcstate);
		// The NFC state icon is hidden on this screen, in line with showOpenNFCLog returning
		// false.
		imgNfcState.setVisibility(View.GONE);
	}

}
