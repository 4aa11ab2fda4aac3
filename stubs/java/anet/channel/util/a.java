/*
 * Stand-in for the network library's log helper: writes the message and its key-value pairs to
 * the Android log.
 */
package anet.channel.util;

import android.util.Log;

public class a {

    public static void d(String tag, String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder(msg);
        if (seq != null) {
            sb.append(" [").append(seq).append(']');
        }
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append(kv[i + 1]);
        }
        Log.d(tag, sb.toString());
    }
}
