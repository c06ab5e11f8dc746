/*
 * Shows the red packets passed in as a JSON array string in the "goods" extra and returns the
 * user's pick to the calling screen. findViews checks the raw extra first: a literal empty array
 * shows the empty-state view, and any other text goes to loadGoods. loadGoods parses each object
 * into a GoodsItem, binds the list through RedPacketAdapter and installs the tap and confirm
 * handlers. Every exit (item tap, confirm button, back key, title back button) echoes the caller's
 * code 100 or 101 through setResult before finishing; any other code leaves the result unset.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends BaseActivity {
    private ListView listView;
    private Button confirmButton;
    /**
     * Id of the packet the caller already chose, -1 when the "id" extra is absent; tapping that
     * same packet returns an Intent with no extras.
     */
    private int selectedId;
    /**
     * Amount from the caller, 0 when absent, compared against each packet's goodsAmount to decide
     * whether it may be picked.
     */
    private int amount;
    /**
     * Read from the AppUtils.payPageTag extra; only 100 and 101 are echoed back via setResult.
     */
    private int resultCode;
    private JSONArray goodsArray;
    private List<GoodsItem> goodsList = new ArrayList<>();
    private View failureView;
    private ImageView defaultImage;
    private TextView failureText;
    private LinearLayout buttonLayout;



    /**
     * 加载商品列表
     */
    private void loadGoods() {
        confirmButton = (Button) findViewById(R.id.btn);
        Intent intent = getIntent();
        selectedId = intent.getIntExtra("id",-1);
        amount = intent.getIntExtra("Amount",0);
        resultCode = intent.getIntExtra(AppUtils.payPageTag,-1);
        try {
            // A JSONException here or inside the loop is caught below, leaving goodsList with
            // whatever items were added before it, possibly none.
            goodsArray = new JSONArray(intent.getStringExtra("goods"));
            if (goodsArray==null || goodsArray.length() == 0) {
                finish();
            }
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject obj = goodsArray.getJSONObject(i);

                GoodsItem goodsItem = new GoodsItem();

                if(obj.has("GOODS_ID")) {
                    // Ids and amounts arrive as strings and go through Integer.parseInt; a
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    goodsItem.goodsId = Integer.parseInt(obj.getString("GOODS_ID"));
                }

                if(obj.has("GOODS_NAME")) {
                    goodsItem.goodsName = obj.getString("GOODS_NAME");
                }

                if(obj.has("GOODS_AMOUNT")) {
                    goodsItem.goodsAmount = Integer.parseInt(obj.getString("GOODS_AMOUNT"));
                }

                if(obj.has("END_DATE")) {
                    goodsItem.endDate = obj.getString("END_DATE");
                }

                if(obj.has("VOUCHER_USED_MONEY")) {
                    goodsItem.usedMoney = obj.getString("VOUCHER_USED_MONEY");
                }

                goodsItem.iconResId = R.mipmap.choose;

                // Marks the packet whose id matches the caller's current choice.
                if(goodsItem.goodsId==selectedId) {
                    goodsItem.selected = true;
                } else {
                    goodsItem.selected = false;
                }
                goodsList.add(goodsItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no parsed items the caller's code is set with no data and the screen closes instead
        // of showing an empty list.
        if(goodsList.size()>0) {

            listView.setAdapter(new RedPacketAdapter(this, R.layout.activity_red_packet_item,goodsList));
        }else{
            if(resultCode==100){
                setResult(100,null);
            }else if(resultCode==101){
                setResult(101,null);
            }
            finish();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsItem goodsItem = (GoodsItem) parent.getItemAtPosition(position);
                Intent data = new Intent();
                // Re-tapping the current choice skips this block, so the returned Intent carries
                // no id, text or amount.
                if (goodsItem.goodsId != selectedId) {
                    // Rejects packets worth more than the caller's amount: with amount 500 and
                    // goodsAmount 1000, 500 < 1000 shows a toast and the screen stays open;
                    // goodsAmount 300 returns id, text and amount.
                    if(amount<goodsItem.goodsAmount){
                        ToastUtil.showToast(RedPacketActivity.this,"请选择正确的红包");
                        return;
                    }else {
                        data.putExtra("id", goodsItem.goodsId);
                        data.putExtra("text", goodsItem.goodsName);
                        data.putExtra("amount", goodsItem.goodsAmount);
                    }
                }
                if(resultCode==100){
                    setResult(100,data);
                }else if(resultCode==101){
                    setResult(101,data);
                }
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // An explicit id of -1, the same value selectedId takes when no id extra was
                // passed.
                data.putExtra("id",-1);
                if(resultCode==100){
                    setResult(100,data);
                }else if(resultCode==101){
                    setResult(101,data);
                }
                finish();
            }
        });
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    protected void findViews() {

        buttonLayout = (LinearLayout)findViewById(R.id.linearlayout_button);

        listView = (ListView)findViewById(R.id.red_packet_list);

        failureView = findViewById(R.id.red_failure);

        defaultImage = (ImageView)findViewById(R.id.image_default);

        failureText = (TextView)findViewById(R.id.failure_text);

        // Exact text comparison; only the literal "[]" takes the empty-state branch, and then
        // loadGoods is never called, so no list or confirm handlers are installed.
        if(getIntent().getStringExtra("goods").equals("[]")){
            buttonLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            defaultImage.setBackgroundResource(R.drawable.no_coupons);
            failureView.setVisibility(View.VISIBLE);
            failureText.setText("您暂无可使用红包");

            
        }else{
            buttonLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            failureView.setVisibility(View.GONE);
            loadGoods();
        }
        // Called after loadGoods so the title back button is wired in both branches.
        setTitleInfo(getTitle().toString(), false);

    }

    @Override
    protected int getLayoutId() {

       return R.layout.activity_red_packet;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key act once; returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(resultCode==100){
                setResult(100,null);
            }else if(resultCode==101){
                setResult(101,null);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
    /**
     * 设置标题信息
     */
    @Override
    public void setTitleInfo(String title, boolean showMore) {
        super.setTitleInfo(title, showMore);

        ((ImageButton)findViewById(R.id.img_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(resultCode==100){
                    setResult(100,null);
                }else if(resultCode==101){
                    setResult(101,null);
                }
                finish();
            }
        });
    }
    /**
     * Fields whose JSON key is missing keep Java defaults (0, null, false).
     */
    class GoodsItem {
        public int goodsId;
        public String goodsName;
        public int goodsAmount;
        public int iconResId;
        public boolean selected;
        public String endDate;
        public String usedMoney;

    }


    class RedPacketAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutResId;
        private List<GoodsItem> goods;
        /**
         * Keeps the list reference itself, so the adapter shows whatever goodsList holds.
         */
        public RedPacketAdapter(Context context,int layoutId,List<GoodsItem> goods) {
            this.layoutResId = layoutId;
            this.inflater = LayoutInflater.from(context);
            this.goods = goods;
        }

        public GoodsItem getGoodsAt(int index) {
            return goods.get(index);
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view and caches its child views in a
            // ViewHolder tag so later rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutResId, null);

                holder.couponImage = (ImageView)convertView.findViewById(R.id.red_coupons_image);
                holder.amountText = (TextView) convertView.findViewById(R.id.red_packet_amount);
                holder.nameText = (TextView) convertView.findViewById(R.id.red_packet_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.red_packet_type);
                holder.timeoutText = (TextView) convertView.findViewById(R.id.red_packet_timeout);
                holder.conditionsText = (TextView) convertView.findViewById(R.id.red_use_conditions);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GoodsItem item = getGoodsAt(position);

            if(item.goodsName.contains("优惠")){
                holder.couponImage.setBackgroundResource(R.mipmap.bg_my_wallet_hongbao_left);
            }else {
                holder.couponImage.setBackgroundResource(R.mipmap.bg_my_wallet_hongbao_left);
            }

            // Amounts are in hundredths: 1500 gives 15.0, which equals its floor, so "15" is shown
            // via integer division; 1550 gives 15.5, shown as "15.5".
            float remNum = (float)item.goodsAmount / 100;
            if(Math.floor(remNum) == remNum) {
                holder.amountText.setText("" + item.goodsAmount / 100);
            }else {
                holder.amountText.setText("" + (float)item.goodsAmount / 100);
            }
            holder.nameText.setText(item.goodsName);
            holder.timeoutText.setText(String.format(getString(R.string.label_red_packet_timeout),item.endDate));
            // Cleared first because recycled rows may still show a previous item's condition.
            holder.conditionsText.setText("");
            if(!TextUtils.isEmpty(item.usedMoney)){
                try{
                // The minimum-spend string is also in hundredths: "2000" parses to 2000.0 and
                // shows as 20.0; zero, negative or non-numeric values leave the label empty.
                float money = Float.parseFloat(item.usedMoney);
               if(money>0){
                   money = money/100;
                   holder.conditionsText.setText("满" + money + "使用");
               }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView amountText;
            TextView typeText;
            TextView timeoutText;
            TextView conditionsText;
            ImageView couponImage;
        }
    }
}
