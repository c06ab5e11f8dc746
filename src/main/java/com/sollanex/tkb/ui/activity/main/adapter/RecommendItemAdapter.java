/*
 * Feeds a RecyclerView with Gallrey items followed by one footer row that shows the loading state.
 * Every item uses one shared layout, and getRecommendType decides whether its ad part or its goods
 * part is shown. Taps on real items go to the ItemClickListener. The footer's look comes from
 * loadState, which the caller changes through setLoadState.
 */
package com.sollanex.tkb.ui.activity.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.utils.CalculateUtils;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

public class RecommendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Gallrey> galleries;
    Context context;
    /**
     * A value of 1 shows the spinner and the loading text; 2 shows the end-of-list text with its
     * two lines. Any other value leaves the footer views as they were. It starts at 1.
     */
    int loadState = 1;
    private ItemClickListener itemClickListener;

    public RecommendItemAdapter(Context context, List<Gallrey> galleries, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.galleries = galleries;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns types 0 and 1, so every holder created is one of the two
        // nested classes.
        RecyclerView.ViewHolder holders = null;
        View view = null;
        if (viewType == 0) {
            view = View.inflate(context, R.layout.item_recommend, null);
            holders = new MyViewHolder(view);
        } else if (viewType == 1) {
            view = View.inflate(context, R.layout.recycler_load_more_layout, null);
            holders = new LoadMoreViewHolder(view);
        }

        return holders;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final Gallrey gallery = galleries.get(position);
            // Type 1 shows the ad layout with its info block, company and title. Type 2 shows the
            // goods layout with a name and two prices. Type 3 shows the ad image and title without
            // the info block. Type -100 shows the def_content image with an empty title. Any other
            // value leaves the views as the last bind set them.
            switch (gallery.getRecommendType()) {
                case 1:
                    viewHolder.goodsLayout.setVisibility(View.GONE);
                    viewHolder.adLayout.setVisibility(View.VISIBLE);
                    viewHolder.adInfo.setVisibility(View.VISIBLE);
                    Glide.with(context).load(gallery.getPicPath()).into(viewHolder.adImage);
                    viewHolder.adCompany.setText(gallery.getRealname());
                    viewHolder.adTitle.setText(gallery.getTitle());
                    break;
                case 2:
                    viewHolder.adLayout.setVisibility(View.GONE);
                    viewHolder.goodsLayout.setVisibility(View.VISIBLE);
                    Glide.with(context).load(gallery.getPicPath()).into(viewHolder.goodsImage);
                    viewHolder.goodsName.setText(gallery.getTitle());
                    // Both prices go through CalculateUtils.div with 100.00 and scale 2 before
                    // being shown after the ￥ sign. goodsTicket holds the original price and
                    // discountText the current one.
                    viewHolder.goodsTicket.setText("￥" + Utils.toStr(CalculateUtils.div(gallery.getPostDiscountPrice(), 100.00, 2)));
                    viewHolder.discountText. setText("￥" + Utils.toStr(CalculateUtils.div(gallery.getSellingPrice(), 100.00, 2)));

                    // setFlags replaces all of the paint's flags, leaving only strike-through and
                    // anti-aliasing on the original price.
                    viewHolder.goodsTicket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                    break;
                case 3:
                    viewHolder.goodsLayout.setVisibility(View.GONE);
                    viewHolder.adLayout.setVisibility(View.VISIBLE);
                    viewHolder.adInfo.setVisibility(View.GONE);
                    Glide.with(context).load(gallery.getPicPath()).into(viewHolder.adImage);
                    viewHolder.adTitle.setText(gallery.getTitle());
                    break;
                case -100:
                    viewHolder.goodsLayout.setVisibility(View.GONE);
                    viewHolder.adLayout.setVisibility(View.VISIBLE);
                    viewHolder.adInfo.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.def_content).into(viewHolder.adImage);
                    viewHolder.adTitle.setText("");
                    break;
            }

            //添加的广告点击事件不让点击
            if(gallery.getRecommendType() !=-100){
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(gallery, viewHolder.itemRoot, position);
                        }
                    }
                });
            } else {
                viewHolder.itemRoot.setOnClickListener(null);
            }

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // The footer sits at position 0 only when the gallery list is empty. Its views are
            // cleared here first, but a loadState of 1 or 2 below overrides them.
            if (position == 0) {
                loadMoreHolder.progressBar.setVisibility(View.GONE);
                loadMoreHolder.line1Text.setVisibility(View.GONE);
                loadMoreHolder.line2Text.setVisibility(View.GONE);
                loadMoreHolder.footerText.setText("");
            }

            switch (loadState) {
                case 1: // 正在加载
                    loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                    loadMoreHolder.line1Text.setVisibility(View.GONE);
                    loadMoreHolder.line2Text.setVisibility(View.GONE);
                    loadMoreHolder.footerText.setText("正在加载...");
                    break;
                case 2: // 显示加载到底
                    loadMoreHolder.progressBar.setVisibility(View.GONE);
                    loadMoreHolder.line1Text.setVisibility(View.VISIBLE);
                    loadMoreHolder.line2Text.setVisibility(View.VISIBLE);
                    loadMoreHolder.footerText.setText("我是有底线的");
                    loadMoreHolder.footerText.setTextColor(context.getResources().getColor(R.color.color_txt_666666));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 galleries the count is 4: positions 0 to
        // 2 are type 0 and position 3 is type 1.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer; a null list gives no rows at all, not even the
        // footer.
        return galleries != null ? galleries.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot and not the Gallrey in it.
        return position;
    }

    /**
     * notifyDataSetChanged rebinds all rows, not only the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }


    /**
     * Holds the footer views: the progress bar, the status text and the two lines that are shown
     * only when loadState is 2.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;
        private ProgressBar progressBar;
        private TextView line1Text;
        private TextView line2Text;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            footerText = (TextView) view.findViewById(R.id.foot_view_item_tv);
            line1Text = (TextView) view.findViewById(R.id.tv_line1);
            line2Text = (TextView) view.findViewById(R.id.tv_line2);
        }
    }

    /**
     * One holder serves every recommend type. Both the ad views and the goods views exist in it,
     * and onBindViewHolder chooses which layout is visible.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout goodsLayout;
        private RelativeLayout adLayout;
        LinearLayout itemRoot;

        private ImageView goodsImage; //图片
        private TextView goodsName;//商品名称
        private TextView goodsTicket; //原价
        private TextView discountText; //现价


        private LinearLayout adInfo;
        private ImageView adImage; //图片
        private TextView adTitle;  //广告标题
        private TextView adCompany; //公司

        public MyViewHolder(View view) {
            super(view);
            itemRoot = (LinearLayout) view.findViewById(R.id.recommend_top_item);

            goodsLayout = (RelativeLayout) view.findViewById(R.id.show_good_item); //展示的商品
            goodsImage = (ImageView) view.findViewById(R.id.shop_goods_img);
            goodsName = (TextView) view.findViewById(R.id.shop_goods_name);
            goodsTicket = (TextView) view.findViewById(R.id.shop_goods_ticket);
            discountText = (TextView) view.findViewById(R.id.shop_discount);

            adLayout = (RelativeLayout) view.findViewById(R.id.graphic_ad); //广告布局
            adInfo = (LinearLayout) view.findViewById(R.id.ad_info);   //广告信息
            adImage = (ImageView) view.findViewById(R.id.ad_article_img); //wen zhang
            adTitle = (TextView) view.findViewById(R.id.ad_article_name);  //广告标题
            adCompany = (TextView) view.findViewById(R.id.ad_company);  //公司
        }
    }
}
