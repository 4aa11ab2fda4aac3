/*
 * Wraps a native run call that always receives the path given at construction plus the caller's
 * arguments; any exception is printed and yields -1.
 */
package co.lordevan.android.recorder;

public class FFmpegInvoke {

    private String mPath;

    public FFmpegInvoke(String path) {
        mPath = path;
    }

    public int run(String[] args) {
        int res = -1;
        try {
            res = run(mPath, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Native methods
     */

    private native int run(String path, String[] args);

}
