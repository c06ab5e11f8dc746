/*
 * Shows one order's details. The order number comes from the launching intent, and on every resume
 * OrderRequestPresenter is asked for the trade info. loadDataSuccess passes that info to
 * bindTradeInfo, which fills the amount, status, points, two sorted detail lists, banner, invoice
 * link and action buttons. The resolved TradeStatus and BusiCode stay in fields so later taps can
 * act on them. Cancel and refund requests each trigger a fresh load, which rebinds the whole
 * screen.
 */
package com.sollanex.tkb.ui.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.bean.order.RefundRespBean;
import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.bean.order.TradeMsgItemInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.presenter.order.OrderRequestPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.kt.KTTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity;
import com.sollanex.tkb.ui.activity.order.adapter.TradeMsgAdapter;
import com.sollanex.tkb.ui.view.BannerView;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.StringUtilsSimple;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.BusiCode;
import com.sollanex.tkb.utils.enums.DevType;
import com.sollanex.tkb.utils.enums.TradeStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 *交易详情界面
 */
public class TradeInfoActivity extends BaseActivity implements TradeMsgAdapter.TradeMsgListener {

    @BindView(R.id.baricon)
    ImageView baricon;
    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.busi_type)
    TextView busiType;
    @BindView(R.id.topup_amount)
    TextView topupAmount;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.topup_jifen)
    TextView topupJifen;
    @BindView(R.id.topup_jifen_duihuan)
    TextView topupJifenDuihuan;
    @BindView(R.id.jifen_line)
    TextView jifenLine;
    @BindView(R.id.success_integral)
    RelativeLayout successIntegral;
    @BindView(R.id.topup_jifen_layout)
    RelativeLayout topupJifenLayout;
    @BindView(R.id.result)
    ScrollView result;
    @BindView(R.id.image_default)
    ImageView imageDefault;
    @BindView(R.id.failure_text)
    TextView failureText;
    @BindView(R.id.electronic_invoice)
    TextView electronicInvoice;
    @BindView(R.id.failure_refresh)
    TextView failureRefresh;
    @BindView(R.id.failure_Linear)
    RelativeLayout failureLinear;
    @BindView(R.id.topup_results)
    LinearLayout topupResults;
    @BindView(R.id.normal)
    RecyclerView normal;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.special)
    RecyclerView special;
    @BindView(R.id.special_layout)
    RelativeLayout specialLayout;
    @BindView(R.id.trade_info_layout)
    RelativeLayout tradeInfoLayout;
    @BindView(R.id.btn_line_layout)
    TextView btnLineLayout;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.refund)
    Button refund;
    @BindView(R.id.ope_btn_layout)
    LinearLayout opeBtnLayout;
    @BindView(R.id.banner)
    BannerView banner;
    @BindView(R.id.status_precautions)
    TextView statusPrecautions;
    @BindView(R.id.toast_icon)
    ImageView toastIcon;
    @BindView(R.id.show_status)
    TextView showStatus;
    @BindView(R.id.ad_view)
    RelativeLayout adView;
    @BindView(R.id.pop_up_ad_img)
    ImageView popUpAdImg;

    private Drawable putUpDrawable;//箭头向上的图
    private Drawable putDownDrawable;//箭头向下的图

    /**
     * Backing lists shared with the two adapters; each bind clears and refills them in place, so
     * the adapters keep the same list objects.
     */
    List<TradeMsgItemInfo> normalItems = new ArrayList<>();
    List<TradeMsgItemInfo> specialItems = new ArrayList<>();
    TradeMsgAdapter normalAdapter, specialAdapter;

    /**
     * Latest response stored by bindTradeInfo; null until the first successful load, and read by
     * the click handlers and dialog callbacks.
     */
    private TradeInfoRespBean tradeInfo;

    private TradeStatus tradeStatus;
    private BusiCode busiCode;

    private String orderNo;
    private int sourceType = 0;	//0-非法 1-交易记录页面 2-其它页面

    OrderRequestPresenter orderPresenter;

    private boolean detailExpanded=false;//用于记录当前详情显示状态

    @Override
    public int getLayoutID() {
        return R.layout.activity_trade_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();


        detailExpanded=false;//初始化详情显示状态：折叠

        // Bounds are set here because toggleSpecialDetail uses setCompoundDrawables, which draws
        // with the drawable's current bounds rather than its intrinsic size.
        putDownDrawable = getResources().getDrawable(R.mipmap.put_down_on);
        putDownDrawable.setBounds(0, 0, putDownDrawable.getMinimumWidth() , putDownDrawable.getMinimumHeight());

        putUpDrawable = getResources().getDrawable(R.mipmap.put_up_on);
        putUpDrawable.setBounds(0, 0, putUpDrawable.getMinimumWidth() , putUpDrawable.getMinimumHeight());

        // The extra key decides sourceType: a non-empty value under the trade-list key gives 1,
        // otherwise a non-empty value under the other key gives 2, and with neither finish() is
        // called. finish() does not return from initView, so the adapters below are still built.
        orderNo = intent.getStringExtra("DATA_TRADELIST_TO_TRADEINFO_ORDERNO");
        if(orderNo != null && orderNo.length() > 0){
            sourceType = 1;
        }else{
            orderNo = intent.getStringExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO");
            if(orderNo != null && orderNo.length() > 0){
                sourceType = 2;
            }
            else{
                finish();//非法进入界面，则直接退出
            }
        }

        //普通信息
        normalAdapter = new TradeMsgAdapter(this, normalItems, R.layout.item_trade_msg, this);
        // Vertical scrolling is switched off in this list's layout manager; the special list below
        // gets the same treatment.
        normal.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        normal.setAdapter(normalAdapter);

        //特殊信息
        specialAdapter = new TradeMsgAdapter(this, specialItems, R.layout.item_trade_msg, this);
        special.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        special.setAdapter(specialAdapter);
        
        scanStop();
        disConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new presenter and a new trade info request are created on every resume, so coming back
        // from the dialer or another screen reloads the order; the result arrives in
        // loadDataSuccess under the REQUEST_USER_GET_TRADE_INFO tag.
        orderPresenter = new OrderRequestPresenter(this,this);
        orderPresenter.getTradeInfo(orderNo, "REQUEST_USER_GET_TRADE_INFO");

        commInfoPresenter = CommInfoPresenter.getInstance(this,this);
    }

    /*
     * 交易信息绑定 <br/>
     * @param tradeInfo
     */
    public void bindTradeInfo(TradeInfoRespBean tradeInfo){
        // A null response is ignored, leaving whatever was last bound on screen.
        if(tradeInfo != null){
            this.tradeInfo = tradeInfo;
            
            // Called after tradeInfo is stored, because showPopUpAd reads that field.
            showPopUpAd();

            // When TradeStatus.find matches nothing it returns null; the amount and status text
            // are then skipped, and updateButtons leaves all four controls hidden.
            tradeStatus = TradeStatus.find(tradeInfo.getTradeStatus());

            busiType.setText(tradeInfo.getOrderMsg());
            if(tradeStatus != null){
                // The sale amount is in hundredths: 1250 becomes 12.5 before it is passed to
                // Utils.toStr.
                topupAmount.setText(Utils.toStr(tradeInfo.getSaleAmount() / 100.0F));
                status.setText(tradeStatus.getText());
                status.setTextColor(Utils.getColor(this, tradeStatus.getTxtColor()));
            }

            busiCode = BusiCode.find(tradeInfo.getBusiCode());
            // A non-positive record icon means no icon; passing null also clears a left drawable
            // left by an earlier bind.
            Drawable draw = (busiCode.getRecordIcon() > 0) ? Utils.getDrawable(busiCode.getRecordIcon()) : null;
            busiType.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);

            // The points row is shown only when both earned and total points are above zero,
            // filling the two placeholders of the HTML template; otherwise the whole row is
            // hidden.
            if(tradeInfo.getPoints()>0&&tradeInfo.getTotalPoints()>0){
                successIntegral.setVisibility(View.VISIBLE);
                Spanned text = Html.fromHtml(String.format("获得积分<font color=\"#3285FF\">%1$s</font>分,总积分<font color=\"#3285FF\">%2$s</font>分",
                        Utils.toStr(tradeInfo.getPoints()), Utils.toStr(tradeInfo.getTotalPoints())));
                topupJifen.setText(text);
            }else{
                successIntegral.setVisibility(View.GONE);
            }

            //普通交易信息
            try{
            	// Each key becomes one row. A key such as "3@Amount" is split into id 3 and title
            	// "Amount"; a key without @ becomes the title, and the id stays unset. Each value
            	// is cast to String. A non-string value or a non-numeric id prefix throws, which
            	// ends parsing with only the rows read so far and skips the adapter notification.
            	JSONObject jsonObj = new JSONObject(tradeInfo.getNormalTradeInfo().toString());
            	Iterator iterator = jsonObj.keys();
            	String key = null;
            	String value = null;
            	normalItems.clear();
            	while (iterator.hasNext()) {
                    TradeMsgItemInfo item = new TradeMsgItemInfo();
            		key = Utils.toStr(iterator.next());
            		if(key != null && key.indexOf("@") >= 0){
                        String[] keyArr = key.split("@");
                        item.setId (Integer.parseInt(keyArr[0]));
                        item.setTitle(keyArr[1]);
                    }
            		else{
            			item.setTitle(key);
            		}
            		value = (String)jsonObj.get(key);
            		item.setVaStr(value);
            		normalItems.add(item);
            	  }
            	// Rows are ordered by TradeMsgItemInfo's own comparison, not by the order the keys
            	// came in.
            	Collections.sort(normalItems);
            	normalAdapter.notifyDataSetChanged();
            	
            }catch(Exception e){
            	e.printStackTrace();
            }
            //特殊交易信息
            try{
            	// Same key format and failure behaviour as the normal info above, applied to the
            	// special info list.
            	JSONObject jsonObj = new JSONObject(tradeInfo.getSpecialTradeInfo().toString());
            	Iterator iterator = jsonObj.keys();
            	String key = null;
            	String value = null;
            	specialItems.clear();
            	while (iterator.hasNext()) {
                    TradeMsgItemInfo item = new TradeMsgItemInfo();
            		key = Utils.toStr(iterator.next());
            		if(key != null && key.indexOf("@") >= 0){
                        String[] keyArr = key.split("@");
                        item.setId(Integer.parseInt(keyArr[0]));
                        item.setTitle(keyArr[1]);
                    }
            		else{
                        item.setTitle(key);
                    }
            		value = (String)jsonObj.get(key);
            		item.setVaStr(value);
            		specialItems.add(item);
            	}
            	// A positive pay timeout adds one extra row with id 100 and a label, holding the
            	// timeout as an int rather than a string; it is added before sorting, so it lands
            	// among the other rows.
            	if (tradeInfo.getPayTimeOut() > 0) {
					TradeMsgItemInfo item = new TradeMsgItemInfo();
					item.setId(100);
					item.setTitle(getString(R.string.remind_msg_trade_info_cancel_time_out));
					item.setVaInt(tradeInfo.getPayTimeOut());
					item.setLabel("LABEL_TRADE_INFO_TIME_OUT");
					specialItems.add(item);
				}
            	Collections.sort(specialItems);
            	
            	specialAdapter.notifyDataSetChanged();
            	
            }catch(Exception e){
            	e.printStackTrace();
            }
            
            //按钮绑定及控制
            updateButtons(tradeInfo,tradeStatus,busiCode);
            
            //广告显示绑定
            if (tradeInfo.getGalleryList() != null && tradeInfo.getGalleryList().size() > 0) {
            	// The banner is set up only for a non-empty gallery list, and its header click
            	// handler does nothing.
            	banner.setImgUrlData(tradeInfo.getGalleryList());
                
                banner.attach(this,this);
                
                banner.setOnHeaderViewClickListener(new BannerView.OnHeaderViewClickListener() {
					
					@Override
					public void onHeaderClick(Gallrey news, int position) {
					}
				});
			}
            // The invoice link row is shown when a link is present; nothing here hides it again if
            // a later bind has no link.
            if (!TextUtils.isEmpty(tradeInfo.getInvoicelink())) {
				electronicInvoice.setVisibility(View.VISIBLE);
			}
        }
    }

    private void showPopUpAd() {
    	
    	// MyApplication.popUpAdShown is static and is set to 1 after the first display, so later
    	// binds, from this or any other instance of the screen, skip the ad while it stays 1.
    	if(MyApplication.popUpAdShown==0&& tradeInfo.getProjectileFrame()!=null && !TextUtils.isEmpty(tradeInfo.getProjectileFrame().getPicPath())) {
    		adView.setVisibility(View.VISIBLE);
            Glide.with(this).load(tradeInfo.getProjectileFrame().getPicPath()).into(popUpAdImg);
            MyApplication.popUpAdShown=1;
        }
	}

    /*
     * 交易状态及按钮状态绑定 <br/>
     * @param tradeInfo
     * @param status
     * @param busiCode
     */
	private void updateButtons(TradeInfoRespBean tradeInfo,TradeStatus status, BusiCode busiCode) {
		
		// All four controls are hidden first because this runs on every rebind, so a status change
		// after a cancel or refund leaves no stale buttons.
		next.setVisibility(View.GONE);
		refund.setVisibility(View.GONE);
		toastIcon.setVisibility(View.GONE);
		statusPrecautions.setVisibility(View.GONE);
		String devType = tradeInfo.getBusiDevType();
		
		// This block sits outside the else-if chain below, and UNTOPUP matches none of those
		// branches. A GJKCZ order in UNTOPUP therefore keeps the topup and refund buttons and the
		// recharge prompt set here, while UNTOPUP with any other business code shows nothing.
		if (BusiCode.GJKCZ == busiCode  && TradeStatus.UNTOPUP == status) {
			next.setVisibility(View.VISIBLE);
			next.setText(R.string.btn_txt_trade_info_topup);
			refund.setVisibility(View.VISIBLE);
			refund.setText(R.string.btn_txt_trade_info_refund);
			toastIcon.setVisibility(View.VISIBLE);
			toastIcon.setImageResource(R.mipmap.prompt_postcard_recharge);
		}
		
		// Example: a WAIT order on a BLE_SHARED device shows the scan-code topup text on next and
		// the cancel text on refund; any other device type gets the plain topup text.
		if(TradeStatus.WAIT == status){
			next.setVisibility(View.VISIBLE);
			if (DevType.BLE_SHARED.getTypeCode().equals(devType)) {
				next.setText(R.string.btn_txt_trade_info_scan_code_topup);
			}else{
				next.setText(R.string.btn_txt_trade_info_topup);
			}
            refund.setVisibility(View.VISIBLE);
            refund.setText(R.string.btn_txt_trade_info_cancel);
		}
		else if(TradeStatus.SUCCESS == status){
            refund.setVisibility(View.VISIBLE);
            refund.setText(R.string.btn_txt_trade_info_list);
		}
		else if(TradeStatus.PROGRESSING == status){
            refund.setVisibility(View.VISIBLE);
            refund.setText(R.string.btn_txt_trade_info_service);
            // The precautions link is what lets onClick open the status help dialog for this
            // status.
            statusPrecautions.setVisibility(View.VISIBLE);
		}
		else if (TradeStatus.TOPUP_AGAIN == status) {
			// TOPUP_AGAIN offers only the confirm action on next, worded for scanning on
			// BLE_SHARED devices, with no refund button.
			next.setVisibility(View.VISIBLE);
			if (DevType.BLE_SHARED.getTypeCode().equals(devType)) {
				next.setText(R.string.btn_txt_trade_info_scan_code_confirm);
			}else{
				next.setText(R.string.btn_txt_trade_info_confirm);
			}
			toastIcon.setVisibility(View.VISIBLE);
			toastIcon.setImageResource(R.mipmap.prompt_postcard_confirm);
			statusPrecautions.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 跳转到相应的充值页面 <br/>
	 * @param status
	 * @param busiCode
	 */
	private void gotoTopup(TradeStatus status, BusiCode busiCode){
		// Only a GJKCZ order in UNTOPUP, WAIT or TOPUP_AGAIN opens a topup screen; for any other
		// pair the next button does nothing.
		if (BusiCode.GJKCZ == busiCode
				&& (TradeStatus.UNTOPUP == status
				|| TradeStatus.WAIT == status 
				|| TradeStatus.TOPUP_AGAIN == status)) {
			String devType = tradeInfo.getBusiDevType();
			Intent intent = new Intent();
			// The device type picks the screen: NFC goes to NFCTopupActivity, BLE to
			// DKQTopupActivity, BLE_SHARED to KTTopupActivity.
			if (DevType.NFC.getTypeCode().equals(devType)) {
				intent.setClass(this, NFCTopupActivity.class);
			}else if(DevType.BLE.getTypeCode().equals(devType)){
				intent.setClass(this, DKQTopupActivity.class);
			}else if(DevType.BLE_SHARED.getTypeCode().equals(devType)){
				intent.setClass(this, KTTopupActivity.class);
			}
			
			// The whole trade info travels as JSON, built with the inherited gson, and this screen
			// finishes so that back does not return to it.
			intent.putExtra("DATA_TRADEINFO_TO_TOPUP_ACTIVITY", gson.toJson(tradeInfo));
			startActivity(intent);
			finish();
		}
	}
	
	
	/*
     * 按钮操作 <br/>
     * @param status
     */
    public void handleStatusAction(TradeStatus status, BusiCode busiCode){
        // Runs for the refund button, whose label updateButtons set from the same status. WAIT and
        // UNTOPUP only open a confirmation dialog; the request itself is sent later from
        // middleBtn, matched by the dialog tag.
        if(TradeStatus.WAIT == status){
            showOperateDialog(getString(R.string.dialog_title_warm_prompt), getString(R.string.dialog_msg_order_cancel),
                    true, getString(R.string.dialog_btn_cancel), true, getString(R.string.dialog_btn_confirm), false,
                    null, true, true, this, "DIALOG_OPE_ORDER_CANCEL");
        }
        else if(TradeStatus.UNTOPUP == status){
            showOperateDialog(getString(R.string.dialog_title_warm_prompt), getString(R.string.dialog_msg_order_refund),
                    true, getString(R.string.dialog_btn_cancel), true, getString(R.string.dialog_btn_confirm), false,
                    null, true, true, this, "DIALOG_OPE_ORDER_REFUND");
        }
        else if(TradeStatus.SUCCESS == status){
            // SUCCESS leaves in a way that depends on the entry point: sourceType 1 just finishes,
            // 2 opens TradeListActivity first, and 0 does nothing.
            if(sourceType == 1){
                finish();//从交易记录列表过来，直接退出
            }
            else if(sourceType == 2){
                startActivity(new Intent(this, TradeListActivity.class));
                finish();//从其它界面过来，先到交易列表页，再退出
            }
        }
        else if(TradeStatus.PROGRESSING == status){
            // PROGRESSING opens the dialer pre-filled with the service number from a string
            // resource; ACTION_DIAL places no call by itself.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+getString(R.string.item_recy_msg_more_contact_us)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void confirm(View v, String tag) {
        // For the cancel and refund dialogs this callback only closes the dialog; the order
        // request goes out in middleBtn.
        if("DIALOG_OPE_ORDER_REFUND".equals(tag)
                || "DIALOG_OPE_ORDER_CANCEL".equals(tag)){
            dismissOperateDialog(tag);
        }
    }

    @Override
    public void middleBtn(View v, String tag) {
        // The tag says which dialog was answered; the request's result comes back through
        // loadDataSuccess under the matching REQUEST tag, and the dialog is closed in every case.
        if("DIALOG_OPE_ORDER_CANCEL".equals(tag)){
            orderPresenter.cancelOrder(tradeInfo.getOrderId(), "REQUEST_USER_ORDER_CANCEL");
        }
        else if("DIALOG_OPE_ORDER_REFUND".equals(tag)){
            orderPresenter.refundOrder(tradeInfo.getOrderId(), "REQUEST_USER_ORDER_REFUND");
        }
        dismissOperateDialog(tag);
    }

    @Override
    public void cancel(String tag) {
        // Only the status help dialog opened from status_precautions is closed here.
        if("DIALOG_OPE_TRADE_INFO_STATUS_HELP".equals(tag)){
            dismissOperateDialog(tag);
        }
    }


    @OnClick({R.id.next, R.id.pop_up_ad_img, R.id.baricon, R.id.show_or_hidden, R.id.electronic_invoice, R.id.refund, R.id.status_precautions, R.id.close_pop_up_ad_img, R.id.topup_jifen_duihuan})
    public void onClick(View view) {
        // Every clickable view bound by the view binder lands here. next and refund act on the
        // tradeStatus and busiCode from the last bind; before the first bind both are null, and
        // those two taps do nothing.
        switch (view.getId()) {
            case R.id.next:
                gotoTopup(tradeStatus, busiCode);
                break;
            case R.id.refund:
                handleStatusAction(tradeStatus, busiCode);
                break;
            case R.id.baricon:
                finish();
                break;
            case R.id.close_pop_up_ad_img:
            	adView.setVisibility(View.GONE);
            	break;
            case R.id.pop_up_ad_img:
            	// A tap on the pop-up ad opens its target through Utils.GotoAdPage and then hides
            	// the ad layer, just as the close button does.
            	Utils.GotoAdPage(tradeInfo.getProjectileFrame(),this,this);
            	adView.setVisibility(View.GONE);
            	break;
            case R.id.electronic_invoice:
            	Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("URL", tradeInfo.getInvoicelink());
                startActivity(intent);
            	break;
            case R.id.status_precautions:
                // The help dialog opens only when the current status has non-empty precaution
                // text; its title is the status text followed by a question mark.
                if(tradeStatus != null && tradeStatus.getStaPre() != null && tradeStatus.getStaPre().length() > 0){
                    showOperateDialog(StringUtilsSimple.strAppend(getString(tradeStatus.getText()), "?"), tradeStatus.getStaPre(), false,
                            null, false, null, true, getString(R.string.dialog_btn_got_it),
                            true, true, this, "DIALOG_OPE_TRADE_INFO_STATUS_HELP");
                }
                break;
            case R.id.show_or_hidden:
            	toggleSpecialDetail();
            	break;
            default:break;
        }
    }
    
    /**
     * 展开折叠按钮
     */
    private void toggleSpecialDetail() {
    	// detailExpanded starts false in initView. The first tap therefore shows the special list
    	// with the up arrow and collapse text, and the next tap hides it again with the down
    	// arrow.
    	if(detailExpanded){//已展开了
    		showStatus.setCompoundDrawables(putDownDrawable, null, null, null);
    		showStatus.setText("点击查看明细");
        	specialLayout.setVisibility(View.GONE);
    	}else{//还没展开
    		showStatus.setCompoundDrawables(putUpDrawable, null, null, null);
    		showStatus.setText("收起");
        	specialLayout.setVisibility(View.VISIBLE);
    	}
    	// The flag is flipped only after the views are updated, so it always describes what is now
    	// on screen.
    	detailExpanded=!detailExpanded;
	}

	@Override
    public void devConnect(BtDevice device) {

    }

    @Override
    public void devDisConnect(BtDevice device) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice device) {
    }

    @Override
    public void loadDataSuccess(BaseRespBean data, String method) {
        // The base handling runs first, then the method tag picks the follow-up for this screen.
        super.loadDataSuccess(data, method);
        if("REQUEST_USER_GET_TRADE_INFO".equals(method)){
            bindTradeInfo((TradeInfoRespBean) data.getData());
        }
        else if("REQUEST_USER_ORDER_CANCEL".equals(method)){
            // After a cancel the order is reloaded by its id, so the new status rebinds the text
            // and buttons.
            orderPresenter.getTradeInfo(tradeInfo.getOrderId(), "REQUEST_USER_GET_TRADE_INFO");
        }
        else if("REQUEST_USER_ORDER_REFUND".equals(method)){
            if(data.getData() instanceof RefundRespBean){
                RefundRespBean refundRespBean = (RefundRespBean)data.getData();
                // A toast appears only for a refund status other than "10104", showing the
                // response's description or a default failure text when that is empty; the order
                // is reloaded either way.
                if(!"10104".equals(refundRespBean.getStatus())){
                    String defMsg = getString(R.string.label_trade_status_refund_failed);
                    ToastUtil.showShort(this, (!TextUtils.isEmpty(refundRespBean.getDesc())) ? refundRespBean.getDesc() : defMsg);
                }
            }
            orderPresenter.getTradeInfo(tradeInfo.getOrderId(), "REQUEST_USER_GET_TRADE_INFO");
        }
    }
}
