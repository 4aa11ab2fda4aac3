/*
 * Builds signed request parameters by copying the caller's pairs, adding a `_timestamp` value and
 * then a `_sign` value computed over the list, and returning the result as a map. The signing and
 * list/map conversion come from `BlackBoxSignHelper`; `data818Encrypt` passes its arguments to the
 * `BlackBox` singleton.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.commonlib.tools.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 统一返回时间戳和签名的工具类
 */
public class SignHelper extends BlackBoxSignHelper {

    public static final String TAG = "SignHelper";
    public static final String KEY_TIMESTAMP = "_timestamp";
    public static final String KEY_SIGN = "_sign";

    /**
     * These ids select a signing algorithm. The integer values are not in declaration order, and
     * value 2 is declared last.
     */
    public static final int SIGNATURE_TYPE_DEFAULT = 0;         //最普通的签名算法
    public static final int SIGNATURE_TYPE_VIDEO_PLATFORM = 1;  //游戏平台上传视频使用的签名算法
    public static final int SIGNATURE_TYPE_CLUB_PUBLISH_PRICE_PLATFORM = 3;  //俱乐部发询价使用的使用的签名算法
    public static final int SIGNATURE_TYPE_PLATFORM_REFUELING_TOPUP = 4;  //JAVA平台加油加充值的签名
    public static final int SIGNATURE_TYPE_PINGAN_WALLET_USER_DEBUG = 5;   //R5平安钱包测试环境
    public static final int SIGNATURE_TYPE_PINGAN_WALLET_USER_RELEASE = 6;   //R5正式环境
    public static final int SIGNATURE_TYPE_DISCOUNT_COUPON = 7;   //R5优惠券模块
    public static final int SIGNATURE_TYPE_DELETE_USER_MESSAGE = 8;   //删除未读消息
    public static final int SIGNATURE_TYPE_RN_VIOLATION = 9;   //违章rn
    public static final int SIGNATURE_TYPE_FORUM_NEW = 10;   //新接口用的签名
    public static final int SIGNATURE_TYPE_KOUBEI_NEW = 11;   //口碑新接口（车主说详情）
    public static final int SIGNATURE_TYPE_VIDEO_NEW = 12;   //视频新接口用的签名
    public static final int SIGNATURE_TYPE_QUESTIONS_AND_ANSWERS = 13;   //问答新接口用的签名
    public static final int SIGNATURE_TYPE_VIOLATION_PLATFORM = 2;  //违章服务平台使用的签名算法

    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> paramList) {
        // Working on a copy means the caller's list is never extended with the timestamp and sign
        // pairs.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        if (!ListUtils.equalsNull(paramList)) {
            list.addAll(paramList);
        }

        // The local clock in seconds is only a fallback. When `TimeStampHelper` returns a string
        // that parses as a long, that value is used instead.
        long time = System.currentTimeMillis() / 1000;
        try {
            time = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp is added before signing, so the signature covers it; `_sign` is appended
        // afterwards and is not part of its own input.
        list.add(new BasicNameValuePair(KEY_TIMESTAMP, time + ""));
        String signature = getInterfaceSign(list, time);
        list.add(new BasicNameValuePair(KEY_SIGN, signature));
        return convertNameValuePairToMap(list);
    }

    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> params) {
        // The map is turned into name-value pairs first, so both overloads add and sign parameters
        // in the same way.
        return makePostParamsWithTimeStamp(convertNameValuePairToList(params));
    }

    public static String data818Encrypt(String keys, String data) {
        BlackBox blackBox = BlackBox.getInstance();
        String encrypt = blackBox.data818Encrypt(keys, data);
        return encrypt;
    }
}
