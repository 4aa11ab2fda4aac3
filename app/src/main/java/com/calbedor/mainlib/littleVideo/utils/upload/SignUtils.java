/*
 * Builds signed query strings for request parameters: entries are sorted by key in a TreeMap and
 * URL-encoded into key=value pairs joined by '&'. A "_sign" item is then appended, whose value is
 * the uppercase hex MD5 of the private key, each key followed by its value in sorted order, and
 * the private key again. The timestamped variants first write "_timestamp" into the map they are
 * given, so it becomes part of both the query and the signature.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.text.TextUtils;

import com.calbedor.commontools.java.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class SignUtils {
    /**
     * 获取参数模式接口sign，结果以 "_sign" 项放入传入的参数集合中。
     */
    public static Map<String, String> getInterfaceSign(Map<String, String> mHead, String privateKey, long timestamp) {
        String hashedQueryString = createHashedQueryString(mHead, timestamp, privateKey);
        // If "_sign=" splits the result into exactly two parts, only the digest after it is
        // stored. For example, "a=1&_timestamp=5&_sign=ABC" stores "ABC"; an empty or null result
        // is stored unchanged.
        mHead.put("_sign", TextUtils.isEmpty(hashedQueryString) ? hashedQueryString : hashedQueryString.split("_sign=").length == 2 ? hashedQueryString.split("_sign=")[1] : hashedQueryString);
        return mHead;
    }

    /**
     * 获取参数模式接口sign，返回完整的哈希查询字符串。
     */
    public static String getInterfaceSign(List<NameValuePair> _head, String privateKey, long timestamp) {
        // Copying into a TreeMap keeps the last value for a repeated name. The "_timestamp" entry
        // is then added to this temporary map, not to the caller's list.
        TreeMap<String, String> mHead = new TreeMap<>();
        for (int i = 0; i < _head.size(); i++) {
            mHead.put(_head.get(i).getName(), _head.get(i).getValue());
        }
        String hashedQueryString = createHashedQueryString(mHead, timestamp, privateKey);
        return hashedQueryString;
    }

    /**
     * 为一个{@link Map}映射的参数集合生成一个哈希过的查询字符串。其中会遍历查询项并使用给定的密钥来生成一个 checks 值（项名为 "_sign"）。
     *
     * @param items      要生成查询字符串的查询项，{@code null} 值属于不合法参数。
     * @param timestamp  查询中的时间戳。
     * @param privateKey 用来进行哈希运算的密钥。
     * @return 一个包含哈希过的项的查询字符串，形如"param1=encoded_value&param2=encoded_value&_sign=checks"，
     * 如果无法运算得到查询字符串则返回 {@code null}。
     */
    public static String createHashedQueryString(Map<String, String> items, long timestamp, String privateKey) {
        if (null == items) {
            return null;
        }
        // Written into the caller's map before copying, so the caller's map keeps "_timestamp"
        // after the call returns.
        items.put("_timestamp", String.valueOf(timestamp));
        TreeMap<String, String> sorted = new TreeMap<>(items);
        String queryString = createQueryString(sorted);
        if (null == queryString) {
            return null;
        } else {
            // A non-empty query gets "&_sign=..." appended; an empty query yields just
            // "_sign=...".
            return !queryString.equals("")
                    ? String.format("%s&_sign=%s", queryString, md5(signString(privateKey, sorted)))
                    : String.format("_sign=%s", md5(signString(privateKey, sorted)));
        }
    }

    /**
     * 利用MD5算法算出文件的MD5值.
     *
     * @param file 传入的文件
     * @return 该文件的MD5字符串，读取失败时返回空字符串
     */
    public static String fileMD5(File file) {
        try {
            return MD5Utils.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With key "K" and sorted entries {a=1, b=2}, the result is "Ka1b2K". Values are taken raw
     * here, while the query string URL-encodes them, and null-valued entries are not skipped as
     * they are in the query.
     */
    private static String signString(String privateKey, Map<String, String> sorted) {
        StringBuilder tmp = new StringBuilder();
        tmp.append(privateKey);
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            tmp.append(param.getKey() + param.getValue());
        }
        tmp.append(privateKey);
        return tmp.toString();
    }

    /**
     * 为一个{@link Map}映射的键值对集合生成一个查询字符串，即
     * param1=encoded_value&param2=encoded_value&param3=encoded_value&...&paramN=encoded_value
     * 值为 {@code null} 的项会被跳过。
     *
     * @param items 待设成查询字符串的项，{@code null} 值属于不合法参数。
     * @return 若查询项集合为空则返回空字符串 "" ，此空字符串与 {@code null} 是可以区分的；
     * 若所有项的值均为 {@code null} 或编码失败则返回 {@code null} .
     */
    public static String createQueryString(Map<String, String> items) {
        if (null == items) {
            return null;
        } else if (0 == items.size()) {
            return "";
        } else {
            try {

                StringBuilder queryStringBuilder = new StringBuilder();
                for (Map.Entry<String, String> item : items.entrySet()) {
                    if (item.getValue() == null) {
                        continue;
                    }
                    // Keys are trimmed, and values are URL-encoded as UTF-8. Each pair ends with
                    // '&', which the substring below drops. If every value is null the builder
                    // stays empty, substring(0, -1) throws StringIndexOutOfBoundsException, and
                    // the catch returns null.
                    queryStringBuilder.append(String.format("%s=%s&", item.getKey().trim(), URLEncoder.encode(
                            item.getValue(), "utf-8")));
                }
                // 删除最后一个连接符
                String queryString = queryStringBuilder.substring(0, queryStringBuilder.length() - 1);
                return queryString;
            } catch (StringIndexOutOfBoundsException e) {
                return null;
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    /**
     * 为一个{@link Map}映射的参数集合生成一个哈希过的查询字符串。其中会遍历查询项并使用给定的密钥来生成一个 checks 值（项名为 "_sign"）。
     *
     * @param items      要生成查询字符串的查询项，{@code null} 值属于不合法参数。
     * @param privateKey 用来进行哈希运算的密钥。
     * @return 一个包含哈希过的项的查询字符串，形如"param1=value1&param2=value2&_sign=checks"，如果无法运算得到查询字符串则返回 {@code null}。
     */
    public static String createHashedQueryString(Map<String, String> items, String privateKey) {
        if (null == items) {
            return null;
        }

        // Same steps as the timestamped overload, but nothing is added to the caller's map, so
        // only the caller's own parameters are signed.
        TreeMap<String, String> sorted = new TreeMap<>(items);

        String queryString = createQueryString(sorted);
        if (null == queryString) {
            return null;
        } else {
            return !queryString.equals("")
                    ? String.format("%s&_sign=%s", queryString, md5(signString(privateKey, sorted)))
                    : String.format("_sign=%s", md5(signString(privateKey, sorted)));
        }
    }

    private static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(value.getBytes("utf-8"));
            return toHex(result);

        } catch (Exception e) {
            // MD5 and UTF-8 are standard on the platform, so their checked exceptions are rethrown
            // unchecked rather than returned as a value.
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] data) {
        char[] digits = "0123456789ABCDEF".toCharArray();

        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The mask is needed because the byte is sign-extended before shifting. For example,
            // 0xAF (-81) >> 4 is -6, and & 0x0f gives 10, which maps to 'A'; the low nibble then
            // gives 'F'.
            sb.append(digits[(data[i] >> 4) & 0x0f]);
            sb.append(digits[data[i] & 0x0f]);
        }
        return sb.toString();
    }
}
