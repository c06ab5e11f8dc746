/*
 * Shows the user's feedback history as a conversation list and lets the user send new feedback.
 * initView disables sending and requests the history. onResume switches between the content views
 * and a no-network placeholder. loadDataSuccess handles the history and send responses alike: it
 * replaces the list, clears the input, then either fills the ListView through FeedbackAdapter or
 * shows a no-data placeholder. The send button is enabled only while the input holds 1 to 140
 * characters. FeedbackAdapter draws entries of feed type "1" and "2" with different row parts.
 */
package com.sollanex.tkb.ui.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.user.UserFeedBackRespBean;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.lv_feedback_info)
    ListView lv_feedback_info;
    @BindView(R.id.et_feedback_content)
    EditText et_feedback_content;
    @BindView(R.id.ic_failure_page)
    View ic_failure_page;
    @BindView(R.id.failure_text)
    TextView failure_text;
    @BindView(R.id.image_default)
    ImageView imageDefault;
    @BindView(R.id.ll_send_info)
    LinearLayout ll_send_info;
    @BindView(R.id.btn_sendinfo)
    Button btn_sendInfo;

    /**
     * This one list object is cleared and refilled for every response, and each new adapter is
     * given this same list.
     */
    private List<UserFeedBackRespBean> feedbackList = new ArrayList<>();
    private UserInfoPresenter feedbackPresenter;
    /**
     * Refreshed in onResume only while the network is available; the adapter reads it for the name
     * and photo on rows.
     */
    UserInfo userInfo;

    @Override
    public int getLayoutID() {
        return R.layout.activity_feedback;
    }

    @OnClick({R.id.btn_sendinfo})
    void onClick(View view) {
        // Only the send button is bound to this handler, so the view is not inspected.
        sendFeedback();
    }

    @OnFocusChange(R.id.et_feedback_content)
    void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the list jumps to its last row, so with 5 entries it moves to position
        // 4.
        if (hasFocus) {
            lv_feedback_info.smoothScrollToPosition(lv_feedback_info.getCount() - 1);
            lv_feedback_info.setSelection(lv_feedback_info.getCount() - 1);
        }
    }

    @OnTextChanged(value = R.id.et_feedback_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // For example, an empty input (length 0) or one of 141 characters disables the button; any
        // length from 1 to 140 enables it.
        if (s.length() >= 1 && s.length() <= 140) {
            btn_sendInfo.setEnabled(true);
        } else {
            btn_sendInfo.setEnabled(false);
        }
    }

    /**
     * 发送反馈内容
     */
    private void sendFeedback() {
        // Only non-empty text is sent; the 140-character limit is applied only through the
        // button's enabled state.
        if (!TextUtils.isEmpty(et_feedback_content.getText())) {
            String content = et_feedback_content.getText().toString();
            // The reply arrives in loadDataSuccess under "REQUEST_FEED_BACK".
            feedbackPresenter.sendFeedback(content, "REQUEST_FEED_BACK");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The button starts disabled because the input is empty and no text change has fired yet.
        btn_sendInfo.setEnabled(false);
        // The presenter must exist before the history request and before any send.
        feedbackPresenter = new UserInfoPresenter(this, this);
        feedbackPresenter.requestFeedbackHistory("REQUEST_HIS_FEED_BACK");
    }

    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back with the network restored shows the list and
        // send bar again.
        if (Utils.checkNetworkEnable(this)) {
            ll_send_info.setVisibility(View.VISIBLE);
            lv_feedback_info.setVisibility(View.VISIBLE);
            ic_failure_page.setVisibility(View.GONE);
            failure_text.setVisibility(View.GONE);
            userInfo = Utils.getUserInfo();
        } else {
            ll_send_info.setVisibility(View.GONE);
            lv_feedback_info.setVisibility(View.GONE);
            imageDefault.setBackgroundResource(R.mipmap.network_failure);
            ic_failure_page.setVisibility(View.VISIBLE);
            failure_text.setVisibility(View.VISIBLE);
            failure_text.setText("没有网络，请检查网络连接");
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean respBean, String requestCode) {
        super.loadDataSuccess(respBean, requestCode);
        // The data of both responses is cast to a list of feedback entries, which replaces the
        // current list.
        if ("REQUEST_HIS_FEED_BACK".equals(requestCode) || "REQUEST_FEED_BACK".equals(requestCode)) {
            //反馈情况
            feedbackList.clear();
            feedbackList.addAll((List<UserFeedBackRespBean>) respBean.getData());
            // Clearing the input fires afterTextChanged with length 0, which disables the send
            // button again.
            et_feedback_content.setText(null);
            if (feedbackList != null) {
                if (feedbackList.size() != 0) {
                    showFeedbackList(feedbackList);
                } else {
                    // An empty history swaps the list for the no-data image and message.
                    lv_feedback_info.setVisibility(View.GONE);
                    ic_failure_page.setVisibility(View.VISIBLE);
                    imageDefault.setBackgroundResource(R.mipmap.no_related_data);
                    failure_text.setVisibility(View.VISIBLE);
                    failure_text.setText(R.string.remind_not_found_feed_back_info);
                }
            }
        }
    }

    private void showFeedbackList(List<UserFeedBackRespBean> feedbackList) {
        lv_feedback_info.setVisibility(View.VISIBLE);
        ic_failure_page.setVisibility(View.GONE);
        failure_text.setVisibility(View.GONE);
        // A new adapter is built for each response, using the userInfo captured in onResume.
        FeedbackAdapter adapter = new FeedbackAdapter(feedbackList, this, userInfo);
        lv_feedback_info.setAdapter(adapter);
        lv_feedback_info.smoothScrollToPosition(lv_feedback_info.getCount() - 1);
        // With 3 entries this selects index 2, so the newest entry is shown.
        lv_feedback_info.setSelection(feedbackList.size() - 1);
    }

    class FeedbackAdapter extends BaseAdapter {
        List<UserFeedBackRespBean> feedbacks;
        private Context context;
        private UserInfo user;

        FeedbackAdapter(List<UserFeedBackRespBean> feedbacks, Context context, UserInfo user) {
            this.feedbacks = feedbacks;
            this.context = context;
            this.user = user;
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

        /**
         * Returning false here and in isEnabled makes every row non-clickable and non-selectable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackViewHolder holder;
            // Child views are found once per inflated row and kept in the tag, so recycled rows
            // reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_feedback_list_item, null);
                holder = new FeedbackViewHolder();
                holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
                holder.uidText = (TextView) convertView.findViewById(R.id.tv_feedback_uid);
                holder.datetimeText = (TextView) convertView.findViewById(R.id.tv_feedback_datetime);
                holder.huihuaText = (TextView) convertView.findViewById(R.id.tv_feedback_huihuainfo);
                holder.huihua2Text = (TextView) convertView.findViewById(R.id.tv_feedback_huihua2info);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
                holder.managerIcon = (ImageView) convertView.findViewById(R.id.manager_icon);
                convertView.setTag(holder);
            } else {
                holder = (FeedbackViewHolder) convertView.getTag();
            }

            UserFeedBackRespBean feedbackItem = feedbacks.get(position);
            // Type "1" rows show the name, time and content with the manager icon hidden. Type "2"
            // rows hide that block and show the content in the second text with the manager icon.
            // Any other type keeps what the recycled row last showed.
            if ("1".equals(feedbackItem.getFeedType())) {
                holder.userInfoLayout.setVisibility(View.VISIBLE);
                holder.huihua2Text.setVisibility(View.GONE);
                holder.managerIcon.setVisibility(View.GONE);
                // The nickname is preferred over the user name; if both are null, the recycled row
                // keeps its previous name text.
                if (user.getNickName() != null) {
                    holder.uidText.setText(user.getNickName());
                } else if (user.getUserName() != null) {
                    holder.uidText.setText(user.getUserName());
                }
                holder.datetimeText.setText(feedbackItem.getCreateTime());
                holder.huihuaText.setText(feedbackItem.getContent());
            } else if ("2".equals(feedbackItem.getFeedType())) {
                holder.userInfoLayout.setVisibility(View.GONE);
                holder.huihua2Text.setVisibility(View.VISIBLE);
                holder.managerIcon.setVisibility(View.VISIBLE);
                holder.huihua2Text.setText(feedbackItem.getContent());
            }
            // The user's photo is loaded into every row, whatever its type, but only when the
            // photo URL is non-empty.
            String url = user.getPhotoName();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).into(holder.userIcon);
            }
            return convertView;
        }

        class FeedbackViewHolder {
            LinearLayout userInfoLayout;
            TextView uidText;
            TextView datetimeText;
            TextView huihuaText;
            TextView huihua2Text;
            ImageView userIcon;
            ImageView managerIcon;
        }
    }
}
