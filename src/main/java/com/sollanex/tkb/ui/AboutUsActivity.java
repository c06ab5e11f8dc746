/*
 * Shows the About screen: the app version and a fixed list of four entries drawn by a
 * ViewHolder-based adapter. A tapped entry is handled by its position: the first two open web
 * pages in WebBaseActivity, the third toggles a full-screen popup built from the qcode_menu
 * layout, and the fourth opens a chat URI when one of three chat app packages is installed. The
 * popup is rebuilt on each show and dismissed from its background or its cancel button through
 * onClick.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.AbourUsItem;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;

/**
 * 关键学习点：关于我们使用ListView自定义适配器来进行加载约定好的文本和图片列表
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until the third entry is first tapped; the popup's own views, which exist only after
     * that, are the ones that call dismiss on it.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Order matters: onItemClick chooses the action by position, not by item, so reordering this
     * array changes which action each row triggers.
     */
    static final AbourUsItem[] ITEMS = new AbourUsItem[]{
            new AbourUsItem(R.mipmap.icon_about_web, R.string.item_aboutus_wz, "", ""),
            new AbourUsItem(R.mipmap.icon_about_agreement, R.string.register_user_agreement, "", ""),
            new AbourUsItem(R.mipmap.icon_about_wechat, R.string.label_weichat_no, "示例公众号", ""),
            new AbourUsItem(R.mipmap.icon_about_qq, R.string.kefuQQ, "123456789", "")
    };

    /**
     * The view passed to showAtLocation; the popup is centred, so this supplies the window to show
     * in rather than a position.
     */
    private LinearLayout layout;

    /**
     * 初始化二维码弹出窗
     */
    private void initPopupView() {
        //获取弹出的popup 二维码图片
        popupView = LayoutInflater.from(this).inflate(R.layout.qcode_menu, null);
        // This local shadows the layout field. The popup background and the cancel button both
        // route to this activity's onClick, which dismisses the popup.
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.popupwindows_qcode);
        ImageView icon = (ImageView) popupView.findViewById(R.id.img_qcode_icon);
        TextView txt = (TextView) popupView.findViewById(R.id.tv_qcode_txt);

        Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    /**
     * 显示二维码弹出窗
     */
    private void showPopupWindow() {
        initPopupView();
        // Full-screen and focusable, so the popup takes every touch until it is dismissed.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true); //让popupWindow具备focusable，可以获得Touch事件
        popupWindow.setAnimationStyle(R.style.BookShelf_bottom_DialogAnimation);
        popupWindow.update();
        // Sets a background drawable so the popup responds to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    protected void findViews() {
        TextView txt = (TextView) findViewById(R.id.versionName);
        // The version name is shown with a "V" prefix.
        txt.setText("V" + AppUtils.getVersionName(this));

        ListView lv = (ListView) findViewById(R.id.lv_aboutus_info);
        lv.setAdapter(new AboutUsAdapter(this, ITEMS));
        lv.setOnItemClickListener(this);
        layout = (LinearLayout) findViewById(R.id.aboutUsLinear);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * 自定义的ListView适配器
     */
    class AboutUsAdapter extends BaseAdapter {
        private Context context;
        private AbourUsItem[] items;

        public AboutUsAdapter(Context context, AbourUsItem[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the item array never changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when there is no recycled row; a recycled row already holds its
            // ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Passing parent with attachToRoot false applies the row's layout params without
                // adding the row to the list itself.
                convertView = inflater.inflate(R.layout.aboutus_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.text = (TextView) convertView.findViewById(R.id.tv_text);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_service_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AbourUsItem item = items[position];
            holder.icon.setImageResource(item.icon);
            holder.text.setText(item.text);
            holder.phone.setText(item.phone);

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
            TextView phone;
        }
    }

    /**
     * ListView的每一项选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns entries from ITEMS, so this cast always matches.
        AbourUsItem item = (AbourUsItem) parent.getItemAtPosition(position);

        // An entry that names an activity class is launched first; the position checks below still
        // run afterwards, so an entry with a class name at a handled position would open two
        // screens.
        if (!TextUtils.isEmpty(item.clsName)) {
            Intent intent = new Intent();
            intent.setClassName(this, item.clsName);
            startActivity(intent);
        }

        if (position == 0) {
            Intent intent = new Intent(this, WebBaseActivity.class);
            intent.putExtra("URL", WebUrls.hostUrl);
            startActivity(intent);
        }

        if (position == 1) {
            Intent intent = new Intent(this, WebBaseActivity.class);
            intent.putExtra("URL", WebUrls.agreementUrl);
            startActivity(intent);
        }

        // Acts as a toggle: a tap while the popup is showing only dismisses it, otherwise a new
        // popup is built and shown centred over the screen's layout.
        if (position == 2) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                showPopupWindow();
            } else {
                popupWindow.dismiss();
                return;
            }
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }

        //联系客服QQ
        if (position == 3) {
            // The chat URI is fired only when one of the three package names is installed, so a
            // handler exists for it; with none installed the tap does nothing.
            if (AppUtils.isPackageInstalled(getPackageManager(), "com.tencent.mobileqq") || AppUtils.isPackageInstalled(getPackageManager(), "com.tencent.mobileqqi") || AppUtils.isPackageInstalled(getPackageManager(), "com.tencent.qqlite")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Both the popup's background and its cancel button dismiss it; popupWindow is set here
        // because those views exist only after showPopupWindow.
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

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }
}
