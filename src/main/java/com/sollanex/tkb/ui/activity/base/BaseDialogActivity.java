/*
 * Activity base that owns one loading dialog and operate dialogs reused by tag. dialogs is created
 * in onCreate, and initDialog must run before the loading helpers do anything, since each skips a
 * null loadingDialog. showOperateDialog finds or creates the dialog for a tag, fills its text and
 * buttons and sends each click to the callback with that tag; dismissOperateDialog closes it by
 * the same tag.
 */
package com.sollanex.tkb.ui.activity.base;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.ui.view.LoadingDialog;
import com.sollanex.tkb.ui.view.OperateDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>活动基类</h1>
 */
public abstract class BaseDialogActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    public OperateDialog customDialog;
    /**
     * One dialog per tag, kept for the activity's life, so a repeated tag refills the same dialog
     * instead of stacking a new one.
     */
    public Map<String, OperateDialog> dialogs;
    AlertDialog findBTDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogs = new HashMap<>();
    }

    public void initDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
    }

    /**
     * Shows the dialog only if hidden, then updates the message; a null message keeps the current
     * text.
     */
    public void showLoading(String loadMsg) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.startAnim();
            }

            if (null != loadMsg) {
                loadingDialog.setMsg(loadMsg);
            }
        }
    }

    /**
     * Changes the text only while the dialog is showing.
     */
    public void setLoadingDialogMsg(String loadMsg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMsg(loadMsg);
        }
    }

    public void dismissFindBTDialog() {
        if (findBTDialog != null && findBTDialog.isShowing()) {
            findBTDialog.dismiss();
        }
    }

    public void dismissOperateDialog(String tag) {
        OperateDialog dialog = dialogs.get(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A button is set up only when its flag is true; a false flag leaves that button's visibility
     * and listener as the dialog already had them, including from an earlier call with the same
     * tag.
     */
    public void showOperateDialog(String title, String msg, boolean isConfirm, String confirmTxt, boolean isMiddle, String middleTxt, boolean isCancel, String cancelTxt, boolean isFinish, boolean isCancelable, final OperateDialogCallback callback, final String tag) {
        OperateDialog dialog = dialogs.get(tag);
        if (dialog != null) {
            customDialog = dialog;
        } else {
            customDialog = new OperateDialog(this);
            dialogs.put(tag, customDialog);
        }

        customDialog.setTitleText(title);
        customDialog.setMsgText(msg);

        customDialog.setCancelable(isCancelable);

        if (isConfirm) {
            customDialog.setConfirmVisible(isConfirm);
            customDialog.setConfirmBtn(confirmTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.confirm(v, tag);
                    }
                }
            });
        }
        if (isMiddle) {
            customDialog.setMiddleVisible(isMiddle);
            customDialog.setMiddleBtn(middleTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.middleBtn(v, tag);
                    }
                }
            });
        }
        if (isCancel) {
            customDialog.setCancelVisible(isCancel);
            customDialog.setCancelBtn(cancelTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.cancel(tag);
                    }
                }
            });
        }

        // Skipped while the activity is finishing, since the dialog window needs a live activity.
        if (customDialog != null && !this.isFinishing()) {
            customDialog.show();
        }
    }
}
