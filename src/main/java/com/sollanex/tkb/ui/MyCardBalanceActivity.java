/*
 * This screen fetches the user's card bags inside a LoadingDialog when it is set up and shows them
 * in a CardBalanceAdapter list. An error is shown as a long toast, and the list is still bound to
 * whatever cards then holds.
 */
package com.sollanex.tkb.ui;

import android.widget.ListView;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.MyCardsManager;
import com.sollanex.tkb.model.CardInfo;
import com.sollanex.tkb.ui.adapter.CardBalanceAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCardBalanceActivity extends BaseActivity {

	/**
	 * This field is replaced with the server result in onTransaction; if that call throws, it
	 * keeps the empty list created in findViews.
	 */
	private List<CardInfo> cards = null;

	private MyCardsManager cardsManager;

	private ListView listView;

	private CardBalanceAdapter cardAdapter;

	@Override
	protected void findViews() {
		cardsManager = new MyCardsManager(this);
		cards = new ArrayList<CardInfo>();
		listView = (ListView) findViewById(R.id.cardbalance_listview);
		loadCards();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cardbalance;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	private void loadCards() {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getText(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				// The field is reassigned, so if getCardBags returns null, the adapter is then
				// given null.
				cards = cardsManager.getCardBags();
				if (cards != null) {
				}
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				// An error does not stop the adapter step below, so after a failed first load the
				// list is bound to the empty list.
				if (exception != null) {
					String msg = exception.getLocalizedMessage();
					Toast.makeText(MyCardBalanceActivity.this, msg != null ? msg : exception.toString(), Toast.LENGTH_LONG).show();
				}
				// The first completion creates and attaches the adapter; any later one only asks
				// the existing adapter to redraw.
				if (cardAdapter == null) {
					cardAdapter = new CardBalanceAdapter(MyCardBalanceActivity.this, cards);
					listView.setAdapter(cardAdapter);
				} else {
					cardAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}
		});
		dialog.show();
	}

}
