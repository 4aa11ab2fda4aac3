/*
 * Opens app pages from scheme strings. invoke acts only for Activity contexts: it drops calls that
 * come within a second of the last accepted one and hides the soft keyboard. After 500 ms it opens
 * http links through the in-app browser scheme, or starts other schemes as intents, for a result
 * when a request code is given. invokeAiScheme appends from and seriesid parameters and hands the
 * result to invokeNativeScheme. That method sends schemes containing actiontype=invoke to
 * PluginDataHelper and starts all others as intents. Voice playback is paused after each intent
 * start.
 */
package com.calbedor.ahai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calbedor.mainlib.business.voicesdk.utils.VoicePlayEventUtil;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Calendar;

/**
 * <p>
 *          Schema 唤醒工具类
 * </p>
 */

public class SchemaInvokeUtil {

    public static int toAskFromType = 0;//跳转时信息来源类型
    public final static int TO_ASK_FROM_TYPE_TEXTCARD = 0;//对话记录页面文字卡片


    /**
     * One static timestamp shared by every invoke call across all activities; it is updated only
     * when a call is accepted.
     */
    private static long sLastClickTime;

    public static void invoke(final Context context, final String scheme) {
        invoke(context, scheme, 0);
    }

    /**
     * Non-Activity contexts do nothing here; a requestCode of 0 means a plain start with no
     * result.
     */
    public static void invoke(final Context context, final String scheme, final int requestCode) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        if (context instanceof Activity) {

            // 过滤频繁点击
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long costTime = currentTime - sLastClickTime;
            LogUtil.e("ListenerUtil currentTime", "" + currentTime);
            LogUtil.e("ListenerUtil sLastClickTime", "" + sLastClickTime);
            LogUtil.e("ListenerUtil diffTime", "" + costTime);
            // If the last accepted call was at 10,000 ms and this one is at 10,600 ms, the 600 ms
            // gap is under 1000, so the call is dropped and the timestamp stays at 10,000.
            if (costTime < 1000) {
                return;
            }
            sLastClickTime = currentTime;
            // 取到Activity顶级View
            final View parent = (((Activity) context).getWindow().getDecorView());
            //强制隐藏键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's window token identifies the window whose keyboard is closed; flags
            // 0 hide it unconditionally.
            imm.hideSoftInputFromWindow(parent.getWindowToken(),
                    0);
            // 延迟500ms执行页面跳转，等待键盘收缩。
            parent.postDelayed(new Runnable() {
                // Runs on the decor view's thread after the delay. The "http" prefix also matches
                // https, so both go to the in-app browser.
                @Override
                public void run() {
                    // 确认跳转
                    if (scheme.startsWith("http")) {
                        // h5
                        invokeBrowser(context, scheme);
                    } else {
                        Uri action = Uri.parse(scheme);
                        // 跳转到新页面
                        if (requestCode == 0) {
                            // context is already known to be an Activity here, so any non-zero
                            // requestCode takes the for-result branch.
                            startActivityClosePlayer(context, action);
                        } else if (context instanceof Activity) {
                            // 带返回值的跳转
                            startActivityForResultClosePlayer((Activity) context, action, Intent.ACTION_VIEW, requestCode);
                        }
                    }
                }
            }, 500);

        }
    }

    // websiteURL
    public static void invokeBrowser(Context context, String websiteURL) {
        // appendQueryParameter encodes the URL as the value of url, and the share button is turned
        // off through showsharebtn=false.
        Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon().appendQueryParameter("url", websiteURL).appendQueryParameter("showsharebtn", "false").build();
        startActivityClosePlayer(context, uri);
    }

    /**
     * The intent carries only data and no explicit action; voice playback is paused after the
     * start call returns.
     */
    private static void startActivityClosePlayer(Context context, Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
        VoicePlayEventUtil.pauseSpeaking();
    }

    private static void startActivityForResultClosePlayer(Activity context, Uri uri, String action, int code) {
        Intent intent = new Intent();
        intent.setData(uri);
        // invoke passes Intent.ACTION_VIEW here.
        intent.setAction(action);
        IntentHelper.startActivityForResult(context, intent, code);
        VoicePlayEventUtil.pauseSpeaking();
    }

    /**
     * 进入对话主页
     *
     * @param context  上下文消息
     * @param fromType 消息来源
     * @param conId    会话号
     * @param s        access 参数
     */
    public static void invokeChatHome(Context context, int fromType, String conId, String s) {
        // Values are concatenated as given; parsing and calling toString give back the same
        // string.
        String schemeStr = "autohome://assistant/chat?from=" + fromType + "&conid=" + conId + "&access=" + s;
        invokeNativeScheme(context, Uri.parse(schemeStr).toString());
    }

    /**
     * 派发原生跳转scheme
     */
    public static void invokeNativeScheme(Context context, String nativeScheme) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(nativeScheme)) {
            return;
        }
        // The marker can appear anywhere in the string, not only in the query part.
        if (isInvokeAction(nativeScheme)) {
            // invoke 类型的动作交由 PluginDataHelper 处理
            PluginDataHelper.getData(Uri.parse(nativeScheme));
        } else {
            // 内部通过scheme解析跳转
            Uri uri = Uri.parse(nativeScheme).buildUpon().build();
            Intent intent = new Intent();
            intent.setData(uri);
            IntentHelper.startActivity(context, intent);
            VoicePlayEventUtil.pauseSpeaking();
        }
    }

    /**
     * 根据schema跳转时应加的from渠道标识
     */
    public static void invokeAiScheme(Context context, String schema, String from) {
        // The empty seriesid makes the overload below skip that parameter.
        invokeAiScheme(context, schema, from, "");
    }

    /**
     * 根据schema跳转时应加的from渠道标识
     */
    public static void invokeAiScheme(Context context, String schema, String from, String seriesid) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        Uri uri = Uri.parse(schema);
        Uri.Builder builder = uri.buildUpon();
        if (!TextUtils.isEmpty(from)) {
            builder = builder.appendQueryParameter("from", from);
        }
        if (!TextUtils.isEmpty(seriesid)) {
            builder = builder.appendQueryParameter("seriesid", seriesid);
        }
        // Builder.toString gives the built URI string, which still goes through the invoke-action
        // check.
        invokeNativeScheme(context, builder.toString());
    }
    private static boolean isInvokeAction(String nativeScheme) {
        return !TextUtils.isEmpty(nativeScheme) && nativeScheme.contains("actiontype=invoke");
    }
}
