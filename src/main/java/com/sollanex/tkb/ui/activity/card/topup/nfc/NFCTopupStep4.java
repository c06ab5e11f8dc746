/*
 * Final step of an NFC card top-up: it takes a CardTopupBean and either asks for a six-digit
 * online password or starts a card read. The bean comes from setTopupBean or from an observable
 * that appConfig keeps under a fixed key. A card response in onResponse(Intent) runs the global
 * card scripts through CardScriptExecutor. The loadData callbacks update the status text and open
 * the trade info screen through the host activity. The static flags ConstantUtil.opeCardIng (set
 * while a request is loading) and ConstantUtil.isThisOperate (set when the reminder dialog opens)
 * are shared with other code. When the fragment is visible, each handled bean schedules a delayed
 * success animation with a notification sound; starting a load or destroying the fragment cancels
 * it.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

import android.annotation.SuppressLint;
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
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.CardRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.card.apdu.CardScriptExecutor;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.ui.activity.card.topup.ListViewImageViewActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.view.WaveProgressView;
import com.sollanex.tkb.ui.view.gridpasswordview.GridPasswordView;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.MD5;
import com.sollanex.tkb.utils.enums.CityInfoEnum;
import com.sollanex.tkb.utils.enums.TradeStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

/**
 * <p>充值详情Step4
 */
public class NFCTopupStep4 extends TopupBaseFragment {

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
    @BindView(R.id.success_image_view)
    ImageView successImageView;

    /**
     * Set only when the host is an NFCTopupActivity; used to open the trade info screen after
     * top-up requests.
     */
    private NFCTopupActivity hostActivity;
    /**
     * The current order. The password popup writes the hashed password into it before the card is
     * read again.
     */
    private CardTopupBean topupBean;
    /**
     * Kept so onDestroy can store it back in appConfig under the same key.
     */
    private Observable<CardTopupBean> topupObservable;
    private Disposable topupDisposable;
    private CardScriptExecutor scriptHandler;
    /**
     * Shared by showRemindDialog and showPasswordPopup so a second prompt is not stacked over one
     * already showing.
     */
    PopupWindow popupWindow;
    GridPasswordView passwordView;

    /**
     * Cached from setUserVisibleHint; handleTopupBean schedules the success animation only while
     * this is true.
     */
    private boolean visibleToUser = false;
    private Handler animationHandler = new Handler();

    /**
     * Posted 1500 ms after a bean is handled and removed by cancelDelayedTask.
     */
    public Runnable successAnimationTask = new Runnable()
    {

        @Override
        public void run()
        {
            playSuccessAnimation();
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step4;
    }

    /**
     * Subscribes before anything else so later beans are caught. A bean already passed through
     * setTopupBean is handled here, once the host activity is known.
     */
    @Override
    public void initData() {
        subscribeTopupBean();
        if (getActivity() instanceof NFCTopupActivity) {
            hostActivity = (NFCTopupActivity) getActivity();
        }

        ConstantUtil.isThisOperate = false;
        if (topupBean != null) {
            handleTopupBean(topupBean);
        }
        scriptHandler = new CardScriptExecutor(getActivity(), activity);
    }
    /**
     * Sets the image, plays the default notification sound, then chains two animations through
     * listeners: entering, then exiting, after which the image is hidden.
     */
    private void  playSuccessAnimation()
    {
        successImageView.setBackgroundResource(R.mipmap.pic_busrecharge_stick_nfc);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
        r.play();
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_menu_enter_anim);
        final Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_menu_out_anim);
        successImageView.setAnimation(animationIn);

        // Delays the exit by 1000 ms, so the image stays on screen for a second after it has
        // entered.
        animationOut.setStartOffset(1000);
        animationIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Starting the exit from the enter animation's end keeps the two from overlapping.
                successImageView.setAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        animationOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // Hides the image after it exits so it does not linger in its final frame.
                successImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                successImageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loadData(Object paramObject, String tag) {

    }

    /**
     * 处理充值结果
     *
     * @param orderBean 充值所需数据
     */
    public void handleTopupBean(CardTopupBean orderBean) {
        // Clears the loading flag, since a new bean means no request is in flight yet.
        ConstantUtil.opeCardIng = false;
        if (visibleToUser) {
            animationHandler.postDelayed(successAnimationTask, 1500);
        }
        // DaLi orders still in UNTOPUP state need the online password first, so they get the
        // prompt instead of an immediate card read.
        if (CityInfoEnum.DaLi.getCityCode().equals(orderBean.getCityCode()) && TradeStatus.UNTOPUP.equals(orderBean.getTradeStatus())) {
            showRemindDialog(getString(R.string.remind_topup_online_consume_dali_title), getString(R.string.remind_topup_online_consume_dali_msg));
        } else {
            activity.readCard(0);
        }

    }

    /**
     * 回调接收
     */
    private void subscribeTopupBean() {
        // Subscribes only when appConfig has no entry for this key; onDestroy puts the observable
        // back under the same key.
        if (appConfig != null && !appConfig.hasKey("RXBUS_CARD_ORDER_TOPUP_STEP4")) {
            topupObservable = appConfig.getObservable("RXBUS_CARD_ORDER_TOPUP_STEP4",
                    CardTopupBean.class);
            topupDisposable = topupObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CardTopupBean>() {
                        @Override
                        public void accept(CardTopupBean model) throws Exception {
                            // Catching here keeps an error in handling from reaching the RxJava
                            // stream, where a subscriber with no error handler would end the
                            // subscription.
                            try {
                                topupBean = model;
                                handleTopupBean(topupBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showRemindDialog(final String step4Msg1, final String step4Msg2) {
        // Posted to the UI thread because callers may run off it. The popup opens only when none
        // is showing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.isThisOperate = true;
                if (popupWindow == null || !popupWindow.isShowing())
                    showPasswordPopup(step4Layout, getActivity(), step4Msg1, step4Msg2);
            }
        });
    }

    @Override
    public void bindDevice(BtDevice device) {

    }

    @Override
    public void unbindDevice(BtDevice device) {

    }

    /**
     * Marks a request as loading and picks the text: TOPUP_AGAIN orders get the confirm wording.
     * It also cancels any pending success animation.
     */
    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);
        ConstantUtil.opeCardIng = true;
        tvDialogMsg.setText(R.string.remind_msg_topup_loading);
        if(topupBean.getTradeStatus()==TradeStatus.TOPUP_AGAIN){
            tvDialogMsg.setText(R.string.remind_msg_topup_confirm_loading);
        }
        cancelDelayedTask();
    }

    @Override
    public void loadDataSuccess(BaseRespBean obj, String tag) {
        super.loadDataSuccess(obj, tag);
        // A base card read that returns script infos means the card state must be checked again,
        // so the card is read once more.
        if (tag.equals("REQUEST_SEND_BASE_READ_CARD")) {
            ApduOrScriptRespBean execBean = (ApduOrScriptRespBean) obj.getData();

            if (execBean != null && execBean.getScriptInfos() != null) {
                //重新判断状态
                activity.readCard(0);
            }
        } else if ("REQUEST_CARD_TOPUP".equals(tag) || "REQUEST_CARD_TOPUP_CONFIRM".equals(tag)) {
            CardRespBean cardRespBean = (CardRespBean) obj.getData();
            String msg = null;
            try {
                msg = cardRespBean.getDesc();
                // Toasts the description only for a non-zero status whose last two digits are
                // non-zero: "1205" gives 5 and toasts, "1200" gives 0 and does not. A non-numeric
                // status throws in parseInt and is toasted from the catch.
                if (!"0".equals(cardRespBean.getStatus())) {
                    if (Integer.parseInt(cardRespBean.getStatus()) % 100 > 0)
                        toast(msg, tag);
                }
            } catch (Exception e) {
                // A null response bean also lands here, with msg still null, so nothing is
                // toasted.
                if (msg != null)
                    toast(msg, tag);
            }
            // Status 13001 brings the password prompt back, showing the server's description.
            // Every other result opens the trade info screen for the order.
            if (cardRespBean != null && "13001".equals(cardRespBean.getStatus())) {
                showRemindDialog(getString(R.string.remind_topup_online_consume_dali_title), cardRespBean.getDesc());
            } else {
                hostActivity.openTradeInfo(topupBean.getOrderNo());
            }
        }

    }

    @Override
    public void loadDataError(Throwable t, String tag) {
        super.loadDataError(t, tag);
        // Any error ends the loading state. A message containing "timed out" is replaced with the
        // network anomaly text; any other message is shown as is.
        ConstantUtil.opeCardIng = false;
        if (t.getMessage() != null && t.getMessage().contains("timed out")) {
            tvDialogMsg.setText(getString(R.string.network_anomaly));
        } else {
            tvDialogMsg.setText(t.getMessage());
        }


        if (t != null && t instanceof ApiException) {
            ApiException response = (ApiException) t;
            // For these two API codes, the trade info screen is opened even though the request
            // failed.
            if ("20010".equals(response.getCode()) || "20009".equals(response.getCode()))
                hostActivity.openTradeInfo(topupBean.getOrderNo());
        }
    }

    /**
     * 收到APDU
     */
    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
        // DaLi UNTOPUP orders run scripts only once a 32-character online password is stored;
        // otherwise the prompt is shown again. All other orders run the global scripts directly
        // with the card intent.
        if (CityInfoEnum.DaLi.getCityCode().equals(topupBean.getCityCode()) && TradeStatus.UNTOPUP.equals(topupBean.getTradeStatus()))
        {
            if (topupBean.getOnlinePwd()==null||topupBean.getOnlinePwd().length() != 32)
                showRemindDialog(getString(R.string.remind_topup_online_consume_dali_title), getString(R.string.remind_topup_online_consume_dali_msg));
            else
                scriptHandler.execute(topupBean, ConstantUtil.globalScriptInfos, intent);
        }
        else
            scriptHandler.execute(topupBean, ConstantUtil.globalScriptInfos, intent);
    }

    /**
     * 收到加密狗返回bean
     */
    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);
    }

    private void cancelDelayedTask() {
        animationHandler.removeCallbacks(successAnimationTask);
    }

    @OnClick(R.id.help)
    public void onClick() {
        startActivity(new Intent(getActivity(), ListViewImageViewActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending animation and disposes the subscription, then stores the observable
        // in appConfig under the fixed key.
        cancelDelayedTask();
        if (topupDisposable != null) {
            topupDisposable.dispose();
        }
        appConfig.putObservable("RXBUS_CARD_ORDER_TOPUP_STEP4", topupObservable);
    }

    @SuppressLint("WrongConstant")
    public void showPasswordPopup(View parent, Context context, String title, String message) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.input_ps, null);
        passwordView = (GridPasswordView) contentView.findViewById(R.id.gv);

        TextView online_title = (TextView) contentView.findViewById(R.id.online_title);
        TextView message_text = (TextView) contentView.findViewById(R.id.message);
        online_title.setText(title);
        message_text.setText(message);

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow =
                new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Only a full six-digit entry proceeds. Its MD5 hash is stored in the bean and the
                // card is read again, so onResponse finds the stored password.
                if (psw != null && psw.length() == 6) {
                    popupWindow.dismiss();
                    String md5Psw = MD5.GetMD5Code(psw);
                    topupBean.setOnlinePwd(md5Psw);
                    activity.readCard(0);
                }
            }
        });
        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a request is loading, a tap on the password grid hides the keyboard
                // instead of opening it.
                if (ConstantUtil.opeCardIng) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                }

            }
        });


        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // The toggle is posted to a handler, so it runs after this method returns and
        // showAtLocation has already shown the popup.
        if (passwordView.isFocusable() && !popupWindow.isShowing()) {
            final Handler handler = new Handler();
            toggleKeyboardDelayed(handler, 1);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    private void toggleKeyboardDelayed(Handler handler, int time) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        handler.postDelayed(runnable, time);
    }

    /**
     * Changes the whole host window's alpha; the popup dims with 0.7 and restores with 1.0.
     */
    void setWindowAlpha(float a) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = a;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // Releases the wave view before the base class tears down the view hierarchy; the null
        // check covers views that were never bound.
        if (waveProgress != null) {
            waveProgress.release();
        }
        super.onDestroyView();
    }

    @Override
    public void setTopupBean(CardTopupBean cardTopupBean) {
        // Only stores the bean; initData handles it if it was set before the views were ready.
        topupBean = cardTopupBean;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cached for handleTopupBean, which may run later from the subscription.
        visibleToUser = isVisibleToUser;
    }
}
