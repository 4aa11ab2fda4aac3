/*
 * Debug-only screen for picking a position on a map and saving it as the app's mock location. A
 * tap on the map or on a point of interest is reverse-geocoded; that result, or a location fix, is
 * marked with a single marker and passed to convertLocation. convertLocation downloads the
 * province list and matches the reported city and district against it by name prefix. The matched
 * result fills the text view and is kept in mLocation, which the confirm button writes to the
 * mock-location preferences. The map view follows the activity lifecycle and is null when onCreate
 * exits early.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.listener.IPermissionCallback;
import com.calbedor.business.permission.runtime.MRequest;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.location.util.AHLocationClientHelper;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.miravex.autohome.R;

import java.util.List;

public class MockLocationActivity extends Activity implements BDLocationListener {

    private MapView mMapView;

    private TextView mResult;
    private Button mConfirm;

    private LocationClient mLocationClient;

    /**
     * Last converted location; stays null until a conversion succeeds, and the confirm button
     * ignores taps until then.
     */
    private AHLocation mLocation;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-debug builds close the screen at once, leaving mMapView null.
        if (!AHClientConfig.getInstance().isDebug()) {
            finish();
            return;
        }

        // Relaunch in a new task when not started with FLAG_ACTIVITY_NEW_TASK
        int intentFlags = getIntent().getFlags();
        // The relaunched intent carries FLAG_ACTIVITY_NEW_TASK, so the new instance passes this
        // check instead of relaunching again; starting it from the application context is what
        // requires that flag.
        if ((intentFlags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            Intent intent = new Intent(this, MockLocationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            finish();
            return;
        }

        // The map SDK is initialized before setContentView inflates the MapView in the layout.
        SDKInitializer.initialize(getApplicationContext());
        // Location permission requests are approved at once by calling onPermission without
        // prompting; log reports are dropped.
        AHPermission.addPermissionCallback(new IPermissionCallback() {
            @Override
            public void onLocation(Activity activity, MRequest.LocationPermissionListener listener) {
                listener.onPermission();
            }

            @Override
            public void onLogReport(int type, int status, String message) {

            }
        });

        AHLocationClientHelper.getInstance().setContext(getApplicationContext());

        setContentView(R.layout.activity_mocklocation);
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showZoomControls(false);
        // Both click paths do the same thing: reverse-geocode the point, then on success move the
        // marker there, convert the result and toast the address. On error they only toast the
        // code and message, leaving the marker and mLocation as they were.
        mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                final LatLng finalLatLng = latLng;
                AHLocationUtil.reverseGeocode(new AHLatLng(latLng.latitude, latLng.longitude), new AHLocationUtil.ReverseGeocodeListener() {
                    @Override
                    public void onGetReverseGeocodeResult(AHLocation ahLocation) {
                        showLocationMapOverlay(finalLatLng);
                        // The text view is rewritten and mLocation replaced only when
                        // convertLocation's callback fires; the toast below is requested as soon
                        // as convertLocation returns.
                        convertLocation(ahLocation.getBdLocation(), new ConvertCallback() {
                            @Override
                            public void onConvertCallback(AHLocation location) {
                                mResult.setText("");
                                mResult.append("省份：" + location.getProvinceName() + "\n");
                                mResult.append("城市：" + location.getCityName() + "\n");
                                mResult.append("区县：" + location.getDistrictName() + "\n");
                                mLocation = location;
                            }
                        });
                        Toast.makeText(MockLocationActivity.this, ahLocation.getAddress(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGetReverseGeocodeError(int errorCode, String errorMsg) {
                        Toast.makeText(MockLocationActivity.this, errorCode + " " + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // A POI tap uses the POI's own position rather than the raw tap point, then
                // follows the same path as onMapClick.
                LatLng latLng = mapPoi.getPosition();
                final LatLng finalLatLng = latLng;
                AHLocationUtil.reverseGeocode(new AHLatLng(latLng.latitude, latLng.longitude), new AHLocationUtil.ReverseGeocodeListener() {
                    @Override
                    public void onGetReverseGeocodeResult(AHLocation ahLocation) {
                        showLocationMapOverlay(finalLatLng);
                        convertLocation(ahLocation.getBdLocation(), new ConvertCallback() {
                            @Override
                            public void onConvertCallback(AHLocation location) {
                                mResult.setText("");
                                mResult.append("省份：" + location.getProvinceName() + "\n");
                                mResult.append("城市：" + location.getCityName() + "\n");
                                mResult.append("区县：" + location.getDistrictName() + "\n");
                                mLocation = location;
                            }
                        });
                        Toast.makeText(MockLocationActivity.this, ahLocation.getAddress(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGetReverseGeocodeError(int errorCode, String errorMsg) {
                        Toast.makeText(MockLocationActivity.this, errorCode + " " + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Placeholder labels with empty values until a location is converted.
        mResult = (TextView) findViewById(R.id.result);
        mResult.setText("");
        mResult.append("省份：\n");
        mResult.append("城市：\n");
        mResult.append("区县：\n");

        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the BD09LL coordinates of the last converted point through the main
                // library's MockLocationPrefs; without a conversion the tap does nothing.
                if (mLocation != null) {
                    com.calbedor.mainlib.business.location.MockLocationPrefs.setMockLocation(MockLocationActivity.this, mLocation.getBd09llLatLng());
                    Toast.makeText(MockLocationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * All overlays are cleared first, so the map shows only the newest marker.
     */
    private void showLocationMapOverlay(LatLng latLng) {
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
        mMapView.getMap().clear();
        mMapView.getMap().addOverlay(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMapView is null when onCreate finished early (non-debug build or relaunch), so
        // lifecycle forwarding is skipped here and below.
        if (mMapView == null) return;
        mMapView.onResume();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stops after the first fix so later fixes do not move the marker again.
        mLocationClient.stop();

        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Centres on the fix at zoom level 13 with an animation.
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 13));
        showLocationMapOverlay(latLng);

        convertLocation(bdLocation, new ConvertCallback() {
            @Override
            public void onConvertCallback(AHLocation location) {
                mResult.setText("");
                mResult.append("省份：" + location.getProvinceName() + "\n");
                mResult.append("城市：" + location.getCityName() + "\n");
                mResult.append("区县：" + location.getDistrictName() + "\n");
                mLocation = location;
            }
        });
        Toast.makeText(MockLocationActivity.this, bdLocation.getAddress().address, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView == null) return;
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView == null) return;
        mMapView.onDestroy();
    }

    /**
     * Fetches the full province, city and district list from the network only, without reading the
     * cache, and resolves bdLocation's city and district names against it; the callback receives a
     * result only when the request succeeds.
     */
    private void convertLocation(final BDLocation bdLocation, final ConvertCallback callback) {
        new AreaServant(AHBaseServant.ReadCachePolicy.ReadNetOnly, true).getAreaData(new ResponseListener<List<ProvinceEntity>>() {

            @Override
            public void onReceiveData(List<ProvinceEntity> provinceList, EDataFrom eDataFrom, Object bindData) {

                AHLocation location = new AHLocation();
                location.setBdLocation(bdLocation);
                location.setBd09llLatLng(new AHLatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                // Code "0" with an empty name means no match, so an unmatched city or district
                // shows an empty value in the result text.
                location.setProvinceCode("0");
                location.setProvinceName("");
                location.setCityCode("0");
                location.setCityName("");
                location.setDistrictId("0");
                location.setDistrictName("");
                CityEntity cityEntity = null;
                // A city matches when the reported name starts with the list name, e.g. a reported
                // "Springfield City" matches the entry "Springfield". The loop has no break, so if
                // several entries match, the last in list order wins; an empty reported city
                // matches nothing.
                for (ProvinceEntity province : provinceList) {
                    for (CityEntity city : province.getCityList()) {
                        if (!TextUtils.isEmpty(bdLocation.getCity()) && bdLocation.getCity().startsWith(city.getName())) {
                            location.setProvinceCode(city.getProvinceId());
                            location.setProvinceName(city.getProvinceName());
                            location.setCityCode(city.getId());
                            location.setCityName(city.getName());
                            cityEntity = city;
                        }
                    }
                }

                // Districts are searched only inside the matched city, with the same prefix and
                // last-match rule; with no city match the district keeps its defaults.
                if (cityEntity != null) {
                    for (DistrictEntity district : cityEntity.getDistrictList()) {
                        if (!TextUtils.isEmpty(bdLocation.getDistrict()) && bdLocation.getDistrict().startsWith(district.getName())) {
                            location.setDistrictId(district.getId());
                            location.setDistrictName(district.getName());
                        }
                    }
                }

                callback.onConvertCallback(location);

            }

            @Override
            public void onFailure(AHError ahError, Object bindData) {
                // On failure the callback is not called, so the result text and mLocation keep
                // their earlier values and only a toast reports that the area list request failed.
                AHLocation location = new AHLocation();
                location.setBdLocation(bdLocation);
                location.setProvinceCode("0");
                location.setProvinceName("");
                location.setCityCode("0");
                location.setCityName("");
                location.setDistrictId("0");
                location.setDistrictName("");
                Toast.makeText(MockLocationActivity.this, "省份城市区县列表请求失败", Toast.LENGTH_SHORT).show();
            }
        }, "0");
    }

    /**
     * Receives the converted location; only convertLocation's success path invokes it.
     */
    interface ConvertCallback {
        public void onConvertCallback(AHLocation location);
    }

}
