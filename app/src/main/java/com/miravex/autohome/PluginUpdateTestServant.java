/*
 * Builds and sends one plugin-update check request. test stores the caller's list of downloaded
 * plugins, then collects fixed query parameters: client version, OS, channel, device, and two JSON
 * arrays of plugins. It merges these into the request URL and passes that URL to the inherited
 * getData. Both private helpers write plugin entries in the same {"n","v","s"} shape. The
 * installed list comes from PluginsInfo and the cached list from the field that test sets, so test
 * must assign that field before the parameters are built.
 */
package com.miravex.autohome;

import android.os.Build;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUpdateTestServant extends BaseServant {


    /**
     * Assigned on each call to test and read only by getDownloadCachePluginListFormatParams while
     * that call builds its parameters. It holds the caller's list reference.
     */
    private List<ApkEntity> mDownloadCachePlugins;

    public void test(List<ApkEntity> downloadCachePlugins) {

        // This must come before the "cachedPluginlists" parameter is built, because that
        // serializer reads the field rather than taking an argument.
        mDownloadCachePlugins = downloadCachePlugins;

        String checkUpdateUrl = "https://support.plugins.example/plugin-manager/dynamic/plugin/runsafe.do";

        List<NameValuePair> lists = new ArrayList<NameValuePair>();

        lists.add(new BasicNameValuePair("a", "2"));
        lists.add(new BasicNameValuePair("pm", "2"));
        lists.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        lists.add(new BasicNameValuePair("platform", "Android"));
        lists.add(new BasicNameValuePair("systemver", Build.VERSION.RELEASE));
        lists.add(new BasicNameValuePair("channel", MyApplication.getInstance().getUMSChannelValue()));
        lists.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext())));
        lists.add(new BasicNameValuePair("devicename", DeviceHelper.getDeviceMode()));
        lists.add(new BasicNameValuePair("plugins", getPluginListFormatParams()));
        lists.add(new BasicNameValuePair("cachedPluginlists", getDownloadCachePluginListFormatParams()));
        lists.add(new BasicNameValuePair("rns", "[]"));
        lists.add(new BasicNameValuePair("hotfixtype", "2.0"));
        lists.add(new BasicNameValuePair("funcations", "3"));
        lists.add(new BasicNameValuePair("skinType", "1"));
        lists.add(new BasicNameValuePair("network-error-test", "1"));

        // The base URL and the parameter list go through HotfixURLFormatter. Its result replaces
        // the local URL and is the only URL handed to getData.
        checkUpdateUrl = HotfixURLFormatter.getEqualsListsReqURL2(checkUpdateUrl, lists);

        getData(checkUpdateUrl, null);
    }


    /**
     * 将业务插件信息构造成 json格式 的数据
     * {
     * "n":"pkgname",      //业务插件内部名称
     * "v":000007          //业务插件当前版本号
     * "s":0               //业务插件状态:  0:正常  -1:损坏
     * }
     *
     * @return
     */
    private String getPluginListFormatParams() {
        // Stays "" when PluginsInfo returns null, so the parameter is then sent empty rather than
        // as "[]". A non-null empty list yields "[]".
        String formatParams = "";
        List<ApkEntity> apkEntities = PluginsInfo.getInstance().getPluginsInfo();
        if (apkEntities != null) {
            JSONArray jsonArray = new JSONArray();
            for (ApkEntity apkEntity : apkEntities) {
                if (apkEntity != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("n", apkEntity.getPackageName());
                        jsonObject.put("v", apkEntity.getVersion());
                        // isValid true maps to status 0 and false to -1. For example, a damaged
                        // plugin is reported with "s":-1.
                        jsonObject.put("s", apkEntity.isValid() ? 0 : -1);
                        // The entry is appended only after all three puts succeed. If a put
                        // throws, the exception is swallowed and just that plugin is left out,
                        // while the rest of the array is still built.
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
            formatParams = String.valueOf(jsonArray);
        }
        return formatParams;
    }

    /**
     * 将 已下载的未更新的插件列表 数据构造成 json格式
     * <p>
     * [
     * {
     * "n":"pkgname",      //业务插件内部名称
     * "v":000007          //业务插件当前版本号
     * "s":0               //业务插件状态:  0:正常  -1:损坏
     * },
     * ]
     *
     * @return
     */
    private String getDownloadCachePluginListFormatParams() {
        String formatParams = "";
        // Returns "" when CollectionUtils.isEmpty reports the cached list as empty. In that case
        // "cachedPluginlists" carries no JSON array at all.
        if (CollectionUtils.isEmpty(mDownloadCachePlugins)) {
            return "";
        }
        if (this.mDownloadCachePlugins != null) {
            JSONArray jsonArray = new JSONArray();
            for (ApkEntity apkEntity : mDownloadCachePlugins) {
                if (apkEntity != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("n", apkEntity.getPackageName());
                        jsonObject.put("v", apkEntity.getVersion());
                        jsonObject.put("s", apkEntity.isValid() ? 0 : -1);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
            // Produces the same text as String.valueOf in the installed-plugin helper, because the
            // array here is never null.
            formatParams = jsonArray.toString();
        }
        return formatParams;
    }

}
