// Stand-in for the log switch of the changed okio the app was written against: the app copies its
// own switch here; okio itself logs nothing.
package okio;

public class LogUtil {

    public static boolean sLogEnable;
}
