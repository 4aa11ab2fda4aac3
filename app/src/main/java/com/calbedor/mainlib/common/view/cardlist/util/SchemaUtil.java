/*
 * Launches a screen from a URI string, and adds the device's screen size in density-independent
 * units to some schema URLs. For the listed schema values, the width and height go into the part
 * after "url=", which is then URL-encoded again. A URL without "url=" comes back unchanged.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class SchemaUtil {
    public static void startActivity(Context context, String schemaUrl) {
        if (context == null || TextUtils.isEmpty(schemaUrl)) {
            return;
        }

        // Only the Intent's data is set; no action or component is set. Which screen opens is left
        // to IntentHelper and the URI.
        Uri.Builder uriBuilder = Uri.parse(schemaUrl).buildUpon();
        Uri uri = uriBuilder.build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    public static String setSchemaWidthHeigth(Context context, String schemaUrl, int schemavalue) {
        if (TextUtils.isEmpty(schemaUrl)) {
            return schemaUrl;
        }
        if (schemavalue == 35 || schemavalue == 51 || schemavalue == 59 || schemavalue ==61 || schemavalue == 10016 || schemavalue == 34 || schemavalue == 10000001) {
            //h5跳转，要加宽高
            WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(displayMetrics);
            // Pixels divided by density give dp. For example, 1080 px at density 3.0 gives 360.
            int w = (int) (ScreenUtils.getDeviceScreenWidth(context) / displayMetrics.density);
            int h = (int) (ScreenUtils.getDeviceScreenHeight(context) / displayMetrics.density);
            String param = "&mwidth=" + w + "&mheight=" + h;
            // The whole URL is decoded first, then only the piece after "url=" is encoded again.
            // Any encoding in the prefix is therefore lost.
            String result = URLDecoder.decode(schemaUrl);
            if (result.contains("#") && result.contains("url=")) {
                String[] split = result.split("#", 2);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(split[0] + param);
                stringBuffer.append("#").append(split[1]);

                StringBuffer sb = new StringBuffer();
                String[] split1 = stringBuffer.toString().split("url=", 2);
                schemaUrl = sb.append(split1[0]).append("url=").append(URLEncoder.encode(split1[1])).toString();
            } else if (result.contains("url=")) {
                StringBuffer sb = new StringBuffer();
                String[] split = result.split("url=", 2);
                sb.append(split[0]).append("url=").append(URLEncoder.encode(split[1] + param));
                schemaUrl = sb.toString();
            }
        }
        // Returns the original, still-encoded string when the schema value is not listed or no
        // "url=" is present.
        return schemaUrl;
    }
}
