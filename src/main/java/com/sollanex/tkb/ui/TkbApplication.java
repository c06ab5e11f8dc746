/*
 * Sets up process-wide state when the app starts and keeps it in static fields that other code
 * reads and writes. onCreate registers this object as the shared instance, hands the context to
 * helper utilities, configures image loading and starts the push service. It then resolves the
 * server address and ports in layers: the compiled defaults in the fields are replaced by saved
 * preferences, and those are replaced again by the asset config when it is marked as test.
 * Activities register through addActivity and removeActivity so that finishAllActivities can close
 * every tracked screen.
 */
package com.sollanex.tkb.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.Gson;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.btjar.utils.BtContextUtil;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.BoundBleDev;
import com.sollanex.tkb.model.Config;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.service.ConnectionChangeReceiver;
import com.sollanex.tkb.service.TkbPushService;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.CacheDirUtils;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tools.imagecache.ImageFetcher;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序的父
 */

public class TkbApplication extends MyApplication {

    /**
     * Holds each activity passed to addActivity, in the order they were added, until it is destroyed.
     */
    private List<Activity> activityStack;//activity结构
    /**
     * Assigned the system-created application in onCreate; before that, getInstance constructs a
     * bare object with its own empty activity list.
     */
    private static TkbApplication instance;
    public static Config config;            //从assets文件夹获取的配置信息
    public static int bindState = 0;       //绑定状态
    public static ImageFetcher imageFetcher = null; //图片加载

    public static Intent intent;
    public static DisplayImageOptions displayImageOptions ;
    public static BoundBleDev boundBleDevice;
    public static Map<String,TradeInfo> tradeInfos;
    public static int pollMode = 1;        //设置轮询省电模式与速度模式
    public static String ipHost = "";      //ip地址
    /**
     * Compiled defaults only. onCreate may replace ip and port from preferences, and in a test
     * config also ip, port, httpHost, httpPort and pushPort.
     */
    public static String ip = "ad.transitcard.example";          //设置服务器ip
    public static int port = 10003;         //设置服务端口
    public static int pushPort = 9001;        //推送sdk端口号
    public static String httpHost = "www.transitcard.example"; //设置服务器地址
    public static int httpPort = 8085;   //设置服务器请求端口
    public static boolean debugMode = false;  //调试模式
    public static String deviceInfo = "";   //交易设备附加信息
    public static String token = "";   //进入主页后得到的token用于后续服务器通讯
    public static String userId = "";
    public static int connectionType = -1; //用于区分断开网络后是移动网络还是wifi网络
    public static int networkType = -1;//网络状态
    public static int retryCount = 0;//请求错误计算
    public static Double latitude = 0.0;   //纬度
    public static Double longitude = 0.0; //经度
    public static String h5Host = "www.transitcard.example";     //h5服务器地址
    public static String nginxHost = "www.transitcard.example";    //站点
    public static String androidHost = "ad.transitcard.example";   //供服务器版本更换时使用
    public static ConnectionChangeReceiver.ConnectionListener networkListener;//网络发生改变时调用接口
    public static String locatedCity;   //定位到的城市（WeatherHelper写入）
    public static String cityWeather;   //当前城市天气信息（WeatherHelper写入）
    public static int tradeType = 0;   //当前交易类型（公交卡充值界面设为1）
    public static String APP_NAME;   //应用名称（onCreate中取自app_name）


    /**
     * Lazily creates an instance only if none exists yet; after onCreate it always returns the
     * object the system created.
     */
    public static TkbApplication getInstance() {
        if (instance == null) {
            instance = new TkbApplication();
        }
        return instance;

    }

    public TkbApplication() {
        activityStack = new LinkedList<Activity>();
    }
/*
 * 获取图片加载器
 */

    private void initImageLoader() {
        File cacheDir = CacheDirUtils.getCacheDir(this);
        // Uses three download threads taken in FIFO order. The memory cache is capped at
        // 2*1024*1024 = 2,097,152 bytes, and the disk cache at 50*1024*1024 = 52,428,800 bytes and
        // 100 files, with file names generated from hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

                .threadPoolSize(3).threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2*1024*1024))//内存缓存 2MB
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)       //磁盘缓存空间大小
                .diskCacheFileCount(100)                 //最大文件数
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))  //网络请求的类
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(displayImageOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // Shows the banner placeholder while loading, for an empty URI and on failure; RGB_565
        // stores 2 bytes per pixel instead of 4, halving bitmap memory.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.pic_home_banner)
                .showImageForEmptyUri(R.mipmap.pic_home_banner)
                .showImageOnFail(R.mipmap.pic_home_banner)
                .build();


    }
/*
 * 集合添加activity
 */
    public static void addActivity(Activity activity) {
        // Duplicates are kept, so an activity added twice appears twice in the list.
        getInstance().activityStack.add(activity);
    }

    /**
     * 集合移除已销毁的activity
     */
    public static void removeActivity(Activity activity) {
        // removeAll with a singleton drops every occurrence, so one call clears an activity added
        // twice; removing an untracked activity changes nothing.
        getInstance().activityStack.removeAll(Collections.singleton(activity));
    }

    /**
     * 关闭所有的ACTIVITY
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            // Only calls finish on each activity; entries stay in the list and leave it only
            // through removeActivity.
            for (Activity activity : activityStack) {
                activity.finish();
            }
            if (activityStack.size() == 0) {
                activityStack.clear();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any object getInstance may have built earlier, so later calls return the
        // system-created application.
        instance = this;
        BtContextUtil.init(this);
        AppContextUtil.setAppContext(this);

        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
        // Sets the session-continue interval to 5*1000L = 5000 ms for the analytics agent.
        com.umeng.analytics.MobclickAgent.setSessionContinueMillis(5 * 1000L);
        AppUtils.appContext = this;
        APP_NAME = getString(R.string.app_name);
        initImageLoader(); //图片加载器
        imageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels);
        startService(new Intent(this, TkbPushService.class));
        ImageLoaderUtil.init(this);
        AppUtils.clearInfoDir();
        // Saved preferences override the compiled defaults, and a missing key keeps them; for
        // example, no default_port yields "10003", parsed to 10003. A stored port that is not an
        // integer makes parseInt throw, which stops onCreate here.
        ip = new UserPreference(this).getStringData("default_ip", ip);//获取默认配置
        port=Integer.parseInt(new UserPreference(this).getStringData("default_port","10003") ) ;
        Gson gson = new Gson();
        String cityJson = AppUtils.readAssetText(this, "config.json");
        // A null or blank config.json leaves config unset and keeps the preference values.
        if (cityJson != null && cityJson.trim().length() > 0) {
            config = gson.fromJson(cityJson, Config.class);
            if (config != null && config.isTest) {
                // The network fields change only when all three checks pass; for example, a
                // pushPort of 0 keeps the preference ip and port. httpHost and httpPort are copied
                // without checks of their own.
                if (config.IP != null && config.port > 0 &&config.pushPort>0) {
                    ip = config.IP;
                    port = config.port;
                    httpHost =config.httpIP ;
                    httpPort = config.httpPort;
                    pushPort = config.pushPort ;
                }
                // The web host fields follow the test config whenever isTest is true, even if the
                // check above failed.
                h5Host = config.getH5Mn();
                nginxHost = config.getNginxMn();
                androidHost = config.getAndroidMn();
            }
        }


        // Runs last, after the context helpers and services above are set up.
        BaiduWallet.getInstance().initWallet(this);
    }
}
