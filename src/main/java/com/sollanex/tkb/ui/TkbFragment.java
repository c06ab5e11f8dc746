/*
 * Builds a home screen whose setup runs through findViews: it binds views, prepares a
 * download-progress notification and its broadcast receiver, runs a one-time update check, fills a
 * four-column grid of menu entries, shows a placeholder banner and asks the weather helper for
 * location and weather. The weather helper calls back into currentCity, weather and location;
 * currentCity adds or removes one grid entry depending on the city, and location starts an
 * AsyncTask that fetches adverts for the stored province and city and replaces the banner.
 * Download progress arrives as local broadcasts, passes through updateHandler to the notification
 * and, at 100, opens the downloaded file with the package installer. Taps on views and grid
 * entries go through onClick and itemClickEvent, which read the login flag and user that onResume
 * refreshes. Most taps are dropped when the network is down, and most send a logged-out user to
 * the login screen.
 */
package com.sollanex.tkb.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.sollanex.tkb.R;
import com.sollanex.tkb.card.CityCardRegistry;
import com.sollanex.tkb.card.etc.ui.ETCTopupActivity;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.helper.WeatherHelper;
import com.sollanex.tkb.helper.adapter.OnItemClickListener;
import com.sollanex.tkb.manager.UpdateChecker;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.ADVBean;
import com.sollanex.tkb.model.ItemInfoGridView;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.service.ConnectionChangeReceiver;
import com.sollanex.tkb.ui.adapter.AdvBannerAdapter;
import com.sollanex.tkb.ui.adapter.MenuGridAdapter;
import com.sollanex.tkb.ui.comp.CircleFlowIndicator;
import com.sollanex.tkb.ui.comp.ViewFlow;
import com.sollanex.tkb.update.DownLoadService;
import com.sollanex.tkb.utils.SignUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.MainScrollView;
import com.sollanex.tkb.web.WebBaseActivity;
import com.sollanex.tkb.web.WebViewCurrentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页fragment
 */
public class TkbFragment extends BaseFragment implements View.OnClickListener, WeatherHelper.WeatherListener,
        OnItemClickListener, ConnectionChangeReceiver.ConnectionListener {

    /**
     * Sent as the "TYPE" extra when the city picker is opened from the city label.
     */
    public static String FRAGMENT_TYPE = "tkb.fragment.type";
    /**
     * Static, so every instance shares it; it is assigned in findViews.
     */
    static Integer[] topupTypes = null;
    // 状态栏占用的高度
    private int statusBarHeight = 0;

    /** 是否需要刷新 **/
    boolean needsReload = true;

    int selectedIndex = 0;

    private LinearLayout shoppingLayout; // 购物明细图标

    private TextView loginText; // 登录
    private TextView registText; // 注册
    private TextView cityText; // 城市名
    private TextView weatherText; // 天气
    private TextView gjkText; // 公交卡充值

    // 首页顶部切换图
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;

    private LinearLayout mainLayout;
    private ImageView gjkIcon;
    /** 公交和社保入口 */
    private RelativeLayout gongjiaoLayout;
    private RelativeLayout shebaoLayout;
    private LinearLayout topBtnsLayout;
    
    private List<ItemInfoGridView> topItems = new ArrayList<ItemInfoGridView>();
    private RecyclerView topBtnsView;
    private ImageView topBtnsBg;

    private List<ItemInfoGridView> middleBtnItems = new ArrayList<ItemInfoGridView>();
    private RecyclerView middleBtnsView;
    private MenuGridAdapter middleBtnAdapter;
    private MainScrollView scrollView;

    int pageOffset = 0;
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;
    float scrollDeltaX = 0;
    float scrollDeltaY = 0;
    /**
     * Set in findViews from the measured height of the top buttons layout; topBarThird is a third
     * of it and topBarRest the remainder, so a height of 300 gives 100 and 200.
     */
    int topBarHeight = 0;
    int topBarThird = 0;
    int topBarRest = 0;
    int pageMargin = 0;
    int pageSize = 10;
    int pageNumber = 1;
    boolean loadingFlag = false;

    /**
     * Replaced by AdLoadTask on its worker thread; showBanners receives a copy rather than this
     * list.
     */
    private List<ADVBean> adList; // 轮播广告数据
    private WeatherHelper locationHelper;
    private Gson gson;
    private UserManager dataManager;
    private UserInfo userInfo; // 用户信息
    /**
     * Refreshed together with userInfo in onResume; the click handlers need both to be set before
     * they open a protected screen.
     */
    private boolean isLogin; // 是否登陆
    private RelativeLayout frameLayout;
    /**
     * Recycled in onDestroyView when it is non-null.
     */
    private Bitmap bannerBitmap; // 轮播的图片

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tkb;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void findViews() {
        new SignUtil();
        dataManager = new UserManager(getActivity(), getHelper());
        // Registers this fragment as the app-wide network listener so netConnect can refresh the
        // weather; onDestroyView sets it back to null.
        TkbApplication.networkListener = this;
        topupTypes = new Integer[] { 0, 1, 2, 3, 4, 5, 6, 8, 9, 11, 12 };
        if (TkbApplication.config != null && TkbApplication.config.isTest) {
            topupTypes = new Integer[] { 0, 1, 2, 3, 4, 5, 6, 8, 9, 11, 12 };
        }

        // Passes this fragment as the WeatherListener, so the helper's results come back through
        // currentCity, weather and location.
        locationHelper = WeatherHelper.getInstance(this, getActivity());
        gson = new Gson();

        // Must run first: the later steps and the weather callbacks write to the text views and
        // banner that bindViews looks up.
        bindViews();
        // Creates the notification builder and registers the download receiver before the update
        // check starts.
        initNotification();
        checkUpdate();
        // getIdentifier returns 0 when the system has no dimen with that name, and statusBarHeight
        // then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        topBtnsView = (RecyclerView) findViewById(R.id.main_top_btns);
        topBtnsBg = (ImageView) findViewById(R.id.main_top_btns_bg);

        middleBtnsView = (RecyclerView) findViewById(R.id.main_middle_btns);

        // The grid list starts with numbers 1, 2, 3, 4, 6 and 7; currentCity adds an entry
        // numbered 5, and Collections.sort orders the list by ItemInfoGridView's own comparison.
        middleBtnItems.add(new ItemInfoGridView(1, 1,
                R.drawable.main_btn_hf_bg, R.string.hf_item_hfcz, 0, HFTopupActivity1.class, true));
        // Shares its activity class with the entry above; itemClickEvent tells the two apart by
        // their text resource and passes consumeLabel 1 here and 0 above.
        middleBtnItems.add(new ItemInfoGridView(2, 1,
                R.drawable.main_btn_ll_bg, R.string.ll_item_llcz, 0, HFTopupActivity1.class, true));

        middleBtnItems.add(new ItemInfoGridView(3, 1,
                R.drawable.main_btn_qb_bg, R.string.common_item_qbcz, 0, QBTopupActivity.class,
                true));
        middleBtnItems.add(new ItemInfoGridView(4, 1,
                R.drawable.main_btn_jyk_bg, R.string.common_item_refuel_card, 0,
                WebBaseActivity.class, true));
        middleBtnItems.add(new ItemInfoGridView(6, 1,
                R.drawable.main_btn_card_blance_bg, R.string.common_item_yecx, 0,
                BalanceEnquiryActivity.class, true));
        middleBtnItems.add(new ItemInfoGridView(7, 1,
                R.drawable.main_btn_more_bg, R.string.common_item_more, 0, null, true));
        Collections.sort(middleBtnItems);

        middleBtnAdapter = new MenuGridAdapter(getActivity(), middleBtnItems,
                R.layout.item_main_middle_btns, this);
        // Lays out four columns that stack vertically; the anonymous subclass stops the grid from
        // taking horizontal scroll gestures inside the scroll view.
        middleBtnsView.setLayoutManager(new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        middleBtnsView.setItemAnimator(new DefaultItemAnimator());
        middleBtnsView.setAdapter(middleBtnAdapter);
        scrollView = (MainScrollView) findViewById(R.id.main_scrollview);
        gjkIcon = (ImageView) findViewById(R.id.main_btn_gjk_icon);
        topBtnsLayout = (LinearLayout) findViewById(R.id.main_top_btns_layout);
        topBarHeight = topBtnsLayout.getMeasuredHeight();
        topBarThird = topBarHeight / 3;
        topBarRest = topBarHeight - topBarThird;
        // Shows a single placeholder banner until the location callback asks for real adverts with
        // loadAds(1).
        loadAds(0);
        // Starts the weather and location lookup; the results arrive later through this fragment's
        // WeatherListener callbacks.
        locationHelper.updateWeather();
    }

    
    /**
     * Runs the version check at most once per fragment instance. When the device is offline the
     * flag stays false and the check is skipped, because findViews is its only caller.
     */
    private void checkUpdate() {
        if (AppUtils.isNetworkConnected(getActivity()) && !updateChecked) {
            UpdateChecker updateManager = new UpdateChecker(getActivity(), getActivity(), true);
            updateManager.fetchVersion();
            updateChecked = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, since login can finish in LoginNewActivity, which this fragment
        // starts. Login and register stay hidden only when the preference says logged in and a
        // current user exists.
        isLogin = new UserPreference(getActivity()).isLogin();
        userInfo = new UserManager(getActivity(), getHelper()).getCurrentUser();
        if (null != userInfo && isLogin) {
            loginText.setVisibility(View.GONE);
            registText.setVisibility(View.GONE);
            weatherText.setVisibility(View.VISIBLE);
        } else {
            loginText.setVisibility(View.VISIBLE);
            registText.setVisibility(View.VISIBLE);
            weatherText.setVisibility(View.GONE);
        }

        needsReload = true;
    }

    /**
     * Wraps an empty Intent with request code 1 and flags 0; it serves as the content intent of
     * the download notification.
     */
    public PendingIntent getDefalutIntent(int flags) {
        return PendingIntent.getActivity(getActivity(), 1, new Intent(), 0);
    }

    /**
     * Set by checkUpdate after the first version fetch.
     */
    private boolean updateChecked = false;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    
    /**
     * The builder and manager created here are shared with updateHandler. The receiver registered
     * here is unregistered in onDestroyView, so the two calls must stay paired.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(getActivity());
        notificationBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentIntent(getDefalutIntent(0))
                .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
                .setSmallIcon(R.mipmap.icon).setContentTitle("更新下载中");
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // The sender has to broadcast this exact action string through LocalBroadcastManager, or
        // onReceive never fires.
        filter.addAction("ACTION_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }
    
    /**
     * Reads "finished" as a progress value from 0 to 100 (0 when missing) and "loadPress" as text.
     * At 100 it reads "path" as the downloaded file's location.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int finished = intent.getIntExtra("finished", 0);
                String loadPress = intent.getStringExtra("loadPress");
                Message message = new Message();
                message.arg1 = finished;
                message.obj = loadPress;
                // At completion the path replaces the progress text, so updateHandler can open the
                // file.
                if (finished == 100) {
                    message.obj = intent.getStringExtra("path");
                }
                // Hands the values to updateHandler through its message queue rather than updating
                // the notification inside the receiver.
                updateHandler.sendMessage(message);
            }
        }
    };
    
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新状态栏上的下载进度信息
            notificationBuilder.setProgress(100, msg.arg1, false);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // Notification id 0 is reused, so each update replaces the previous bar instead of
            // stacking new ones.
            notificationManager.notify(0, notification);
            if (msg.arg1 == 100) {

                // Clears the progress notification once the download reports 100.
                notificationManager.cancelAll();
                String url = null;
                if (msg.obj != null) {
                    url = msg.obj.toString();
                }
                // Nothing is opened unless the path is present and non-empty.
                if (!"".equals(url) && url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_VIEW on a file URI with the Android package MIME type hands the file
                    // to the package installer. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    intent.setDataAndType(Uri.parse("file://" + url),
                            "application/vnd.android.package-archive");
                    startActivity(intent);

                    new UserPreference(getActivity(), true).clearFirstLogin();
                }
            }
        }
    };

    public void showBadge() {  
    }

    // 绑定视图
    private void bindViews() {
        // Views looked up here are used by onResume and by the weather callbacks, so this method
        // has to finish before either of them runs.
        cityText = (TextView) findViewById(R.id.tv_city);
        loginText = (TextView) findViewById(R.id.tv_login);
        registText = (TextView) findViewById(R.id.tv_regist);
        weatherText = (TextView) findViewById(R.id.tv_weather);
        gjkText = (TextView) findViewById(R.id.main_btn_gjk_txt);
        // 广告
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        frameLayout = (RelativeLayout) findViewById(R.id.framelayout);
        gongjiaoLayout = (RelativeLayout) findViewById(R.id.main_top_gongjiao_layout);
        shebaoLayout = (RelativeLayout) findViewById(R.id.main_top_shebao_layout);
        gongjiaoLayout.setOnClickListener(this);
        shebaoLayout.setOnClickListener(this);
        
        loginText.setOnClickListener(this);
        registText.setOnClickListener(this);
        // Opens the city picker with the current label text. Request code 88 is the one
        // onActivityResult checks.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelect2Activity.class);
                intent.putExtra("LOCATION_INFO", cityText.getText().toString());
                intent.putExtra("TYPE", TkbFragment.FRAGMENT_TYPE);
                startActivityForResult(intent, 88);
            }
        });

        /**
         * 图片的宽度要填充布局 若写成固定的长宽 在不同密度的手机上会出现两边空隙变化的问题
         * 故动态把屏幕的宽度控制与图片一致 高度按图片的长宽比例缩放
         */
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // The banner height follows the image's aspect ratio at full screen width. A 750 by 300
        // image on a 1080-pixel screen gives a ratio of 750/1080, about 0.694, and a height of
        // 300/0.694, about 432.
        Bitmap bannerImage = BitmapFactory.decodeResource(getResources(),
                R.mipmap.pic_home_banner);
        float ratio = (float) bannerImage.getWidth() / AppUtils.getScreenWidth(getActivity());
        int realHeight = (int) (bannerImage.getHeight() / ratio);

        bannerParams.height = realHeight;
        frameLayout.setLayoutParams(bannerParams);

        shoppingLayout = (LinearLayout) findViewById(R.id.shopping_layout);
        shoppingLayout.setOnClickListener(this);

        // Starts empty; AdLoadTask replaces it with the fetched list.
        adList = new ArrayList<ADVBean>();
    }

    private void refreshByCode(String code) {
        locationHelper.loadWeather(code);
    }

    @Override
    public void currentCity(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            cityName = cityName.trim();
            cityText.setText(cityName);
        }
        String city = cityName;
        String cardName = CityCardRegistry.getCardNameByCity(city);
        gjkText.setText(cardName+"充值");
        // Writing the literal first keeps the comparison from failing when city is null.
        if ("南昌".equals(city)) {
            // 添加入口图
            if (middleBtnAdapter != null && middleBtnItems != null) {
                // Returning when the entry is already present stops repeated callbacks from adding
                // a duplicate.
                for (ItemInfoGridView item : middleBtnItems) {
                    if (item != null && item.text == R.string.common_item_sdm) {
                        return;
                    }
                }
                // Adds the entry numbered 5, and the sort below moves it to its place among the
                // others.
                middleBtnItems.add(new ItemInfoGridView(5, 1,
                        R.drawable.main_btn_sdm_bg, R.string.common_item_sdm, 0, WebBaseActivity.class, true));
                Collections.sort(middleBtnItems);
                middleBtnAdapter.notifyDataSetChanged();
            }
        } else {
            if (middleBtnAdapter != null && middleBtnItems != null) {
                for (ItemInfoGridView item : middleBtnItems) {
                    // Stops right after remove, because going on with the for-each loop after
                    // changing the list would throw ConcurrentModificationException.
                    if (item != null && item.text > 0
                            && item.text == R.string.common_item_sdm) {
                        middleBtnItems.remove(item);
                        break;
                    }
                }
                // Notifies the adapter even when nothing was removed.
                middleBtnAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With 0 it shows, at once, a single placeholder bean whose SRC and URL are both empty. Any
     * other value fetches adverts on an AsyncTask, and an empty or failed result falls back to the
     * 0 path.
     */
    private void loadAds(int loadType) {
        if (loadType == 0) {
            List<ADVBean> advs = new ArrayList<ADVBean>();
            advs.clear();
            ADVBean advBean = new ADVBean();
            advBean.SRC = "";
            advBean.URL = "";
            advs.add(advBean);
            showBanners(advs);
        } else {
            AdLoadTask adLoadTask = new AdLoadTask();
            adLoadTask.execute();
        }
    }

    /**
     * The host activity must be a HomeActivity, because its ViewPager is handed to the ViewFlow.
     */
    private void showBanners(List<ADVBean> list) {
        HomeActivity activity = (HomeActivity) getActivity();
        // Stops any running auto-flip before the adapter is swapped, so an old timer does not keep
        // paging. With a null activity or an empty list, the banner stays stopped and unchanged.
        viewFlow.stopAutoFlowTimer();
        if (activity != null && list != null && list.size() > 0) {
            viewFlow.setViewPager(activity.getViewPager());
            flowIndicator.setVisibility(View.GONE);
            // With one advert there is no looping adapter, no indicator and no timer.
            if (list.size() == 1) {
                flowIndicator.setVisibility(View.GONE);
                viewFlow.setAdapter(new AdvBannerAdapter(activity, list).setLoop(false));
                viewFlow.setmSideBuffer(list.size());
            } else {
                flowIndicator.setViewFlow(viewFlow);
                flowIndicator.setVisibility(View.VISIBLE);
                viewFlow.setAdapter(new AdvBannerAdapter(activity, list).setLoop(true));
                viewFlow.setFlowIndicator(flowIndicator);
                viewFlow.setmSideBuffer(list.size());
                // Flips to the next advert every 4500 ms.
                viewFlow.setTimeSpan(4500L);
                // Starts far from position 0 at a multiple of the list size, so the looping banner
                // can scroll backwards. For example, 3 adverts start at 3000.
                viewFlow.setSelection(list.size() * 1000);
                viewFlow.startAutoFlowTimer();
            }
        }
    }

    /**
     * Shows the network-failure toast and returns false when the device is offline, so callers can
     * simply bail out.
     */
    private boolean checkNetwork() {
        boolean isNetworkConnect = AppUtils.isNetworkConnected(getActivity());
        if (!isNetworkConnect) {
            ToastUtil.showToastResIdWithDuration(getActivity(), R.string.common_toast_net_content_fail, 0);
        }
        return isNetworkConnect;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_regist:
            // The register and login branches differ only in the "isRegister" extra; both need a
            // connection.
            if (AppUtils.isNetworkConnected(getActivity())) {
                intent.setClass(getActivity(), LoginNewActivity.class);
                intent.putExtra("isRegister", "isRegister");
                startActivity(intent);
            } else {
                ToastUtil.showToastResIdWithDuration(getActivity(),
                        R.string.common_toast_net_content_fail, 0);
            }
            break;
        case R.id.tv_login:
            if (AppUtils.isNetworkConnected(getActivity())) {
                intent.setClass(getActivity(), LoginNewActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.showToastResIdWithDuration(getActivity(),
                        R.string.common_toast_net_content_fail, 0);
            }
            break;
        case R.id.main_top_gongjiao_layout:
            // Opens the card top-up screen with the operate-again flag set, and needs neither a
            // connection nor a login.
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.sollanex.tkb.EXTRA_OPERATE_AGAIN", true);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), GJKTopupActivity.class);
            startActivity(intent);
            break;
        case R.id.shopping_layout: // 购物明细
            // Needs a connection. Logged-out users are sent to the login screen instead of the web
            // page.
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.itemDetailUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
                startActivity(intent);
            }
            break;
        case R.id.main_top_shebao_layout:
            if (checkNetwork()) {
                intent.setClass(getActivity(), WebBaseActivity.class);
                // Province and city are joined with a space into the city query parameter; this
                // code does not URL-encode them.
                intent.putExtra(
                        "URL",
                        WebUrls.appendCommonParams(WebUrls.socialSecurityHomeUrl + "?city="
                                + locationHelper.getProvince() + " " + locationHelper.getCity()));
                startActivity(intent);
            }
            break;
        default:
            startActivity(intent);
            break;
        }
    }

    @Override
    public void itemClick(Object item, View view, int position) {
        if (item instanceof ItemInfoGridView) {
            ItemInfoGridView itemInfo = (ItemInfoGridView) item;
            if (itemInfo.clsName != null) {
                itemClickEvent(itemInfo);
            }
        }
    }

    /**
     * Dispatches on the entry's text resource id. Most cases return early when offline
     * (checkNetwork has already shown a toast), open the target when logged in, and otherwise open
     * the login screen. Some of those cases name the target class in "intentclass".
     */
    public void itemClickEvent(ItemInfoGridView itemInfo) {
        Intent intent = new Intent();
        switch (itemInfo.text) {
        case R.string.common_item_current_treasure:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebViewCurrentActivity.class);
                    intent.putExtra("CurrentURL", WebUrls.appendCommonParams(WebUrls.fundUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.yxdk_item_yxdk:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), YXDKTopupActivity1.class);
                } else {
                    // Stores the target's fully qualified class name as a string in "intentclass"
                    // for the login screen.
                    intent.putExtra("intentclass", "com.sollanex.tkb.ui.YXDKTopupActivity1");
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.ll_item_llcz:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    Bundle bundle = new Bundle();
                    // Logged in, the label travels in a Bundle; logged out, it is put straight on
                    // the intent. Either way it arrives as an int extra named consumeLabel.
                    bundle.putInt("consumeLabel", 1); //流量
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), HFTopupActivity1.class);
                } else {
                    intent.putExtra("consumeLabel", 1);
                    intent.putExtra("intentclass", "com.sollanex.tkb.ui.HFTopupActivity1");
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.hf_item_hfcz:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("consumeLabel", 0);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), HFTopupActivity1.class);
                } else {
                    intent.putExtra("consumeLabel", 0);
                    intent.putExtra("intentclass", "com.sollanex.tkb.ui.HFTopupActivity1");
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.common_item_sdm:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.lifePayUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.common_item_my_wallet:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.walletUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.common_item_shebao:
            if (checkNetwork()) {
                intent.setClass(getActivity(), WebBaseActivity.class);
                intent.putExtra(
                        "URL",
                        WebUrls.appendCommonParams(WebUrls.socialSecurityHomeUrl + "?city="
                                + locationHelper.getProvince() + " " + locationHelper.getCity()));
            } else {
                return;
            }
            break;
        case R.string.common_item_my_records:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), RecordListActivity.class);
                } else {
                    intent.putExtra("intentclass", "com.sollanex.tkb.ui.RecordListActivity");
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        case R.string.item_gjkcz:
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.sollanex.tkb.EXTRA_OPERATE_AGAIN", true);
            intent.putExtras(bundle);
            // Starts the class named by the entry's clsName, with no network or login check.
            intent.setClassName(getActivity(), itemInfo.clsName);
            break;
        case R.string.common_item_qbcz:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), QBTopupActivity.class);
                } else {
                    intent.putExtra("intentclass", "com.sollanex.tkb.ui.QBTopupActivity");
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;

        case R.string.common_item_shopping:    
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.itemDetailUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;     
            
        case R.string.common_item_etc:
                // When offline this case does not return as the others do. It falls into the else
                // branch and opens the login screen, after checkNetwork has shown its toast.
                if (checkNetwork() && isLogin
                        && userInfo != null) {
                       intent.setClass(getActivity(), ETCTopupActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                } 
                break;

        case R.string.common_item_refuel_card:
            if (checkNetwork()) {
                if (isLogin && userInfo != null) {
                    intent.setClass(getActivity(), WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.refuelCarUrl));
                } else {
                    intent.setClass(getActivity(), LoginNewActivity.class);
                }
            } else {
                return;
            }
            break;
        // Balance enquiry needs neither a connection nor a login.
        case R.string.common_item_yecx:
            intent.setClass(getActivity(), BalanceEnquiryActivity.class);
            break;

        default:
            break;
        }
        // Every case that did not return earlier ends here.
        startActivity(intent);
    }

    @Override
    public void weather(String info) {
        if (!TextUtils.isEmpty(info)) {
            info = info.trim();
            weatherText.setText(info);
        }
    }

    @Override
    public void location(String maxAddress) {
        loadAds(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerBitmap != null)
            bannerBitmap.recycle(); 
        TkbApplication.networkListener = null;
        if (locationHelper != null) {
            locationHelper.reset();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(getActivity(), DownLoadService.class);
        getActivity().stopService(intent);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void netConnect() {
        if (locationHelper != null) {
            locationHelper.updateWeather();
        }
    }

    @Override
    public void netDisConnect() {
    }

    /**
     * An inner class that reads and replaces the fragment's adList and dataManager. Its two helper
     * methods hold the logic of doInBackground and onPostExecute.
     */
    private class AdLoadTask extends AsyncTask<Void, Integer, List<ADVBean>> {

        protected List<ADVBean> loadAdsInBackground(Void... params) {
            Activity activity = getActivity();
            // When the fragment is detached, it returns null and onAdsLoaded falls back to the
            // placeholder.
            if (activity == null)
                return null;
            UserPreference userPreference = new UserPreference(getActivity());
            // The province and city are read from preferences, with an empty string when they are
            // missing.
            final String province = userPreference.getStringData(
                    "location_Province", "");
            final String city = userPreference.getStringData(
                    "location_cityName", "");
            try {
                if (adList != null) {
                    adList.clear();
                }
                // If the fetch throws, adList is still the list cleared above, so an empty list is
                // returned and the placeholder is shown.
                adList = dataManager.fetchAdverts(province, city);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adList;
        }

        protected void onAdsLoaded(List<ADVBean> result) {
            super.onPostExecute(result);
            if (result == null || result.size() <= 0) {
                loadAds(0);
                return;
            }
            // Passes a copy, so the banner adapter is not affected when the next task clears
            // adList.
            showBanners(new ArrayList<ADVBean>(result));
        }

        @Override
        protected List<ADVBean> doInBackground(Void... arg0) {
            // Runs on the AsyncTask's worker thread and must not touch views.
            return loadAdsInBackground(arg0);
        }

        @Override
        protected void onPostExecute(List<ADVBean> result) {
            // Runs on the main thread, which is where showBanners is allowed to change the views.
            onAdsLoaded(result);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 88 matches the city picker, whose result holds the name in "INFOS" and the
        // code in "CODES".
        if (requestCode == 88 && data != null) {
            String cityName = data.getStringExtra("INFOS");
            String cityCode = data.getStringExtra("CODES");
            cityText.setText(cityName);
            cityText.setVisibility(View.VISIBLE);
            // 刷新主页城市和天气
            locationHelper.setSelectedCity(cityName);
            locationHelper.setQueryCity(cityCode);
            // The weather reloads only when a code was returned and the device is online; the
            // label and the helper's city are updated either way.
            if (cityCode != null && !"".equals(cityCode) && AppUtils.isNetworkConnected(getActivity())) {
                refreshByCode(cityCode);
            }
        }
    }

}
