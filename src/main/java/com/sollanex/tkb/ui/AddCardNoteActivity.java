/*
 * Collects a card name of 2 to 5 characters and binds the card read over NFC to the chosen card
 * bag under that name. The card number, bag id and a default name come from the launching intent
 * in findViews; a click checks the trimmed text and runs bindCardToBag in a LoadingDialog
 * transaction, finishing on success or showing the error in a toast.
 */
package com.sollanex.tkb.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.manager.MyCardsManager;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.ToastUtil;

/**
 * “添加卡备注”（绑定卡到卡包）页面的Activity
 */
public class AddCardNoteActivity extends BaseActivity implements View.OnClickListener{
	private EditText cardNoteEdit ;//请输入卡片名称
	private Button addButton;// 添加卡备注
	
	private MyCardsManager cardsManager;	
	private String cardNo;//NFC返回的卡号
	private String cardBagId;//选择的卡包ID
	private String noteText;// 卡片名称
	private String carName;//默认的卡备注
	/**
	 * Counts Java chars: "AB" passes, a single character or six characters fail with the length
	 * toast, and empty text gets the empty-name toast.
	 */
	private boolean validateNote(String note) {
		boolean res = false;
		if (TextUtils.isEmpty(note)) {
			//卡片名称不能为空
			ToastUtil.showToast(this, getString(R.string.notd_null));
		} else {
			if (note.length() >= 2 && note.length() <= 5) {
				res = true;
			} else {
				//请输入2-5位长度的汉字卡片名称
				ToastUtil.showToast(this, getString(R.string.notd_length));
			}
		}
		return res;
	}
	
	@Override
	protected void findViews() {
		cardNo = getIntent().getStringExtra("cardNo");
		cardBagId = getIntent().getStringExtra("cardBagId");
		carName = getIntent().getStringExtra("carName");
		cardsManager = new MyCardsManager(this);
		//对控件进行创建关联事件监听器
		cardNoteEdit = (EditText)findViewById(R.id.et_please_card_note);
		addButton = (Button)findViewById(R.id.btn_add_card_note);
		// The default name is shown only when it is present and not the literal text "null".
		if(carName != null && !carName.equals("null") && !TextUtils.isEmpty(carName))
			cardNoteEdit.setText(carName);
		addButton.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addcardnote;
	}

	/**
	 * 控件点击事件处理，若卡备注名称长度不符合要求，则提示错误信息
	 */
	@Override
	public void onClick(View v) {
		// Kept in a field because NoteSubmitTask reads it when the transaction runs.
		noteText = cardNoteEdit.getText().toString().trim();
		if (validateNote(noteText)) {
			LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.common_msg_label_waitting));
			loadingDialog.setCallback(new NoteSubmitTask()).show();
		}
	}
	
	private class NoteSubmitTask implements LoadingDialog.TransactionCallback {
		@Override
		public void onTransaction(LoadingDialog dialog)
				throws NetworkException {
			cardsManager.bindCardToBag(cardBagId, cardNo, noteText);
		}

		@Override
		public void onDismiss(LoadingDialog dialog) {

		}

		@Override
		public void onComplete(LoadingDialog dialog, Throwable th) {
			// On failure the screen stays open showing the error message, so the user can edit and
			// submit again.
			if (th != null) {
				ToastUtil.showToast(AddCardNoteActivity.this, th.getMessage());
			} else {
				AddCardNoteActivity.this.finish();
			}
		}
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}
}
