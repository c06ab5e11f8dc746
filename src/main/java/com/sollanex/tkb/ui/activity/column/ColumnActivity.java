/*
 * Shows one level of column entries and forwards the user to whatever a tapped entry points at.
 * initView reads title, label and id from the launching intent and asks the presenter for that
 * column's children under the code "REQUEST_COLUMN_MORE_CHILD". loadDataSuccess puts the children
 * into a four-span grid. A tap goes to onItemClick, which applies the entry's login rule and then
 * calls jumpToForward. jumpToForward records the click and, based on the forward type, opens an
 * image viewer, a web view, a WeChat mini program or another activity, which can be a new instance
 * of this screen for a deeper level.
 */
package com.sollanex.tkb.ui.activity.column;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.ColumnInfoBean;
import com.sollanex.tkb.bean.comm.ColumnInfoRespBean;
import com.sollanex.tkb.bean.comm.WxMiniProgram;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.main.adapter.MainTopBtnAdapter;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

/**
 * 第二层栏目中内容
 */
public class ColumnActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.column_recycler_view)
    RecyclerView columnRecyclerView;

    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.bt_icon)
    TextView btIcon;

    /**
     * Set in initView and used again in jumpToForward, so item taps rely on initView having run
     * first.
     */
    private CommInfoPresenter columnPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_column;
    }

    /**
     * Only the back icon is wired here, and tapping it closes this screen.
     */
    @OnClick({R.id.baricon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baricon:
                finish();
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String label = intent.getStringExtra("label");
        String title = intent.getStringExtra("title");

        bartitle.setText(title);
        btIcon.setVisibility(View.GONE);

        // A missing "id" extra gives 0, and that value is still sent to the presenter.
        int columnId = intent.getIntExtra("id", 0);

        // The activity is passed as both context and callback, so the result comes back through
        // loadDataSuccess with the same request code.
        columnPresenter = CommInfoPresenter.getInstance(this, this);
        columnPresenter.requestColumnMoreChild(columnId, label, "REQUEST_COLUMN_MORE_CHILD");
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
    public void loadDataSuccess(BaseRespBean respBean, String requestCode) {
        super.loadDataSuccess(respBean, requestCode);

        // The code must equal the string passed in initView; responses with other codes are
        // ignored here.
        if ("REQUEST_COLUMN_MORE_CHILD".equals(requestCode)) {
            ColumnInfoRespBean responseData = (ColumnInfoRespBean) respBean.getData();
            List<ColumnInfoBean> menuDatas = responseData.getTwoColumnInfoList();
            // A null or empty list leaves the recycler view without a layout manager or adapter,
            // so nothing is shown.
            if (menuDatas != null && menuDatas.size() > 0) {
                // Passing this activity as the ItemClickListener is what routes grid taps to
                // onItemClick.
                MainTopBtnAdapter btnAdapter = new MainTopBtnAdapter(this, menuDatas, R.layout.item_main_middle_btns, this, 2);
                // Each row holds 4 spans, so 10 entries fill three rows of 4, 4 and 2.
                // canScrollVertically returns false, so the grid itself never scrolls.
                columnRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                columnRecyclerView.setItemAnimator(new DefaultItemAnimator());
                columnRecyclerView.setAdapter(btnAdapter);
            }
        }
    }

    @Override
    public void onItemClick(Object data, View view, int postition) {
        // Tap data of any other type is ignored.
        if (data instanceof ColumnInfoBean) {
            ColumnInfoBean currentData = (ColumnInfoBean) data;
            // When needLogin is "0", a user who is not logged in is sent to login and nothing is
            // forwarded; a logged-in user forwards with isLogin true. Any other value, including
            // null, forwards with false.
            if ("0".equals(currentData.getNeedLogin())) {
                if (!Utils.isLogin()) {
                    Utils.toLogin(this);
                } else {
                    jumpToForward(currentData, true);
                }
            } else {
                jumpToForward(currentData, false);
            }
        }
    }

    /**
     * 页面跳转转发
     */
    private void jumpToForward(ColumnInfoBean columnInfo, Boolean isLogin) {
        // The click is recorded before routing, even when no forward type below matches.
        columnPresenter.recordColumnClick(columnInfo);

        Intent intent = new Intent();
        // Forward types other than "1" to "5" start nothing.
        switch (columnInfo.getForwardType()) {
            case "1":
                intent.setClass(this, ShowImageActivity.class);
                intent.putExtra("IMAGEURL", columnInfo.getForwardUrl());
                startActivity(intent);
                break;
            case "2":
                intent.setClass(this, X5WebViewActivity.class);
                // Only forwards reached through a login check pass their URL through
                // WebUrls.getUrlInfo; otherwise the raw URL is sent.
                if (isLogin) {
                    String url = WebUrls.getUrlInfo(columnInfo.getForwardUrl());
                    intent.putExtra("URL", url);
                } else {
                    intent.putExtra("URL", columnInfo.getForwardUrl());
                }
                startActivity(intent);
                break;
            case "3":
            // "3" and "4" launch a mini program the same way, built from the entry's URL, app id,
            // user name and program type.
            case "4":
                WxMiniProgram wxMiniProgram = new WxMiniProgram();
                wxMiniProgram.setPath(columnInfo.getForwardUrl());
                wxMiniProgram.setAppId(columnInfo.getExAppid());
                wxMiniProgram.setUserName(columnInfo.getUserName());
                wxMiniProgram.setMiniprogramType(columnInfo.getMiniProgramType());

                Utils.goWxMiniProgram(this, wxMiniProgram);
                break;
            case "5":
                String forwardUrl = columnInfo.getForwardUrl();
                // 栏目页面的完整类名
                String columnActy = Utils.getPackageName(this) + ".ui.activity.column.ColumnActivity";

                // 如果是二级菜单
                if (forwardUrl.contains(columnActy)) {
                    // For a URL ending in "?label=abc", indexOf finds the start of "?label=" and
                    // adding its 7 characters leaves "abc" as the label. Without that marker,
                    // break skips startActivity.
                    int acl = forwardUrl.indexOf("?label=");
                    if (acl >= 0) {
                        String label = forwardUrl.substring(acl + 7);
                        intent.setClassName(this, columnActy);
                        // These extras are the same ones initView reads, so the new screen loads
                        // the tapped entry's children.
                        intent.putExtra("id", columnInfo.getId());
                        intent.putExtra("label", label);
                        intent.putExtra("title", columnInfo.getColumnName());
                    } else {
                        break;
                    }
                } else {
                    // Any other forward URL is used as a full class name inside this app's
                    // package.
                    intent.setClassName(this, forwardUrl);
                }

                startActivity(intent);
                break;
        }
    }
}
