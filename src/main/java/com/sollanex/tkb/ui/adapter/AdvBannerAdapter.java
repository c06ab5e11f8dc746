/*
 * Supplies banner images to an adapter view and can present them as an endless loop. Each cell is
 * a full-size ImageView that loads `ADVBean.SRC` through Universal Image Loader, or falls back to
 * the bundled banner picture. A click on a cell checks the login state and the ad URL, then opens
 * `WebBaseActivity` or `LoginNewActivity`. The constructor copies the list and fixes `count`.
 * `setLoop` makes `getCount` report `Integer.MAX_VALUE`, so `toRealPosition` must wrap positions
 * back into range.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.ADVBean;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdvBannerAdapter extends BaseAdapter {
    List<ADVBean> banners;
    /**
     * Holds a single fallback drawable, so only a wrapped index of 0 can pick it as a background.
     */
    private int[] defaultImages = new int[]{R.mipmap.pic_home_banner};
    private Context context;
    private boolean loop;
    private int count;

    public AdvBannerAdapter(Context context, List<ADVBean> list) {
        this.context = context;
        // The caller's list is copied, so later changes to it are not seen here, and `count` stays
        // at the size taken now.
        this.banners = new ArrayList<>();
        this.banners.addAll(list);
        if (banners != null) {
            count = list.size();
        } else
            count = 0;
        this.loop = false;
    }

    /**
     * With `loop` off the position passes through unchanged. With it on, the position wraps by
     * `count`: with 3 banners, position 7 becomes 1. If `count` were 0 in loop mode, `% 0` would
     * throw `ArithmeticException`, which is why `getView` checks `count > 0` before calling this.
     */
    private int toRealPosition(int position) {
        if (!loop) return position;
        return position % count;
    }

    /**
     * Returns this so it can be chained after the constructor. It changes what `getCount` reports,
     * so it belongs before the adapter is attached.
     */
    public AdvBannerAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @Override
    public int getCount() {
        // In loop mode the view sees an effectively endless list, and every position is mapped
        // back to a real banner by modulo.
        return loop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the `ADVBean` at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerHolder holder;
        // A new cell is created only when there is no recycled view. Its holder rides on the
        // view's tag, so a later bind can reach the ImageView.
        if (convertView == null) {
            holder = new BannerHolder();
            convertView = holder.image = new ImageView(context);
            holder.image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The default picture sits behind the loaded image, so the cell is not blank while the
            // download is pending.
            holder.image.setBackgroundResource(R.mipmap.pic_home_banner);//默认
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }

        if (count > 0) {
            // The extra modulo keeps the index inside the list even when `loop` is off. For
            // example, with loop on, 4 banners and position 10: 10 % 4 = 2, then 2 % 4 = 2.
            int pos = toRealPosition(position) % count;
            if (pos < count) {
                final ADVBean adv = banners.get(pos);
                // A source counts only if it is non-empty after trimming. A whitespace-only `SRC`
                // takes the fallback branch.
                if (adv.SRC != null && !"".equals(adv.SRC) && adv.SRC.trim().length() > 0) {
                    ImageLoader.getInstance().displayImage(adv.SRC, holder.image, TkbApplication.displayImageOptions);
                } else {
                    // Cancels any load still running for the banner this recycled view showed
                    // before, so a late result cannot overwrite the cell. The old bitmap is then
                    // removed.
                    ImageLoader.getInstance().cancelDisplayTask(holder.image);
                    holder.image.setImageDrawable(null);
                    // `banners.size()` equals `count` here because the copied list is never
                    // changed after construction.
                    if (toRealPosition(position) % banners.size() < defaultImages.length) {
                        holder.image.setBackgroundResource(defaultImages[toRealPosition(position) % banners.size()]);
                    }
                }

                // The listener is replaced on every bind, so it always captures the banner now
                // shown in this recycled view.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is read at click time, not bind time, so a user who logs in
                        // after the bind is seen correctly.
                        boolean isLogin = new UserPreference(context).isLogin();
                        Intent intent = new Intent();
                        // A null or blank URL makes the click do nothing.
                        if (adv.URL != null && adv.URL.trim().length() > 0) {
                            String advUrl = adv.URL;
                            // URLs ending in "share" must parse as `java.net.URL`, or the click is
                            // dropped. After parsing, a logged-in user gets the raw URL, which
                            // overwrites the extra set in the try block. Anyone else gets the
                            // login screen.
                            if(advUrl.endsWith("share")){
                                URL url = null;
                                try {
                                    url = new URL(advUrl);
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(adv.URL));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (url != null) {
                                    if (isLogin) {
                                        intent.setClass(context, WebBaseActivity.class);
                                        intent.putExtra("URL", adv.URL);
                                    } else {
                                        intent.setClass(context, LoginNewActivity.class);
                                    }
                                }
                            }else  if(advUrl.endsWith("app=tkb")){
                                if(isLogin){
                                    ToastUtil.showToast(context,"您已注册，分享好友可获红包哦");
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.shareUrl));
                                }else{
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", adv.URL);
                                }
                            } else if (advUrl.contains("rotate.html")) {
                                if (isLogin) {
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(advUrl));
                                } else {
                                    intent.setClass(context, LoginNewActivity.class);
                                }
                            } else if (advUrl.contains("itemDetail.html") || advUrl.contains("jump_weidian.html")) {
                                if (isLogin) {
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(advUrl));
                                } else {
                                    intent.setClass(context, LoginNewActivity.class);
                                }
                            } else if (advUrl.contains("social")) {
                                if (isLogin) {
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(advUrl));
                                } else {
                                    intent.setClass(context, LoginNewActivity.class);
                                }
                            } else if (advUrl.contains("generalize")) {
                                if (isLogin) {
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(advUrl));
                                } else {
                                    intent.setClass(context, LoginNewActivity.class);
                                }
                            } else {
                                if (isLogin) {
                                    intent.setClass(context, WebBaseActivity.class);
                                    intent.putExtra("URL", WebUrls.appendCommonParams(adv.URL));
                                } else {
                                    intent.setClass(context, LoginNewActivity.class);
                                }
                            }
                            // Every branch that reaches this line has set a target class on the
                            // intent.
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Kept as the recycled view's tag so rebinding skips building a new view.
     */
    class BannerHolder {
        ImageView image;
    }

}
