/*
 * Shows a self-scrolling image carousel with page indicator dots and opens the matching ad when a
 * page is tapped. setImgUrlData builds parallel lists of ads and image URLs, rebuilds the dots and
 * installs a fresh adapter. The adapter reports a huge page count and maps every virtual position
 * to an image using the position modulo the image count. AutoScroller advances one page every 3
 * seconds on the view's handler, and touching a page pauses it. attach supplies the activity and
 * callback that taps pass to Utils.GotoAdPage.
 */
package com.sollanex.tkb.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.AdCallback;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.view.CustomViewPager;
import com.sollanex.tkb.utils.DensityUtils;
import com.sollanex.tkb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的自定义控件
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Indicator dots, one per image and only when there are at least two; onPageSelected indexes
     * this list by position modulo its size.
     */
    private List<ImageView> dotViews = null;
    private List<String> imageUrls;
    private LinearLayout dotContainer;
    private CustomViewPager viewPager;
    private BannerPagerAdapter adapter = null;
    private Handler handler = null;
    private Context context;
    private AutoScroller autoScroller = null;
    /**
     * Index of the dot that is currently highlighted.
     */
    private int currentDot = 0;
	private OnHeaderViewClickListener headerClickListener;

	//------------------------------用于广告点击的变量
	private List<Gallrey> gallreyList;
	/**
	 * Set by attach and passed to Utils.GotoAdPage, together with loadCallback, when a page is
	 * tapped.
	 */
	private Activity activity;
	private CommInfoPresenter requester;
	private AdCallback loadCallback;
	//------------------------------

	public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        //初始化视图
        initViews();
        initFields();
        //注册页面改变监听器
		registerPageListener();
    }

    private void initViews() {
        View.inflate(context, R.layout.banner_view_header, this);
        viewPager = (CustomViewPager) findViewById(R.id.vp);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
        // The placeholder banner bitmap only supplies an aspect ratio for the pager height.
        Bitmap bmp = Utils.getBitmap(R.mipmap.pic_home_banner);
        if (bmp != null) {
            double screenWidth = (double) Utils.getScreenWidth(context);
            double bmpWidth = bmp.getWidth();
            double bmpHeight = bmp.getHeight();
            // Scales the bitmap height to the full screen width: a 1080 px screen and a 750 x 300
            // bitmap give 1080 / 750 * 300 = 432 px.
            double  width = screenWidth / bmpWidth * bmpHeight;
            ViewGroup.LayoutParams p = viewPager.getLayoutParams();
            p.height = (int) width;
            viewPager.setLayoutParams(p);
            // Recycled right after measuring, since only its size was needed.
            bmp.recycle();
        }
    }

    private void initFields() {
        dotViews = new ArrayList<>();
        autoScroller = new AutoScroller();
        handler = new Handler();
        adapter = new BannerPagerAdapter();
    }

	private void registerPageListener() {
		viewPager.addOnPageChangeListener(this);
	}

	public void attach(Activity activity, AdCallback loadCallback){
		this.activity = activity;
		this.loadCallback = loadCallback;
		requester = CommInfoPresenter.create(activity, loadCallback);
	}

    public void setImgUrlData(List<Gallrey> gallreys) {

		// Null input leaves gallreyList null and urls empty; otherwise both lists are rebuilt
		// skipping null entries, so index i in one matches index i in the other.
		gallreyList = gallreys;

        List<String> urls = new ArrayList<>();
        if (gallreys != null) {
			gallreyList = new ArrayList<>();
			for (int i = 0; i < gallreys.size(); i++) {
				Gallrey gallrey = gallreys.get(i);
				if(gallrey != null){
					gallreyList.add(gallrey);
					urls.add(gallrey.getPicPath());
				}
			}
        }
        //停止播放
        stopAutoScroll();

        // Scrolling was stopped before the data and adapter change, and is restarted below only
        // when there are two or more images.
        this.imageUrls = urls;
        dotViews.clear();
        dotContainer.removeAllViews();
        // Dots are added only for two or more images; a single image gets neither dots nor
        // swiping.
        if (imageUrls != null && !imageUrls.isEmpty() && imageUrls.size() > 1) {
            //添加点
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView imgView = new ImageView(context);
                if (i == 0) {
                    imgView.setBackgroundResource(R.mipmap.point2_home_banner);
                } else {
                    imgView.setBackgroundResource(R.mipmap.point_home_banner);
                }
                // One LayoutParams object is shared by every dot, each with a 5 dp right margin.
                lp.setMargins(0, 0, DensityUtils.dp2px(context, 5), 0);
                imgView.setLayoutParams(lp);
                dotContainer.addView(imgView);
                dotViews.add(imgView);
            }
        }
        // A new adapter drops the previous one's recycled views, so every page is rebuilt from the
        // new URLs.
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        // Starting far from zero lets the user swipe backwards; with 3 images this is item 10003,
        // which shows image 10003 % 3 = 2.
        viewPager.setCurrentItem(urls.size() + 10000);
        if (urls.size() > 1) {
            //开始播放
            startAutoScroll();
            viewPager.setCanScroll(true);
        } else {
            viewPager.setCanScroll(false);
        }
    }

	//广告点击事件
	public interface OnHeaderViewClickListener {
		void onHeaderClick(Gallrey gallrey, int position);
	}

	public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener) {
		this.headerClickListener = listener;
	}	

    public void startAutoScroll() {
        autoScroller.start();
    }

    public void stopAutoScroll() {
        autoScroller.stop();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With one image or none there are no dots to update.
        if (dotViews.size() > 1) {

            // Resets a stale index left over after the data shrank to fewer images.
            if (currentDot > dotViews.size() - 1) {
                currentDot = 0;
            }

            dotViews.get(currentDot).setBackgroundResource(R.mipmap.point_home_banner);

            // Maps the virtual position to a dot: position 10005 with 3 dots highlights dot 0.
            dotViews.get(position % dotViews.size()).setBackgroundResource(R.mipmap.point2_home_banner);

            currentDot = position % dotViews.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The running flag makes start and stop idempotent, removing callbacks before posting keeps a
     * single pending step, and run reposts itself every 3 seconds until stop is called.
     */
    private class AutoScroller implements Runnable {
        boolean running = false;

        public void start() {
            if (!running) {
                running = true;
                handler.removeCallbacks(this);
                handler.postDelayed(this, 3000);
            }
        }

        public void stop() {
            if (running) {
                handler.removeCallbacks(this);
                running = false;
            }
        }

        @Override
        public void run() {
            if (running) {
                // Moving forward one virtual page shows the next image, wrapping to the first
                // after the last because of the modulo mapping.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, 3000);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages removed in destroyItem are reused by instantiateItem before any new ImageView is
         * created.
         */
        private List<ImageView> recycledViews = new ArrayList<>();

        @Override
        public int getCount() {
			// 没有图片时不生成页面
			if (imageUrls == null || imageUrls.isEmpty()) {
				// Zero pages when there are no images, so instantiateItem never takes a modulo by
				// an empty list's size.
				return 0;
			}
			//返回用于实现伪无限滑动的虚拟数据长度
			return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A reused view gets a new touch listener below, so its captured position always
            // matches its current page.
            ImageView imageView = recycledViews.size() > 0 ? recycledViews.remove(0) : new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnTouchListener(new OnTouchListener() {
                private int downX = 0;
                private long downTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            autoScroller.stop();
                            // Records the page view's own x inside the pager, not the finger
                            // position; it changes only when the page moves.
                            downX = (int) v.getX();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:

                            autoScroller.start();
                            int endX = (int) v.getX();
                            long timeNow = System.currentTimeMillis();

                            // A tap is a release with the page unmoved and under 500 ms after the
                            // press; a swipe shifts the page and so never counts.
                            if (downX == endX && timeNow - downTime < 500) {
								//这里执行onclick事件
								int i = position % imageUrls.size();
								Gallrey gallrey = null;
								if(gallreyList != null && i <= gallreyList.size()){
									gallrey = gallreyList.get(i);
								}
								// gallrey may still be null here when the ad list has no entry for
								// this index.
								Utils.GotoAdPage(gallrey, activity, loadCallback);
								if(headerClickListener != null){
									headerClickListener.onHeaderClick(gallrey ,i);
								}
							}
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            autoScroller.start();
                            break;
                    }
                    // Returns true for every event, so this view keeps receiving the rest of the
                    // gesture.
                    return true;
                }
            });
			
			Glide.with(context).load(imageUrls.get(position % imageUrls.size()))
					.placeholder(R.mipmap.pic_home_banner)
					.into(imageView);
            container.addView(imageView);
            return imageView;
        }

		//---------------------移除图像
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof ImageView) {
                ImageView iv = (ImageView) object;
                container.removeView(iv);
                // Removed views are kept for reuse instead of being discarded.
                recycledViews.add(iv);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posting scroll steps once the view leaves the window.
        stopAutoScroll();
    }

}
