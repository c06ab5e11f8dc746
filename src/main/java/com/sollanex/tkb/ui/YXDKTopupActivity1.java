/*
 * Drives a game point-card top-up screen where the user picks a game, then an area, then a face
 * value, enters an account and submits an order. The game list is fetched in a loading dialog and
 * handed to a selection screen. The chosen game and area come back through onActivityResult and
 * fill the shared fields regionId, channelId and priceJson. The amount dialog parses priceJson
 * into classifications, and a grid tap copies the item's prices and product code into fields. The
 * next button validates that state in order and calls submitOrder, which purchases in the
 * background and opens ConsumeModeSelectActivity with the order details.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.GameManager;
import com.sollanex.tkb.model.ConsumeOrderInfo;
import com.sollanex.tkb.model.YXClassificationBean;
import com.sollanex.tkb.model.YXDKItemInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.ui.comp.LoadingDialog.TransactionCallback;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YXDKTopupActivity1 extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout gamesLayout, areaLayout, amountLayout;
	private Button nextButton;
	private TextView gameNameView;//游戏点卡玩法类别名称
	private TextView areaNameView;//大区名称或预付费金额类别名称
	private TextView amountView;//预付费金额
	private EditText accountNumberEdit;//游戏账号
	private GameManager topupManager;
	private JSONArray gameArray;//游戏列表
	/**
	 * Passed to showAmountDialog; only 3 or 4 change the grid's column count.
	 */
	private int columnCount = 4;//预付费面额选择GridView列数，默认4列
	
	/**
	 * Set from the area-selection result and parsed again each time the amount dialog opens.
	 */
	private String priceJson;//局部金额项json
	/**
	 * Grid positions index straight into this list, so the adapter and the click handler must
	 * share the same instance.
	 */
	private List<YXClassificationBean> classifications;//局部金额项数据
	/**
	 * Empty until a game is chosen; onClick uses emptiness to mean no game is selected.
	 */
	private String regionId = "";//游戏点卡玩法标识ID
	private String channelId;//大区id
	private String productCode;
	/**
	 * Cleared when a different game replaces an earlier one, so the next step asks for an amount
	 * again.
	 */
	private String parPrice;//立即充值面额
	private String realPrice;//优惠后实际支付金额
	private LinearLayout privilegeLayout;//优惠LinearLayout
	private TextView realAmountView;//实际支付金额
	private void initViews(){
		gamesLayout = (LinearLayout)findViewById(R.id.games_layout);
		areaLayout = (LinearLayout)findViewById(R.id.area_layout);
		amountLayout = (LinearLayout)findViewById(R.id.amount_layout);
		nextButton = (Button)findViewById(R.id.next);
		gameNameView = (TextView)findViewById(R.id.tv_game_name);
		areaNameView = (TextView)findViewById(R.id.tv_area_name);//大区名称或预付费金额类别名称
		amountView = (TextView)findViewById(R.id.tv_amount);
		accountNumberEdit = (EditText)findViewById(R.id.account_number);
		realAmountView = (TextView)findViewById(R.id.lable_yxdk_realamount);
		privilegeLayout = (LinearLayout)findViewById(R.id.linear_privilege);
		
		gamesLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		amountLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		accountNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enables next only when the account has more than 3 characters and the game,
				// amount and area labels are all non-empty. onClick checks the underlying fields
				// again independently.
				if(s.length() > 3 && !TextUtils.isEmpty(gameNameView.getText().toString().trim()) 
						&& !TextUtils.isEmpty(amountView.getText().toString().trim())
						&&!TextUtils.isEmpty(areaNameView.getText().toString().trim()))
					nextButton.setEnabled(true);
				else 
					nextButton.setEnabled(false);
			}
		});
		
		// Serves both the game-list request and the purchase.
		topupManager = new GameManager(YXDKTopupActivity1.this);
	}
	
	/**
	 * Kept as a field so the adapter can dismiss it once the selected cell is redrawn.
	 */
	CommonDialog amountDialog;
	private void showAmountDialog(int totalColumn){
		amountDialog = new CommonDialog(YXDKTopupActivity1.this);
		amountDialog.setTitle(R.string.yxdk_dialog_title_please_select_game_tc);
		View view = LayoutInflater.from(this).inflate(R.layout.yxdk_amout_gridview,null);
		GridView gv_amout = (GridView) view.findViewById(R.id.gv_amout_list);
		gv_amout.setVisibility(View.VISIBLE);
		// Any other value leaves the column count the layout already defines.
		if(totalColumn ==3)
			gv_amout.setNumColumns(3);
		else if(totalColumn ==4)
			gv_amout.setNumColumns(4);
		
		// loadClassifications reassigns the classifications field and returns that same list, so
		// adapter positions match what the click handler reads.
		final AmountAdapter adapter = new AmountAdapter(YXDKTopupActivity1.this,loadClassifications());
		gv_amout.setAdapter(adapter);
		gv_amout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				parent.postInvalidate();
				// The tag holds the PAR_PRICE value that getItem returns, not the bean.
				amountView.setTag(adapter.getItem(position));
				amountView.setText(getString(R.string.common_viewtxt_label_amount,adapter.getItem(position).toString())); 
				
				// notifyDataSetChanged redraws the grid; when getView draws the selected position,
				// it dismisses amountDialog.
				adapter.setSelectedIndex(position);  
				adapter.notifyDataSetChanged();
				// Looks up the same position in the activity's list to record the par price,
				// product code and discounted price.
				parPrice = classifications.get(position).PAR_PRICE;
				productCode = classifications.get(position).PRODUCT_CODE;
				realPrice = classifications.get(position).REAL_PRICE;
				privilegeLayout.setVisibility(View.VISIBLE);
				realAmountView.setText(getString(R.string.common_viewtxt_label_amount,realPrice));
			}
		});
		amountDialog.setInfoView(view);
		amountDialog.show();
	}

	class AmountAdapter extends BaseAdapter {
		private Context context;
		private List<YXClassificationBean> classifications;

		/**
		 * -1 means nothing is selected, so every cell gets the unselected background.
		 */
		private int selectedIndex = -1;  
		public AmountAdapter(Context context,List<YXClassificationBean> classifications) {
			this.context = context;
			this.classifications = classifications;
		}
		public void setSelectedIndex(int ind) {  
			this.selectedIndex = ind;  
		} 
		
		@Override
		public int getCount() {
			return classifications.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the par price string, which is used both for the cell label and for the tag
			// on amountView.
			return classifications.get(position).PAR_PRICE;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across calls and reassigned on every getView, either from a new inflate or from
		 * the recycled view's tag.
		 */
		ViewHolder holder = null; 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.yxdk_amout_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.amountText = (TextView) convertView.findViewById(R.id.tv_touup_amout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.amountText.setText(getString(R.string.common_viewtxt_label_amount,
					getItem(position).toString()));
			// Drawing the selected cell closes the dialog, which gives the user a close right
			// after a tap.
			if(selectedIndex==position) {  
				holder.amountText.setBackgroundResource(R.drawable.card_money_box_agree);
				if(amountDialog!=null){
					amountDialog.dismiss();
				}
				
			} else {  
				holder.amountText.setBackgroundResource(R.drawable.card_money_box); 
			}  

			
			return convertView;
		}


		class ViewHolder {
			TextView amountText;
		}
	}

	
	private void submitOrder(final String productCode,final String regionid,final String channelId,final String realPrice,final String numberID,final String parPrice){
		// Without a connection only a toast is shown and no dialog or request is started.
		if(AppUtils.isNetworkConnected(this)){
			LoadingDialog dialog = new LoadingDialog(this);
			dialog.setMessage(getString(R.string.common_msg_label_waitting));
			dialog.setTransactionCallback(new TransactionCallback() {
				
				// Written in onTransaction and read in onComplete only when no error occurred.
				private ConsumeOrderInfo order = null;
				
				@Override
				public void onTransaction(LoadingDialog dialog)
						throws TKBException {
					// Both amounts are sent in hundredths. realPrice is parsed as a decimal and
					// rounded, so "19.5" becomes 1950. parPrice must be a whole-number string,
					// so "50" becomes 5000; a value like "50.00" makes Integer.valueOf throw
					// NumberFormatException.
					order = topupManager.purchaseProduct(productCode, regionid, channelId, (int)Math.round(Double.parseDouble(realPrice)*100),numberID,Integer.valueOf(parPrice)*100);
					// Reached only if purchaseProduct returns without throwing.
					topupManager.markUnread(getString(R.string.common_item_my_records));

				}
				
				@Override
				public void onDismiss(LoadingDialog dialog) {
					
				}
				
				@Override
				public void onComplete(LoadingDialog dialog, Throwable error) {
					// On failure the exception message is shown; on success order is non-null and
					// its fields build the payment intent.
					if(null != error){
						ToastUtil.showToast(YXDKTopupActivity1.this, error.getMessage());
					}else{
						Intent intent = new Intent();
						intent.setClass(YXDKTopupActivity1.this, ConsumeModeSelectActivity.class);
						
						intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", order.seqNo);
						
						// Recomputes the paid amount with the same rounding as the purchase, so
						// "19.5" again becomes 1950.
						intent.putExtra("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", (int)Math.round(Double.parseDouble(realPrice)*100));
						intent.putExtra("com.sollanex.consume.label", 3);
						intent.putExtra("bankLists", order.pay_plug_in_info.toString());
						// time_out is a numeric string turned into the countdown value; a
						// non-numeric value would throw here.
						intent.putExtra("com.sollanex.tkb.EXTRA_COUNT_DOWN", Integer.parseInt( order.time_out));
						
						if(order.GOODS_INFO != null){
							intent.putExtra("goods", order.GOODS_INFO.toString());
						}
						if(order.GOODS_FLAG != null){
							intent.putExtra("GOODS_FLAG", order.GOODS_FLAG);
						}
						intent.putExtra("consumeLabel", "0");
						startActivityForResult(intent, 0);
					}
				}
			});
			dialog.show();
		}else{
			ToastUtil.showToastResId(this, R.string.common_toast_net_content_fail);
		}
	}
	
	
	
	/**
	 * 
	 * 功能：局部金额项数据
	 */
	private List<YXClassificationBean> loadClassifications(){
		// A JSONException is printed and whatever items were added before the bad entry are still
		// returned.
		try {
			// With empty priceJson the previous list is returned unchanged, which is null until
			// the first successful parse.
			if(!TextUtils.isEmpty(priceJson)){
				classifications = new ArrayList<YXClassificationBean>();
				classifications.clear();
				JSONArray jsonArray = new JSONArray(priceJson);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					YXClassificationBean yxClassificationBean = new YXClassificationBean(object);
					classifications.add(yxClassificationBean);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classifications;
	}
	
	@Override
	protected void findViews() {	
		initViews();
	}

	public void getGameList(){
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new TransactionCallback() {

			
			@Override
			public void onTransaction(LoadingDialog dialog) throws NetworkException{
				// Runs inside the loading dialog's transaction; the array is read again in
				// onComplete.
				gameArray = topupManager.getServerList();
			}
					
			@Override
			public void onDismiss(LoadingDialog dialog) {
				
			}
			
			@Override
			public void onComplete(LoadingDialog dialog, Throwable error) {
				// A null array is treated as failure, and the error's message is shown.
				if(null == gameArray){
					ToastUtil.showToast(YXDKTopupActivity1.this, error.getMessage());
				}else {
					// An empty array does nothing, so no selection screen opens.
					if (null != gameArray && gameArray.length() > 0) {
						// The currently chosen game, if any, is passed along with the full list as
						// JSON.
						YXDKItemInfo game = (YXDKItemInfo) gameNameView.getTag();
						Intent intent = new Intent(YXDKTopupActivity1.this,YXDKGamesSelectActivity.class);
						intent.putExtra("games", gameArray.toString());
						intent.putExtra("game", game);
						startActivityForResult(intent, 100);
					}
				}
						
			}
		});
		dialog.show();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_yxdk_topup1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code rather than the request code: 2 brings a game, 3 brings an
		// area with its prices.
		switch (resultCode) {
		case 2: {//选择游戏
			YXDKItemInfo game = (YXDKItemInfo) data.getSerializableExtra("game");
			if (null != game) {
				gameNameView.setTag(game);
				String oldGameName = gameNameView.getText().toString().trim();
				// Dependent choices are cleared only when an earlier game existed and its name
				// differs from the new one.
				if (!TextUtils.isEmpty(oldGameName)) {
					if (!oldGameName.equals(game.REGION_NAME)) {
						areaNameView.setText("");
						parPrice = "";
						amountView.setText("");
						privilegeLayout.setVisibility(View.GONE);
					}
				}
				gameNameView.setText(game.REGION_NAME);
				regionId = game.REGION_ID;
			}
		}
			break;
		case 3: {//大区名称

			String area = data.getStringExtra("game_area");
			// Holds the price items for this area; the amount dialog parses it later.
			priceJson = data.getStringExtra("yxprice");
			// Needed by both the amount dialog check and the purchase call.
			channelId = data.getStringExtra("game_channle_id");
			areaNameView.setTag(area);
			areaNameView.setText(area);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.games_layout://选择游戏
				getGameList();
				break;
			case R.id.area_layout://选择大区
				// An area can only be chosen after a game has set regionId.
				if(!TextUtils.isEmpty(regionId)){
					Intent intent = new Intent(this,YXDKGamesPrecinctActivity.class);
					intent.putExtra("YXnameID", regionId);
					startActivityForResult(intent, 100);
				}else{
					ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game);
				}
				break;
			case R.id.amount_layout://选择面额
				// The amount dialog needs a game, then an area with a channel id; each missing
				// step gets its own toast.
				if(!TextUtils.isEmpty(regionId) && !TextUtils.isEmpty(gameNameView.getText().toString().trim())){
					if(!TextUtils.isEmpty(channelId)&&!TextUtils.isEmpty(areaNameView.getText().toString().trim()))
						showAmountDialog(columnCount);
					else
						ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game_district);
				}else{
					ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game);
				}
				break;
			case R.id.next://点击下一步
				// Checks run in the order game, area, amount, account; the first failure shows its
				// toast and stops.
				if(TextUtils.isEmpty(regionId)||TextUtils.isEmpty(gameNameView.getText().toString().trim())){
					ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game);
					return;
				}
				if(TextUtils.isEmpty(channelId)||TextUtils.isEmpty(areaNameView.getText().toString().trim())){
					ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game_district);
					return;
				}
				if(TextUtils.isEmpty(parPrice)){
					ToastUtil.showToastResId(this, R.string.common_choose_amount);
					return;
				}
				if(TextUtils.isEmpty(accountNumberEdit.getText().toString().trim())){
					ToastUtil.showToastResId(this, R.string.yxdk_toast_please_select_game_account);
					return;
				}
				
				// The trimmed account text is sent as numberID together with the prices recorded
				// by the grid tap.
				submitOrder(productCode,regionId,channelId,realPrice,accountNumberEdit.getText().toString().trim(),parPrice);
				break;
		}
	}
	@Override
	protected boolean showOpenNFCLog() {
		// Returns false for this screen, overriding BaseActivity.
		return false;
	};
}
