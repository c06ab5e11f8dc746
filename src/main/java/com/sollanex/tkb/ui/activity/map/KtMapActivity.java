/*
 * Shows a map centred on the user with markers for nearby devices, lets the user pick one, and
 * starts walking navigation to it. The last known location triggers a NearbyDevPresenter request,
 * and loadDataSuccess stores the reply in mapRespBean. showNearbyDevices then sets each device's
 * distance, sorts the list and redraws the markers, and the first entry gets the highlighted icon,
 * its info window and the address panel. After each camera move the new centre is checked against
 * the reply's area bounds: outside them a new request is sent, inside them the stored list is
 * re-sorted around the centre.
 */
package com.sollanex.tkb.ui.activity.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.map.KatingDevCooBean;
import com.sollanex.tkb.bean.map.MapRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.map.NearbyDevPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.web.WebUrls;
import com.sollanex.tkb.utils.Utils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The lifecycle overrides below forward each callback to mapView, which the AMap MapView requires
 * of its host; onCreate is forwarded from initView instead.
 */
public class KtMapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private NearbyDevPresenter nearbyDevPresenter;
    /**
     * Replaced on every location callback and stays null until a fix arrives. It is the distance
     * origin after a fresh reply and the start point for navigation.
     */
    private AMapLocation currentLocation;
    /**
     * Holds the latest nearby-device reply and its area bounds. It is null until the first reply,
     * and camera handling does nothing while it is null.
     */
    private MapRespBean mapRespBean = null;
    private ImageView defaultMarkerImg;
    private ImageView selectedMarkerImg;
    /**
     * Both descriptors are filled lazily from bundled resources in addMarkers, unless the Glide
     * callbacks have already set them from the remote images. A later callback replaces the
     * descriptor only for markers added after it.
     */
    private BitmapDescriptor kataMarkerIcon = null;
    private BitmapDescriptor originalMarkerIcon = null;
    /**
     * Stays true until onMapLoaded, so camera moves made during setup, such as the zoom in
     * initView, never trigger requests or redraws.
     */
    private boolean mapLoading = true;
    /**
     * The navigation destination. addMarkers sets it to the first marker, and getInfoWindow
     * overwrites it with whichever marker's window is being built.
     */
    private Marker selectedMarker = null;
    private TextView siteAddressView;
    private TextView siteNameView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_kt_map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.kt_map);
        defaultMarkerImg = (ImageView) findViewById(R.id.default_maker_img);
        selectedMarkerImg = (ImageView) findViewById(R.id.selected_maker_img);
        selectedMarkerImg = (ImageView) findViewById(R.id.selected_maker_img);

        findViewById(R.id.get_location).setOnClickListener(this);
        findViewById(R.id.start_navigation).setOnClickListener(this);

        siteAddressView = (TextView) findViewById(R.id.site_address);
        siteNameView = (TextView) findViewById(R.id.site_name);

        // Starts the asynchronous image loads. Their callbacks only assign the descriptor fields,
        // so they may finish before or after the first markers are drawn.
        loadMarkerIcons();

        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));

        //如果要设置定位的默认状态，可以在此处进行设置
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.strokeColor(Color.TRANSPARENT);  //设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);  //设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // Zoom 18 matches the zoom used by moveToCurrentLocation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        uiSettings.setZoomControlsEnabled(false);
        nearbyDevPresenter = new NearbyDevPresenter(this, this);

        // If there is no last known location, no request is sent here. mapRespBean then stays
        // null, so later camera moves do not send one either.
        if (locationHelper != null) {
            currentLocation = locationHelper.getLastLocation();
            if (currentLocation != null) {
                mapLoading = true;
                nearbyDevPresenter.requestNearbyDev(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }
    }

    /**
     * Does nothing until a location is known. Otherwise it moves to the user at zoom 18, tilt 30
     * and bearing 0 with no animation.
     */
    private void moveToCurrentLocation() {
        if (currentLocation == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(currentLocation.getLatitude(),
                currentLocation.getLongitude()), 18, 30, 0));
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void devConnect(BtDevice device) {

    }

    @Override
    public void devDisConnect(BtDevice device) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice device) {

    }

    @Override
    public void locationChangeSuccess(AMapLocation location, Date updateTime) {
        super.locationChangeSuccess(location, updateTime);
        currentLocation = location;
    }

    @Override
    public void loadDataSuccess(BaseRespBean result, String taskTag) {
        super.loadDataSuccess(result, taskTag);

        if ("REQUEST_KT_NEARBY_DEV".equals(taskTag)) {
            mapRespBean = (MapRespBean) result.getData();
            showNearbyDevices(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    /**
     * Each device gets its straight-line distance in metres from the given point, and then the
     * list is ordered by the beans' natural ordering before the redraw. A null or empty list
     * leaves the markers already on the map untouched.
     */
    private void showNearbyDevices(Double curLatitude, Double curLongitude) {
        List<KatingDevCooBean> katingDevCooList = mapRespBean.getKatingDevCooList();
        if (katingDevCooList != null && katingDevCooList.size() > 0) {
            for (int i = 0; i < katingDevCooList.size(); i++) {
                KatingDevCooBean katingDevCooBean = katingDevCooList.get(i);
                katingDevCooBean.setDistance(calculateDistance(curLatitude, curLongitude, katingDevCooBean.getLatitude(), katingDevCooBean.getLongitude()));
            }
            Collections.sort(katingDevCooList);
            addMarkers(katingDevCooList);
        }
    }

    /**
     * aMap.clear removes every marker before the list is redrawn in order, so index 0 is always
     * the highlighted one. For example, in a list of three, the first gets the kating icon, is
     * raised to the top, shows its info window and fills the address panel, and the other two get
     * the original icon.
     */
    private void addMarkers(List<KatingDevCooBean> katingDevCooList) {
        aMap.clear();
        for (int i = 0; i < katingDevCooList.size(); i++) {
            KatingDevCooBean katingDevCooBean = katingDevCooList.get(i);
            MarkerOptions markerOption = new MarkerOptions();
            // Coordinates arrive as strings, so a malformed value throws NumberFormatException
            // here.
            markerOption.position(new LatLng(Double.parseDouble(katingDevCooBean.getLatitude()), Double.parseDouble(katingDevCooBean.getLongitude())));
            markerOption.title(katingDevCooBean.getLocation());
            if (i == 0) {
                if (kataMarkerIcon == null) {
                    kataMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_kating_mark);
                }
                markerOption.icon(kataMarkerIcon);
                showDevAddress(katingDevCooBean);
            } else {
                if (originalMarkerIcon == null) {
                    originalMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_kating_original);
                }
                markerOption.icon(originalMarkerIcon);
            }
            Marker marker = aMap.addMarker(markerOption);
            // Each marker keeps its own bean, which lets onMarkerClick find it in the list by
            // reference.
            marker.setObject(katingDevCooBean);
            if (i == 0) {
                marker.setToTop();
                marker.showInfoWindow();
                selectedMarker = marker;
            }
            marker.setClickable(true);
        }

    }

    // Loads the remote marker icons into the image views and turns them into marker bitmaps
    private void loadMarkerIcons() {

        // In each callback super runs first, so the drawable is already in the image view when
        // viewToBitmap takes its snapshot for the marker icon. The placeholder is the same bundled
        // icon used as the fallback.
        Glide.with(this)
                .load(WebUrls.selectMarkerIconImg)
                .placeholder(R.mipmap.icon_map_kating_original)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(selectedMarkerImg) {
                    @Override
                    public void onResourceReady(GlideDrawable bMap, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(bMap, transition);
                        kataMarkerIcon = BitmapDescriptorFactory.fromBitmap(viewToBitmap(selectedMarkerImg));
                    }
                });
        Glide.with(this)
                .load(WebUrls.defaultMarkerIconImg)
                .placeholder(R.mipmap.icon_map_kating_original)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(defaultMarkerImg) {
                    @Override
                    public void onResourceReady(GlideDrawable bMap, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(bMap, transition);
                        originalMarkerIcon = BitmapDescriptorFactory.fromBitmap(viewToBitmap(defaultMarkerImg));
                    }
                });

    }

    /**
     * Returns the straight-line distance in metres from AMapUtils between the given point and the
     * device's parsed coordinates.
     */
    private float calculateDistance(Double curLatitude, Double curLongitude, String katingLatitude, String katingLongitude) {
        return AMapUtils.calculateLineDistance(toLatLng(curLatitude, curLongitude), parseLatLng(katingLatitude, katingLongitude));
    }

    private LatLng parseLatLng(String latitudeStr, String longitudeStr) {
        Double latitude = Double.parseDouble(latitudeStr);
        Double longitude = Double.parseDouble(longitudeStr);
        return toLatLng(latitude, longitude);
    }

    private LatLng toLatLng(Double latitude, Double longitude) {
        return new LatLng(latitude, longitude);
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size. Laying it out at the origin
     * then lets the drawing cache hold exactly that size, and the cache bitmap is returned
     * directly.
     */
    private static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Runs only after the map has loaded and a reply exists. Bounds come from the reply's top-left
     * and lower-right corners. With longitudes 116.0 to 116.2 and latitudes 39.8 to 40.0, a centre
     * of (39.9, 116.25) has longitude above 116.2 and triggers a new request. A centre of (39.9,
     * 116.1) stays inside the bounds and re-sorts the stored devices around it.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mapRespBean != null && !mapLoading) {
            JLog.e("onCameraChangeFinish-----", Utils.gson.toJson(cameraPosition));
            double laltitude = cameraPosition.target.latitude;
            double langtitude = cameraPosition.target.longitude;
            double lowlongitude = Double.parseDouble(mapRespBean.getAreaLowerRightCooLongitude());
            double toplongitude = Double.parseDouble(mapRespBean.getAreaTopLeftCooLongitude());
            double toplaltitude = Double.parseDouble(mapRespBean.getAreaTopLeftCooLatitude());
            double lowlaltitude = Double.parseDouble(mapRespBean.getAreaLowerRightCooLatitude());
            if (langtitude > lowlongitude || langtitude < toplongitude) {
                nearbyDevPresenter.requestNearbyDev(laltitude, langtitude);
            } else if (laltitude > toplaltitude || laltitude < lowlaltitude) {
                nearbyDevPresenter.requestNearbyDev(laltitude, langtitude);
            } else {
                showNearbyDevices(laltitude, langtitude);
            }
        }
    }

    /**
     * Fills the bottom panel from the bean shown first.
     */
    private void showDevAddress(KatingDevCooBean katingDevCooBean) {
        siteAddressView.setText(katingDevCooBean.getDevAdd());
        siteNameView.setText(katingDevCooBean.getLocation());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_location:
                moveToCurrentLocation();
                break;
            case R.id.start_navigation:
                if (selectedMarker != null && currentLocation != null) {
                    Poi start = new Poi("我的位置", new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), "");
                    JLog.e(selectedMarker.getTitle());
                    JLog.e(selectedMarker.getPosition() + "");
                    Poi end = new Poi(selectedMarker.getTitle(), selectedMarker.getPosition(), "");
                    AmapNaviParams amapNaviParams = new AmapNaviParams(start, null, end, AmapNaviType.WALK);
                    amapNaviParams.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(this, amapNaviParams, new NaviCallback());
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        List<KatingDevCooBean> katingDevCooList = mapRespBean.getKatingDevCooList();
        KatingDevCooBean clickBean = (KatingDevCooBean) marker.getObject();
        if (katingDevCooList != null && katingDevCooList.size() > 0) {
            for (int i = 0; i < katingDevCooList.size(); i++) {
                KatingDevCooBean katingDevCooBean = katingDevCooList.get(i);
                if (clickBean == katingDevCooBean) {
                    katingDevCooList.remove(i);
                    katingDevCooList.add(0, katingDevCooBean);
                }
            }
            addMarkers(katingDevCooList);
        }
        return true;
    }

    @Override
    public void onMapLoaded() {
        mapLoading = false;
    }

    /**
     * A new view is inflated for each window, holding the marker's title. Building a window also
     * makes that marker the navigation target.
     */
    public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
        private Context context;

        private MarkerInfoWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
            TextView textView = (TextView) view.findViewById(R.id.text_content);
            selectedMarker = marker;
            textView.setText(marker.getTitle());
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null is fine because getInfoWindow already supplies the whole window.
            return null;
        }
    }
    /**
     * Every callback is left empty, so events from the navigation page cause no action in this
     * activity.
     */
    public class NaviCallback implements INaviInfoCallback {

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean arg0) {

        }

        @Override
        public void onStartNavi(int arg0) {
        }

        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
        }

        @Override
        public void onCalculateRouteFailure(int arg0) {
        }

        @Override
        public void onStopSpeaking() {
        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {
        }

        @Override
        public void onStrategyChanged(int arg0) {
        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

    }
}
