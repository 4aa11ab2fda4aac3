/*
 * Static helpers used around network requests. They format error codes, make random strings and
 * check a response for an "AppServer" header. They also insert a proxy host after a URL's scheme,
 * test whether a timestamp falls outside a 12-hour window adjusted by the application's time
 * offset, gzip a string, and map the network provider code to a display name. The methods share no
 * state and can be called in any order.
 */
package com.miravex.autohome.common.helper;

import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.util.PhoneHelper;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;

public class AntiHiJackHelper
{
    /**
     * 获取格式化后的错误码
     * 
     * @param errorType
     * @param errorCode
     * @param subErrorCode
     * @param url
     * @return
     */
    public static String getErrorMsg(String errorType, String errorCode, String subErrorCode, String url)
    {
        StringBuffer errorMsg = new StringBuffer();
        // A null or empty errorType becomes an empty prefix, but errorCode is appended as given,
        // so ("HTTP", "500", "3") gives "HTTP:500-3" and (null, "500", "") gives ":500".
        errorMsg.append(TextUtils.isEmpty(errorType) ? "" : errorType).append(":").append(errorCode);
        if (!TextUtils.isEmpty(subErrorCode))
        {
            errorMsg.append("-").append(subErrorCode);
        }

        return errorMsg.toString();
    }

    public static String randomString()
    {
        int lenth = 10;
        // Digits appear twice in this alphabet, so each digit is twice as likely to be drawn as
        // each letter.
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        Random ran = new Random();

        // nextInt(5) yields 0 to 4, so the result is 10 to 14 characters long.
        char[] randBuffer = new char[lenth + ran.nextInt(5)];

        for (int i = 0; i < randBuffer.length; i++)
        {
            randBuffer[i] = chars[ran.nextInt(chars.length)];
        }

        return new String(randBuffer);
    }

    /**
     * 判断访问车联网服务器是否跟服务器进行了正确的连接
     * 
     * @param httpRes
     * @return
     */
    public static boolean isCorrectServerConnection(HttpResponse httpRes)
    {

        // A null response counts as a wrong connection rather than throwing.
        return httpRes != null && httpRes.containsHeader("AppServer");
    }

    /**
     * 生成代理访问地址
     * 
     * @param url
     * @return
     */
    public static String proxyUsetage(String url, String proxy)
    {
        int insertIndex = url.indexOf("://") + 3;
        StringBuffer stb = new StringBuffer();
        stb.append(url);
        stb.insert(insertIndex, proxy + "/");
        return stb.toString();
    }

    /**
     * 是否过期
     * 
     * @param seconds
     * @return true-过期，false-没过期
     */
    public static boolean isOverDue(long seconds)
    {
        Calendar calendar = new GregorianCalendar();
        // 当前UTC时间戳
        long currentTime = calendar.getTimeInMillis() / 1000;
        // 时间误差
        long mTimeOffset = MyApplication.getInstance().mTimeOffset;
        // The allowed window is 43200 seconds (12 hours) minus the application's stored time
        // offset.
        long time = (12 * 60 * 60) - mTimeOffset; // 43200 - offset;

        int afterConvert = (int) (currentTime - seconds);

        // Both sides are taken as absolute values, so timestamps in the future are judged the same
        // way as past ones; with offset 0, a timestamp 13 hours old gives 46800 > 43200 and
        // returns true.
        boolean istimeout = Math.abs(afterConvert) > Math.abs(time);
        return istimeout;
    }

    /**
     * GZIP压缩
     * 
     * @param input
     * @return
     */
    public static String compress(String input)
    {
        // Null or empty input is returned unchanged, without compressing.
        if (input == null || input.length() <= 0)
            return input;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip;

            gzip = new GZIPOutputStream(out);
            gzip.write(input.getBytes());
            gzip.close();

            // ISO-8859-1 maps each byte to exactly one char, so the compressed bytes survive in
            // the String one to one.
            String dd = out.toString("ISO-8859-1");

            return dd;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure during compression yields null, so callers must handle a null result for
            // non-empty input.
            return null;
        }
    }

    /**
     * 获取网络提供商
     * 
     * @return
     */
    public static String getNetWorkProvider()
    {
        String prov;
        // Code 0 maps to "WIFI", three specific codes map to carrier names, and any other code
        // gives "UNKNOWN".
        switch (PhoneHelper.getNetProvider())
        {
        case 0:
            prov = "WIFI";
            break;
        case 7012:
            prov = "中国移动";
            break;
        case 70121:
            prov = "中国电信";
            break;
        case 70123:
            prov = "中国联通";
            break;
        default:
            prov = "UNKNOWN";
        }
        return prov;
    }
}
