/*
 * Binds BbsTopics items into rows built by BaseAdapter from the given layout, filling a title and
 * a view-count text and routing taps to the ItemClickListener passed at construction. The
 * background depends on the row position, and each view keeps its own inflated background so that
 * a recycled row can get it back.
 */
package com.sollanex.tkb.ui.activity.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.comm.BbsTopics;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;

import java.util.List;

public class MainBbsBtnAdapter extends BaseAdapter<BbsTopics> {
    private ItemClickListener itemClickListener;


    public MainBbsBtnAdapter(Context context, List<BbsTopics> items, int layoutResId,ItemClickListener itemClickListener) {
        super(context, items, layoutResId);
        this.itemClickListener=itemClickListener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final BbsTopics item) {
        LinearLayout bbs_item_linear=  (LinearLayout)holder.rootView.findViewById(R.id.bbs_item_linear);
        TextView title=  (TextView)holder.rootView.findViewById(R.id.bbs_title);
        TextView look_bbs_num=  (TextView)holder.rootView.findViewById(R.id.look_bbs_num);

        // Positions 0 to 3 set their own background here; any later position gets back the
        // background the view was inflated with.
        if (bbs_item_linear.getTag(R.id.bbs_item_linear) == null) {
            // The first bind of a view stores its inflated background in a one-element Drawable
            // array under the bbs_item_linear tag key, before any case below replaces it. A
            // recycled view that showed position 2 and later binds position 7 therefore gets that
            // saved drawable back, not forum_home_bg2.
            bbs_item_linear.setTag(R.id.bbs_item_linear, new Drawable[]{bbs_item_linear.getBackground()});
        }
        switch (position){
            case 0:
                bbs_item_linear.setBackgroundResource(R.mipmap.forum_home_bg);
                break;
            case 1:
                bbs_item_linear.setBackgroundResource(R.mipmap.forum_home_bg1); //背景
                break;
            case 2:
                bbs_item_linear.setBackgroundResource(R.mipmap.forum_home_bg2);
                break;
            case 3:
                bbs_item_linear.setBackgroundResource(R.mipmap.forum_home_bg3);
                break;
            default:
                bbs_item_linear.setBackgroundDrawable(((Drawable[]) bbs_item_linear.getTag(R.id.bbs_item_linear))[0]);
                break;
        }

        title.setText(item.getTitle());
        look_bbs_num.setText(item.getVisNumStr());
        // The listener is replaced on each bind so that it carries this row's item and position;
        // with a null listener a tap does nothing.
        bbs_item_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                {
                    itemClickListener.onItemClick(item,v,position);
                }
            }
        });




    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
