/*
 * Shows the user's feedback conversation and lets them post a new message. onResume checks
 * connectivity. When offline it hides the input bar and the list and shows the failure page. When
 * online it calls loadFeedbacks, whose LoadingDialog fetches the list by the stored uuid in
 * onTransaction and renders it in onComplete. sendFeedback follows the same dialog pattern: it
 * stores the list the server returns in sentFeedbackList and redraws from it. Both paths go
 * through showFeedbacks, which builds a new FeedbackAdapter each time; every view and manager used
 * here is set up in initViews, reached through findViews.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.FeedBackBean;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Delegates all view lookups and listener wiring to initViews.
	 */
	protected void findViews() {
		initViews();
	}

	private UserInfo userInfo;
	/**
	 * Performs the network calls (getFeedbacks, submitFeedback); accountManager is built the same
	 * way but only supplies the current user.
	 */
	private UserManager feedbackManager;
	private UserManager accountManager;
	private LinearLayout sendInfoLayout;
	private ListView listView;
	private EditText feedbackInput;
	private Button sendButton;
	private FeedbackActivity.FeedbackAdapter adapter;
	/**
	 * initViews starts this as an empty list, but loadFeedbacks' transaction replaces it with
	 * whatever getFeedbacks returns, which onComplete then null-checks.
	 */
	private List<FeedBackBean> feedbackList = null;
	/**
	 * Written on the dialog's transaction step and read in its onComplete; holds the list returned
	 * by the latest submission.
	 */
	private List<FeedBackBean> sentFeedbackList = null;

	private View failurePage;
	private TextView failureText;
	private ImageView defaultImage;

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	private void initViews() {
		feedbackManager = new UserManager(this, getHelper());
		feedbackList = new ArrayList<FeedBackBean>();
		listView = (ListView) findViewById(R.id.lv_feedback_info);
		feedbackInput = (EditText) findViewById(R.id.et_feedback_content);
		failurePage = findViewById(R.id.ic_failure_page);
		failureText = (TextView) findViewById(R.id.failure_text);
		defaultImage = (ImageView) findViewById(R.id.image_default);
		sendInfoLayout = (LinearLayout) findViewById(R.id.ll_send_info);

		accountManager = new UserManager(FeedbackActivity.this, getHelper());
		// Read once here and handed to the adapter; getView reads its fields directly, so rows
		// expect a non-null current user.
		userInfo = accountManager.getCurrentUser();

		sendButton = (Button) findViewById(R.id.btn_sendinfo);
		// Starts disabled because the input starts empty; only the text watcher below turns it on.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendFeedback();
			}
		});
		feedbackInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// On gaining focus, jumps to the last row so the newest message is in view while
				// typing.
				if (view.hasFocus()) {

					listView.smoothScrollToPosition(listView.getCount() - 1);
					listView.setSelection(listView.getCount() - 1);
				}

			}
		});
		feedbackInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Sending is allowed for 1 to 140 characters inclusive: 0 or 141 characters
				// disable the button, 1 and 140 enable it.
				if ((s.length() < 1) || (s.length() > 140)) {
					sendButton.setEnabled(false);
				} else {
					sendButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	/**
	 * Makes the list visible again and hides the failure views, since an earlier load failure or
	 * empty result may have hidden them.
	 */
	private void showFeedbacks(List<FeedBackBean> feedbacks) {
		listView.setVisibility(View.VISIBLE);
		failurePage.setVisibility(View.GONE);
		failureText.setVisibility(View.GONE);

		adapter = new FeedbackActivity.FeedbackAdapter(feedbacks,
				FeedbackActivity.this, userInfo);
		listView.setAdapter(adapter);

		listView.smoothScrollToPosition(listView.getCount() - 1);
		// Selects the last entry, e.g. index 4 for a five-item list, so the newest message is
		// shown.
		listView.setSelection(feedbacks.size() - 1);
	}

	/**
	 * Reached only from the send button, which is enabled only while the input holds 1 to 140
	 * characters.
	 */
	private void sendFeedback() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
		loadingDialog.setCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				// Keeps the input and reports the failure when exception is non-null. The thread is
				// redrawn only when the submission returned a non-empty list.
				if (exception != null) {
					Toast.makeText(FeedbackActivity.this, "提交失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The input is cleared only after a successful submission, so a failed post keeps
				// the draft for a retry.
				feedbackInput.setText("");
				if (sentFeedbackList != null && sentFeedbackList.size() != 0) {
					showFeedbacks(sentFeedbackList);
				}

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				String uuid = new UserPreference(FeedbackActivity.this)
						.getUuid();
				// The text is read when the transaction runs rather than when the button is
				// pressed, and is kept in feedbackContent.
				feedbackContent = feedbackInput.getText().toString();
				sentFeedbackList = new ArrayList<FeedBackBean>();
				// The empty list created above is replaced at once by the server's returned list,
				// which onComplete checks for null or empty.
				sentFeedbackList = feedbackManager.submitFeedback(uuid,
						feedbackContent);
			}
		});
		loadingDialog.show();
	}

	/**
	 * Last submitted text; written only by sendFeedback's transaction step.
	 */
	private String feedbackContent;

	/**
	 * Fetches the full feedback history for the uuid stored in UserPreference; called on every
	 * resume while online.
	 */
	private void loadFeedbacks() {

		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
		loadingDialog.setCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {

				// A null result leaves the screen as onResume set it. If getFeedbacks throws,
				// the failure page is shown.
				if (exception != null) {
					listView.setVisibility(View.GONE);
					failurePage.setVisibility(View.VISIBLE);
					defaultImage
							.setBackgroundResource(R.drawable.network_failure);
					failureText.setVisibility(View.VISIBLE);
					failureText.setText("加载反馈信息失败");
					return;
				}
				if (feedbackList != null) {
					// An empty history shows the no-data image and message instead of an empty
					// list.
					if ((feedbackList.size()) != 0) {
						showFeedbacks(feedbackList);
					} else {
						listView.setVisibility(View.GONE);
						failurePage.setVisibility(View.VISIBLE);
						defaultImage
								.setBackgroundResource(R.drawable.no_related_data);
						failureText.setVisibility(View.VISIBLE);
						failureText.setText("当前没有反馈信息");
					}
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}

			@Override
			public void onTransaction(LoadingDialog dialog)
					throws NetworkException {
				String uuid = new UserPreference(FeedbackActivity.this)
						.getUuid();
				feedbackList = feedbackManager.getFeedbacks(uuid);
			}
		});
		loadingDialog.show();
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_feedback;
	}

	/**
	 * Inner, non-static class, so getView reads the activity's userInfo through
	 * FeedbackActivity.this rather than the copy passed to the constructor.
	 */
	class FeedbackAdapter extends BaseAdapter {

		List<FeedBackBean> feedbacks;
		private Context context;
		private UserInfo userInfo;

		public FeedbackAdapter(List<FeedBackBean> feedbacks, Context context,
				UserInfo userInfo) {
			this.feedbacks = feedbacks;
			this.context = context;
			this.userInfo = userInfo;
		}

		@Override
		public int getCount() {
			return feedbacks.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbacks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Together with areAllItemsEnabled, makes every row display-only, so no row can be
			// clicked or selected.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled view is given and caches the child lookups in the
			// tag; recycled views reuse the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_feedback_list_item, null);
				holder = new ViewHolder();
				holder.userInfoLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_user_info);
				holder.uidText = (TextView) convertView
						.findViewById(R.id.tv_feedback_uid);
				holder.datetimeText = (TextView) convertView
						.findViewById(R.id.tv_feedback_datetime);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.tv_feedback_huihuainfo);
				holder.reply2Text = (TextView) convertView
						.findViewById(R.id.tv_feedback_huihua2info);
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.managerIcon = (ImageView) convertView
						.findViewById(R.id.manager_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// dynamic binding 接收和发送，接收标志为R，发送标志为U
			FeedBackBean feedback = feedbacks.get(position);
			// A TYPE other than "U" or "R" leaves the row untouched, so a recycled view keeps the
			// previous row's content.
			if ("U".equals(feedback.TYPE)) {
				holder.userInfoLayout.setVisibility(View.VISIBLE);
				holder.reply2Text.setVisibility(View.GONE);
				holder.managerIcon.setVisibility(View.GONE);
				// The nickname is preferred and the uid is the fallback; if both are null the name
				// keeps whatever the recycled view showed.
				if (FeedbackActivity.this.userInfo.nickName != null) {
					holder.uidText.setText(FeedbackActivity.this.userInfo.nickName);
				} else if (FeedbackActivity.this.userInfo.uid != null) {
					holder.uidText.setText(FeedbackActivity.this.userInfo.uid);
				}
				holder.datetimeText.setText(feedback.CREATE_TIME);
				holder.replyText.setText(feedback.CONTENT);
			} else if ("R".equals(feedback.TYPE)) {
				holder.userInfoLayout.setVisibility(View.GONE);
				holder.reply2Text.setVisibility(View.VISIBLE);
				holder.managerIcon.setVisibility(View.VISIBLE);
				holder.reply2Text.setText(feedback.CONTENT);
			}

			// The avatar is set on every row regardless of type; a null bitmap leaves the icon as
			// it was.
			Bitmap iconBitmap = FeedbackActivity.this.userInfo.getAvatar();
			if (iconBitmap != null) {
				holder.userIcon.setImageBitmap(iconBitmap);
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout userInfoLayout;
			TextView uidText;
			TextView datetimeText;
			TextView replyText;
			TextView reply2Text;
			ImageView userIcon;
			ImageView managerIcon;
		}
	};

	boolean networkAvailable;

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so coming back to this screen reloads the feedback from the
		// network.
		networkAvailable = AppUtils.isNetworkConnected(FeedbackActivity.this);

		if (networkAvailable) {
			// The views are reset to list mode before loading, so a failure page from an earlier
			// offline resume does not linger.
			sendInfoLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			failurePage.setVisibility(View.GONE);
			failureText.setVisibility(View.GONE);

			loadFeedbacks();

		} else {
			sendInfoLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

			defaultImage.setBackgroundResource(R.drawable.network_failure);
			failurePage.setVisibility(View.VISIBLE);
			failureText.setVisibility(View.VISIBLE);
			failureText.setText("没有网络，请检查网络连接");

		}

	}

}
