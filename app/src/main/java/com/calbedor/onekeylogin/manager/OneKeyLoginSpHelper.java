/*
 * Static wrapper over one SharedPreferences file with a fixed name. The file is opened when the
 * class first loads, using the context stored by AHOperatorLogin.init. Reads take a
 * caller-supplied default, and writes commit synchronously and return whether the write succeeded.
 * It also maps channel numbers to the creation time and lifetime keys.
 */
package com.calbedor.onekeylogin.manager;

import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.onekeylogin.contract.IOperatorContent;
import com.calbedor.onekeylogin.contract.OneKeyLoginConstants;

/**
 * 一键登陆sp文件管理类
 */

class OneKeyLoginSpHelper {
    public static final String AUTOHOME_ONEKEYLOGIN = "autohome_onekeylogin";

    /**
     * Resolved once when the class loads; a context set by a later init call is not picked up.
     */
    private static SharedPreferences loginSharedPreferences = AHPreferenceUtil.getSharedPreference(AHOperatorLogin.getInstance().getContext(), OneKeyLoginSpHelper.AUTOHOME_ONEKEYLOGIN);


    public static long getLong(String key, long defulat) {
        return loginSharedPreferences.getLong(key, defulat);
    }

    public static boolean commitLong(String key, long value) {
        SharedPreferences.Editor editor = loginSharedPreferences.edit();
        editor.putLong(key, value);
        // commit blocks until the write finishes and reports success; callers in CodeManager do
        // not check the result.
        return editor.commit();
    }

    public static String getString(String key, String defulat) {
        return loginSharedPreferences.getString(key, defulat);
    }

    public static boolean commitString(String key, String value) {
        SharedPreferences.Editor editor = loginSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }


    /**
     * Maps 1, 2 and 3 to their creation time keys, e.g. 2 gives "cucc_ct"; any other channel gets
     * "", so all unknown channels share that one key.
     */
    public static String getCreateTimeKey(int type) {
        if (type == IOperatorContent.CHANNELTYPE_CMCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CMCC_CREATETIME;
        } else if (type == IOperatorContent.CHANNELTYPE_CUCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CUCC_CREATETIME;
        } else if (type == IOperatorContent.CHANNELTYPE_CTCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CTCC_CREATETIME;
        }
        return "";
    }


    /**
     * Same mapping for lifetime keys, e.g. 3 gives "ctcc_lt"; unknown channels again share the
     * empty key.
     */
    public static String getLifeTimeKey(int type) {

        if (type == IOperatorContent.CHANNELTYPE_CMCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CMCC_LIFETIME;
        } else if (type == IOperatorContent.CHANNELTYPE_CUCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CUCC_LIFETIME;
        } else if (type == IOperatorContent.CHANNELTYPE_CTCC) {
            return OneKeyLoginConstants.CHANNELTYPE_CTCC_LIFETIME;
        }
        return "";
    }
}
