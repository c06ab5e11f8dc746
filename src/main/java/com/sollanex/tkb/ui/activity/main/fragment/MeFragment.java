/*
 * The "Me" tab of the home screen. It shows login state, the nickname and score line, the avatar,
 * a sign-in button and a short list of operation entries. refreshUserInfo rebuilds that state from
 * Utils and LoginInputs and runs on each resume and on bus refresh events. Clicks on views or list
 * items open the login screen when no user is logged in, and otherwise open user-edit screens or
 * web pages. A sign-in request goes through UserInfoPresenter; its answer comes back in
 * loadDataSuccess or loadDataError under the "REQUEST_TAG_USER_SIGN" tag. There it updates the
 * sign flag, refreshes the view and, on success, plays a score animation.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.user.SignInfo;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.bean.user.UserSign;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.user.UserInfoPresenter;
import com.sollanex.tkb.ui.activity.main.model.OperationItem;
import com.sollanex.tkb.ui.activity.main.adapter.OperationItemAdapter;
import com.sollanex.tkb.ui.activity.order.TradeListActivity;
import com.sollanex.tkb.ui.activity.user.LoginInputs;
import com.sollanex.tkb.ui.activity.user.ModifyNickNameActivity;
import com.sollanex.tkb.ui.activity.user.ModifyPhoneActivity;
import com.sollanex.tkb.ui.activity.user.ModifyPwdActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.activity.user.UserInfoActivity;
import com.sollanex.tkb.ui.view.RoundedImageView;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeFragment extends HomeBaseFragment {
    /**
     * The list given to the adapter; initOperationItems clears and refills it.
     */
    private List<OperationItem> operationItems = new ArrayList<>();
    @BindView(R.id.top_bg_icon)
    ImageView topBgIcon;
    @BindView(R.id.me_avatar)
    RoundedImageView meAvatar;
    @BindView(R.id.round_icon_layout)
    LinearLayout roundIconLayout;
    @BindView(R.id.username)
    TextView userName;
    @BindView(R.id.nickname_jifen)
    TextView nicknameJifen;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    @BindView(R.id.img_sigin)
    Button imgSigin;
    @BindView(R.id.sigin_add_text)
    TextView siginAddText;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.update_nickname)
    TextView updateNickname;
    @BindView(R.id.update_phone)
    TextView updatePhone;
    @BindView(R.id.update_pwd)
    TextView updatePwd;
    @BindView(R.id.update_layout)
    LinearLayout updateLayout;
    @BindView(R.id.ope_list)
    RecyclerView opeList;
    @BindView(R.id.fragment_me)
    LinearLayout fragmentMe;
    @BindView(R.id.sign_in_btn)
    TextView signInBtn;

    /**
     * Null until initOperationItems runs; refreshUserInfo checks this because it can run before
     * the list is set up.
     */
    private OperationItemAdapter adapter;

    private UserInfoPresenter presenter;

    @Override
    public void refreshUi() {
        // Reached through the base class's bus subscription, so a refresh event redraws the same
        // state as onResume does.
        refreshUserInfo();
    }

    @Override
    public void loadData(Object result, String tag) {
        super.loadData(result, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initData() {
        // super.initData comes first so the refresh subscription exists. Then opeList and
        // updateLayout are touched, so the bound views must already exist when initData is called.
        super.initData();
        presenter = new UserInfoPresenter(getActivity(), this);
        initOperationItems();
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Rereading login state on every resume updates the header after returning from the login
        // or edit screens.
        refreshUserInfo();
        super.onResume();
    }

    @Override
    public void bindDevice(BtDevice btDevice) {

    }

    @Override
    public void unbindDevice(BtDevice btDevice) {

    }

    /**
     * Each item's tag string is matched in onItemClick. The order after sorting comes from
     * OperationItem's own comparison, not from the order of the add calls.
     */
    private void initOperationItems() {
        operationItems.clear();
        operationItems.add(new OperationItem(1, R.mipmap.icon_my_record_enabled, R.mipmap.icon_my_record,
                null, null, getString(R.string.item_recy_name_trade_list), false,
                null, TradeListActivity.class, null, "RECY_ITEM_OPE_TAG_TRADE_LIST", true));
        operationItems.add(new OperationItem(2, R.mipmap.icon_my_wallet_enabled, R.mipmap.icon_my_wallet,
                null, null, getString(R.string.item_recy_name_my_wallet), false,
                getString(R.string.item_recy_msg_my_wallet), X5WebViewActivity.class, null, "RECY_ITEM_OPE_TAG_MY_WALLET", true));
        operationItems.add(new OperationItem(2, R.mipmap.icon_my_integration_enabled, R.mipmap.icon_my_integration,
                null, null, getString(R.string.item_recy_name_my_integral), false,
                getString(R.string.item_recy_name_every_day), X5WebViewActivity.class, null, "RECY_ITEM_OPE_TAG_MY_INTEGRAL", true));
        Collections.sort(operationItems);
        adapter = new OperationItemAdapter(getActivity(), operationItems, R.layout.item_frg_ope_view, this);
        opeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        opeList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        super.onItemClick(item, view, position);
        Intent intent = new Intent();
        // When no user is logged in, every item opens QuickLoginActivity regardless of its tag.
        if (Utils.isLogin()) {
            OperationItem operationItem = (OperationItem) item;
            // Each of the three tags built in initOperationItems has a case here, so a logged-in
            // click always sets a target class.
            switch (operationItem.getTag()) {
                case "RECY_ITEM_OPE_TAG_TRADE_LIST":
                    intent.setClass(getActivity(), operationItem.getTargetClass());
                    break;
                case "RECY_ITEM_OPE_TAG_MY_WALLET":
                    intent.setClass(getActivity(), operationItem.getTargetClass());
                    // The two web entries open the same activity and differ only in the page
                    // passed under the "URL" extra.
                    intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls.WALLET_URL));
                    break;
                case "RECY_ITEM_OPE_TAG_MY_INTEGRAL":
                    intent.setClass(getActivity(), operationItem.getTargetClass());
                    intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls.KT_JF_HOME));
                    break;
                default:
                    break;
            }
        } else {
            intent.setClass(getActivity(), QuickLoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Rebuilds the header from the stored user. For example, nickname "abc" with score 20 gives
     * "abc/20积分". An empty or null nickname leaves just "20积分".
     */
    public void refreshUserInfo() {
        if (Utils.isLogin()) {
            UserInfo userInfo = Utils.getUserInfo();
            login.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            nicknameJifen.setVisibility(View.VISIBLE);
            StringBuffer buffer = new StringBuffer();
            if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
                buffer.append(userInfo.getNickName()).append("/");
            }
            buffer.append(userInfo.getUserScore()).append("积分");
            nicknameJifen.setText(buffer.toString());
            userName.setText(Utils.replaceIndex(userInfo.getUserName()));
            // The placeholder shows until the user's photo loads.
            Glide.with(getActivity()).load(userInfo.getPhoto()).placeholder(R.mipmap.icon_my_userphoto_35).into(meAvatar);
        } else {
            login.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            nicknameJifen.setVisibility(View.GONE);
            // Loading the default image, rather than leaving the view alone, replaces any photo
            // shown before logout.
            Glide.with(getActivity()).load(Integer.valueOf(R.mipmap.icon_my_userphoto_35)).into(meAvatar);
        }
        if (adapter != null) {
            adapter.f();
        }
        // Runs on both branches, so the sign button follows the same login check as the rest of
        // the header.
        refreshSignState();
    }

    /**
     * A logged-in user always sees the button. If already signed, it shows tomorrow's reward;
     * otherwise it shows today's. When no SignInfo is stored, "0" is filled in.
     */
    public void refreshSignState() {
        if (Utils.isLogin()) {
            SignInfo signInfo = LoginInputs.getSignInfo();
            signInBtn.setVisibility(View.VISIBLE);
            if (LoginInputs.isSign()) {
                signInBtn.setText(String.format(getString(R.string.tomorrow_sign_add), signInfo != null ? signInfo.getTomorrowIntegral() : "0"));
            } else {
                signInBtn.setText(String.format(getString(R.string.new_sign_add), signInfo != null ? signInfo.getTodayIntegral() : "0"));
            }
        } else {
            signInBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean respInfo, String tag) {
        super.loadDataSuccess(respInfo, tag);
        // Other tags are left to the base class; only the sign request's result is handled here.
        if ("REQUEST_TAG_USER_SIGN".equals(tag)) {
            hideProgress(tag);
            UserSign signInfo = (UserSign) respInfo.getData();
            if (signInfo != null) {
                // The flag is stored before refreshUserInfo, so refreshSignState reads the new
                // value and switches the button text.
                LoginInputs.setSign(signInfo.isSign());
                refreshUserInfo();
                showScoreAnimation(signInfo.getScore());
            }
        }
    }

    @Override
    public void loadDataError(Throwable obj, String tag) {
        super.loadDataError(obj, tag);
        if ("REQUEST_TAG_USER_SIGN".equals(tag)) {
            if (obj instanceof ApiException) {
                hideProgress(tag);
                ApiException exception = (ApiException) obj;
                // This code means the server already counts today as signed. The view switches to
                // the signed state, but no score animation plays.
                if ("40013".equals(exception.getCode())) {//今日已签到
                    LoginInputs.setSign(true);
                    refreshUserInfo();
                }
            }
        }
    }

    /**
     * Animates the "+score" label, for example "+5", for 2000 ms. Scale to 1.5x, fade to
     * transparent and a 100-pixel rise all run together. When the set ends, the listener hides the
     * label and clears its text.
     */
    private void showScoreAnimation(int score) {
        ScaleAnimation mScale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
        AlphaAnimation mAlpha = new AlphaAnimation(1.0f, 0f);
        TranslateAnimation mTranslate = new TranslateAnimation(0f, 0f, 0f, -100.0f);
        mScale.setDuration(2000);
        mAlpha.setDuration(2000);
        mTranslate.setDuration(2000);
        // Passing true makes the three animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(mScale);
        animationSet.addAnimation(mAlpha);
        animationSet.addAnimation(mTranslate);
        siginAddText.setVisibility(View.VISIBLE);
        siginAddText.setText("+" + score);
        siginAddText.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                siginAddText.setVisibility(View.GONE);
                siginAddText.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Any of the seven bound views opens QuickLoginActivity when no user is logged in, including
     * the two sign-in views.
     */
    @OnClick({R.id.img_sigin, R.id.update_nickname, R.id.update_phone, R.id.update_pwd, R.id.me_avatar, R.id.login, R.id.sign_in_btn})
    public void onClick(View v) {
        Class<?> cls = null;
        if (!Utils.isLogin()) {
            cls = QuickLoginActivity.class;
        } else {
            switch (v.getId()) {
                case R.id.me_avatar:
                case R.id.login:
                    cls = UserInfoActivity.class;
                    break;
                case R.id.update_nickname:
                    cls = ModifyNickNameActivity.class;
                    break;
                case R.id.update_phone:
                    cls = ModifyPhoneActivity.class;
                    break;
                case R.id.update_pwd:
                    cls = ModifyPwdActivity.class;
                    break;
                case R.id.img_sigin:
                    // No screen opens here; the result comes back through loadDataSuccess or
                    // loadDataError with this same tag.
                    presenter.requestUserSign("REQUEST_TAG_USER_SIGN");
                    return;
                case R.id.sign_in_btn:
                    // Returns early because the web page is started by openSignWebPage, not
                    // through cls.
                    openSignWebPage();
                    return;
                default:
                    break;
            }
        }
        if (cls != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), cls);
            startActivity(intent);
        }
    }

    private void openSignWebPage(){
        // The flag is true when the user has not signed yet. In that case the query appended to
        // the points page address reads "?isProactiveSign=true" before getUrlInfo is applied.
        boolean isProactiveSign = !LoginInputs.isSign();
        String url = WebUrls.getUrlInfo(WebUrls.KT_JF_HOME + "?isProactiveSign=" + isProactiveSign);
        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
