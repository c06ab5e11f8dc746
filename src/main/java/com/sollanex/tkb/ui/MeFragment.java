/*
 * Builds the "me" screen. It switches between a logged-in and a logged-out version of two badge
 * lists (services and wallet), a profile header and a daily sign-in button. findViews wires the
 * views and creates the UserManager. onResume then calls refreshLoginState, which reads the login
 * flag and the current user, picks one of the static item arrays, rebuilds both adapters and
 * resizes both lists to fit their rows. getPushInfo marks items from a per-user JSON store keyed
 * by each item's label text, and onItemClick clears that mark and removes its key before
 * navigating.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.BadgeItemInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.adapter.BadgeItemAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.PushInfoStore;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class MeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout rootLayout;

    /**
     * Service list (R.id.listview). onItemClick tells the two lists apart by view id, not by
     * adapter.
     */
    private ListView serviceListView;
    /**
     * Both adapters are replaced on every refreshLoginState call, so setData's null check passes
     * only after the first refresh.
     */
    private BadgeItemAdapter serviceAdapter;
    private ListView walletListView;
    private BadgeItemAdapter walletAdapter;

    /**
     * isLoggedIn and userInfo are refreshed together in refreshLoginState. The click handlers
     * treat the user as logged out if the flag is false or userInfo is null.
     */
    private boolean isLoggedIn;
    private UserInfo userInfo;

    /**
     * Created in findViews. refreshLoginState and signIn both call it, so findViews must run
     * before onResume.
     */
    private UserManager userManager;

    /**
     * These arrays are static, so dot text, badge views and device info set on their items outlive
     * one fragment and are shared by every MeFragment. Index 1 is the Bluetooth row, whose info
     * line refreshLoginState fills with the bound device name.
     */
    static final BadgeItemInfo[] loggedInServiceItems = new BadgeItemInfo[]{
            new BadgeItemInfo(R.mipmap.icon_my_record,
                    R.string.common_item_my_records,
                    RecordListActivity.class, null, null, null),

            new BadgeItemInfo(
                    R.mipmap.icon_my_equipment,
                    R.string.item_my_bluetooth,
                    MyBoundBluetoothActivity.class, null, null, null)
    };

    /**
     * Shown while logged out. These items use the *_enabled icons and never receive dot text or
     * device info in this class.
     */
    static final BadgeItemInfo[] loggedOutServiceItems = new BadgeItemInfo[]{
            new BadgeItemInfo(R.mipmap.icon_my_record_enabled,
                    R.string.common_item_my_records,
                    RecordListActivity.class, null, null, null),

            new BadgeItemInfo(
                    R.mipmap.icon_my_equipment_enabled,
                    R.string.item_my_bluetooth,
                    MyBoundBluetoothActivity.class, null, null, null)
    };

    /**
     * Wallet items carry an empty class name; onItemClick opens web pages for this list by row
     * position instead.
     */
    static final BadgeItemInfo[] loggedInWalletItems = new BadgeItemInfo[]{
            new BadgeItemInfo(R.mipmap.icon_my_wallet,
                    R.string.common_item_my_wallet,"",null,null,"红包/优惠券"),

            new BadgeItemInfo(R.mipmap.icon_my_integration,
                    R.string.common_item_my_integral,"",null,null,null)};

    static final BadgeItemInfo[] loggedOutWalletItems = new BadgeItemInfo[]{
            new BadgeItemInfo(R.mipmap.icon_my_wallet_enabled,
                    R.string.common_item_my_wallet,"",null,null,"充值/优惠券"),

            new BadgeItemInfo(R.mipmap.icon_my_integration_enabled,
                    R.string.common_item_my_integral,"",null,null,null)};

    private LinearLayout updateLayout;
    private TextView nicknameTextView;
    private TextView phoneTextView;
    private TextView pwdTextView;

    private Button signInButton; //签到按钮

    private RelativeLayout topLayout;
    private ImageView topBgIcon;
    private String score; //积分

    /**
     * 在线签到行为
     */
    private void signIn() {
        // The score request runs inside the dialog's transaction callback, and onComplete receives
        // anything it throws as t.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage(getString(R.string.common_msg_label_waitting));
        dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
            @Override
            public void onTransaction(LoadingDialog dialog)
                    throws NetworkException{
                // SCORE_NUM is kept in the score field for the "+score" animation. USER_SCORE is
                // saved to preferences, where refreshLoginState reads it for the nickname line.
                HashMap<String,String> hashMap = userManager.getUserScore();
                score = hashMap.get("SCORE_NUM");
                int user_score = Integer.parseInt(hashMap.get("USER_SCORE"));
                UserPreference.getInstrance(getActivity()).saveIntData("USER_SCORE",user_score);
            }

            @Override
            public void onComplete(LoadingDialog dialog, Throwable t) {
                // On failure the button stays enabled and ISSIGN is not written, so the user can
                // tap again.
                if (t != null) {
                    ToastUtil.showToast(getActivity(), t.getMessage());
                } else {
                    signInButton.setBackgroundDrawable(getResources().getDrawable(
                            R.mipmap.singin_success));

                    playScoreAnimation();
                    signInButton.setEnabled(false);
                    // onResume reads ISSIGN to keep the button in its signed-in state.
                    // refreshLoginState then redraws the header with the newly saved total.
                    new UserPreference(getActivity()).savrBooleanData("ISSIGN",true);
                    refreshLoginState();
                }
            }

            @Override
            public void onDismiss(LoadingDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Looked up in onResume, which runs before the sign-in button can be tapped, so
     * playScoreAnimation finds it set.
     */
    private TextView signInAddText;
    /**
     * 积分+动画
     */
    private void playScoreAnimation(){

        // Over 2000 ms the "+score" text grows to 1.5 times its size, fades from opaque to
        // transparent and moves up 100 pixels. AnimationSet(true) makes the three animations share
        // one interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,0.0f,0.0f,-100.0f);

        scaleAnimation.setDuration(2000);
        alphaAnimation.setDuration(2000);
        translateAnimation.setDuration(2000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        signInAddText.setVisibility(View.VISIBLE);
        signInAddText.setText("+"+score);
        signInAddText.setAnimation(animationSet);

        // When the set ends, the text is hidden and emptied, so it shows only while the animation
        // runs.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signInAddText.setVisibility(View.GONE);
                signInAddText.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void findViews() {
        // Must exist before onResume, whose refreshLoginState calls getCurrentUser on it.
        userManager = new UserManager(getActivity(),
                getHelper());

        serviceListView = (ListView) findViewById(R.id.listview);
        walletListView = (ListView) findViewById(R.id.listview2);

        rootLayout = (LinearLayout) findViewById(R.id.fragment_me);

        //在线签到
        signInButton = (Button) findViewById(R.id.img_sigin);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // The header is sized from the background bitmap after scaling, so the layout takes the
        // scaled image's exact width and height.
        Bitmap topbgBitmap = AppUtils.decodeResourceBitmap(R.mipmap.bg_my);
        float scale = AppUtils.getResourceScale(R.mipmap.bg_my);
        Bitmap topBgBitmap =AppUtils.scaleBitmap(topbgBitmap,scale);

        // The cast requires top_layout to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.height = topBgBitmap.getHeight();
        layoutParams.width = topBgBitmap.getWidth();
        topLayout.setLayoutParams(layoutParams);

        topBgIcon = (ImageView) findViewById(R.id.top_bg_icon);
        topBgIcon.setImageBitmap(topBgBitmap);

        updateLayout = (LinearLayout) findViewById(R.id.update_layout);
        nicknameTextView = (TextView) findViewById(R.id.update_nickname);
        phoneTextView = (TextView) findViewById(R.id.update_phone);
        pwdTextView = (TextView) findViewById(R.id.update_pwd);

        nicknameTextView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
        pwdTextView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Reads this user's stored push info as JSON and sets each logged-in item's dot text. The text
     * becomes an empty string when the value under the item's label text is "unread". It becomes
     * null when the value is anything else, the key is missing or JSON parsing fails. Example: a
     * stored object whose "my records" label key maps to "unread" gives that item "" and every
     * other item null. Nothing changes when no uid is stored.
     */
    public void getPushInfo() {
        UserPreference userPreference = new UserPreference(AppUtils.appContext);
        String uid = userPreference.getUid();
        if (uid != null && uid.length() > 0) {
            String infoString = PushInfoStore.getInstance(AppUtils.appContext)
                    .getPushInfo(uid);
            JSONObject object;
            try {
                object = new JSONObject(infoString);
                if (object != null) {
                    for (int i = 0; i < MeFragment.loggedInServiceItems.length; i++) {
                        BadgeItemInfo item = MeFragment.loggedInServiceItems[i];
                        try {
                            // Keys are the label strings resolved through getString, so they match
                            // whatever the current string resources produce.
                            if (object.has(this.getString(item.text))) {
                                String value = object.getString(this
                                        .getString(item.text));
                                if (value != null && value.length() > 0) {
                                    if (value.equals("unread")) {
                                        dotText = "";

                                    } else {
                                        dotText = null;
                                    }
                                } else {
                                    dotText = null;
                                }
                                item.setDot_txt(dotText);
                            } else {
                                item.setDot_txt(null);
                            }
                        } catch (JSONException e1) {
                            item.setDot_txt(null);
                            e1.printStackTrace();
                        }

                    }
                    // The wallet loop makes the same check with "unread".equals, so a null value
                    // also clears the dot.
                    for (int i = 0; i < MeFragment.loggedInWalletItems.length; i++) {
                        BadgeItemInfo item = MeFragment.loggedInWalletItems[i];
                        try {
                            if (object.has(this.getString(item.text))) {
                                String value = object.getString(this
                                        .getString(item.text));
                                if ("unread".equals(value)) {
                                    dotText ="";

                                } else {
                                    dotText =null;
                                }
                                item.setDot_txt(dotText);
                            } else {
                                item.setDot_txt(null);
                            }
                        } catch (JSONException e1) {
                            item.setDot_txt(null);
                            e1.printStackTrace();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scratch value for getPushInfo; each item receives whatever it holds after that item's
     * checks.
     */
    private String dotText = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // Every click other than the login button while logged out opens the login screen instead
        // of its target.
        if ((!isLoggedIn||userInfo==null) && v.getId() != R.id.login) {
            ToastUtil.showToast(getActivity(), "请先登录");
            Intent intent = new Intent(getActivity(),
                    LoginNewActivity.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.login:
                Intent intent = new Intent(getActivity(),
                        LoginNewActivity.class);
                // Saves HomeActivity's full class name under the intentclass key before opening
                // the login screen.
                new UserPreference(getActivity()).saveStringData("intentclass","com.sollanex.tkb.ui.HomeActivity");
                startActivity(intent);
                break;
            case R.id.me_avatar:
                startActivity(new Intent(getActivity(),
                        MyUserInfoActivity.class));

                break;
            case R.id.update_nickname:   //修改昵称
                Intent nicknameIntent = new Intent(getActivity(),ModifyNickNameActivity .class);
                if(userInfo!=null){
                    nicknameIntent.putExtra("NICKNAMEINFO", userInfo.nickName);
                }
                // Request code 5, and 4 for the password screen below. onActivityResult only
                // forwards to super; the screen redraws through onResume when the user returns.
                startActivityForResult(nicknameIntent,5);

                break;
            case R.id.update_phone:  //变更手机号
                startActivity(new Intent(getActivity(), ModifyPhoneActivity.class));

                break;
            case R.id.update_pwd:  //修改密码
                Intent pwdIntent = new Intent(getActivity(),ModifyPwdActivity.class);
                startActivityForResult(pwdIntent,4);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the tapped item's badge and push key first, even when logged out, and then sends
     * logged-out users to login. Service rows open the activity named by clsName and skip empty
     * names. Wallet rows pick a web URL by position 0, 1 or 2, with common parameters appended,
     * and open it in WebBaseActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View convertView,
                            int position, long row) {
        BadgeItemInfo info = (BadgeItemInfo) parent
                .getItemAtPosition(position);
        // badgeView_dot is nulled so a second tap does not hide the badge or remove the key again.
        if (info.badgeView_dot != null) {
            info.badgeView_dot.hide();
            info.badgeView_dot = null;
            removePushInfoByName(getString(info.text));
        }

        if (!isLoggedIn||userInfo==null) {
            ToastUtil.showToast(getActivity(), "请先登录");
            Intent intent = new Intent(getActivity(),
                    LoginNewActivity.class);
            startActivity(intent);
            return;
        }
        switch (parent.getId()) {
            case R.id.listview:
                if (TextUtils.isEmpty(info.clsName)) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), info.clsName);
                startActivity(intent);
                break;
            case R.id.listview2:
                if(position==0){
                    //我的钱包
                    Intent webIntent = new Intent(getActivity(),WebBaseActivity.class);
                    String url = WebUrls.appendCommonParams(WebUrls.walletUrl);
                    webIntent.putExtra("URL",url);
                    startActivity(webIntent);
                }else if(position==1){
                    //积分公益卡券
                    Intent webIntent = new Intent(getActivity(),WebBaseActivity.class);
                    String url = WebUrls.appendCommonParams(WebUrls.integralUrl);
                    webIntent.putExtra("URL",url);
                    startActivity(webIntent);
                }else if(position==2){
                    Intent webIntent = new Intent(getActivity(),WebBaseActivity.class);
                    String url = WebUrls.appendCommonParams(WebUrls.welfareUrl);
                    webIntent.putExtra("URL",url);
                    startActivity(webIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls refreshLoginState every time the fragment resumes. It then sets the sign-in button
     * from the ISSIGN preference: disabled with the success image when already signed in,
     * otherwise enabled with the selector background.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
        boolean isSignIn = new UserPreference(getActivity()).getBooleanData("ISSIGN",false);
        signInAddText = (TextView) findViewById(R.id.sigin_add_text);
        if(isSignIn){
            signInButton.setBackgroundDrawable(getResources().getDrawable(
                    R.mipmap.singin_success));
            signInButton.setEnabled(false);
        }else {
            signInButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.selector_img_sigin));
            signInButton.setEnabled(true);
        }
    }

    /**
     * 移除推送信息
     */
    public void removePushInfoByName(String key) {
        String uid = new UserPreference(getActivity()).getUid();
        if (uid != null && uid.length() > 0) {
            String infoString = PushInfoStore.getInstance(AppUtils.appContext)
                    .getPushInfo(uid);
            JSONObject object;
            try {
                object = new JSONObject(infoString);
                object.remove(key);
                PushInfoStore.getInstance(AppUtils.appContext).savePushInfo(uid,
                        object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Acts only once refreshLoginState has built both adapters. It reloads dot text, rebuilds the
     * lists and notifies the new adapters.
     */
    public void setData() {
        if (serviceAdapter != null && walletAdapter != null) {
            getPushInfo();
            refreshLoginState();
            serviceAdapter.notifyDataSetChanged();
            walletAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the header and both lists from the current login state. When logged in, it shows
     * the masked uid, the nickname (or the default "萌宝宝") with the saved score, the avatar or a
     * default image, the bound device name on the Bluetooth row and the sign-in button. When
     * logged out, it hides these and shows the login button. Both paths create new adapters,
     * attach this fragment as item listener and resize the lists.
     */
    private void refreshLoginState() {
        isLoggedIn = new UserPreference(getActivity()).isLogin();
        userInfo = userManager.getCurrentUser();
        Button loginAction = (Button) findViewById(R.id.login);
        TextView uid = (TextView) findViewById(R.id.uid);

        TextView nickname_jifen = (TextView) findViewById(R.id.nickname_jifen);
        ImageView userAvatar = (ImageView) findViewById(R.id.me_avatar);

        if (isLoggedIn&&userInfo!=null) {

            getPushInfo();
            loginAction.setVisibility(View.GONE);
            uid.setText(HexUtils.maskPhoneNumber(userInfo.uid));

            // USER_SCORE reads 0 until a sign-in has saved a total.
            int USER_SCORE = UserPreference.getInstrance(getActivity()).getIntData("USER_SCORE",0);
            if(userInfo!=null&&userInfo.nickName!=null&&!"".equals(userInfo.nickName)){
                nickname_jifen.setText(String.format(getString(R.string.fag_me_nickname_jifen), userInfo.nickName, USER_SCORE + ""));
            }else {
                nickname_jifen.setText(String.format(getString(R.string.fag_me_nickname_jifen), "萌宝宝", USER_SCORE + ""));
            }
            uid.setVisibility(View.VISIBLE);
            nickname_jifen.setVisibility(View.VISIBLE);

            Bitmap avatar = userInfo.getAvatar();
            if(avatar!=null) {
                userAvatar.setImageBitmap(avatar);
            }else{
                userAvatar.setImageResource(R.mipmap.icon_my_userphoto_35);
            }
            userAvatar.setOnClickListener(this);

            // The bound device is cached in TkbApplication and loaded through AppUtils only when
            // that cache is empty.
            if(TkbApplication.boundBleDevice == null){
                TkbApplication.boundBleDevice = AppUtils.getBoundBleDev(getActivity());
            }
            loggedInServiceItems[1].setInfo(TkbApplication.boundBleDevice != null ? TkbApplication.boundBleDevice.getDevName() : null);

            serviceAdapter = new BadgeItemAdapter(
                    getActivity(), R.layout.item_badge_bank,
                    MeFragment.loggedInServiceItems);
            walletAdapter = new BadgeItemAdapter(
                    getActivity(), R.layout.item_badge_bank,
                    MeFragment.loggedInWalletItems);

            signInButton.setVisibility(View.VISIBLE);

        } else {
            userAvatar.setImageResource(R.mipmap.icon_my_userphoto_35);
            // Undoes the clickable state that setOnClickListener gave the avatar on the logged-in
            // path.
            userAvatar.setClickable(false);
            uid.setVisibility(View.GONE);
            nickname_jifen.setVisibility(View.GONE);
            loginAction.setVisibility(View.VISIBLE);
            loginAction.setOnClickListener(this);  //点击跳转

            signInButton.setVisibility(View.GONE);

            serviceAdapter = new BadgeItemAdapter(
                    getActivity(), R.layout.item_badge_bank,
                    MeFragment.loggedOutServiceItems);

            walletAdapter = new BadgeItemAdapter(
                    getActivity(), R.layout.item_badge_bank,
                    MeFragment.loggedOutWalletItems);
        }
        this.serviceListView.setAdapter(serviceAdapter);
        this.serviceListView.setOnItemClickListener(this);
        setListViewHeightBasedOnChildren(serviceListView);

        this.walletListView.setAdapter(walletAdapter);
        this.walletListView.setOnItemClickListener(this);
        setListViewHeightBasedOnChildren(walletListView);
    }

    /**
     * 动态设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            // 计算子项View 的宽高
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
