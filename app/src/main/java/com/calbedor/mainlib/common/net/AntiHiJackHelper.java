/*
 * Static helpers used around HTTP requests. They format error codes, make random tokens, check for
 * a server marker header, insert a proxy host into a URL, test timestamp freshness, gzip text into
 * a Latin-1 string and name the network provider. None of them holds state.
 */
package com.calbedor.mainlib.common.net;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;

@Deprecated
public class AntiHiJackHelper
{
    // 请求参数附加的随机字符串key
    public static final String URL_RANDOM_STRING = "apprand=";

    public static String getErrorMsg(String errorType, String errorCode, String subErrorCode, String requestUrl)
    {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: ("net", "500", "2") gives "net:500-2"; a null or empty type gives ":500"; a
        // null errorCode is appended as "null".
        stringBuffer
                .append(TextUtils.isEmpty(errorType) ? "" : errorType).append(":").append(errorCode);

        if (!(TextUtils.isEmpty(subErrorCode)))
            stringBuffer.append("-").append(subErrorCode);
        String msg = stringBuffer.toString();
        return msg;
    }

    /**
     * 生成随机字符串
     */
    public static String randomString()
    {
        String val = "";
        Random random = new Random();
        String str = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char[] realKey = str.toCharArray();
        // nextInt(5) yields 0..4, so the token is 10 to 14 characters long; digits appear twice in
        // the 72-character alphabet, so each digit is twice as likely as each letter.
        char[] keys = new char[random.nextInt(5) + 10];
        for (int i = 0; i < keys.length; ++i)
        {
            keys[i] = realKey[random.nextInt(realKey.length)];
        }
        val = new String(keys);
        return val;
    }

    /**
     * 校验主机有效性
     *
     * @param response HTTP返回
     */
    public static boolean isCorrectServerConnection(HttpResponse response)
    {
        boolean rtn = false;
        // A null response, or one without the AppServer header, gives false.
        if (response != null)
        {
            if (response.containsHeader("AppServer"))
            {
                rtn = true;// 获取出的主机是正确的
            }
        }
        return rtn;
    }

    /**
     * 代理压缩及运营统计。
     */
    public static String proxyUsetage(String url, String proxy)
    {
        int start = url.indexOf("://");
        int offset = 3;
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.insert(start + offset, proxy + "/");
        return sb.toString();
    }

    /**
     * 判断时间戳是否过期
     *
     * @param nTimeStamp 时间戳
     */
    public static boolean isOverDue(long nTimeStamp)
    {
        long nLocalTimeStamp = (new GregorianCalendar()).getTimeInMillis() / 1000L;
        // Times are in seconds; the allowed gap is 43200 s minus the application's mTimeOffset,
        // and both sides are compared as absolute values.
        long allowGap = 43200 - AHBaseApplication.getInstance()
                .mTimeOffset; // 12个小时
        // Example: with offset 0, a timestamp 13 hours old gives a gap of 46800, which is more
        // than 43200, so the result is true.
        int gap = (int) (nLocalTimeStamp - nTimeStamp);
        return Math.abs(gap) > Math.abs(allowGap);
    }

    public static String compress(String text)
    {
        if ((text != null) && (text.length() > 0))
            try
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(text.getBytes());
                // Closing the gzip stream writes the trailer, so the buffer is complete only after
                // this call.
                gzipOutputStream.close();
                // ISO-8859-1 maps each byte to one char, so the compressed bytes survive the
                // conversion to a String.
                text = byteArrayOutputStream.toString("ISO-8859-1");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure returns null, while null or empty input is returned unchanged.
                text = null;
            }
        return text;
    }

    /**
     * 获取当前网络运营商
     */
    public static String getNetWorkProvider()
    {
        int type = DeviceHelper.getNetProvider();
        // Code 0 maps to "WIFI", three provider codes map to fixed names, and any other code gives
        // "unknow".
        switch (type)
        {
            case 0:
                return "WIFI";

            case 70121:
                return "中国电信";

            case 70123:
                return "中国联通";

            case 7012:
                return "中国移动";

            default:

                return "unknow";
        }
    }
}
