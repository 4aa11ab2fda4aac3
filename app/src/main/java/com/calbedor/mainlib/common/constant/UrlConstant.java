/*
 * Holds a newer set of endpoint strings for common, car, dealer and config services. AUTOV comes
 * from the AHClientConfig singleton at class initialization, so the cars_v, dealer_v, cfg_v and
 * autov URLs are runtime values fixed for the process. URLs with a fixed version, such as
 * CAR_API_URL240, are compile-time literals.
 */
package com.calbedor.mainlib.common.constant;

public class UrlConstant {
    public static final String API_CHECK_VERSION_URL = "https://mobile.app.vehicleportal.example/set_v7.5.0/mobile/checkupdate";
    
    private static final String AUTOV = AHClientConfig.getInstance().getURLVersion();
    /**
     * AUTOV_CAR and AUTOV_DEALER equal the versions written into CAR_API_URL240 and
     * DEALER_API_URL240 but do not build them; changing one does not update the other.
     */
    public static final String AUTOV_CAR = "5.7.0";
    public static final String AUTOV_DEALER = "6.0.0";
    
    public static final String API_URL_COMM = "https://comm.app.vehicleportal.example";
    public static final String API_URL240 = "http://app.api.vehicleportal.example/autov" + AUTOV;
    
    public static final String API_URL_CARS_CARS = "https://cars.app.vehicleportal.example/cars_v" + AUTOV;
    public static final String API_URL_CARS_DEALER = "https://cars.app.vehicleportal.example/dealer_v" + AUTOV;
    public static final String API_URL_CARS_CFG = "https://cars.app.vehicleportal.example/cfg_v" + AUTOV;
    
    /**
     * %s is a String.format placeholder; String.format(GET_BRAND_CAR, 123) yields
     * .../ashx/brand-pm2-ts123.json.
     */
    public static final String GET_BRAND_CAR = API_URL_COMM + "/comm_v1.0.0/ashx/brand-pm2-ts%s.json";
    public static final String CAR_SPECS_API_URL = API_URL_COMM + "/comm_v1.0.0/ashx/spec";
    public static final String CAR_SERIES_API_URL = API_URL_COMM + "/comm_v1.0.0/ashx/series";
    
    public static final String NEW_BRAND_LIST = API_URL_COMM + "/baseservice/brand/list";
    
    public static final String CLUB_DRAFT_BASE_URI = "content://com.calbedor.main.club.data.roughdraft";
    
    public static final String API_URL_MOBILENC_SET = "https://mobile.app.vehicleportal.example/set_v7.5.0";
    public static final String API_URL_MOBILENC_MOBILE = "https://mobilenc.app.vehicleportal.example/mobile_v5.9.5";
    public static final String CAR_API_URL240 = "http://cars.app.vehicleportal.example/cars_v5.7.0";
    public static final String DEALER_API_URL240 = "http://cars.app.vehicleportal.example/dealer_v6.0.0";
    
    public static final String URL_SHARE_DEFAULT_IMAGE = "http://app0.vehicleimg.example/autoapp/dis/logo180.png";
    
    public static final String TIME_STAMP_URL = "https://comm.app.vehicleportal.example/comm_v1.0.0/mobile/timestamp.ashx";
    
    /**
     * Public and non-final, so it can be reassigned at runtime; its query already starts with ?,
     * so extra parameters join with &.
     */
    public static String BASEURL_SHARE = API_URL_COMM + "/comm_v1.0.0/static/sharejump.aspx?p=1&pm=2";
    
    public static final String URL_ALERT_URL = API_URL_COMM + "/mobile_v9.13.5";
}
