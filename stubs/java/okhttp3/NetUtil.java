// Stand-in for a helper of the changed okhttp the app was written against: the device's own
// addresses, as the app's IpUtil reads them.
package okhttp3;

import com.calbedor.net.dns.util.IpUtil;

public class NetUtil {

    /** Every IPv4 address of the device that is not loopback, joined by commas. */
    public static String getLocalIPAddresses() {
        return IpUtil.getLocalIPAddresses();
    }
}
