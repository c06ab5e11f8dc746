/*
 * Shows each trade message row as a title and a message, and turns the message of a row labelled
 * as a timeout with a positive seconds value into a live HH:MM:SS countdown. A single
 * CountdownTask and Handler drive every countdown, so only one row ticks at a time. A rebind of
 * the same item resumes from the seconds still left. A different timeout item restarts the
 * countdown with its own value.
 */
package com.sollanex.tkb.ui.activity.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.order.TradeMsgItemInfo;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;

import java.util.List;

public class TradeMsgAdapter extends BaseAdapter<TradeMsgItemInfo> {

    private TradeMsgListener listener;
    /**
     * Shared by all rows: each start replaces its target view and seconds, so binding another
     * timeout row takes the countdown over.
     */
    private CountdownTask countdown = new CountdownTask();
    /** The item whose time the shared task is counting, so a rebind can go on from what is left. */
    private TradeMsgItemInfo countdownInfo;
    /**
     * Created without a Looper, so ticks run on the thread that built the adapter.
     */
    Handler handler = new Handler();

    public TradeMsgAdapter(Context context, List<TradeMsgItemInfo> datas, int layoutId, TradeMsgListener listener) {
        super(context, datas, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final TradeMsgItemInfo info) {
        TextView titleView = holder.getRootView().findViewById(R.id.title);
        TextView msgView = holder.getRootView().findViewById(R.id.msg);

        titleView.setText(info.getTitle());
        msgView.setText(info.getVaStr());

        // Binding the first row drops any pending tick, so a redraw from the top stops the
        // countdown unless a timeout row restarts it.
        if (position == 0) {
            handler.removeCallbacks(countdown);
        }
        if (info.getLabel() != null) {
            //倒数时间
            if ("LABEL_TRADE_INFO_TIME_OUT".equals(info.getLabel()) && info.getVaInt() > 0) {
                // Cancels the running chain first so two posted chains never count down the same
                // total.
                handler.removeCallbacks(countdown);
                // Same object means its view was recycled or refreshed, so keep what is left
                // (started at 90, after 30 ticks 60) instead of the original value.
                int remaining = info == countdownInfo ? countdown.total : info.getVaInt();
                countdownInfo = info;
                countdown.start(msgView, remaining);
                handler.postDelayed(countdown, 0);
            }
        }
    }

    public interface TradeMsgListener {
    }

    public class CountdownTask implements Runnable {
        private int total = 0;
        TextView textView;

        public void start(TextView v, int total) {
            this.total = total;
            this.textView = v;
        }

        @Override
        public void run() {
            // At zero the blank time is drawn and queued ticks dropped, yet execution still falls
            // through to the formatting below.
            if (total == 0) {
                String str = String.format("<font color=\"#3285FF\">%1$s</font>", "00:00:00");
                Spanned sp = Html.fromHtml(str);
                if (textView != null)
                    textView.setText(sp);
                handler.removeCallbacks(this);
            }

            // For example, 3725 seconds gives h=1, m=2, s=5 and text 01:02:05, and hours of ten or
            // more print in full.
            int h = total / 3600;
            int m = (total / 60) % 60;
            int s = total % 60;
            StringBuilder sb = new StringBuilder();
            if (h > 0) {
                sb.append(h < 10 ? ("0" + h) : (h + "")).append(":");
            } else {
                sb.append("00:");
            }

            if (h <= 0 && m <= 0) {
                sb.append("00:");
            } else {
                sb.append(m < 10 ? ("0" + m) : (m + "")).append(":");
            }
            if (h <= 0 && m <= 0 && s <= 0) {
                sb.append("00");
            } else {
                sb.append(s < 10 ? ("0" + s) : (s + ""));
            }
            String str = String.format("<font color=\"#3285FF\">%1$s</font>", sb.toString());
            Spanned sp = Html.fromHtml(str);
            if (textView != null)
                textView.setText(sp);

            // The value drawn this tick is counted off here, and the next tick is posted until
            // the zero state has been drawn.
            total--;
            if (total >= 0) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
