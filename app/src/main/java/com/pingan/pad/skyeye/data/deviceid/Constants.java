package com.pingan.pad.skyeye.data.deviceid;

/**
 * Preference keys of the SDK, the key of the upload payload and the upload address. The address
 * is a setting: it points at this machine.
 */
final class Constants {
    static final String PATH_KEY = "session_id";
    static final String SOURCE_KEY = "last_page";
    static final String TOKEN_KEY = "token";
    static final String MODE_KEY = "mode";
    static final String COUNT_KEY = "count";
    static final String LAST_TIME_KEY = "last_activity_time";
    static final String HOST_KEY = "host";
    static final String UPLOAD_KEY = "upload";
    static final String RETRY_KEY = "retry";
    static final String CACHE_KEY = "db_key";
    static final String CODE_KEY = "up_to_where";
    static final String VERSION_KEY = "version";
    static final String FLAG_KEY = "disabled";
    static final String ID_KEY = "id";
    static final String ID_VALUE_KEY = "id_value";
    static final String TIME_KEY = "session_start_time";
    static final String NEXT_TIME_KEY = "next_time";
    static final String PROFILE_KEY = "profile";
    static final String PROFILE_NAME_KEY = "profile_name";
    static final String LIMIT_KEY = "limit";

    static final String PAYLOAD_KEY = "SkyEyeRYMPayload";

    static String uploadUrl = "http://127.0.0.1:8080/skyeye/upload";
}
