/*
 * Builds the fixed "more" menu of operation items, sorts them and shows them in moreList, then
 * routes each click by the item's tag string. registerRxBus copies the update info held in
 * homeInfo onto the update row, marking it as new or current. Clicking that row starts a
 * version-check request, and loadDataSuccess writes the answer back into homeInfo before
 * re-running registerRxBus. initData must run after view binding, because it uses moreList and
 * creates the adapter and the request helper that later calls rely on.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.UpdateInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.ui.AboutUsActivity;
import com.sollanex.tkb.ui.FeedbackActivity;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.activity.main.model.OperationItem;
import com.sollanex.tkb.ui.activity.main.adapter.OperationItemAdapter;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更多Fragment
 */
public class MoreFragment extends HomeBaseFragment {

    @BindView(R.id.more_list)
    RecyclerView moreList;

    private OperationItemAdapter adapter;
    /**
     * This list instance is handed to the adapter in initData. registerRxBus edits its entries in
     * place and then asks the adapter to refresh.
     */
    private List<OperationItem> items = new ArrayList<>();

    /**
     * Null until initData runs; the update-row click uses it to send the version check.
     */
    private HttpRequestHelper requestHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initData() {
        super.initData();
        // Clearing first keeps a repeated initData from adding every entry a second time.
        items.clear();

        items.add(new OperationItem(1, 0,
                R.mipmap.icon_more_help, null, null, getString(R.string.item_recy_name_more_help),
                false, null, null, null, "RECY_ITEM_OPE_TAG_MORE_HELP", true));

        items.add(new OperationItem(1, 0,
                R.mipmap.icon_more_notice, null, null,
                getString(R.string.item_recy_name_more_message_notification), false, null, null, null,
                "RECY_ITEM_OPE_TAG_MORE_MESSAGE_NOTIFICATION", true));

        items.add(new OperationItem(2, 0,
                R.mipmap.icon_more_check, null, null,
                getString(R.string.item_recy_name_more_update), false, null, null, null,
                "RECY_ITEM_OPE_TAG_MORE_UPDATE", false));

        items.add(new OperationItem(2, 0,
                R.mipmap.icon_more_about, null, null,
                getString(R.string.item_recy_name_more_about_us), false, null, null, null,
                "RECY_ITEM_OPE_TAG_MORE_ABOUT_US", false));

        items.add(new OperationItem(2, 0,
                R.mipmap.icon_more_msg, null, null,
                getString(R.string.item_recy_name_more_feedback), false, null, null, null,
                "RECY_ITEM_OPE_TAG_MORE_FEEDBACK", true));

        // The contact string is passed here as the row's message, and onItemClick reads the same
        // resource to build the number it dials.
        items.add(new OperationItem(2, 0,
                R.mipmap.icon_more_share_telephone, null, null,
                getString(R.string.item_recy_name_more_contact_us), false,
                getString(R.string.item_recy_msg_more_contact_us), null, null,
                "RECY_ITEM_OPE_TAG_MORE_CONTACT_US", true));

        items.add(new OperationItem(2, 0,
                R.mipmap.icon_more_clear, null, null,
                getString(R.string.item_recy_name_more_clear_cache), false, null, null, null,
                "RECY_ITEM_OPE_TAG_MORE_CLEAR_CACHE", true));

        // Sorting uses OperationItem's natural ordering, so display order follows its compareTo
        // rather than the order of the add calls. The later lookups go by tag, not position, so
        // they do not depend on this order.
        Collections.sort(items);
        adapter = new OperationItemAdapter(getActivity(), items, R.layout.item_frg_ope_view, this);
        moreList.setLayoutManager(new LinearLayoutManager(getActivity()));
        moreList.setAdapter(adapter);

        // The fragment is passed as the callback, so results come back through loadDataSuccess and
        // loadDataCompleted carrying the request tag.
        requestHelper = new HttpRequestHelper(getActivity(), this);
        // Applies any update info already held in homeInfo to the update row once the list exists.
        registerRxBus();
    }

    @Override
    public void bindDevice(BtDevice device) {

    }

    @Override
    public void unbindDevice(BtDevice device) {

    }

    @Override
    public void refreshUi() {
        registerRxBus();
    }

    /**
     * 刷新列表, NavigationActivity 在推送消息变化时调用
     */
    public void setData() {
        // adapter is null until initData has run, so calls made before that do nothing.
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    @Override
    public void loadData(Object t, String requestTag) {
        super.loadData(t, requestTag);
    }

    public void registerRxBus() {
        // With no homeInfo, no row is changed and no refresh happens.
        if (null != homeInfo) {
            UpdateInfo updateInfo = homeInfo.getUpdateInfo();
            // For example, an UpdateInfo whose update URL resolves to null counts as no new
            // version, so the row shows the "is new" message.
            boolean haveNewVersion = updateInfo != null
                    && Utils.getUpdateUrl(updateInfo) != null;
            OperationItem item;
            for (int idx = 0; idx < items.size(); idx++) {
                item = items.get(idx);
                if (item == null) {
                    continue;
                }
                if ("RECY_ITEM_OPE_TAG_MORE_UPDATE".equals(item.getTag())) {
                    item.setUpdateInfo(updateInfo);
                    if (haveNewVersion) {
                        item.setShowNew(true);
                        item.setMsg(String.format(getString(R.string.item_recy_msg_more_update_new), updateInfo.getAppVer()));
                    } else {
                        item.setShowNew(false);
                        item.setMsg(getString(R.string.item_recy_msg_more_update_isnew));
                    }
                    // Only the first row with the update tag is changed; the loop stops there.
                    break;
                }
            }
            // Refreshes the list so the changed showNew flag and message are drawn.
            adapter.refreshData();
        }
    }

    @Override
    public void onItemClick(Object t, View view, int position) {
        // Clicks carrying anything other than an OperationItem are ignored.
        if (t == null || !(t instanceof OperationItem)) {
            return;
        }
        OperationItem item = (OperationItem) t;
        Intent intent = new Intent();
        // Rows that need login send a logged-out user to QuickLoginActivity instead of their own
        // target.
        if (!canAccess(item)) {
            intent.setClass(getActivity(), QuickLoginActivity.class);
        } else {
            // A tag with no matching case leaves the intent empty, so the check below launches
            // nothing.
            switch (item.getTag()) {
                case "RECY_ITEM_OPE_TAG_MORE_HELP":
                    intent.setClass(getActivity(), X5WebViewActivity.class);
                    intent.putExtra("URL", WebUrls.HELP_URL);
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_RECOMMEND":
                    intent.setClass(getActivity(),X5WebViewActivity.class);
                    intent.putExtra("URL", WebUrls.getUrlInfo(
                            WebUrls.GENERALIZE_SHARE_URL));
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_MESSAGE_NOTIFICATION":
                    intent.setClass(getActivity(), X5WebViewActivity.class);
                    intent.putExtra("URL", WebUrls.getUrlInfo(
                            WebUrls.PUSH_URL));
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_UPDATE":
                    // Sets no component, so no activity opens here; the reply is handled in
                    // loadDataSuccess under this tag.
                    requestHelper.checkAppVersion("REQUEST_CHECK_APP_VERSION");
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_ABOUT_US":
                    intent.setClass(getActivity(), AboutUsActivity.class);
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_FEEDBACK":
                    intent.setClass(getActivity(), FeedbackActivity.class);
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_CONTACT_US":
                    // The dial intent has no component but does have data, so the launch check
                    // below still lets it through.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getString(R.string.item_recy_msg_more_contact_us)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "RECY_ITEM_OPE_TAG_MORE_CLEAR_CACHE":
                    ((HomeActivity) getActivity()).webViewDeleteCache();
                    ToastUtil.showLong(getActivity(), R.string.toast_clear_cache_success);
                    break;
            }
        }
        // Starts the intent only when a target class or a data URI was set. The update and
        // clear-cache rows set neither, so they launch nothing.
        if (intent != null && (intent.getComponent() != null || intent.getData() != null)) {
            startActivity(intent);
        }
    }

    @Override
    public void loadDataSuccess(BaseRespBean respBean, String requestTag) {
        super.loadDataSuccess(respBean, requestTag);
        // Only version-check replies are handled here; other tags get just the base class
        // behaviour.
        if ("REQUEST_CHECK_APP_VERSION".equals(requestTag) && respBean != null) {
            if (respBean.getData() != null && respBean.getData() instanceof HomeInfoRespBean) {
                UpdateInfo info =((HomeInfoRespBean) respBean.getData()).getUpdateInfo();
                // For example, if the server returns UpdateInfo with no usable URL, the stored
                // update info is cleared, the row switches to "is new" and a toast reports the app
                // is current.
                if (Utils.getUpdateUrl(info) == null) {
                    if (null != homeInfo) homeInfo.setUpdateInfo(null);
                    registerRxBus();
                    ToastUtil.showLong(getActivity(), getString(R.string.item_recy_msg_more_update_isnew));
                } else {
                    ((HomeActivity) getActivity()).showUpdateInfo(info);
                    if (null != homeInfo) {
                        homeInfo.setUpdateInfo(info);
                        registerRxBus();
                    }
                }
            } else {
                // A reply without HomeInfoRespBean data is treated like "no update", with the same
                // clearing, refresh and toast.
                if (null != homeInfo) homeInfo.setUpdateInfo(null);
                registerRxBus();
                ToastUtil.showLong(getActivity(), getString(R.string.item_recy_msg_more_update_isnew));
            }
        }
    }

    @Override
    public void loadDataCompleted(String requestTag) {
        super.loadDataCompleted(requestTag);
        // Hides the progress indicator for this request tag once the request finishes.
        hideProgress(requestTag);
    }

    private boolean canAccess(OperationItem item) {
        // Items that do not need login are always allowed; the rest depend on the current login
        // state.
        if (!item.isNeedLogin()) {
            return true;
        } else {
            return Utils.isLogin();
        }
    }
}
