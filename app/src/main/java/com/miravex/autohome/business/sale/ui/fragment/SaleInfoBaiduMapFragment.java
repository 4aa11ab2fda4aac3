/*
 * Shows one place on a Baidu map, taken from the hosting activity's intent, and lets the user tap
 * markers to see their labels. onCreate reads a title and a "first,second" position string,
 * onCreateView parses it, and init sets up the map once: it adds the place marker with an info
 * window and centres on it at zoom 12. It then asks the app's location service for the user's own
 * position and adds a second marker for it. Every added marker is recorded in hashMapMarker with
 * its label and point, and onMarkerClick looks it up there to show that label. The MapView's
 * pause, resume and destroy calls are forwarded from the fragment's own lifecycle.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度内置地图页
 *
 */
public class SaleInfoBaiduMapFragment
    extends BaseFragment
    implements BaiduMap.OnMarkerClickListener
{
    /**
     * Log tag for the messages written in showMyLocation.
     */
    final String TAG = "SaleInfoBaiduMapFragment";

    /**
     * 地图名字
     */
    private String dealerName;

    /**
     * 地图地址
     */
    private String dealerAddress;

    /**
     * 坐标X
     */
    private double mXpos;

    /**
     * 坐标Y
     */
    private double mYpos;

    /**
     * 坐标
     */
    private LatLng marker;

    /**
     * Root view inflated in onCreateView; initView looks up the MapView inside it.
     */
    private View mainView;

    /**
     * 地图
     */
    private MapView mapView;

    /**
     * Stays null until init first runs, and init's null check uses that so the map, gestures and
     * markers are set up only once.
     */
    private BaiduMap aMap;

    /**
     * Gesture settings of aMap, dropped in destroyViews.
     */
    private UiSettings mUiSettings;

    /**
     * 经纬度
     */
    private String loc;

    /** InfoWindow 的 y 轴偏移量(dp) */
    private int yPointOffset = -30;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All three extras come from the launching activity's intent, so this fragment depends on
        // that activity being started with map_title, map_address and map_position.
        dealerName = getActivity().getIntent().getStringExtra("map_title");
        dealerAddress = getActivity().getIntent().getStringExtra("map_address");
        loc = getActivity().getIntent().getStringExtra("map_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; initView runs before returning because it needs mainView and
        // sets mapView and the parsed position.
        mainView = inflater.inflate(R.layout.sale_submap, null);
        initView();
        return mainView;
    }

    private void initView()
    {
        mapView = (MapView)mainView.findViewById(R.id.saleinfo_baidumap_view);

        // The first part is used as latitude and the second as longitude; for example "39.9,116.4"
        // gives LatLng(39.9, 116.4). With fewer than two parts the map is left unset, so there is
        // no marker, camera move or location request. A part that is not a number makes
        // parseDouble throw NumberFormatException, which nothing here catches.
        String[] arrPostion = loc.split(",");
        if (arrPostion != null && arrPostion.length > 1)
        {
            mXpos = Double.parseDouble(arrPostion[0]);
            mYpos = Double.parseDouble(arrPostion[1]);
            marker = new LatLng(mXpos, mYpos);
            init(mXpos, mYpos);
        }

        // These views are looked up in the activity's layout, not in mainView, and are hidden
        // whether or not the position parsed.
        LinearLayout salesubmap_main_bottom = (LinearLayout)getActivity().findViewById(R.id.salesubmap_main_bottom);
        TextView salesubmap_main_bottom_seg = (TextView)getActivity().findViewById(R.id.salesubmap_main_bottom_seg);
        salesubmap_main_bottom.setVisibility(View.GONE);
        salesubmap_main_bottom_seg.setVisibility(View.GONE);
    }

    /**
     * Only the first call does anything; later calls with other coordinates are ignored because
     * aMap is already set.
     */
    private void init(double x, double y)
    {
        if (aMap == null)
        {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomGesturesEnabled(true);
            mUiSettings.setRotateGesturesEnabled(true);
            mUiSettings.setAllGesturesEnabled(true);
            setUpMap(x, y);
        }
    }

    //配置坐标点
    private void setUpMap(double x, double y)
    {
        //点坐标点
        LatLng point = new LatLng(x, y);
        //构建Marker图标
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.carman_main_marker);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().icon(icon).position(point);
        //在地图上添加Marker，并显示
        Marker marker = (Marker)aMap.addOverlay(option);

        // Records the dealer marker under its Marker object so onMarkerClick can find its label; a
        // null dealerName is stored as it is.
        LocationTempEntity locationEntity = new LocationTempEntity();
        locationEntity.setLatlng(point);
        locationEntity.setLocationName(dealerName);
        hashMapMarker.put(marker, locationEntity);

        //构建文字
        Button button = new Button(MyApplication.getContext());
        // The button is not added to any layout here; fromView turns it into a bitmap for the info
        // window.
        button.setBackgroundResource(R.drawable.dialog_right);
        button.setTextColor(Color.BLACK);
        button.setTextSize(14);
        button.setText(dealerName);
        //创建InfoWindow展示的view
        LatLng pt = new LatLng(x, y - 0);

        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), pt,
            ScreenUtils.dpToPxInt(getActivity(), yPointOffset), null);

        //显示InfoWindow
        aMap.showInfoWindow(mInfoWindow);

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        aMap.animateMapStatus(mMapStatusUpdate);

        // Set after the dealer marker is added and before the user's marker exists; both are
        // handled because onMarkerClick reads hashMapMarker at click time.
        aMap.setOnMarkerClickListener(this);
        // Requests the user's own position; that marker is added later in the listener's
        // onComplete, not here.
        showMyLocation();

    }

    private void showMyLocation()
    {
        // The location client is keyed by this fragment's hashCode, and onDestroy asks the factory
        // with the same key to release it.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()),
            true,
            getActivity());
        iahMapLocation.initLocation(new ILocationOKListener()
        {
            @Override
            public void onComplete(AHLocation location)
            {
                // A null location adds nothing but still logs and releases the client.
                if (location != null)
                {
                    // A failure while building the user's marker is only logged, so the map keeps
                    // just the dealer marker.
                    try
                    {
                        //点坐标点
                        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                        //构建Marker图标
                        BitmapDescriptor icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.carman_mainsearch_marker);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions().icon(icon).position(point);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker)aMap.addOverlay(option);

                        // Stored like the dealer marker, so tapping the user's marker shows
                        // "我的位置".
                        LocationTempEntity locationEntity = new LocationTempEntity();
                        locationEntity.setLatlng(point);
                        locationEntity.setLocationName("我的位置");
                        hashMapMarker.put(marker, locationEntity);

                    }
                    catch (Exception e)
                    {
                        LogUtil.e(TAG, "显示个人位置坐标-获取用户当前定位失败:" + e.getMessage());
                    }
                }
                LogUtil.d(TAG, "显示个人位置坐标完毕");
                // Released after each result, so one position is requested per setUpMap run;
                // onError releases it too.
                iahMapLocation.locationRelease();
            }

            @Override
            public void onError(AHLocation location)
            {
                iahMapLocation.locationRelease();
            }
        });
        // High accuracy is set after the listener is attached and before locationRequest starts
        // the lookup.
        iahMapLocation.setHightAccuracyMode(true);
        iahMapLocation.locationRequest();

    }

    /**
     * Shows an info window with viewName at latlng and pans there without changing zoom;
     * onMarkerClick is its only caller.
     */
    private void setLocationToMap(String viewName, LatLng latlng)
    {
        //构建Button文字
        Button button = new Button(MyApplication.getContext());
        button.setBackgroundResource(R.drawable.dialog_right);
        button.setTextColor(Color.BLACK);
        button.setTextSize(14);
        button.setText(viewName);
        //创建InfoWindow展示的view
        //创建InfoWindow的坐标点
        LatLng point = latlng;
        InfoWindow.OnInfoWindowClickListener listener = null;
        //构造 InfoWindow.OnInfoWindowClickListener 点击事件处理对象, 需要用户实现相关接口
        listener = new InfoWindow.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick()
            {
                // Tapping the shown window hides it again.
                aMap.hideInfoWindow();
            }
        };
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), point,
            ScreenUtils.dpToPxInt(getActivity(), yPointOffset), listener);
        //显示InfoWindow
        aMap.showInfoWindow(mInfoWindow);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        aMap.animateMapStatus(mMapStatusUpdate);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // destroyViews runs after super.onDestroy; it forwards onDestroy to the MapView and drops
        // references.
        destroyViews();
        // Looks up the client by the same hashCode key used in showMyLocation and releases it,
        // which covers the fragment going away before a location result arrives.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false,
            getActivity());
        if (iahMapLocation != null)
        {
            iahMapLocation.locationRelease();
        }
    }

    /**
     * Called when the fragment is destroyed
     */
    private void destroyViews()
    {
        if (mapView != null)
        {
            // Setting mapView to null here also keeps onPause and onResume from touching the
            // destroyed view later.
            mapView.onDestroy();
            mapView = null;
        }
        if (marker != null)
        {
            marker = null;
        }
        if (mUiSettings != null)
        {
            mUiSettings = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Forwarded only while the MapView exists, since destroyViews sets it to null.
        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mapView != null)
        {
            mapView.onResume();
        }
    }

    @Override
    public void onSkinChangedFragment()
    {

    }

    /**
     * Keys are the Marker objects returned by addOverlay; filled in setUpMap and in the location
     * callback, read in onMarkerClick.
     */
    Map<Marker, LocationTempEntity> hashMapMarker = new HashMap<Marker, LocationTempEntity>();

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Markers are matched by identity with ==, so only the exact object stored here matches;
        // an entry with a null value is skipped.
        for (Map.Entry<Marker, LocationTempEntity> m : hashMapMarker.entrySet())
        {
            if (m.getKey() == marker)
            {
                if (m.getValue() != null)
                    setLocationToMap(m.getValue().getLocationName(), m.getValue().getLatlng());
            }
        }

        // Returns true for every click, including markers not found in the map.
        return true;
    }

    /**
     * Label and point of one marker, stored as the value in hashMapMarker.
     */
    class LocationTempEntity
    {
        public LatLng latlng;

        public String locationName;

        public void setLocationName(String locationName)
        {
            this.locationName = locationName;
        }

        public String getLocationName()
        {
            return locationName;
        }

        public void setLatlng(LatLng latlng)
        {
            this.latlng = latlng;
        }

        public LatLng getLatlng()
        {
            return latlng;
        }
    }
}
