/*
 * Drives the in-progress screen of a card top-up. It switches between a waiting panel and an
 * animated percentage bar, runs card scripts while a device is connected, and sends outcomes to
 * the hosting KTTopupActivity. An order arrives through setTopupBean or an event-bus message and
 * goes through proceedTopup, which may first collect a six-digit password in a popup before
 * switching to stage 2. Server replies come back through loadDataSuccess and loadDataError keyed
 * by tag strings, and card failures become dialogs whose buttons return through confirm and
 * cancel. initData must run first, because it sets the activity and script executor that these
 * paths use.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.ApduOrScriptRespBean;
import com.sollanex.tkb.bean.card.CardRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.card.apdu.CardScriptExecutor;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.view.gridpasswordview.GridPasswordView;
import com.sollanex.tkb.utils.CardStatusUtil;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.MD5;
import com.sollanex.tkb.utils.enums.CityInfoEnum;
import com.sollanex.tkb.utils.enums.NetWorkCodeEnum;
import com.sollanex.tkb.utils.enums.TradeStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

/**
 *
 * 描述: 第四步 处理时正在充值界面 的Fragment
 */
public class KTTopupStep4 extends TopupBaseFragment implements OperateDialogCallback {

    @BindView(R.id.kt_fragment_top_up_4)
    FrameLayout ktFragmentTopUp4;
    @BindView(R.id.progressbar_linear)
    LinearLayout progressbarLinear;
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.progesss1)
    ProgressBar progesss1;
    @BindView(R.id.recharging_text_num)
    TextView rechargingTextNum;
    @BindView(R.id.processing_linear)
    LinearLayout processingLinear;

    /**
     * Set in initData only when the host is a KTTopupActivity; nearly every callback and dialog
     * path dereferences it.
     */
    private KTTopupActivity topupActivity;
    GridPasswordView passwordView;
    PopupWindow popupWindow;

    /**
     * The order being topped up; its order number is what each exit path passes to openTradeInfo,
     * and the password popup writes the hashed password into it.
     */
    private CardTopupBean cardTopupBean;
    /**
     * Kept so onDestroy can unregister the same stream from appConfig.
     */
    private Observable<CardTopupBean> cardTopupObservable;
    private Observable<Integer> timeoutObservable;
    /**
     * Created in initData; showStage(2) uses it, so stage 2 cannot start before initData has run.
     */
    private CardScriptExecutor apduExecutor;

    /** 根据阶段 来处理对应的逻辑 */
    private void showStage(int stage){

        // Stage 1 shows the waiting panel and pauses the bar; stage 2 shows the bar, restarts its
        // ticking and starts the card scripts. Any other value does nothing.
        switch (stage) {
            case 1:

                // Removing the callback pauses rather than resets: the bar keeps its value, so a
                // later stage 2 continues from where it stopped.
                if (progressHandler != null && progressRunnable != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }

                processingLinear.setVisibility(View.VISIBLE);
                progressbarLinear.setVisibility(View.GONE);
                break;
            case 2:

                processingLinear.setVisibility(View.GONE);
                progressbarLinear.setVisibility(View.VISIBLE);

                if (progressHandler != null && progressRunnable != null) {
                    // The first tick fires after progressIntervalMs (100 ms); progressRunnable
                    // then reschedules itself.
                    progressHandler.postDelayed(progressRunnable, progressIntervalMs);
                }

                // Runs the scripts held in ConstantUtil.globalScriptInfos against the current
                // order.
                apduExecutor.executeScripts(cardTopupBean, ConstantUtil.globalScriptInfos,null);
                break;
        }
    }

    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.cardTopupBean = topupBean;
    }

    @Override
    public void loadData(Object result, String mark) {
        // Only the two scan marks are handled; an empty or other mark is ignored. A canceled scan
        // is reported as code 9999, so it gets the same dialog as a lost device.
        if (!TextUtils.isEmpty(mark)) {
            if ("SCAN_CODE_RESULT_SUCCESS_MARK".equals(mark)) {
                showStage(1);
            } else if ("SCAN_CODE_RESULT_CANCELED_MARK".equals(mark)) {
                handleTopupError(new CardConnectException("9999", CardStatusUtil.getMsg("9999")), "");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_code_topup_d;
    }

    @Override
    public void loadDataSuccess(BaseRespBean resData, String tag) {

        super.loadDataSuccess(resData, tag);
        // Any successful reply clears retryCount, so the limit in handleTopupError counts only
        // failures in a row.
        retryCount = 0;

        if (tag.equals("BLUE_DEVINFO_SIGN_APDU_BEHIND")) {

            ApduOrScriptRespBean apduOrScriptRespBean = (ApduOrScriptRespBean) resData.getData();

            // An APDU set in the reply takes precedence: the UI waits while the activity sends it.
            // Scripts are considered only when no set is present, and an empty list leaves the
            // screen as it is.
            if (apduOrScriptRespBean.getApduSetBean() != null) {

                showStage(1);
                topupActivity.sendApdu(apduOrScriptRespBean.getApduSetBean());

            }else {

                if (apduOrScriptRespBean.getScriptInfos() != null && apduOrScriptRespBean.getScriptInfos().size() > 0){

                    /* 执行脚本 */
                    showStage(2);
                }
            }
        } else if (tag.equals("REQUEST_SEND_BASE_READ_CARD")) {

            ApduOrScriptRespBean apduOrScriptRespBean = (ApduOrScriptRespBean) resData.getData();
            // Unlike the branch above, a non-null but empty script list still starts stage 2 here.
            if (apduOrScriptRespBean != null && apduOrScriptRespBean.getScriptInfos() != null){

                /* 执行脚本 */
                showStage(2);
            }

        } else if ("REQUEST_CARD_TOPUP".equals(tag) || "REQUEST_CARD_TOPUP_CONFIRM".equals(tag)) {

            CardRespBean cardResultBean = (CardRespBean) resData.getData();
            String desc = null;

            try{

                desc = cardResultBean.getDesc();

                // Toasts only for a non-zero status whose last two digits are not 00: "13001"
                // gives 13001 % 100 = 1 and toasts, while "20000" gives 0 and stays silent. A null
                // or non-numeric status throws into the catch, which still toasts a description if
                // one was read; a null result throws before desc is set, so nothing shows.
                if (!"0".equals(cardResultBean.getStatus()) && Integer.parseInt(cardResultBean.getStatus()) % 100 > 0) {

                    toast(desc, tag);
                }
            }catch (Exception ex){
                if (desc != null) {
                    toast(desc, tag);
                }
            }

            // Status 13001 asks for the online password again, using the server's description as
            // the popup message; every other outcome, including a null result, ends on the
            // trade-info screen.
            if (cardResultBean != null && "13001".equals(cardResultBean.getStatus())) {

                showStage(1);

                String message = cardResultBean.getDesc();
                showPasswordPopupAsync(getString(R.string.remind_topup_online_consume_dali_title),message);
            } else {
                topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
            }
        }
    }

    @Override
    public void loadDataError(Throwable throwable, String tag) {

        super.loadDataError(throwable, tag);

        if (throwable != null && throwable instanceof ApiException) {

            ApiException apiException = (ApiException) throwable;
            JLog.e(apiException.getErrorMsg());

            // These four API codes skip the card-error dialogs and go straight to the trade-info
            // screen for the order.
            if ("20010".equals(apiException.getCode()) || "20009".equals(apiException.getCode())
                    || "20001".equals(apiException.getCode()) || NetWorkCodeEnum.CODE_1004.getHttpCode().equals(apiException.getCode())) {

                topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
                return;
            }
        }

        // handleTopupError acts only on CardConnectException, so other throwables reaching this
        // line produce no dialog from this fragment.
        handleTopupError(throwable, tag);
    }
    @Override
    public void initData() {

        // Order matters: topupActivity and apduExecutor are assigned before proceedTopup, since
        // stage 2 needs the executor and error dialogs need the activity.
        subscribeRxBusEvents();

        showStage(1);

        if (getActivity() instanceof KTTopupActivity) {
            topupActivity = (KTTopupActivity) getActivity();
        }

        apduExecutor = new CardScriptExecutor(getActivity(), activity);

        // Starts here only when setTopupBean ran before initData; otherwise the order comes later
        // through the RXBUS_CARD_ORDER_TOPUP_STEP4 event.
        if (cardTopupBean != null){
            proceedTopup(cardTopupBean);
        }
    }

    @Override
    public void bindDevice(BtDevice device) {
        showStage(1);
    }

    @Override
    public void unbindDevice(BtDevice device) {
        // A lost device is reported as code 9999, which brings up the re-scan dialog.
        showStage(1);
        handleTopupError(new CardConnectException("9999", CardStatusUtil.getMsg("9999")), "");
    }

    /**
     * Chooses the next step for an order. A DaLi order still in UNTOPUP first needs the password
     * popup, whose completion runs the same connection check. Any other order starts stage 2 at
     * once when the device is connected, or reports code 9999 when it is not. The bean must be
     * non-null.
     */
    public void proceedTopup(CardTopupBean cardTopupBean) {

        if (CityInfoEnum.DaLi.getCityCode().equals(cardTopupBean.getCityCode()) && TradeStatus.UNTOPUP.equals(cardTopupBean.getTradeStatus())) {
            showPasswordPopupAsync(getString(R.string.remind_topup_online_consume_dali_title), getString(R.string.remind_topup_online_consume_dali_msg));
        } else {
            if (bthHelper.isConnected()) {
                showStage(2);
            } else {
                handleTopupError(new CardConnectException("9999", CardStatusUtil.getMsg("9999")), "");
            }
        }
    }

    private void subscribeRxBusEvents() {

        // The isRegistered checks keep a repeated initData from adding a second subscriber under
        // the same event name.
        if (appConfig != null && !appConfig.isRegistered("RXBUS_CARD_ORDER_TOPUP_STEP4")) {

            cardTopupObservable = appConfig.register("RXBUS_CARD_ORDER_TOPUP_STEP4", CardTopupBean.class);
            cardTopupObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CardTopupBean>() {
                @Override
                public void accept(CardTopupBean cardTopupBean) throws Exception {

                    // Exceptions are caught and printed so that one failing event does not
                    // terminate this RxJava subscription.
                    try {
                        KTTopupStep4.this.cardTopupBean = cardTopupBean;
                        proceedTopup(KTTopupStep4.this.cardTopupBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (appConfig != null && !appConfig.isRegistered("RXBUS_SEARCH_TIME_OUT")) {

            timeoutObservable = appConfig.register("RXBUS_SEARCH_TIME_OUT", Integer.class);
            timeoutObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    // A search timeout skips the remaining steps and opens the trade-info screen
                    // for the current order.
                    topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
                }
            });
        }
    }

    private void showPasswordPopupAsync(final String title, final String message) {

        // Posting to the UI thread lets reply callbacks call this method, and the isShowing check
        // keeps repeated calls from replacing a popup the user is already typing into.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPasswordPopup(ktFragmentTopUp4, getActivity(), title, message);
                }

            }
        });
    }

    private boolean isKeyboardVisible() {
        // Infers the keyboard from leftover space: decor height minus visible-frame bottom minus
        // navigation bar. A 1920 px decor, a visible bottom of 1800 and a 120 px bar give 0, so
        // the keyboard counts as hidden; a keyboard that lifts the bottom to 1000 gives 800 and
        // counts as visible.
        int i = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int navbar = getNavigationBarHeight();
        return i - rect.bottom - navbar != 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {

        // The bar height is real display height minus usable height, or 0 if not larger: real 2160
        // and usable 2040 give 120. getRealMetrics needs API 17, hence the annotation.
        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    private void showKeyboardDelayed(Handler handler, int delay) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than forcing it open; it is
                // called only when isKeyboardVisible reports the keyboard hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delay);
    }

    @SuppressLint("WrongConstant")
    public void showPasswordPopup(View view, Context mcontext, String title, String message) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the view is handed straight to a PopupWindow below.
        View contentView = inflater.inflate(R.layout.input_ps, null);
        passwordView = contentView.findViewById(R.id.gv);
        TextView onlineTitle = contentView.findViewById(R.id.online_title);
        TextView messageText = contentView.findViewById(R.id.message);
        onlineTitle.setText(title);
        messageText.setText(message);

        // An older popup is dismissed before the field is overwritten, so it is not left on screen
        // with no reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The final true makes the popup focusable, which lets the grid password view receive
        // keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {

                // Only a complete six-character entry proceeds; anything else leaves the popup
                // open for further input.
                if (psw == null) {
                    return;
                }

                if (psw.length() != 6) {
                    return;
                }

                // The password is kept only as an MD5 hash on the order; stage 2 then starts if
                // the device is still connected, otherwise code 9999 is reported.
                popupWindow.dismiss();
                String md5Psw = MD5.GetMD5Code(psw);
                cardTopupBean.setOnlinePwd(md5Psw);
                if (bthHelper.isConnected()) {
                    showStage(2);
                } else {
                    handleTopupError(new CardConnectException("9999", CardStatusUtil.getMsg("9999")), "");
                }
            }
        });

        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the grid toggles the keyboard: it is hidden if it appears to be up,
                // otherwise a toggle is posted 1 ms later.
                if (isKeyboardVisible()) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                } else {
                    showKeyboardDelayed(new Handler(), 1);
                }
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Each dismissal, whatever its cause, restores full window opacity and undoes the
                // 0.7 dim applied just before showing.
                setWindowAlpha(1f);

                if (popupWindow != null && !popupWindow.isShowing()) {

                    JLog.e("点击背景.....");
                }
            }
        });

        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置窗口的alpha 半透明
     */
    void setWindowAlpha(float alpha) {

        // Alpha is a window attribute, so the dim covers the whole activity, not just this
        // fragment's views.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Counts confirmed card-search retries. handleTopupError offers a retry only while it is below
     * 3; a successful reply and the search-dialog cancels reset it to 0.
     */
    int retryCount = 0;

    @Override
    public void confirm(View view, String tag) {

        // The dialog is closed first for every tag, including tags none of the branches below
        // match.
        topupActivity.dismissOperateDialog(tag);

        if ("DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN".equals(tag)) {
            topupActivity.startScan();
        } else if ("DIALOG_INIT_FIND_BLUE_DEV".equals(tag)) {
            // The increment comes before the attempt: after the counter goes 0→1→2→3, the next
            // 6E81 or 1015 failure fails the 3 < 3 test and shows the close-only dialog.
            retryCount++;
            boolean canSendApdu = true;

            try {

                // If startReading throws, the error goes through loadDataError and the finally
                // block skips sendApdu; otherwise sendApdu(null) follows.
                topupActivity.startReading();
            } catch (Exception e) {

                canSendApdu = false;
                loadDataError(e, "");
                e.printStackTrace();
            } finally {

                if (canSendApdu) {
                    topupActivity.sendApdu(null);
                }
            }
        } else if ("DIALOG_KT_RECHARGE_ABNORMAL_DEFAULT".equals(tag)) {
            topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
        }
    }

    @Override
    public void middleBtn(View view, String tag) {

    }

    @Override
    public void cancel(String tag) {

        topupActivity.dismissOperateDialog(tag);

        // Each handled cancel ends on the trade-info screen; the two card-search dialogs also
        // disconnect the device and clear retryCount first. Other tags only close the dialog.
        if ("DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN".equals(tag)) {
            topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
        } else if ("DIALOG_INIT_FIND_BLUE_DEV".equals(tag)) {

            topupActivity.disConnect();
            retryCount = 0;
            topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
        } else if ("DIALOG_BLUE_DEV_NOT_CARD_THREE".equals(tag)) {

            topupActivity.disConnect();
            retryCount = 0;
            topupActivity.openTradeInfo(cardTopupBean.getOrderNo());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private int progressIntervalMs = 100;
    Handler progressHandler = new Handler();
    /**
     * Advances progesss1 by 1 every progressIntervalMs and mirrors it in rechargingTextNum, with
     * the text capped at 99. From 98 it sets 99 and shows 99%; the next tick sets 100 but still
     * shows 99%; the tick after sees 100 and stops. Starting from 0, reaching 100 takes 100 ticks,
     * about 10 s.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            try {

                int maxPercent = 99;

                // Once the binder has nulled progesss1, nothing reschedules, so the chain ends.
                if (progesss1 != null) {
                    int currentProgress = progesss1.getProgress();
                    if (currentProgress != 100) {
                        // Rescheduling comes before the update, so an exception in the update
                        // still leaves the next tick queued.
                        progressHandler.postDelayed(this, progressIntervalMs);

                        currentProgress +=1;
                        progesss1.setProgress(currentProgress);
                        int intPercent = currentProgress;
                        // Only the else branch changes the value: progress of 99 or 100 is shown
                        // as 99.
                        if (intPercent < 99) {
                            intPercent = currentProgress;
                        }else {
                            intPercent = maxPercent;
                        }

                        rechargingTextNum.setText("正在充值" + intPercent + "%");

                    } else {
                        progressHandler.removeCallbacks(this);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };


    private void handleTopupError(Throwable e, String tag) {

        // Returns the UI to stage 1 and picks a dialog by error code; the dialog's tag routes the
        // user's choice back through confirm or cancel.
        if (e instanceof CardConnectException) {

            showStage(1);
            CardConnectException connectException = (CardConnectException) e;
            String errorCode = connectException.getCode();

            // Codes 6E81 and 1015 show a retry dialog while retryCount is below 3, and a
            // close-only dialog once the limit is reached.
            if (errorCode.equals("6E81") || errorCode.equals("1015")) {

                if (retryCount < 3) {
                    topupActivity.showOperateDialog(getString(R.string.dialog_title), getString(R.string.please_put_the_card_in_the_card_booth), true, getString(R.string.confirm_exist_card), false, null, true, getString(R.string.not_filled_up), false, false, this, "DIALOG_INIT_FIND_BLUE_DEV");
                } else {
                    topupActivity.showOperateDialog(getString(R.string.dialog_title), getString(R.string.not_find_card_please_again_scan_code), false, null, false, null, true, getString(R.string.shut_down), false, false, this, "DIALOG_BLUE_DEV_NOT_CARD_THREE");
                }

            } else if (errorCode.equals("9999")) {
                // Code 9999 offers re-scan, where confirm calls startScan, or close, where cancel
                // opens trade info.
                topupActivity.showOperateDialog(getString(R.string.dialog_title), getString(R.string.blue_conn_dis_please_scan_code_recharge), true, getString(R.string.re_scan), false, null, true, getString(R.string.shut_down), false, false, this, "DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN");
            } else {
                // Any other code shows its own message, or NetWorkCodeEnum.UNKNOWN's when that is
                // empty, with one button that confirm routes to trade info.
                topupActivity.showOperateDialog(getString(R.string.dialog_title), TextUtils.isEmpty(connectException.getMessage()) ? NetWorkCodeEnum.UNKNOWN.getMessage() : connectException.getMessage(), true, getString(R.string.dialog_button_determine), false, null, false, null, false, false, this, "DIALOG_KT_RECHARGE_ABNORMAL_DEFAULT");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dim belongs to the activity window and outlives this fragment, so a popup still
        // showing is closed and full opacity restored.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            setWindowAlpha(1f);
        }

        // Stops the progress ticker and unregisters both bus events so that nothing calls back
        // into the destroyed fragment.
        progressHandler.removeCallbacks(progressRunnable);
        appConfig.unregister("RXBUS_CARD_ORDER_TOPUP_STEP4", cardTopupObservable);
        appConfig.unregister("RXBUS_SEARCH_TIME_OUT", timeoutObservable);
    }
}
