/*
 * Exposes video-player settings to other processes through a content provider. The static helpers
 * on the calling side build a request bundle whose type code picks one of four operations and send
 * it with ContentResolver.call. call() then reads the MediaCodec settings from
 * AHMediaPlayerConfig, or reads or writes the Wi-Fi-only flag in AHVideoViewSetting. The row-based
 * query, insert, update, delete and getType entry points return only null or zero, and onCreate
 * only reports its own execution to VisitPathTracer. Each helper catches any exception and returns
 * a default value where it has a result.
 */
package com.calbedor.mainlib.business.view.videoplayer.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Requests and replies share these integer codes and string keys; the four TYPE_ values match the
 * literal cases 1 to 4 in call().
 */
public class VideoProvider extends ContentProvider {

    /**
     * 返回是否开启mediacodec
     */
    public static final int TYPE_MEDIACODEC = 1;
    /**
     * 返回服务器支持的mediacodec的类型
     */
    public static final int TYPE_SERVER_MEDIACODEC = 2;
    /**
     * 是否只在wifi环境下播放有声视频
     */
    public static final int TYPE_GET_ONLY_WIFI_PLAY = 3;
    /**
     * 设置是否只在wifi环境下播放有声视频
     */
    public static final int TYPE_SET_ONLY_WIFI_PLAY = 4;
    /**
     * Bundle key under which a caller puts the operation code; call() reads it with getInt, so a
     * missing key reads as 0 and falls to the default branch.
     */
    public static final String TYPE = "type";

    public VideoProvider() {
        super();
    }

    @Override
    public boolean onCreate() {
        // The join point pairs the static onCreate descriptor built in the static block with this
        // instance as both this and target.
        JoinPoint point = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this);
        try {
            VisitPathTracer.aspectOf().onProviderMethodOnCreate(point);
        } catch (Throwable e) {
            // Any Throwable from the tracer is wrapped in a RuntimeException and propagates out of
            // onCreate.
            throw new RuntimeException(e);
        }
        return false;
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method and arg strings are ignored, and only the type code in extras selects the
        // branch; extras must not be null because getInt is called on it directly.
        int type = extras.getInt(TYPE);
        // A new bundle is returned for every type, so the set operation (4) and unknown codes
        // reach the caller as an empty bundle rather than null.
        Bundle result = new Bundle();
        switch (type) {
            case 1:
                boolean b = AHMediaPlayerConfig.getInstance().isMediaCodecEnable();
                result.putBoolean("isMediaCodec", b);
                break;
            case 2:
                String[] a = AHMediaPlayerConfig.getInstance().getmServerMediacodecSupportType();
                result.putStringArray("MediacodecSupportType", a);
                break;
            case 3:
                boolean onlyWifiPlay = AHVideoViewSetting.isOnlyWifiPlay();
                result.putBoolean("isOnlyWifiPlay", onlyWifiPlay);
                break;
            case 4:
                // A missing flag reads as false, so a set request sent without it switches
                // Wi-Fi-only playback off.
                boolean newOnlyWifiPlay = extras.getBoolean("isOnlyWifiPlay");
                AHVideoViewSetting.setIsOnlyWifiPlay(newOnlyWifiPlay);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The provider serves no rows or MIME types; these entry points exist because ContentProvider
     * declares them abstract, and they return null or 0.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }


    /**
     * Caller-side read of the MediaCodec switch. It returns false when the call throws, when the
     * provider returns no bundle (the resulting NullPointerException is caught), or when the key
     * is absent.
     */
    public static boolean isMediaCodecEnable() {
        boolean mediaCodecEnable = false;
        try {
            // The authority must match the one the provider is registered under for resolver.call
            // to reach it; each helper repeats the same URI, method and arg.
            Uri uri = Uri.parse("content://com.calbedor.business.VideoProvider");
            ContentResolver resolver = AHBaseApplication.getInstance().getContentResolver();
            Bundle extras = new Bundle();
            extras.putInt(TYPE, TYPE_MEDIACODEC);
            String method = "sentProvider";
            String arg = "argument";
            Bundle response = resolver.call(uri, method, arg, extras);
            mediaCodecEnable = response.getBoolean("isMediaCodec", false);
        } catch (Exception e) {
            LogUtils.e("video sentProvider:" + AHBaseApplication.getContext());
            e.printStackTrace();
        }
        return mediaCodecEnable;
    }

    /**
     * Returns an empty array if the call throws, but null if the reply bundle lacks the key,
     * because Bundle.getStringArray yields null for a missing entry.
     */
    public static String[] getServerMediacodecSupportType() {
        String[] mediacodecSupportType = new String[]{};
        try {
            Uri uri = Uri.parse("content://com.calbedor.business.VideoProvider");
            ContentResolver resolver = AHBaseApplication.getInstance().getContentResolver();
            Bundle extras = new Bundle();
            extras.putInt(TYPE, TYPE_SERVER_MEDIACODEC);
            String method = "sentProvider";
            String arg = "argument";
            Bundle response = resolver.call(uri, method, arg, extras);
            mediacodecSupportType = response.getStringArray("MediacodecSupportType");
        } catch (Exception e) {
            LogUtils.e("video sentProvider:" + AHBaseApplication.getContext());
            e.printStackTrace();
        }
        return mediacodecSupportType;
    }

    public static boolean isOnlyWifiPlay() {
        // Defaults to true, so when the provider cannot be reached the caller behaves as
        // Wi-Fi-only; unlike the two helpers above, this one logs only the stack trace.
        boolean isOnlyWifiPlay = true;
        try {
            Uri uri = Uri.parse("content://com.calbedor.business.VideoProvider");
            ContentResolver resolver = AHBaseApplication.getInstance().getContentResolver();
            Bundle extras = new Bundle();
            extras.putInt(TYPE, TYPE_GET_ONLY_WIFI_PLAY);
            String method = "sentProvider";
            String arg = "argument";
            Bundle response = resolver.call(uri, method, arg, extras);
            isOnlyWifiPlay = response.getBoolean("isOnlyWifiPlay", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnlyWifiPlay;
    }


    /**
     * Fire-and-forget write: the reply is ignored and any exception is swallowed, so the caller
     * cannot tell whether the flag changed.
     */
    public static void setIOnlyWifiPlay(boolean isOnlyWifiPlay) {
        try {
            Uri uri = Uri.parse("content://com.calbedor.business.VideoProvider");
            ContentResolver resolver = AHBaseApplication.getInstance().getContentResolver();
            Bundle extras = new Bundle();
            extras.putInt(TYPE, TYPE_SET_ONLY_WIFI_PLAY);
            extras.putBoolean("isOnlyWifiPlay", isOnlyWifiPlay);
            String method = "sentProvider";
            String arg = "argument";
            resolver.call(uri, method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // join point of onCreate, reported to the visit path tracer
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;

    static {
        // Runs at class initialization, before any instance exists, so the static part is ready
        // when onCreate first builds its join point even though the field is declared after the
        // methods.
        Factory factory = new Factory("VideoProvider.java", VideoProvider.class);
        // Describes the execution of the public, parameterless onCreate that returns boolean; the
        // tracer receives these strings as the method's signature.
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.business.view.videoplayer.provider.VideoProvider", "", "", "", "boolean"), 27);
    }
}
