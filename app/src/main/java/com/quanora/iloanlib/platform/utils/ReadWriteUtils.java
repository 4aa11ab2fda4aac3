/*
 * Persists the logged-in user's fields, an application number and temporary parameters in private
 * SharedPreferences files, and commits each write synchronously. User fields go into
 * SAVE_USER_INFO under keys made of the CommonUtil.getVersion value, an underscore and the field
 * name. Identity and credential fields pass through AESUtils.encrypt when written and
 * AESUtils.decrypt when read. Several writers share this key scheme: the UserDTO writer, the
 * reflection-based bean writer, the JSONObject writer and the single paPayToken writer.
 * readDataToConfig reads it back, so moving a field into or out of the encrypted set means
 * changing every writer and the reader together.
 */
package com.quanora.iloanlib.platform.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.iloanlib.platform.components.login.dto.UserDTO;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据共享工具类
 */
@SuppressLint("DefaultLocale")
public class ReadWriteUtils {

    /**
     * 写入本地存储用户数据信息
     *
     * @param userDto
     * @param context
     */
    public static void writeDataToConfig(UserDTO userDto, Context context) {
        // A null DTO only logs, and the values already stored are left as they are.
        if (userDto == null) {
            PALog.d("userDto", "设置用户信息为空");
        } else {
            // Every key carries this version prefix. After the version changes, readDataToConfig
            // no longer finds earlier values and returns empty strings for them.
            String versonCode = CommonUtil.getVersion(context);
            SharedPreferences shared = context.getSharedPreferences("SAVE_USER_INFO", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(versonCode + "_custId", userDto.getCustId());
            // The encrypted set here (custName, account, token, mobile, city, cityName,
            // paPayToken, id) must match the decrypt calls in readDataToConfig. The other fields
            // are stored as given.
            editor.putString(versonCode + "_custName", AESUtils.encrypt(userDto.getCustName()));
            editor.putString(versonCode + "_account", AESUtils.encrypt(userDto.getAccount()));
            editor.putString(versonCode + "_msgCnt", userDto.getMsgCnt());
            editor.putString(versonCode + "_token", AESUtils.encrypt(userDto.getToken()));
            editor.putString(versonCode + "_mobile", AESUtils.encrypt(userDto.getMobile()));
            editor.putString(versonCode + "_city", AESUtils.encrypt(userDto.getCity()));
            editor.putString(versonCode + "_cityName", AESUtils.encrypt(userDto.getCityName()));
            editor.putString(versonCode + "_ad", userDto.getAd());
            editor.putString(versonCode + "_sysDate", userDto.getSysDate());
            editor.putString(versonCode + "_paPayToken", AESUtils.encrypt(userDto.getPaPayToken()));
            editor.putString(versonCode + "_accountId", userDto.getAccountId());
            editor.putString(versonCode + "_mark", userDto.getMark());
            editor.putString(versonCode + "_id", AESUtils.encrypt(userDto.getId()));
            editor.putString(versonCode + "_pointsSwitch", userDto.getPointsSwitch());
            editor.putString(versonCode + "_isOrangebankCust", userDto.getIsOrangebankCust());
            editor.putString(versonCode + "_invitationCode", userDto.getInvitationCode());
            // commit writes synchronously before returning, so a read right after this sees the
            // new values.
            editor.commit();
        }
    }

    /**
     * Builds a new UserDTO on each call from SAVE_USER_INFO. An absent key yields an empty string,
     * and for the encrypted fields that empty string is what gets passed to AESUtils.decrypt.
     */
    public static UserDTO readDataToConfig(Context context) {
        // A null context falls back to the application context from AppGlobal.
        if (context == null) {
            context = AppGlobal.getInstance().getApplicationContext();
        }
        UserDTO userDto = new UserDTO();
        String versonCode = CommonUtil.getVersion(context);
        SharedPreferences shared = context.getSharedPreferences("SAVE_USER_INFO", context.MODE_PRIVATE);
        userDto.setCustId(shared.getString(versonCode + "_custId", ""));
        userDto.setCustName(AESUtils.decrypt(shared.getString(versonCode + "_custName", "")));
        userDto.setAccount(AESUtils.decrypt(shared.getString(versonCode + "_account", "")));
        userDto.setMsgCnt(shared.getString(versonCode + "_msgCnt", ""));
        userDto.setToken(AESUtils.decrypt(shared.getString(versonCode + "_token", "")));
        userDto.setMobile(AESUtils.decrypt(shared.getString(versonCode + "_mobile", "")));
        userDto.setCity(AESUtils.decrypt(shared.getString(versonCode + "_city", "")));
        userDto.setCityName(AESUtils.decrypt(shared.getString(versonCode + "_cityName", "")));
        userDto.setAd(shared.getString(versonCode + "_ad", ""));
        userDto.setSysDate(shared.getString(versonCode + "_sysDate", ""));
        userDto.setPaPayToken(AESUtils.decrypt(shared.getString(versonCode + "_paPayToken", "")));
        userDto.setAccountId(shared.getString(versonCode + "_accountId", ""));
        userDto.setMark(shared.getString(versonCode + "_mark", ""));
        userDto.setId(AESUtils.decrypt(shared.getString(versonCode + "_id", "")));
        userDto.setPointsSwitch(shared.getString(versonCode + "_pointsSwitch", ""));
        userDto.setIsOrangebankCust(shared.getString(versonCode + "_isOrangebankCust", ""));
        userDto.setInvitationCode(shared.getString(versonCode + "_invitationCode", ""));
        return userDto;
    }

    /**
     * Removes every key in SAVE_USER_INFO, whatever its version prefix and whichever writer stored
     * it. SAVE_IMAGE_INFO and SAVE_TEMPPARAM_INFO are not touched.
     */
    public static void clearUserDto(Context context) {
        SharedPreferences shared = context.getSharedPreferences("SAVE_USER_INFO", context.MODE_PRIVATE);
        shared.edit().clear().commit();
    }

    /**
     * 单独写paPayToken
     *
     * @param userDto
     * @param context
     */
    public static void writePaPayTokenToConfig(UserDTO userDto, Context context) {
        // Uses the same prefixed, encrypted key as writeDataToConfig, so readDataToConfig decrypts
        // it back. A null userDto throws here.
        String versonCode = CommonUtil.getVersion(context);
        writeToConfig(context, "SAVE_USER_INFO", versonCode + "_paPayToken", AESUtils.encrypt(userDto.getPaPayToken()));
    }

    /**
     * 写入登陆数据信息 可直接传入任何bean对象
     *
     * @param context
     * @throws JSONException
     */
    public static void writeLoginData(Object obj, Context context) throws JSONException {
        // Stores the result of each public getter declared on the object's own class as a String
        // in SAVE_USER_INFO.
        SharedPreferences shared = context.getSharedPreferences("SAVE_USER_INFO", context.MODE_PRIVATE);
        String versonCode = CommonUtil.getVersion(context);
        Editor editor = shared.edit();
        try {
            Class demo = obj.getClass();
            // The class needs a no-argument constructor that newInstance can reach. Otherwise the
            // exception is caught below and nothing is written.
            Object instance = demo.newInstance();
            Class clz = instance.getClass();
            // getDeclaredMethods lists only methods declared on this class, so getters inherited
            // from a superclass are skipped.
            Method[] methods = clz.getDeclaredMethods();
            String key = "";
            for (int i = 0; i < methods.length; i++) {
                String getMethod = methods[i].getName();
                if ("get".equals(getMethod.substring(0, 3))) {
                    // The lookup is for a public method with no parameters. A non-public or
                    // parameterised get method throws NoSuchMethodException, which aborts the
                    // whole write.
                    Method m1 = demo.getMethod(getMethod);
                    // The key is the getter name without get, with its first letter lowered. If
                    // getVersion returns 2, getCustName becomes 2_custName, the key
                    // readDataToConfig looks up.
                    key = versonCode + "_" + getMethod.substring(3).substring(0, 1).toLowerCase() + getMethod.substring(3).substring(1);
                    // Matching uses contains, so _city also catches _cityName and _id catches any
                    // name starting with id, while _accountId is excluded explicitly. The set
                    // covers the fields readDataToConfig decrypts, plus customerId and entityId.
                    if (key.contains("_id") || key.contains("_mobile") || key.contains("_custName") || key.contains("_token") || key.contains("_paPayToken") || key.contains("_customerId") || key.contains("_entityId") || (key.contains("_account") && !key.contains("_accountId")) || key.contains("_city")) {
                        // The cast requires each getter to return a String. Any other return type
                        // throws into the catch before commit, which leaves the file unchanged.
                        editor.putString(key, AESUtils.encrypt((String) m1.invoke(obj)));
                    } else {
                        editor.putString(key, (String) m1.invoke(obj));
                    }
                }
            }
            // Reached only if every getter succeeded. Any earlier exception skips the commit, so
            // this write stores all of its keys or none.
            editor.commit();
        } catch (Exception e) {
            // The failure is only logged, and the caller gets no signal that nothing was saved.
            PALog.e("ReadWriteUtils", "writeLoginData: e = " + e);
        }

    }

    /**
     * 写入登陆数据信息
     *
     * @param context
     * @throws JSONException
     */
    public static void writeLoginData(JSONObject obj, Context context) throws JSONException {
        // Each JSON name is stored under the version prefix plus an underscore. It must therefore
        // equal a UserDTO field name, such as token, for readDataToConfig to find it.
        SharedPreferences shared = context.getSharedPreferences("SAVE_USER_INFO", context.MODE_PRIVATE);
        String versonCode = CommonUtil.getVersion(context);
        Editor editor = shared.edit();
        // Values are stored under the version prefix, with the same keys encrypted as in the bean
        // overload. Every value must be a
        // String, or a ClassCastException escapes before commit and nothing is written.
        Iterator<?> iter = obj.keys();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            String key = versonCode + "_" + name;
            String value = (String) obj.get(name);
            if (key.contains("_id") || key.contains("_mobile") || key.contains("_custName") || key.contains("_token") || key.contains("_paPayToken") || key.contains("_customerId") || key.contains("_entityId") || (key.contains("_account") && !key.contains("_accountId")) || key.contains("_city")) {
                value = AESUtils.encrypt(value);
            }
            editor.putString(key, value);
        }
        // Only the keys present in obj are replaced. Other fields already in the file keep their
        // values.
        editor.commit();
    }


    /**
     * 写入数据到SharedPreferences中
     *
     * @param context    context
     * @param SharedName 存入的文件名称
     * @param key        存入键值对的key
     * @param values     存入数据库的值，String类型
     */

    public static void writeToConfig(Context context, String SharedName, String key, String values) {
        // Writes one raw key with no version prefix and no encryption. The caller supplies the
        // full key, as writePaPayTokenToConfig does with its prefixed, encrypted token.
        SharedPreferences shared = context.getSharedPreferences(SharedName, context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(key, values);
        editor.commit();
    }

    /**
     * 从SharedPreferences中读取数据
     *
     * @param context    context
     * @param SharedName 存入的文件名称
     * @param key        存入键值对的key
     * @return 读取出来的数据，String类型
     */
    public static String readFromConfig(Context context, String SharedName, String key) {
        SharedPreferences shared = context.getSharedPreferences(SharedName, context.MODE_PRIVATE);
        // Returns an empty string when the key is absent.
        return shared.getString(key, "");
    }

    /**
     * 数据共享，用于存储 applNo
     *
     * @param context
     */
    public static void setAppNo(Context context, String applNo) {
        // The application number lives in its own file, SAVE_IMAGE_INFO, so clearUserDto does not
        // remove it. Its key carries the version prefix like the user keys.
        SharedPreferences shared = context.getSharedPreferences("SAVE_IMAGE_INFO", context.MODE_PRIVATE);
        String versonCode = CommonUtil.getVersion(context);
        Editor editor = shared.edit();
        editor.putString(versonCode + "_applNo", applNo);
        editor.commit();
    }

    public static String getAppNo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("SAVE_IMAGE_INFO", context.MODE_PRIVATE);
        String versonCode = CommonUtil.getVersion(context);
        // Returns an empty string when nothing was stored under the current version's prefix.
        return shared.getString(versonCode + "_applNo", "");
    }


    public static void setTempParam(Context context, String key, String value) {
        // Temporary parameters use caller-supplied keys with no version prefix, so they survive
        // version changes until overwritten.
        SharedPreferences shared = context.getSharedPreferences("SAVE_TEMPPARAM_INFO", context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getTempParam(Context context, String key, String defalut) {
        SharedPreferences shared = context.getSharedPreferences("SAVE_TEMPPARAM_INFO", context.MODE_PRIVATE);
        // The caller's default is returned when the key is absent.
        return shared.getString(key, defalut);
    }
}
