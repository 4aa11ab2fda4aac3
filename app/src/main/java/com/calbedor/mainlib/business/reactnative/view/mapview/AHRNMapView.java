/*
 * Embeds a Baidu MapView in a React Native view, placing a red marker for each valid entry of a
 * JS-supplied array, a green marker at the device's located position, and a title/subtitle info
 * window over the selected marker. Each setMarkData call rebuilds the map state: it resets
 * listeners, zoom and gestures, issues a location request, and fills two Marker-keyed maps that
 * onMarkerClick and showSelectWindow read back. Map and marker taps reach JS as "onMapClick" and
 * "onMarkerClick" events tagged with this view's id. A lifecycle callback forwards pause and
 * resume to the MapView and, when the hosting activity is destroyed, releases location, the map
 * and the marker maps, then unregisters itself.
 */
package com.calbedor.mainlib.business.reactnative.view.mapview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.BitmapUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;

/**
 * ReactNative嵌入的百度地图
 */

public class AHRNMapView extends FrameLayout implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    private static final String TAG = AHRNMapView.class.getSimpleName();
    /**
     * Info window y offset in dp; showSelectWindow converts it to pixels, e.g. -30 dp on a
     * density-3.0 screen gives -90 px.
     */
    private static final int sYOffset = -30;
    /**
     * Kept so unRegisterActivityLifecycleCallbacks can remove the same instance; null when no
     * Application was available or after unregistering.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks;
    private MapView mMapView;
    /**
     * Null until the first setMarkData call fetches it from mMapView, and set back to null when
     * the host activity is destroyed.
     */
    private BaiduMap mMapConfig;
    private ReactContext mContext;
    private IAHMapLocation mMyLocation;
    private Marker mMyMarker;
    /**
     * Set only once a location fix arrives; showSelectWindow takes the own-marker point and title
     * from it.
     */
    private MyLocationBean mMyLocationBean;
    /**
     * Index into the JS mark array of the selected marker; -1 means none, and then the
     * own-location window opens when the fix arrives.
     */
    private int mCurrentPosition = -1;
    private HashMap<Marker, ReadableMap> mMarkDataMap = new HashMap<>();
    /**
     * Stores the original array index, not a count of added markers, so skipped entries do not
     * shift the positions of later markers.
     */
    private HashMap<Marker, Integer> mMarkPositionMap = new HashMap<>();

    /**
     * The MapView exists right away, but no markers appear until setMarkData is called.
     */
    public AHRNMapView(ReactContext context) {
        super(context);
        this.mContext = context;
        initView();
        mCallbacks = registerActivityLifecycleCallbacks(AHBaseApplication.getInstance());
    }

    private void initView() {
        // Ensures the MapView is the only child.
        removeAllViews();
        mMapView = new MapView(mContext);
        addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置地图标点数据，以及是否支持手势
     */
    public void setMarkData(boolean isSupportGesture, ReadableArray markArray, int position) {
        // A later call reuses the same map, so old overlays and this view's listeners are detached
        // before new ones are attached.
        if (mMapConfig != null) {
            mMapConfig.clear();
            mMapConfig.setOnMapClickListener(null);
            mMapConfig.removeMarkerClickListener(this);
        }
        mMapConfig = mMapView.getMap();
        mMapConfig.setOnMapClickListener(this);
        mMapConfig.setOnMarkerClickListener(this);
        // Zoom is reset to level 10 on every call; showSelectWindow later recenters at the same
        // zoom.
        MapStatusUpdate mapStatusUpdateInit = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(10).build());
        mMapConfig.setMapStatus(mapStatusUpdateInit);
        setGestureConfig(isSupportGesture);

        // Must be set before showMyLocation, because the location callback reads it to decide
        // whether to open the own-location window.
        mCurrentPosition = position;
        showMyLocation();
        mMarkDataMap.clear();
        mMarkPositionMap.clear();
        // With no data, only the pending own-location marker will appear.
        if (markArray == null || markArray.size() == 0) {
            return;
        }

        for (int i = 0; i < markArray.size(); i++) {

            ReadableMap readableMap = markArray.getMap(i);
            if (readableMap == null) {
                continue;
            }
            double lat = 0;
            double lng = 0;
            if (readableMap.hasKey("lat")) {
                lat = readableMap.getDouble("lat");
            }
            if (readableMap.hasKey("lng")) {
                lng = readableMap.getDouble("lng");
            }
            // Missing keys default to 0, and any entry with lat or lng equal to 0 is skipped; e.g.
            // {lat: 31.2} with no lng adds no marker, but i still advances.
            if (lat == 0 || lng == 0) {
                continue;
            }
            LatLng point = new LatLng(lat, lng);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getBitmapFromRes(mContext, R.drawable.ahlib_icon_map_red));
            MarkerOptions option = new MarkerOptions().icon(bitmap).position(point);
            Marker marker = (Marker) mMapConfig.addOverlay(option);
            mMarkDataMap.put(marker, readableMap);
            mMarkPositionMap.put(marker, i);
            // If the entry at position was skipped, no window opens, and the own-location window
            // does not open either because position is not -1.
            if (position == i) {
                showSelectWindow(marker);
            }
        }
    }

    /**
     * All gestures plus the scale and zoom controls follow the single flag.
     */
    private void setGestureConfig(boolean isSupportGesture) {
        UiSettings uiSettings = mMapConfig.getUiSettings();
        uiSettings.setZoomGesturesEnabled(isSupportGesture);
        uiSettings.setRotateGesturesEnabled(isSupportGesture);
        uiSettings.setAllGesturesEnabled(isSupportGesture);
        mMapView.showScaleControl(isSupportGesture);
        mMapView.showZoomControls(isSupportGesture);
    }

    /**
     * 点击地图任意位置
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Only the view id is sent; the tapped coordinates are not forwarded to JS.
        WritableMap event = Arguments.createMap();
        event.putInt("target", getId());
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onMapClick",
                event);
    }

    /**
     * 点击地图标点
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Checked first because the own-location marker has no index, and unboxing a null
            // Integer would throw.
            if (mMarkPositionMap.get(marker) != null) {
                mCurrentPosition = mMarkPositionMap.get(marker);
            }
            showSelectWindow(marker);
            ReadableMap readableMap = mMarkDataMap.get(marker);
            if (readableMap != null) {
                // 把标点数据复制成WritableMap再传递
                WritableMap properties = Arguments.fromBundle(Arguments.toBundle(readableMap));
                WritableMap event = Arguments.createMap();
                event.putInt("target", getId());//注意这个地方要put 此View的ID 进去
                event.putMap("data", properties);
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "onMarkerClick",
                        event);
            } else if (marker == mMyMarker) {//用户点击的是自己的位置标记
                WritableMap properties = Arguments.createMap();
                properties.putDouble("lat", 0);
                properties.putDouble("lng", 0);
                WritableMap event = Arguments.createMap();
                event.putInt("target", getId());//注意这个地方要put 此View的ID 进去
                event.putMap("data", properties);
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "onMarkerClick",
                        event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports every marker tap as handled, including taps that sent no event.
        return true;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * 点击显示对应标签
     */
    private void showSelectWindow(Marker markerObj) {
        String title = "";
        String subTitle = "";
        LatLng point = null;
        // The own-location marker uses the fixed title from MyLocationBean and no subtitle.
        if (markerObj == mMyMarker && mMyLocationBean != null) {
            //自己位置的地址描述信息
            point = mMyLocationBean.point;
            title = mMyLocationBean.title;
        } else {
            ReadableMap readableMap = mMarkDataMap.get(markerObj);
            double lat = 0;
            double lng = 0;
            if (readableMap.hasKey("lat")) {
                lat = readableMap.getDouble("lat");
            }
            if (readableMap.hasKey("lng")) {
                lng = readableMap.getDouble("lng");
            }
            point = null;
            // A zero coordinate leaves point null, which suppresses the window below.
            if (lat != 0 && lng != 0) {
                point = new LatLng(lat, lng);
            }
            if (readableMap.hasKey("title")) {
                title = readableMap.getString("title");
            }
            if (readableMap.hasKey("subTitle")) {
                subTitle = readableMap.getString("subTitle");
            }
        }
        View markerView = getWindowView(title, subTitle);
        // The window opens, and the map recenters at zoom 10, only when both a view and a point
        // exist.
        if (markerView != null && point != null) {

            BitmapDescriptor mInfoWindowBtnBmDs = BitmapDescriptorFactory.fromView(markerView);
            if (mInfoWindowBtnBmDs == null) return;
            // No click listener is attached to the window.
            InfoWindow infoWindows = new InfoWindow(mInfoWindowBtnBmDs, point, ScreenUtils.dpToPxInt(mContext, sYOffset), null);
            mMapConfig.showInfoWindow(infoWindows);
            MapStatusUpdate mapStatusUpdateInit = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(10).build());
            mMapConfig.setMapStatus(mapStatusUpdateInit);
        }
    }

    /**
     * 创建页面上标签window view
     */
    private View getWindowView(String title, String subTitle) {
        // Inflated without a parent; the subtitle view is made visible only for a non-empty
        // subtitle, otherwise the layout's own visibility applies.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahlib_map_pop_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.map_pop_title_view);
        titleView.setText(title);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = (TextView) view.findViewById(R.id.map_pop_sub_title_view);
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitle);
        }
        return view;
    }

    /**
     * 显示个人位置
     */
    private void showMyLocation() {
        // The instance is keyed by this view's hashCode string, and a new request is issued on
        // every setMarkData call.
        mMyLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, mContext);
        mMyLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onError(AHLocation ahLocation) {
                //定位出错
                if (mMyLocation != null) {
                    // On failure, updates stop and no own-location marker is added.
                    mMyLocation.locationStop();
                }
            }

            @Override
            public void onComplete(AHLocation ahLocation) {
                //定位完成，显示自己的标签
                if (ahLocation != null) {
                    try {
                        LatLng point = new LatLng(ahLocation.getLatitude(), ahLocation.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getBitmapFromRes(mContext, R.drawable.ahlib_icon_map_green));
                        MarkerOptions option = new MarkerOptions().icon(bitmap).position(point);
                        // Added to whichever map is current; the next setMarkData clears it, and
                        // that call's request adds a fresh one.
                        mMyMarker = (Marker) mMapConfig.addOverlay(option);
                        mMyLocationBean = new MyLocationBean(ahLocation.getLatitude(), ahLocation.getLongitude());
                        // Only when JS selected no marker does the map open the own-location
                        // window, which also recenters on the device.
                        if (mCurrentPosition == -1) {
                            showSelectWindow(mMyMarker);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "显示个人位置坐标-获取用户当前定位失败:" + e.getMessage());
                    }
                }
                if (mMyLocation != null) {
                    // Stopped after the first fix, so each request adds at most one green marker.
                    mMyLocation.locationStop();
                }
                LogUtil.d(TAG, "---显示个人位置坐标完毕。");
            }
        });
        // 开始定位
        mMyLocation.setHightAccuracyMode(true);
        mMyLocation.locationRequest();
    }

    /**
     * Holds the own-location point and the fixed window title.
     */
    private class MyLocationBean {
        public String title = "我的位置";
        public LatLng point;

        public MyLocationBean(double lat, double lng) {
            createPoint(lat, lng);
        }

        private void createPoint(double lat, double lng) {
            point = new LatLng(lat, lng);
        }
    }


    private Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(Application application) {
        if (application == null) {
            // Without an Application the MapView gets no pause, resume or destroy forwarding.
            return null;
        }

        Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                // Compared with the React context's current activity so that events from other
                // activities do not affect this map.
                if (mMapView != null && mContext.getCurrentActivity() == activity) {
                    mMapView.onPause();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mMapView != null && mContext.getCurrentActivity() == activity) {
                    mMapView.onResume();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Releases location, destroys the MapView and clears the map and marker lookups,
                // leaving the fields null.
                if (mContext.getCurrentActivity() == activity) {
                    if (mMyLocation != null) {
                        mMyLocation.locationRelease();
                        mMyLocation = null;
                    }
                    if (mMapView != null) {
                        mMapView.onDestroy();
                        mMapView = null;
                    }
                    if (mMapConfig != null) {
                        mMapConfig.clear();
                        mMapConfig = null;
                    }
                    mMarkDataMap.clear();
                    mMarkPositionMap.clear();
                    mMyMarker = null;

                    // Unregisters from inside the callback, so teardown runs once.
                    unRegisterActivityLifecycleCallbacks(application);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

        };

        application.registerActivityLifecycleCallbacks(callback);

        return callback;
    }

    private void unRegisterActivityLifecycleCallbacks(Application application) {
        // A second call is a no-op because mCallbacks is null after the first.
        if (application != null && mCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(mCallbacks);
            mCallbacks = null;
        }
    }
}
