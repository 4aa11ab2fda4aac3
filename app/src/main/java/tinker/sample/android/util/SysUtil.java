package tinker.sample.android.util;

import android.os.Environment;

/**
 * System state the hotfix module checks.
 */
public class SysUtil {

    /**
     * true when the external storage is mounted for reading and writing
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
