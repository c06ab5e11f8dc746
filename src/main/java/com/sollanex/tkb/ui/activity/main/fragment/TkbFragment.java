/*
 * Home screen fragment that shows a banner, two button grids, a discussion-topic strip and a paged
 * recommendation list, and routes taps to web pages, activities or mini programs. initData either
 * renders the cached first-page response in homeInfo or asks the presenter for page 1 while
 * showing placeholders. Responses return through loadDataSuccess, which renders them and caches
 * page 1. Scrolling to the bottom requests the next page, and the scroll listener and the load
 * callbacks share isLoading, hasMore and page. Login state decides which header views show and
 * whether a tap opens its target or sends the user to log in.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.comm.BbsTopics;
import com.sollanex.tkb.bean.comm.ColumnInfoBean;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.Weather;
import com.sollanex.tkb.bean.comm.WxMiniProgram;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.ui.activity.main.HomeActivity;
import com.sollanex.tkb.ui.activity.main.adapter.MainBbsBtnAdapter;
import com.sollanex.tkb.ui.activity.main.adapter.MainTopBtnAdapter;
import com.sollanex.tkb.ui.activity.main.adapter.RecommendItemAdapter;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.view.BannerView;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.StringUtilsSimple;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: TkbFragment
 */
public class TkbFragment extends HomeBaseFragment {

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.banner)
    BannerView banner;
    @BindView(R.id.framelayout)
    RelativeLayout framelayout;
    @BindView(R.id.main_middle_btns)
    RecyclerView mainMiddleBtns;
    @BindView(R.id.main_scrollview)
    NestedScrollView mainScrollview;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.main_top_btns_layout)
    RecyclerView mainTopBtnsLayout;
    @BindView(R.id.bbs_relative_layout)
    RelativeLayout bbsRelativeLayout;
    @BindView(R.id.main_bbs)
    RecyclerView mainBbs;
    @BindView(R.id.recommend_recyclerView)
    RecyclerView recommendRecyclerView;

    private CommInfoPresenter presenter;

    /**
     * A single empty Gallrey, used as the placeholder banner content until real galleries arrive.
     */
    public Gallrey[] galleries = {new Gallrey()};

    // BBS 话题适配器
    private MainBbsBtnAdapter bbsAdapter;
    // 推荐数据
    private List<Gallrey> recommendList;
    // 推荐数据适配器
    private RecommendItemAdapter recommendAdapter;
    // 第二个栏目适配器
    private MainTopBtnAdapter topBtnAdapter;


    /**
     * Set when the scroll listener starts a next-page request and cleared in loadDataCompleted, so
     * only one page request is in flight from scrolling.
     */
    private boolean isLoading = false;
    /**
     * Number of the last page requested. Page 1 also re-renders the banner, grids and topics, and
     * its response is cached in homeInfo.
     */
    private int page = 1;
    /**
     * True only when the last non-empty page had at least 10 recommendations.
     */
    private boolean hasMore = false;
    private HomeActivity homeActivity;
    private AMapLocation location;
    private LinearLayoutManager recommendLayoutManager;

    @Override
    public void refreshUi() {
        // Re-applies header visibility and weather text without a new request.
        refreshLoginState(false);
    }

    @Override
    public void loadData(Object data, String rxTag) {
        super.loadData(data, rxTag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tkb;
    }

    @Override
    public void initData() {
        super.initData();
        // Requests made through the presenter report back to loadDataSuccess, loadDataError and
        // loadDataCompleted, matched by their rxTag.
        presenter = CommInfoPresenter.create(getActivity(), this);
        // Recreated here so recommendations accumulate from empty for the new view. Later pages
        // append to this same list.
        recommendList = new ArrayList<>();
        banner.init(getActivity(), this);

        if (homeInfo != null) {
            // The cached response is page 1 and is shown in a new adapter for the new view.
            page = 1;
            recommendAdapter = null;
            renderHomeInfo(homeInfo);
        } else {
            // No cached response, so page 1 is requested and placeholders are shown meanwhile.
            registerRxBus();
        }
    }


    /**
     * 请求首页数据并显示默认内容
     */
    private void registerRxBus() {
        // 请求首页数据
        presenter.requestHomeInfo(page, "REQUEST_USER_HOME_INFO");
        // 初始化轮播图
        banner.setImgUrlData(Arrays.asList(galleries));
        // 初始化中部按钮
        setupMiddleButtons(null);
        // 初始化顶部按钮
        setupTopButtons(null);
        // 初始化推荐
        setupRecommend(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects a login or logout done in another screen.
        refreshLoginState(true);
    }

    @Override
    public void bindDevice(BtDevice device) {
    }

    @Override
    public void unbindDevice(BtDevice device) {
    }

    /**
     * Logged in shows the weather and hides the login entry. Logged out shows the login entry and
     * hides the weather. The register entry is hidden in both cases. Weather text is filled only
     * when logged in and the cached response has weather. It is built from the weather, a " / "
     * separator, the temperature and "°C".
     */
    public void refreshLoginState(boolean refreshIBeacon) {
        // 刷新登陆状态
        if (Utils.isLogin()) {
            tvRegist.setVisibility(View.GONE);
            tvLogin.setVisibility(View.GONE);
            tvWeather.setVisibility(View.VISIBLE);
        } else {
            tvRegist.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            tvWeather.setVisibility(View.GONE);
        }
        // 初始化定位信息
        if (getActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getActivity();
            location = homeActivity.getLocation();
        }

        // 显示天气
        JLog.e(Utils.gson.toJson(homeInfo));
        // homeInfo stays null until page 1 has loaded, and until then the weather and city views
        // keep their current text.
        if (homeInfo != null) {
            Weather weather = homeInfo.getWeather();
            if (Utils.isLogin() && weather != null) {
                tvWeather.setText(StringUtilsSimple.strAppend(weather.getWeather(), " / ", weather.getTemperature(), "°C"));
                if (weather.getCity() != null && weather.getCity().length() >= 0) {
                    tvCity.setText(weather.getCity());
                }
            }
        }
    }

    /**
     * 渲染首页数据
     *
     * @param obj 数据
     */
    private void renderHomeInfo(HomeInfoRespBean obj) {
        // Page 1 replaces the banner, both grids and the topic strip. Later pages only append
        // recommendations. A response without galleries leaves the current banner untouched.
        if (page == 1) {
            // 轮播图
            List<Gallrey> gallrey = obj.getGalleryInfos();
            if (gallrey != null && gallrey.size() > 0) {
                banner.setImgUrlData(gallrey);
            }
            // 中部按钮
            setupMiddleButtons(obj);
            // 顶部按钮
            setupTopButtons(obj);
            // BBS
            setupBbs(obj);
        }
        // 显示推荐...
        setupRecommend(obj);
    }

    /**
     * 初始化中部按钮
     */
    private void setupMiddleButtons(HomeInfoRespBean obj) {
        // Starts with eight null slots so the grid shows eight placeholders. A non-empty column
        // list from the response replaces them entirely, whatever its length.
        List<ColumnInfoBean> columnInfos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            columnInfos.add(null);
        }
        if (obj != null) {
            List<ColumnInfoBean> columns = obj.getColumnInfos();
            if (columns != null && columns.size() > 0) {
                columnInfos.clear();
                columnInfos.addAll(columns);
            }
        }
        topBtnAdapter = new MainTopBtnAdapter(getActivity(), columnInfos, R.layout.item_main_middle_btns, this, 2);
        // Four fixed columns. The grid itself never scrolls vertically, leaving scrolling to
        // mainScrollview.
        mainMiddleBtns.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        mainMiddleBtns.setItemAnimator(new DefaultItemAnimator());
        topBtnAdapter.setHasStableIds(true);
        mainMiddleBtns.setAdapter(topBtnAdapter);
    }

    /**
     * 初始化顶部按钮
     */
    private void setupTopButtons(HomeInfoRespBean obj) {
        // Starts with three null placeholders. Because the span count below equals the list size,
        // every item sits in one row. For example, three placeholders give three columns and five
        // server columns give five. The list is never empty here, so the span count is at least 1.
        List<ColumnInfoBean> middleInfos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            middleInfos.add(null);
        }
        if (obj != null) {
            List<ColumnInfoBean> middle = obj.getMcInfos();
            if (middle != null && middle.size() > 0) {
                middleInfos.clear();
                middleInfos.addAll(middle);
            }
        }
        MainTopBtnAdapter topAdapter = new MainTopBtnAdapter(getActivity(), middleInfos, R.layout.item_main_top_btns, this, 1);
        mainTopBtnsLayout.setLayoutManager(new StaggeredGridLayoutManager(middleInfos.size(), StaggeredGridLayoutManager.VERTICAL) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        mainTopBtnsLayout.setItemAnimator(new DefaultItemAnimator());
        topAdapter.setHasStableIds(true);
        mainTopBtnsLayout.setAdapter(topAdapter);
    }

    /**
     * 初始化BBS
     */
    private void setupBbs(HomeInfoRespBean obj) {
        // 显示BBS数据...
        List<BbsTopics> bbsTopics = obj.getBbsTopics();
        // Reached only from renderHomeInfo on page 1 with a non-null response. The whole section
        // is hidden when the response has no topics.
        if (bbsTopics != null && bbsTopics.size() > 0) {
            bbsRelativeLayout.setVisibility(View.VISIBLE);
            bbsAdapter = new MainBbsBtnAdapter(getActivity(), bbsTopics, R.layout.item_main_middle_bbs, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.b(LinearLayoutManager.HORIZONTAL);
            mainBbs.setLayoutManager(layoutManager);
            mainBbs.setItemAnimator(new DefaultItemAnimator());
            bbsAdapter.setHasStableIds(true);
            mainBbs.setAdapter(bbsAdapter);
        } else {
            bbsRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化推荐部分...
     */
    private void setupRecommend(HomeInfoRespBean obj) {
        // 显示推荐数据...
        if (obj != null) {
            // A page with fewer than 10 items ends paging. For example, 10 items set hasMore to
            // true, so the next bottom scroll requests page+1, while 7 items set it to false.
            // Items are appended to recommendList before showRecommend refreshes the view.
            List<Gallrey> tjInfos = obj.getGalleryInfoTJ();
            if (tjInfos != null && tjInfos.size() > 0) {
                if (tjInfos.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                recommendList.addAll(tjInfos);
                // 显示推荐...
                showRecommend(recommendList);
            } else {
                // With an empty page, if earlier pages already filled the list, paging stops and
                // the adapter is set to load state 1. Otherwise the list is hidden.
                if (recommendList != null && recommendList.size() > 0) {
                    hasMore = false;
                    if (recommendAdapter != null) {
                        recommendAdapter.setLoadState(1);
                    }
                } else {
                    recommendRecyclerView.setVisibility(View.GONE);
                }
            }
            // 加载更多推荐
            mainScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                        // isLoading blocks a second request while one is pending. page is
                        // pre-incremented, so it holds the requested number that loadDataError
                        // retries.
                        if (!isLoading) {
                            if (hasMore) {
                                isLoading = true;
                                if (recommendAdapter != null) {
                                    recommendAdapter.setLoadState(1);
                                }
                                presenter.requestHomeInfo(++page, "REQUEST_USER_HOME_INFO");
                            } else {
                                if (recommendAdapter != null) {
                                    recommendAdapter.setLoadState(2);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // 默认显示2个.
            List<Gallrey> recommendTests = new ArrayList<>();
            // With no response, two Gallrey items of recommend type -100 are shown as
            // placeholders. Their adapter is not stored in recommendAdapter, so the first real
            // page builds a fresh adapter in showRecommend.
            for (int i = 0; i < 2; i++) {
                Gallrey obj1 = new Gallrey();
                obj1.setRecommendType(-100);
                recommendTests.add(obj1);
            }
            recommendLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recommendRecyclerView.setNestedScrollingEnabled(true);
            recommendRecyclerView.setLayoutManager(recommendLayoutManager);
            RecommendItemAdapter adapter = new RecommendItemAdapter(getActivity(), recommendTests, this);
            adapter.setHasStableIds(true);
            adapter.setLoadState(2);
            recommendRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 显示推荐部分...
     */
    private void showRecommend(List<Gallrey> data) {
        // The first call creates the adapter from the given list. Later calls only notify the
        // existing adapter after setupRecommend has appended to recommendList, the list that
        // adapter was created with.
        recommendRecyclerView.setVisibility(View.VISIBLE);
        if (recommendAdapter == null) {
            recommendLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recommendRecyclerView.setNestedScrollingEnabled(true);
            recommendRecyclerView.setLayoutManager(recommendLayoutManager);
            recommendAdapter = new RecommendItemAdapter(getActivity(), data, this);
            recommendAdapter.setHasStableIds(true);
            recommendRecyclerView.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean obj, String rxTag) {
        super.loadDataSuccess(obj, rxTag);
        // Rendering happens before caching because renderHomeInfo reads page. The header is then
        // refreshed so the first page's weather appears at once.
        if ("REQUEST_USER_HOME_INFO".equals(rxTag)) {
            if (obj != null && obj.getData() != null) {
                HomeInfoRespBean respData = (HomeInfoRespBean) obj.getData();
                renderHomeInfo(respData);
                // 第一页数据的时候缓存此数据
                if (page == 1) {
                    homeInfo = respData;
                    // 刷新界面
                    refreshLoginState(false);
                }
            }
        } else if ("REQUEST_USER_UNDONEOS_ORDER".equals(rxTag)) {
            // Undone-order data is re-posted on the bus under its own tag for whoever listens for
            // it.
            if (obj.getData() != null) {
                rxBus.post("RXBUS_UNDONEOS_ORDER", obj.getData());
            }
        }
    }

    @Override
    public void loadDataError(Throwable throwable, String rxTag) {
        super.loadDataError(throwable, rxTag);
        if ("REQUEST_USER_HOME_INFO".equals(rxTag)) {
            // Shown only for home-info failures. Confirming requests the same page again. For page 1
            // it calls registerRxBus, which also restores the placeholder banner, grids and
            // recommendations.
            activity.showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                    getString(R.string.loading_error),
                    true, getString(R.string.renew_loading), false,
                    null, false, null, true, false,
                    new OperateDialogCallback() {
                        @Override
                        public void confirm(View v, String rxtag) {
                            if (page > 1) {
                                presenter.requestHomeInfo(page, "REQUEST_USER_HOME_INFO");
                            } else {
                                registerRxBus();
                            }
                            activity.dismissOperateDialog(rxtag);
                        }

                        @Override
                        public void middleBtn(View v, String rxTag) {

                        }

                        @Override
                        public void cancel(String rxTag) {
                        }
                    }, "DIALOG_OPE_UNFINISH_ORDER");
        }
    }

    @Override
    public void loadDataCompleted(String rxTag) {
        super.loadDataCompleted(rxTag);
        if ("REQUEST_USER_HOME_INFO".equals(rxTag)) {
            // Cleared here, after the request ends, so the scroll listener may request another
            // page.
            isLoading = false;
        }
        hideProgress(rxTag);
    }

    @Override
    public void onItemClick(Object obj, View view, int position) {
        // Items are handled by type. A column whose needLogin is "0" sends a logged-out user to
        // log in. Galleries go to Utils.GotoAdPage. Topics always require login.
        super.onItemClick(obj, view, position);
        if (obj instanceof ColumnInfoBean) {
            ColumnInfoBean bean = (ColumnInfoBean) obj;
            // 0 已登陆可访问 1 无需登陆即可访问
            if ("0".equals(bean.getNeedLogin())) {
                if (!Utils.isLogin()) {
                    Utils.toLogin(getActivity());
                } else {
                    handleColumnJump(bean, true);
                }
            } else {
                handleColumnJump(bean, false);
            }
        } else if (obj instanceof Gallrey) {
            Utils.GotoAdPage((Gallrey)obj,getActivity(),this);
        } else if (obj instanceof BbsTopics) {
            BbsTopics btopic = (BbsTopics) obj;
            if (!Utils.isLogin()) {
                Utils.toLogin(getActivity());
            } else {
                // The photo name is appended with '&' because the topic URL already carries a
                // "?bbsTopics=" query.
                String addUserHImg = "";
                if (Utils.getUserInfo() != null) {
                    addUserHImg = "&addUserHImg=" + Utils.getUserInfo().getPhotoName();
                }
                // 跳转页面！
                String mUrl = WebUrls.getUrlInfo(WebUrls.KT_BBS_CONTENT_LIST + "?bbsTopics=" + Uri.encode(Utils.gson.toJson(btopic)) + addUserHImg);
                Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("URL", mUrl);
                startActivity(intent);
            }
        }
    }

    @OnClick({R.id.tv_city, R.id.tv_regist, R.id.tv_login,R.id.label_more_bbs})
    public void onClick(View view) {
        // Register and login both open QuickLoginActivity, with register adding a flag. The
        // more-topics label opens the all-tribe page only when Utils.toLogin returns false. There
        // the photo name starts the query with '?'.
        boolean isLogin = false;
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_regist:
                intent = new Intent(getActivity(), QuickLoginActivity.class);
                intent.putExtra("LOGIN_ACTIVITY_ISREGISTER", true);
                break;
            case R.id.tv_login:
                intent = new Intent(getActivity(), QuickLoginActivity.class);
                break;
            case R.id.label_more_bbs:
                isLogin = Utils.toLogin(getActivity());
                if (!isLogin) {
                    String addUserHImg = Utils.getUserInfo() != null ? "?addUserHImg=" + Utils.getUserInfo().getPhotoName() : "";
                    String mUrl1 = WebUrls.getUrlInfo(WebUrls.KT_BBS_ALL_TRIBE + addUserHImg);
                    intent = new Intent(getActivity(), X5WebViewActivity.class);
                    intent.putExtra("URL", mUrl1);
                }
                break;
        }
        // tv_city sets no intent, so a tap on it starts nothing here.
        if (intent != null)
            startActivity(intent);
    }

    /**
     * The Boolean parameter, not the isLoading field, is true when the column requires login. In
     * that case web addresses are passed through WebUrls.getUrlInfo, and otherwise they are used
     * as given. onColumnClick runs for every jump. Forward types "1" to "5" each open something,
     * and any other value only reports the click.
     */
    private void handleColumnJump(ColumnInfoBean bean, Boolean isLoading) {
        presenter.onColumnClick(bean);

        Intent intent = new Intent();
        String forwardType = bean.getForwardType();
        switch (forwardType) {
            case "1": // 查看图片
                intent.setClass(getActivity(), ShowImageActivity.class);
                intent.putExtra("IMAGEURL", bean.getForwardUrl());
                startActivity(intent);
                break;
            case "2": // 网页
                // Any address containing KT_JF_HOME opens the fixed KT_JF_HOME page regardless of
                // the login flag.
                if (bean.getForwardUrl().contains(WebUrls.KT_JF_HOME)) {
                    intent.setClass(getActivity(), X5WebViewActivity.class);
                    intent.putExtra("URL", WebUrls.getUrlInfo(WebUrls.KT_JF_HOME));
                } else {
                    intent.setClass(getActivity(), X5WebViewActivity.class);
                    if (isLoading) {
                        intent.putExtra("URL", WebUrls.getUrlInfo(bean.getForwardUrl()));
                    } else {
                        intent.putExtra("URL", bean.getForwardUrl());
                    }
                }
                startActivity(intent);
                break;
            case "3":  // 拉起小程序
            case "4":  // 拉起小程序
                WxMiniProgram wxbean = new WxMiniProgram();
                wxbean.setPath(bean.getForwardUrl());
                wxbean.setAppId(bean.getExAppid());
                wxbean.setUserName(bean.getUserName());
                wxbean.setMiniprogramType(bean.getMiniProgramType());
                Utils.goWxMiniProgram(getActivity(), wxbean);
                break;
            case "5": // 跳转指定页面
                String mUrl = bean.getForwardUrl();
                // Both target class names are built from the runtime package name, so the
                // comparisons below match only classes in this app's package.
                String columnActivityName = Utils.getPackageName(getActivity())+".ui.activity.column.ColumnActivity";
                String drfkClassName=Utils.getPackageName(getActivity())+".ui.activity.card.topup.dkq.DKQTopupActivity";
                // ColumnActivity 跳转自己进行参数拼接
                if (mUrl.contains(columnActivityName)) {
                    // For "<package>.ui.activity.column.ColumnActivity?label=abc", indexOf finds
                    // "?label=" and adding 7 skips those seven characters, leaving label "abc".
                    // Without "?label=", no component is set.
                    int startIndex = mUrl.indexOf("?label=");
                    if (startIndex >= 0) {
                        startIndex = startIndex + 7;
                        String label = mUrl.substring(startIndex);
                        intent.setClassName(getActivity(), columnActivityName);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("label", label);
                        intent.putExtra("title", bean.getColumnName());
                    }
                }else if(mUrl.equals(drfkClassName)){
                    intent.setClassName(getActivity(), mUrl);
                    intent.putExtra("SHOW_DKQ_DIALOG",true);
                } else {
                    intent.setClassName(getActivity(), mUrl);
                }
                // The component is null only when a ColumnActivity address lacked "?label=", so
                // nothing starts in that case.
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
