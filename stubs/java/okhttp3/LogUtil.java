// Stand-in for the log switch of the changed okhttp the app was written against: the app copies its
// own switch here; okhttp itself logs nothing.
package okhttp3;

public class LogUtil {

    public static boolean sLogEnable;
}
