package tinker.sample.android.reporter;

import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Turns Tinker's load, patch and crash events into the event codes that the app's Reporter
 * sends on (AHTinkerReport reads them). Nothing is sent while no reporter is set.
 */
public class SampleTinkerReport {
    public static final int KEY_TRY_APPLY_SUCCESS = 3;
    public static final int KEY_LOADED = 6;
    public static final int KEY_CRASH_FAST_PROTECT = 7;
    public static final int KEY_CRASH_CAUSE_XPOSED_DALVIK = 8;
    public static final int KEY_APPLIED_UPGRADE_FAIL = 101;
    public static final int KEY_APPLIED_EXCEPTION = 120;
    public static final int KEY_APPLIED_DEXOPT_OTHER = 121;
    public static final int KEY_APPLIED_DEXOPT_EXIST = 122;
    public static final int KEY_APPLIED_DEXOPT_FORMAT = 123;
    public static final int KEY_APPLIED_INFO_CORRUPTED = 124;
    public static final int KEY_APPLIED_PACKAGE_CHECK = 150;
    public static final int KEY_APPLIED_VERSION_CHECK = 180;
    public static final int KEY_APPLIED_PATCH_FILE_EXTRACT = 181;
    public static final int KEY_APPLIED_DEX_EXTRACT = 182;
    public static final int KEY_APPLIED_LIB_EXTRACT = 183;
    public static final int KEY_APPLIED_RESOURCE_EXTRACT = 184;
    public static final int KEY_LOADED_MISMATCH_DEX = 300;
    public static final int KEY_LOADED_MISMATCH_LIB = 301;
    public static final int KEY_LOADED_MISMATCH_RESOURCE = 302;
    public static final int KEY_LOADED_MISSING_DEX = 303;
    public static final int KEY_LOADED_MISSING_LIB = 304;
    public static final int KEY_LOADED_MISSING_PATCH_FILE = 305;
    public static final int KEY_LOADED_MISSING_PATCH_INFO = 306;
    public static final int KEY_LOADED_MISSING_DEX_OPT = 307;
    public static final int KEY_LOADED_MISSING_RES = 308;
    public static final int KEY_LOADED_INFO_CORRUPTED = 309;
    public static final int KEY_LOADED_PACKAGE_CHECK = 350;
    public static final int KEY_APPLIED_OK = 10001;

    private static Reporter reporter;

    public interface Reporter {
        void onReport(int key);

        void onReport(String message);
    }

    public static void setReporter(Reporter reporter) {
        SampleTinkerReport.reporter = reporter;
    }

    static void report(int key) {
        if (reporter != null) {
            reporter.onReport(key);
        }
    }

    static void report(String message) {
        if (reporter != null) {
            reporter.onReport(message);
        }
    }

    public static void onCrashFastProtect() {
        report(KEY_CRASH_FAST_PROTECT);
    }

    public static void onXposedCrash() {
        report(KEY_CRASH_CAUSE_XPOSED_DALVIK);
    }

    /**
     * The package-check failures in the order of their codes: applied 150…158, loaded 350…358.
     */
    private static final int[] APPLIED_PACKAGE_CHECKS = {ShareConstants.ERROR_PACKAGE_CHECK_SIGNATURE_FAIL,
            ShareConstants.ERROR_PACKAGE_CHECK_DEX_META_CORRUPTED, ShareConstants.ERROR_PACKAGE_CHECK_LIB_META_CORRUPTED,
            ShareConstants.ERROR_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND, ShareConstants.ERROR_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND,
            ShareConstants.ERROR_PACKAGE_CHECK_PACKAGE_META_NOT_FOUND, ShareConstants.ERROR_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL,
            ShareConstants.ERROR_PACKAGE_CHECK_RESOURCE_META_CORRUPTED, ShareConstants.ERROR_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORT};
    private static final int[] LOADED_PACKAGE_CHECKS = {ShareConstants.ERROR_PACKAGE_CHECK_SIGNATURE_FAIL,
            ShareConstants.ERROR_PACKAGE_CHECK_DEX_META_CORRUPTED, ShareConstants.ERROR_PACKAGE_CHECK_LIB_META_CORRUPTED,
            ShareConstants.ERROR_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND, ShareConstants.ERROR_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND,
            ShareConstants.ERROR_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL, ShareConstants.ERROR_PACKAGE_CHECK_PACKAGE_META_NOT_FOUND,
            ShareConstants.ERROR_PACKAGE_CHECK_RESOURCE_META_CORRUPTED, ShareConstants.ERROR_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORT};

    static void reportPackageCheckFail(boolean loaded, int errorCode) {
        int[] checks = loaded ? LOADED_PACKAGE_CHECKS : APPLIED_PACKAGE_CHECKS;
        for (int i = 0; i < checks.length; i++) {
            if (checks[i] == errorCode) {
                report((loaded ? KEY_LOADED_PACKAGE_CHECK : KEY_APPLIED_PACKAGE_CHECK) + i);
                return;
            }
        }
    }
}
