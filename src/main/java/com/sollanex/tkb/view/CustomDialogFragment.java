/*
 * A DialogFragment that shows a loading dialog: an inflated progress layout with an optional
 * message, a LoadingImageView animation and a frame-animated spinner. newInstance stores the
 * message in the arguments bundle and onCreateDialog reads it back, so the fragment must be built
 * through newInstance or getArguments is null. setRoundLoading has to be called before the dialog
 * is created to change the loading view's mode. showCheckInDialog adds the fragment under the tag
 * "SignDialog", and dismissDialog removes it; both allow state loss.
 */
package com.sollanex.tkb.view;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;

public class CustomDialogFragment extends DialogFragment {

    private View contentView;

    private boolean roundLoading = true;
    private LoadingImageView loadingView;

    public static CustomDialogFragment newInstance(String message) {
        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Custom_Progress);
        String message = getArguments().getString("message");
        // Inflated without a parent; the dialog's setContentView supplies the layout parameters
        // afterwards.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_custom, null);
        loadingView = (LoadingImageView) contentView.findViewById(R.id.loading_msg);

        // A null or empty message keeps the layout's own text and LoadingImageView's default
        // loading text.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = (TextView) contentView.findViewById(R.id.message);
            textView.setText(message);
            loadingView.setText(message);
        }

        // roundLoading is read only here, so later setRoundLoading calls do not affect a dialog
        // that already exists.
        loadingView.setRoundLoading(roundLoading);
        loadingView.startLoading();

        dialog.setContentView(contentView);

        // Needs contentView, so it must run after inflation; the spinner's background must be an
        // AnimationDrawable or the cast throws.
        startAnimation();

        return dialog;
    }

    public void setRoundLoading(boolean roundLoading){
        this.roundLoading = roundLoading;
    }

    public void showCheckInDialog(FragmentManager fragmentManager){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "SignDialog");
        // Lets the dialog be shown even after the activity has saved its state, at the cost of the
        // transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void startAnimation(){
        ImageView spinner = (ImageView) contentView.findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) spinner.getBackground();
        animationDrawable.start();
    }
}
