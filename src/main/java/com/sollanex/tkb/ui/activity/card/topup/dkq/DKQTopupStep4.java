/*
 * Drives the last step of a card top-up over a Bluetooth reader: it takes a CardTopupBean, runs
 * card scripts through CardScriptExecutor, and reacts to the network results the base fragment
 * reports. A bean arrives either through setTopupBean before initData or through the RX bus key
 * subscribed in subscribeTopupResult, and both paths end in processTopup. For a DaLi order in
 * UNTOPUP status, a popup asks for a six-digit password, whose hash is stored on the bean before
 * the scripts run. The loadData callbacks update the status text and either prompt again or pass
 * the order number to topupActivity.openTradeInfo, while the static ConstantUtil flags opeCardIng
 * and isThisOperate are set and cleared along the way.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.CardRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.card.apdu.CardScriptExecutor;
import com.sollanex.tkb.ui.activity.card.topup.ListViewImageViewActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.view.WaveProgressView;
import com.sollanex.tkb.ui.view.gridpasswordview.GridPasswordView;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.MD5;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.CityInfoEnum;
import com.sollanex.tkb.utils.enums.TradeStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

/**
 * DKQ 充值步骤 4
 *
 */

public class DKQTopupStep4 extends TopupBaseFragment {

    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.tx_remind)
    TextView txRemind;
    @BindView(R.id.tv_dialog_title1)
    TextView tvDialogTitle1;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.ll_dialog_window)
    LinearLayout llDialogWindow;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.reader_version)
    TextView readerVersion;
    @BindView(R.id.step4_layout)
    LinearLayout step4Layout;
    @BindView(R.id.wave_progress)
    WaveProgressView waveProgress;
    @BindView(R.id.recharge_succ)
    LinearLayout rechargeSucc;

    /**
     * Held so onDestroy can store it back in appConfig under the same key that
     * subscribeTopupResult checks.
     */
    private Observable<CardTopupBean> topupObservable;
    @BindView(R.id.success_image_view)
    ImageView successImageView;

    private DKQTopupActivity topupActivity;
    private CardTopupBean topupBean;
    private CardScriptExecutor cardScriptExecutor;
    PopupWindow popupWindow;
    GridPasswordView passwordView;

    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.topupBean = topupBean;
    }

    /**
     * Created on the thread that constructs the fragment, so successRunnable runs on that thread's
     * looper.
     */
    private Handler successHandler = new Handler();

    /**
     * Posted by processTopup with a 1500 ms delay and cancelled by loadDataStart and onDestroy, so
     * the success animation appears only if no request starts within that window.
     */
    public Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            showSuccessAnimation();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step4;
    }

    @Override
    public void initData() {
        //订阅消息
        subscribeTopupResult();
        // topupActivity stays null when the host is another activity type.
        if (getActivity() instanceof DKQTopupActivity) {
            topupActivity = (DKQTopupActivity) getActivity();
        }
        ConstantUtil.isThisOperate = false;
        // Must be created before processTopup runs below, because that method calls
        // cardScriptExecutor.execute.
        cardScriptExecutor = new CardScriptExecutor(getActivity(), activity);
        // Covers a bean handed in through setTopupBean before the view existed; beans arriving
        // later come through the subscription instead.
        if (topupBean != null) {
            processTopup(topupBean);
        }
        bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
        txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        tvDialogMsg.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);

        // The default texts above apply first; this branch only adds the reader name when
        // connected, or replaces the dialog message with the disconnected text when not.
        if (bthHelper.isConnected()) {
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
            BtDevice scanDeviceBean = ConstantUtil.scanDeviceBean;
            if (scanDeviceBean != null) {
                BluetoothDevice bluetoothDevice = scanDeviceBean.getBluetoothDevice();
                // The name row stays hidden unless a scanned device with a non-null name exists.
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    readerVersion.setVisibility(View.VISIBLE);
                    readerVersion.setText(Utils.initDevName(bluetoothDevice.getName()));
                }

            }
        } else {
            tvDialogMsg.setText(R.string.dev_disconn_msg);
        }
    }

    private void showSuccessAnimation() {
        successImageView.setBackgroundResource(R.mipmap.pic_busrecharge_stick_bluetooth);
        // Plays the device's default notification sound alongside the visual effect.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getActivity(), alert);
        r.play();
        successImageView.setVisibility(View.VISIBLE);
        final Animation enterAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.pop_menu_enter_anim);

        final Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.pop_menu_out_anim);
        // The sequence is: show with the enter animation, then switch to the hide animation, which
        // waits 1000 ms before starting, and finally set the view to GONE when the hide animation
        // ends.
        successImageView.setAnimation(enterAnimation);
        hideAnimation.setStartOffset(1000);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                successImageView.setAnimation(hideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                successImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Clears opeCardIng first because no request is running yet for this bean. A DaLi order still
     * in UNTOPUP status always gets the password prompt here. Any other order runs the scripts,
     * but only if the reader is connected.
     */
    public void processTopup(final CardTopupBean topupBean) {
        ConstantUtil.opeCardIng = false;
        // Only a fragment the user can see schedules the success animation; userVisible is kept
        // current by setUserVisibleHint.
        if (userVisible) {
            successHandler.postDelayed(successRunnable, 1500);
        }

        if (CityInfoEnum.DaLi.getCityCode().equals(topupBean.getCityCode())
                && TradeStatus.UNTOPUP.equals(topupBean.getTradeStatus())) {
            showTopupPrompt(getString(R.string.remind_topup_online_consume_dali_title),
                    getString(R.string.remind_topup_online_consume_dali_msg));
        } else if (bthHelper.isConnected()) {
            cardScriptExecutor.execute(topupBean, ConstantUtil.globalScriptInfos, null);
        }
    }

    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    /**
     * 订阅充值消息
     */
    private void subscribeTopupResult() {
        // Subscribes only when appConfig exists and hasObservable reports no observable for this
        // key; otherwise topupObservable stays null.
        if (appConfig != null
                && !appConfig.hasObservable("RXBUS_CARD_ORDER_TOPUP_STEP4")) {
            topupObservable = appConfig.getObservable(
                    "RXBUS_CARD_ORDER_TOPUP_STEP4", CardTopupBean.class);
            // Results are handled on the main thread because processTopup touches views and posts
            // to the UI handler.
            topupObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CardTopupBean>() {
                        @Override
                        public void accept(CardTopupBean topupResult) throws Exception {
                            // The catch keeps an exception from processTopup from reaching the
                            // stream's error path.
                            try {
                                topupBean = topupResult;
                                processTopup(topupBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showTopupPrompt(final String title, final String message) {
        // Posted to the UI thread because the popup and window attributes must be changed there,
        // whatever thread the caller uses.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.isThisOperate = true;
                // A prompt that is already showing is left as it is, so repeated calls do not
                // stack popups.
                if (popupWindow != null && popupWindow.isShowing()) {
                } else {
                    showPasswordInput(step4Layout, getActivity(), title, message);
                }
            }
        });
    }

    @Override
    public void loadData(Object key, String tag) {

    }

    @Override
    public void bindDevice(BtDevice device) {
        // Showing the reader name also restores the Bluetooth image and swipe prompt that a
        // disconnect may have replaced.
        if (device != null) {
            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
            readerVersion.setVisibility(View.VISIBLE);
            readerVersion.setText(Utils.initDevName(bluetoothDevice.getName()));
            bg.setImageResource(R.mipmap.pic_busrecharge_bluetooth);
            txRemind.setText(R.string.remind_msg_input_swiping_card_in_ble_bt);
        }
    }

    @Override
    public void unbindDevice(BtDevice device) {
        tvDialogMsg.setText(R.string.dev_disconn_msg);
    }

    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);
        // Marks a request as running; the password view's click handler reads this flag to hide
        // the soft keyboard.
        ConstantUtil.opeCardIng = true;
        tvDialogMsg.setText(R.string.remind_msg_topup_loading);
        // A TOPUP_AGAIN trade overrides the generic loading text with the confirmation text.
        if (topupBean.getTradeStatus() == TradeStatus.TOPUP_AGAIN) {
            tvDialogMsg.setText(R.string.remind_msg_topup_confirm_loading);
        }
        // A request has started, so the pending success animation from processTopup must not fire.
        cancelSuccessRunnable();
    }

    @Override
    public void loadDataSuccess(BaseRespBean response, String tag) {
        super.loadDataSuccess(response, tag);
        if (tag.equals("REQUEST_SEND_BASE_READ_CARD")) {

            ApduOrScriptRespBean accountRespBean = (ApduOrScriptRespBean) response.getData();
            // The response's script list only gates this call; the executor still receives
            // ConstantUtil.globalScriptInfos.
            if (accountRespBean != null
                    && accountRespBean.getScriptInfos() != null) {
                if (bthHelper.isConnected()) {
                    cardScriptExecutor.execute(topupBean, ConstantUtil.globalScriptInfos, null);
                }
            }
        } else if ("REQUEST_CARD_TOPUP".equals(tag)
                || "REQUEST_CARD_TOPUP_CONFIRM".equals(tag)) {

            CardRespBean cardRespBean = (CardRespBean) response.getData();
            String msg = null;
            // A non-zero status is toasted only when its last two digits are not 00: "13001" gives
            // 13001 % 100 = 1 and toasts, while "13000" gives 0 and stays silent. A non-numeric
            // status throws in parseInt, and the catch toasts the description if it was read.
            try {
                msg = cardRespBean.getDesc();
                if (!"0".equals(cardRespBean.getStatus())) {
                    if (Integer.parseInt(cardRespBean.getStatus()) % 100 > 0) {
                        toast(msg, tag);
                    }
                }
            } catch (Exception e) {
                if (msg != null)
                    toast(msg, tag);
            }
            // A null response body fails inside the try above without a toast and ends in the else
            // branch below.
            if (cardRespBean != null
                    && "13001".equals(cardRespBean.getStatus())) {
                showTopupPrompt(
                        getString(R.string.remind_topup_online_consume_dali_title),
                        cardRespBean.getDesc());
            } else {
                topupActivity.openTradeInfo(topupBean.getOrderNo());
            }

        }
    }

    @Override
    public void loadDataError(Throwable t, String tag) {
        super.loadDataError(t, tag);
        ConstantUtil.opeCardIng = false;
        // Messages containing "timed out" are replaced by the network anomaly text; any other
        // message is shown as it is.
        if (t.getMessage() != null && t.getMessage().contains("timed out")) {
            tvDialogMsg.setText(getString(R.string.network_anomaly));
        } else {
            tvDialogMsg.setText(t.getMessage());
        }
        if (t != null && t instanceof ApiException) {
            ApiException exception = (ApiException) t;
            // Only these two API codes move on to trade info; other errors leave the user on this
            // step with the message shown.
            if (("20010".equals(exception.getCode()) || ("20009").equals(exception.getCode()))) {
                //处理充值订单 查询充值状态
                topupActivity.openTradeInfo(topupBean.getOrderNo());
            }
        }
    }

    @Override
    public void onResponse(Intent response) {
        super.onResponse(response);
    }

    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);
        // A DaLi order in UNTOPUP status without a 32-character online password is sent back to
        // the prompt. Once the popup has stored the hash, the same reader response runs the
        // scripts instead.
        if (CityInfoEnum.DaLi.getCityCode().equals(topupBean.getCityCode())
                && TradeStatus.UNTOPUP.equals(topupBean.getTradeStatus())
                && (topupBean.getOnlinePwd() == null || topupBean.getOnlinePwd().length() != 32)) {
            showTopupPrompt(getString(R.string.remind_topup_online_consume_dali_title),
                    getString(R.string.remind_topup_online_consume_dali_msg));
        } else {
            cardScriptExecutor.execute(topupBean, ConstantUtil.globalScriptInfos, null);
        }
    }

    private void cancelSuccessRunnable() {
        // Removes any pending post of successRunnable; if none is queued, nothing happens.
        successHandler.removeCallbacks(successRunnable);
    }

    @OnClick(R.id.help)
    public void onClick() {
        startActivity(new Intent(getActivity(), ListViewImageViewActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSuccessRunnable();
        // Stores the observable back under the key, which may be null if this instance never
        // subscribed.
        appConfig.putObservable("RXBUS_CARD_ORDER_TOPUP_STEP4", topupObservable);
    }

    // -----------------------安全键盘---------------------------------------
    @SuppressLint("WrongConstant")
    public void showPasswordInput(View parent, Context context, String title, String message) {
        // A new popup and password view are built on every call, so the listeners below always
        // refer to the latest popup.
        View keyBroadView = getActivity().getLayoutInflater().inflate(R.layout.input_ps, null);
        passwordView = keyBroadView.findViewById(R.id.gv);
        TextView titleView = keyBroadView.findViewById(R.id.online_title);
        TextView messageView = keyBroadView.findViewById(R.id.message);
        titleView.setText(title);
        messageView.setText(message);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The last argument makes the popup focusable, so the password grid can receive keyboard
        // input.
        popupWindow = new PopupWindow(keyBroadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Fires when the sixth digit is typed. It closes the popup, stores the MD5 hash of
                // the digits on topupBean, and then runs the scripts if the reader is still
                // connected.
                if (psw != null && psw.length() == 6) {
                    popupWindow.dismiss();
                    String onlinePwd = MD5.GetMD5Code(psw);
                    topupBean.setOnlinePwd(onlinePwd);
                    if (bthHelper.isConnected()) {
                        cardScriptExecutor.execute(topupBean, ConstantUtil.globalScriptInfos, null);
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is in progress, tapping the grid hides the soft keyboard instead
                // of allowing further input.
                if (ConstantUtil.opeCardIng) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                }
            }
        });
        popupWindow.setOutsideTouchable(false);
        PaintDrawable dw = new PaintDrawable();
        popupWindow.setBackgroundDrawable(dw);  //如果不加背景，设置弹窗外面的消失事件可能无法响应
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // The popup was just created and is not yet shown, so this depends only on passwordView
        // being focusable; the keyboard toggle is posted after 1 ms.
        if (passwordView.isFocusable() && (!popupWindow.isShowing())) {
            showKeyboardDelayed(new Handler(), 1);
        }
        // Dismissal restores full window opacity, undoing the dimming applied just before the
        // popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });
        // Dims the host window to 70% opacity while the popup is open.
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void showKeyboardDelayed(Handler handler, int time) {
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//显示隐藏
                // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it
                // was hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, time);
    }

    void setWindowAlpha(float alpha) {
        // Changes the whole activity window's alpha, including the content behind the popup.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // The wave view is released before the base class tears down the view hierarchy; the null
        // check covers a view that was never bound.
        if (waveProgress != null) {
            waveProgress.release();
        }
        super.onDestroyView();


    }
}
