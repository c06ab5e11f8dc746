/*
 * Shows the about screen: a version line, a title and a four-row list of OperationItem objects,
 * each tagged with a string flag. Taps on the list arrive in onItemClick, which switches on that
 * flag to open a web page in X5WebViewActivity, toggle a full-screen popup, or open a chat link
 * when one of the listed app packages is installed. The popup is rebuilt on every show, and both
 * of its clickable views dismiss it. The device callbacks overridden from the base class are
 * empty.
 */
package com.sollanex.tkb.ui.activity.about;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.main.bean.OperationItem;
import com.sollanex.tkb.ui.activity.main.adapter.OperationItemAdapter;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * describe: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {


    @BindView(R.id.aboutUsLinear)
    LinearLayout aboutUsLinear;
    @BindView(R.id.versionName)
    TextView versionName;

    @BindView(R.id.about_recycler_view)
    RecyclerView aboutRecyclerView;
    @BindView(R.id.about_bar_center_text)
    TextView about_bar_center_text;

    /**
     * initView clears this list before refilling it, so calling initView again does not duplicate
     * the rows.
     */
    private List<OperationItem> items = new ArrayList<>();

    /**
     * Bound to the title bar's left image; the onClick(View) overload below is the listener for
     * the popup's views.
     */
    @OnClick({R.id.about_bar_left_image})
    void onClick() {
        finish();
    }

    private View popupView;
    private PopupWindow popupWindow;

    /**
     * 公众号二维码弹窗
     */
    private void createPopupView() {
        // Passing aboutUsLinear as the parent with attach set to false gives the inflated root its
        // layout params without adding it to the screen.
        popupView = LayoutInflater.from(this).inflate(
                R.layout.popup_qcode_menu, aboutUsLinear, false);
        LinearLayout popupwindows_qcode = (LinearLayout) popupView.findViewById(R.id.popupwindows_qcode);
        Button btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        popupwindows_qcode.setOnClickListener(this);
    }

    /**
     * Both popup views dismiss the popup; popupWindow is already assigned by the time they can be
     * clicked, because showPopup creates the window right after these listeners are set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popupwindows_qcode:
                popupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    private void showPopup() {
        createPopupView();
        // 创建PopupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        popupWindow.setFocusable(true);
        // The window is focusable, fills the screen with MATCH_PARENT in both directions and has a
        // background drawable, so touches and back presses can dismiss it.
        popupWindow.setAnimationStyle(R.style.BookShelf_bottom_DialogAnimation);
        popupWindow.update();
        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_about_us;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        versionName.setText(getString(R.string.versinname, Utils.getVersinName(this)));
        about_bar_center_text.setText(getString(R.string.item_about_us));
        items.clear();
        // The flag string in each row matches one case in onItemClick; changing one side without
        // the other makes that row do nothing.
        items.add(new OperationItem(0x01, 0, R.mipmap.icon_about_web, null, null, getString(R.string.item_aboutus_wz), false, null, null, null, "ABOUT_ITEM_ZX_TKB_OFFICIAL_WEBSITE", false));
        items.add(new OperationItem(0x01, 0, R.mipmap.icon_about_agreement, null, null, getString(R.string.register_user_agreement), false, null, null, null, "ABOUT_ITEM_REGISTER_USER_AGREEMENT", false));
        items.add(new OperationItem(0x01, 0, R.mipmap.icon_about_wechat, null, null, getString(R.string.label_weichat_no), false, null, null, null, "ABOUT_ITEM_WX_OPEN_NUM", false));
        items.add(new OperationItem(0x01, 0, R.mipmap.icon_about_qq, null, null, getString(R.string.kefuQQ), false, null, null, null, "ABOUT_ITEM_SERVICE_QQ", false));
        // Collections.sort is stable, so rows that compare equal under OperationItem's ordering
        // keep the order in which they were added.
        Collections.sort(items);
        OperationItemAdapter adapter = new OperationItemAdapter(this, items, R.layout.item_frg_ope_view, this);
        aboutRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        aboutRecyclerView.setAdapter(adapter);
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
    public void onItemClick(Object item, View view, int position) {
        // A flag with no matching case falls through to default, and the tap does nothing.
        String flag = ((OperationItem) item).getFlag();
        switch (flag) {
            case "ABOUT_ITEM_ZX_TKB_OFFICIAL_WEBSITE":
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("URL", WebUrls.WEB_COMPANY_URL);
                startActivity(intent);
                break;

            case "ABOUT_ITEM_REGISTER_USER_AGREEMENT":
                Intent intent1 = new Intent(this, X5WebViewActivity.class);
                intent1.putExtra("URL", WebUrls.AGREEMENT_URL);
                startActivity(intent1);
                break;
            case "ABOUT_ITEM_WX_OPEN_NUM":
                // Tapping the same row toggles the popup: if it is showing, the tap dismisses it;
                // otherwise a new popup is built and shown centred over aboutUsLinear.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopup();
                    popupWindow.showAtLocation(aboutUsLinear, Gravity.CENTER, 0, 0);
                }
                break;
            case "ABOUT_ITEM_SERVICE_QQ":
                // The chat link opens only if one of the three listed packages is installed;
                // otherwise the tap does nothing.
                if (Utils.isPackageExist(getPackageManager(), "com.tencent.mobileqq")
                        || Utils.isPackageExist(getPackageManager(), "com.tencent.mobileqqi")
                        || Utils.isPackageExist(getPackageManager(), "com.tencent.qqlite")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890")));//uin是发送过去的qq号码
                }
                break;
            default:
                break;
        }
    }
}
