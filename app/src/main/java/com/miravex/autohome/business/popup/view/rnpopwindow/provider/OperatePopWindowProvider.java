/*
 * Exposes a content provider under the authority "operation" that does its work inside getType
 * rather than query or insert. A monolayer URI becomes a broadcast limited to this app's package,
 * with the action that OperatePopBroadReceiver handles to open an RN pop layer. An updateclipboard
 * URI stores its content parameter through AHSpOperateHelper. The static invoke method does the
 * same store from a raw URL string, but only when content matches the AUTOHOME marker pattern.
 * Answers are JSON strings, and the four data methods are empty stubs.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.toast.AHUIToast;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营弹层管理器
 */
public class OperatePopWindowProvider extends ContentProvider {
    public static final String AUTHORITY = "operation";
    private static final String TAG = "OperatePopWindowProvider";
    public static final int TYPE_RNWINDOW = 1;//操作RN App弹窗
    public static final int TYPE_SETCLIPBOARD = 2;//修改粘贴板内容
    // 访问路径追踪的切点
    private static JoinPoint.StaticPart joinPoint;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        initJoinPoints();
        uriMatcher.addURI(AUTHORITY, "monolayer", TYPE_RNWINDOW);
        uriMatcher.addURI(AUTHORITY, "updateclipboard", TYPE_SETCLIPBOARD);//修改粘贴板内容
    }

    @Override
    public boolean onCreate() {
        // Any Throwable from the tracer is rethrown as a RuntimeException, which aborts provider
        // creation.
        JoinPoint point = Factory.makeJP(joinPoint, this, this);
        try {
            VisitPathTracer.aspectOf().onProviderMethodOnCreate(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        return false;
    }

    /**
     * Only the content query parameter is read; the host and path are ignored. Any non-empty URL
     * yields 操作成功 whether or not content matched, and null or empty input yields 操作失败. Example:
     * content=xAUTOHOMEabcAUTOHOMEy matches, and the whole string is stored, not just
     * AUTOHOMEabcAUTOHOME.
     */
    public static JSONObject invoke(String url) {
        LogUtil.e(TAG, url);
        JSONObject result = new JSONObject();
        try {
            result.put("message", "操作失败");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String content = uri.getQueryParameter("content");//字符串中获取粘贴板内容
                if (content != null) {
                    Pattern pattern = Pattern.compile("AUTOHOME.+AUTOHOME");
                    Matcher matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        AHSpOperateHelper.commitString("user_growth_clipboard_record", content);
                        LogUtil.d(TAG, "保存H5口令 " + matcher.group());
                    }
                }
                result.put("message","操作成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        LogUtil.d(TAG, "getType Uri:" + uri);
        switch (uriMatcher.match(uri)) {
            case TYPE_RNWINDOW://通过协议呼起RN弹层
                if (AHClientConfig.getInstance().isDebug()) {
                    AHUIToast.makeNormalText(AHBaseApplication.getContext(), "通过ContentProvider协议调用RN浮窗", Toast.LENGTH_SHORT);
                }
                handleScheme(uri);
                break;

            case TYPE_SETCLIPBOARD://H5前端传递粘贴板内容
                // Unlike invoke, this stores content without checking it for the marker pattern; a
                // URI without content falls through to the empty-message result.
                if (uri != null && uri.getQueryParameter("content") != null) {
                    String content = uri.getQueryParameter("content");//字符串中获取粘贴板内容
                    AHSpOperateHelper.commitString("user_growth_clipboard_record", content);
                    return new DisposerResult(-1, "写入成功").format();
                }
                break;
        }
        return new DisposerResult(-1, "").format();
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    private static final String AUTOHOME = "AUTOHOME";

    private static final String KEY_FROM = "from";
    private static final String KEY_RNDATA = "initialprops";
    private static final String KEY_RNMODULE = "module";
    private static final String KEY_RNCOMPONTENT = "component";

    /**
     * Copies four query parameters into the broadcast, turning missing or empty strings into "" so
     * none of these extras is null. isShowOnMainActivity is never set, so the receiver uses its
     * default of true.
     */
    void handleScheme(Uri uri) {
        if (uri != null) {
            String from = uri.getQueryParameter(KEY_FROM);
            int froms = 0;
            if (!TextUtils.isEmpty(from)) {
                // A non-numeric value falls back to 0, e.g. from=3 gives 3 and from=abc gives 0.
                froms = getInt(from, 0);
            }
            String rndata = uri.getQueryParameter(KEY_RNDATA);
            if (!TextUtils.isEmpty(rndata)) {
                // getQueryParameter has already decoded the value once, so this is a second
                // decode, which also turns any literal plus into a space.
                rndata = URLDecoder.decode(rndata);
            } else {
                rndata = "";
            }
            String rnmodule = uri.getQueryParameter(KEY_RNMODULE);
            if (TextUtils.isEmpty(rnmodule)) {
                rnmodule = "";
            }
            String rnComponent = uri.getQueryParameter(KEY_RNCOMPONTENT);
            if (TextUtils.isEmpty(rnComponent)) {
                rnComponent = "";
            }

            Intent intent = new Intent();
            intent.setAction("OperatePop_Action_RNWindow");
            intent.putExtra(KEY_FROM, froms);
            intent.putExtra(KEY_RNDATA, rndata);
            intent.putExtra(KEY_RNMODULE, rnmodule);
            intent.putExtra(KEY_RNCOMPONTENT, rnComponent);
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(AHBaseApplication.getContext().getPackageName());
            AHBaseApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Catches every exception, including the NumberFormatException that Integer.parseInt throws
     * for null, non-numeric or out-of-range text, so a value is always returned.
     */
    public int getInt(String value, int defaultValue) {
        int retValue = defaultValue;
        try {
            retValue = Integer.parseInt(value);
        } catch (Exception e) {
            retValue = defaultValue;
        }
        return retValue;
    }


    private static void initJoinPoints() {
        Factory factory = new Factory("OperatePopWindowProvider.java", OperatePopWindowProvider.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.miravex.autohome.business.popup.view.rnpopwindow.provider.OperatePopWindowProvider",
                        "", "", "", "boolean"), 52);
    }

}
