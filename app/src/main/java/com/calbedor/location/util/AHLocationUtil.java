/*
 * Static location helpers. Conversions between WGS84, GCJ-02 and Baidu coordinates go through
 * Baidu's CoordTrans, and a null result becomes (0, 0). A local offset formula (transform, built
 * on transformLat, transformLon and the ellipsoid constants) lets gcj2wgs estimate WGS84 from
 * GCJ-02. reverseGeocode creates one GeoCoder per request, reports through a listener and returns
 * a cancel handle. GetLatDistance hands off to DistanceUtil. The only shared fields are the
 * constant statics.
 */
package com.calbedor.location.util;

import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位工具类,转换坐标系统、逆地址解析、计算线段距离
 */
public class AHLocationUtil {

    /**
     * Used instead of Math.PI in the offset formulas, turning degree-scaled arguments into radians
     * inside the sine terms.
     */
    private static double pi = 3.14159265358979324;
    // Krasovsky 1940
    //
    // a = 6378245.0, 1/f = 298.3
    // b = a * (1 - f)
    // ee = (a^2 - b^2) / a^2;
    private static double semiMajorAxis = 6378245.0;
    /**
     * Squared eccentricity, used in transform to derive the radii of curvature at the input
     * latitude.
     */
    private static double eccentricitySquared = 0.00669342162296594323;

    /**
     * WGS84坐标转百度坐标系
     */
    public static AHLatLng WGS84_2_BD09LL(AHLatLng latLng) {
        // Each Baidu conversion copies into a Baidu LatLng, converts it, and maps a null result to
        // (0, 0) instead of returning null.
        LatLng oldLatLng = new LatLng(latLng.getLatitude(), latLng.getLongitude());
        LatLng newLatLng = CoordTrans.wgsToBaidu(oldLatLng);
        if (newLatLng == null) {
            newLatLng = new LatLng(0.0d, 0.0d);
        }
        return new AHLatLng(newLatLng.latitude, newLatLng.longitude);
    }

    /**
     * 第一次加密坐标转百度坐标系
     */
    public static AHLatLng GCJ02_2_BD09LL(AHLatLng latLng) {
        LatLng oldLatLng = new LatLng(latLng.getLatitude(), latLng.getLongitude());
        LatLng newLatLng = CoordTrans.gcjToBaidu(oldLatLng);
        if (newLatLng == null) {
            newLatLng = new LatLng(0.0d, 0.0d);
        }
        return new AHLatLng(newLatLng.latitude, newLatLng.longitude);
    }

    /**
     * 百度转成第一次加密坐标
     */
    public static AHLatLng BD09LL_2_GCJ02(AHLatLng latLng) {
        LatLng oldLatLng = new LatLng(latLng.getLatitude(), latLng.getLongitude());
        LatLng newLatLng = CoordTrans.baiduToGcj(oldLatLng);
        if (newLatLng == null) {
            newLatLng = new LatLng(0.0d, 0.0d);
        }
        return new AHLatLng(newLatLng.latitude, newLatLng.longitude);
    }


    /**
     * 判断是否在中国境外
     */
    public static boolean outofChina(double lat, double lon) {
        // A rectangular box test only: failing either the longitude range or the latitude range
        // counts as outside.
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }

    /**
     * 纬度转换
     */
    public static double transformLat(double x, double y) {
        // x and y are longitude and latitude already shifted by transform (lon - 105, lat - 35).
        // The result is a raw offset that transform later scales into degrees.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math
                .abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 经度转换
     */
    public static double transformLon(double x, double y) {
        // Same shape as transformLat with its own coefficients, taking the same shifted (x, y)
        // arguments.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 计算偏移后的坐标，结果以"lon"、"lat"为键
     */
    public static Map<String, Double> transform(double lon, double lat) {
        HashMap<String, Double> coordinates = new HashMap<>();
        // Points outside the box come back unchanged, so gcj2wgs also returns them unchanged.
        if (outofChina(lat, lon)) {
            coordinates.put("lon", Double.valueOf(lon));
            coordinates.put("lat", Double.valueOf(lat));
            return coordinates;
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e² sin²(lat), and both radii below are built from it.
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius a(1 - e²) / magic^1.5 times pi/180, turning the raw
        // latitude offset into degrees.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) *
                pi);
        // Divides by the parallel radius a / sqrt(magic) times cos(lat) times pi/180, giving the
        // longitude offset in degrees.
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        coordinates.put("lon", Double.valueOf(mgLon));
        coordinates.put("lat", Double.valueOf(mgLat));
        return coordinates;
    }

    /**
     * GCJ-02坐标转WGS84坐标
     */
    public static AHLatLng gcj2wgs(AHLatLng latLng) {
        double lon = latLng.getLongitude();
        double lat = latLng.getLatitude();
        double latitude = 0;
        double lontitude = 0;
        try {
            // Single-step inverse: the forward offset is evaluated at the GCJ-02 point rather than
            // at the unknown WGS84 point, then subtracted. For example, if transform moves
            // longitude 116.4 to 116.406, the result is 116.394, so the output is approximate.
            lontitude = lon - (transform(lon, lat).get("lon") - lon);
            latitude = lat - (transform(lon, lat).get("lat") - lat);
        } catch (Exception e) {
            lontitude = 0;
        }
        return new AHLatLng(latitude, lontitude);
    }

    /**
     * For a request that completes without cancel, exactly one of the two methods is called, on
     * whatever thread the GeoCoder callback uses.
     */
    public interface ReverseGeocodeListener {
        /**
         * 百度逆地址解析结果
         *
         * @param location 逆地址解析结果
         */
        void onGetReverseGeocodeResult(AHLocation location);

        /**
         * errorCode is -1 with an empty message when the result is null. Otherwise it is the
         * ERRORNO ordinal and its name.
         */
        void onGetReverseGeocodeError(int errorCode, String errorMessage);
    }

    /**
     * 逆地址解析
     */
    public static ReverseGeocodeProcess reverseGeocode(final AHLatLng latLng, final ReverseGeocodeListener listener) {
        // A fresh GeoCoder per call. Every callback path destroys it, and so does the returned
        // cancel handle.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null) {
                    if (listener != null) {
                        listener.onGetReverseGeocodeError(-1, "");
                    }
                    geoCoder.destroy();
                    return;
                }
                // Any status other than NO_ERROR is reported and ends the request without building
                // a location.
                if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (listener != null) {
                        listener.onGetReverseGeocodeError(reverseGeoCodeResult.error.ordinal(), reverseGeoCodeResult.error.name());
                    }
                    geoCoder.destroy();
                    return;
                }
                // The result is wrapped in a BDLocation so that AHLocationClient.convertLocation
                // can produce the AHLocation.
                BDLocation bdLocation = new BDLocation();
                LatLng latLng = reverseGeoCodeResult.getLocation();
                //bdLocation就是地理解析出来的反地址结果，只经纬度
                bdLocation.setLongitude(latLng.longitude);
                bdLocation.setLatitude(latLng.latitude);
                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();

                // Only country, province, city, district, street and street number are copied. All
                // other address fields stay unset.
                Address address = new Address.Builder().country(addressDetail.countryName)
                        .province(addressDetail.province)
                        .city(addressDetail.city)
                        .district(addressDetail.district)
                        .street(addressDetail.street)
                        .streetNumber(addressDetail.streetNumber)
                        .build();
                bdLocation.setAddr(address);

                //转换成AHLocation（自定义定位类型）
                AHLocation ahLocation = AHLocationClient.convertLocation(bdLocation);
                if (listener != null) {
                    listener.onGetReverseGeocodeResult(ahLocation);
                }
                geoCoder.destroy();
            }
        });
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
        // This starts the request. Its outcome arrives later through the listener set above, not
        // through the return value.
        geoCoder.reverseGeoCode(option);
        return new ReverseGeocodeProcess() {
            @Override
            public void cancel() {
                // Destroying the GeoCoder is all that cancel does, so the listener gets no
                // callback.
                geoCoder.destroy();
            }
        };
    }

    public interface ReverseGeocodeProcess {
        void cancel();
    }

    /**
     * 求线段距离
     */
    public static double GetLatDistance(double latitude1, double longitude1, double latitude2,
            double longitude2) {
        LatLng latlngStart = new LatLng(latitude1, longitude1);
        LatLng latlngEnd = new LatLng(latitude2, longitude2);
        // Arguments run latitude then longitude for each point, matching LatLng's constructor
        // order.
        return DistanceUtil.getDistance(latlngStart, latlngEnd);
    }
}
