/*
 * Lets the user type a card number by hand. The next button is enabled only while the field holds
 * at least six characters, and a click hands any non-empty text to the hosting MyCardsAddActivity
 * through onRequest.
 */
package com.sollanex.tkb.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollanex.tkb.R;

public class ManualInputFragment extends BaseFragment implements View.OnClickListener {


    private EditText cardNoInput;
    private Button nextButton;

    @Override
    protected void findViews() {
        cardNoInput = (EditText) findViewById(R.id.cardno);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked again after every edit, so deleting below six characters disables the
                // button again; for example, 12345 leaves it disabled.
                if (s.length() >= 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manual_input;
    }

    @Override
    public void onClick(View v) {
        String cardId = cardNoInput.getText().toString();
        // The text is passed untrimmed, and the cast requires the fragment to be hosted by
        // MyCardsAddActivity.
        if (!TextUtils.isEmpty(cardId)) {
            ((MyCardsAddActivity) getActivity()).onRequest(cardId);
        }
    }
}
