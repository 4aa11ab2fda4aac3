/*
 * Gathers static helpers for the home page's operation pop-ups and floating items. getPosition and
 * getType split each tag in pageTags into a slot index from 0 to 4 and a kind, 0 for pop and 1 for
 * float. reqOperateH5Download fetches the list of H5 zip packages, then in a task posted through
 * ColdStartupUtil checks each cached zip by MD5, downloads missing or corrupt ones and clears
 * local files. The remaining methods build image tracking info, date strings and comparisons,
 * notification switch reads, a host check and an SDK level gate.
 */
package com.miravex.autohome.business.popup.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.mainlib.business.setting.PushJumpTool;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.popup.bean.OperateH5DownloadBean;
import com.miravex.autohome.business.popup.servant.OperateH5DownLoadServant;
import com.miravex.autohome.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class OperateUtil {
    /**
     * Comma-joined list of the ten tags that getPosition and getType recognise: five pop tags,
     * then five float tags.
     */
    public static final String pageTags = "app_main_pop1,app_main_pop2,app_main_pop3,app_main_pop4,app_main_pop5,app_main_float1,app_main_float2,app_main_float3,app_main_float4,app_main_float5";
    /**
     * Maps a tag to its trailing digit minus one, so pop3 and float3 both give 2; an unknown tag
     * also yields 0, so the result cannot tell it from slot one. A null tag throws
     * NullPointerException, since a switch on a String dereferences it.
     */
    public static int getPosition(String pageTag){
        int position = 0;
        switch (pageTag) {
            case "app_main_pop1":
                position = 0;
                break;
            case "app_main_pop2":
                position = 1;
                break;
            case "app_main_pop3":
                position = 2;
                break;
            case "app_main_pop4":
                position = 3;
                break;
            case "app_main_pop5":
                position = 4;
                break;
            case "app_main_float1":
                position = 0;
                break;
            case "app_main_float2":
                position = 1;
                break;
            case "app_main_float3":
                position = 2;
                break;
            case "app_main_float4":
                position = 3;
                break;
            case "app_main_float5":
                position = 4;
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * Returns 0 for any pop tag, 1 for any float tag and -1 for anything else; like getPosition it
     * throws on null.
     */
    public static int getType(String pageTag){
        int type = -1;
        switch (pageTag) {
            case "app_main_pop1":
            case "app_main_pop2":
            case "app_main_pop3":
            case "app_main_pop4":
            case "app_main_pop5":
                type = 0;
                break;
            case "app_main_float1":
            case "app_main_float2":
            case "app_main_float3":
            case "app_main_float4":
            case "app_main_float5":
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Returns an ImageInfo whose first argument is a JSON string with sourceurl, pluginname,
     * operationtype and a nested extjson holding location, and whose second is the url itself. A
     * JSONException is printed and whatever keys were already put are still serialised.
     */
    public static ImageInfo analyticsImgExtrainfo(String description, String locattion,String extJsonUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("sourceurl", extJsonUrl);
            object.put("pluginname", "opeartionplugin");// img的标注
            object.put("operationtype",description);
            JSONObject extJson = new JSONObject();
            extJson.put("location", locattion);
            object.put("extjson", extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ImageInfo(object.toString(), extJsonUrl);
    }

    /**
     * Builds the same JSON and ImageInfo as analyticsImgExtrainfo, key for key.
     */
    public static ImageInfo analyticsImgAHExtrainfo(String description, String locattion,String extJsonUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("sourceurl", extJsonUrl);
            object.put("pluginname", "opeartionplugin");// img的标注
            object.put("operationtype",description);
            JSONObject extJson = new JSONObject();
            extJson.put("location", locattion);
            object.put("extjson", extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ImageInfo(object.toString(), extJsonUrl);
    }

    /**
     * Starts an asynchronous download with no completion listener; it returns at once when there
     * is no network, no bean or no zip url.
     */
    private static void downloadZip(OperateH5DownloadBean bean){
        if (!NetUtil.CheckNetState() || bean == null || TextUtils.isEmpty(bean.getZipUrl()))
            return;

        // The zip is named by the MD5 string the server sent, not one computed here, which lets
        // checkFile later verify the content against the name.
        File saveDir = new File(DiskUtil.SaveDir.getH5ZipSaveDir(), bean.getZipMd5()+".zip");
        HttpDownloader httpDeserializer = new HttpDownloader();
        httpDeserializer.asyncSmartDownload(MyApplication.getContext(),bean.getZipUrl(),saveDir.getAbsolutePath(), null);
    }

    public static void reqOperateH5Download() {
        LogUtil.v("OperateUtil","reqOperateH5Download");
        OperateH5DownLoadServant h5DownLoadServant = new OperateH5DownLoadServant();
        h5DownLoadServant.getOperateH5DownLoadZipInfo(new ResponseListener<ArrayList<OperateH5DownloadBean>>() {
            // Names of the zips the current response lists, rebuilt on each receive and passed
            // with the folder to FileUtil.deleteFailureFiles.
            private ArrayList<String> md5List;

            @Override
            public void onReceiveData(final ArrayList<OperateH5DownloadBean> data, EDataFrom eDataFrom, Object requestTag) {
                LogUtil.v("OperateUtil","reqOperateH5Download success");
                // The disk checks and deletions run in a Runnable handed to ColdStartupUtil.post
                // rather than directly inside the callback.
                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        md5List = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                OperateH5DownloadBean bean = data.get(i);
                                // Each listed name is recorded before its check, so a zip that is
                                // already valid is recorded too.
                                md5List.add(bean.getZipMd5()+".zip");
                                // True means skip the download: the file is present with a
                                // matching MD5, or no storage path was available.
                                boolean back = checkFile(bean);

                                if (!back) {
                                    downloadZip(bean);
                                }
                            }

                            // Cleanup starts right after the loop has launched its downloads,
                            // which run asynchronously and may still be in progress.
                            try {
                                File filePath = new File(DiskUtil.getFilePath("autohomemain/operateH5"));
                                if (filePath.exists()) {
                                    FileUtil.deleteFailureFiles(filePath, md5List);
                                    LogUtil.d("OperateUtil","删除过期的已经下载的资源文件");
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // A null or empty list leads to every file in the folder being
                            // removed.
                            try{
                                File filePath = new File(DiskUtil.getFilePath("autohomemain/operateH5"));
                                if (filePath.exists()) {
                                    FileUtil.deleteFiles(filePath);
                                    LogUtil.d("OperateUtil","没有活动，本地文件删除完成");
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Decides whether a download can be skipped. It returns true when the storage path is empty or
     * the existing file matches the bean's MD5, and false for a missing file. A file that fails
     * the MD5 check is deleted before returning false.
     */
    private static boolean checkFile(OperateH5DownloadBean bean) {

        String zipMd5 = bean.getZipMd5();
        String fileName = zipMd5+".zip";

        String filePath = DiskUtil.getFilePath("autohomemain/operateH5/" + fileName);
        if (TextUtils.isEmpty(filePath)){
            LogUtil.d("OperateUtil","没有sd卡，无法下载");
            return true;
        }

        File file = new File(filePath);
        boolean bl = file.exists();

        if (bl) {
            LogUtil.d("OperateUtil","本地文件已经存在"+filePath);
            // FileUtil.fileMd5Val compares the file's content against the MD5 taken from the bean.
            bl = FileUtil.fileMd5Val(file, zipMd5);
            if (bl) {
                LogUtil.d("OperateUtil","本地文件已经存在且完整,不下载");
                return true;
            } else {
                LogUtil.d("OperateUtil","本地文件验证未通过,需要下载");
                file.delete();
                return false;
            }
        } else {
            LogUtil.d("OperateUtil","文件不存在,需要下载");
        }
        return false;
    }

    /**
     * Forms an id from the type, the passed date and today's date from AHOperateDialogManager; for
     * example type 1 with today_date "x" gives "page1x_date_" followed by that day string.
     */
    public static String buildPageFloatCloseMsgId(int type,String extJsonUrl,String today_date) {

        String date = AHOperateDialogManager.getTodayTime(System.currentTimeMillis());
        String page = "page" + type;
        String confingMsgId = page + today_date;
        confingMsgId += "_date_" + date;

        return confingMsgId;
    }

    /**
     * Parses both strings as yyyy-MM-dd HH:mm:ss and truncates each to local midnight. It then
     * returns whether the whole-day gap, in either direction, is at most the hour argument.
     * Example: a lastDate late on one day and a defaultDate early two days later gives a gap of 2,
     * so hour 2 returns true and hour 1 false. A parse failure returns false.
     */
    public static boolean islessthanday(String lastDate, String defaultDate,int hour){
        boolean compareSuccess = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date defaultDate1 = dateFormat.parse(defaultDate);
            Date parsedLastDate = dateFormat.parse(lastDate);
            Calendar defalutCt = Calendar.getInstance();
            defalutCt.setTime(parsedLastDate);
            defalutCt.set(Calendar.HOUR_OF_DAY,0);
            defalutCt.set(Calendar.MINUTE,0);
            defalutCt.set(Calendar.SECOND,0);
            defalutCt.set(Calendar.MILLISECOND,0);

            Calendar authenCt = Calendar.getInstance();
            authenCt.setTime(defaultDate1);
            authenCt.set(Calendar.HOUR_OF_DAY,0);
            authenCt.set(Calendar.MINUTE,0);
            authenCt.set(Calendar.SECOND,0);
            authenCt.set(Calendar.MILLISECOND,0);

            // Both calendars sit at midnight, so the time of day in the inputs no longer affects
            // the gap.
            long l = authenCt.getTime().getTime() - defalutCt.getTime().getTime();
            long i = l / (1000 * 60 * 60 * 24);
            if (Math.abs((int)i) <= hour){
                compareSuccess = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return compareSuccess;

    }


    /**
     * Current local time in the same pattern islessthanday parses, so its result can be passed
     * back to it as either date.
     */
    public static String getCurrentTime(){
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatTime.format(new Date());
    }


    /**
     * 获取系统通知状态
     */
    public static boolean getSysNotificationSwitchState(){
        // Delegates to the PushJumpTool singleton and logs the value before returning it.
        boolean isMoibleSysNotificationEnabled = PushJumpTool.getInstance().isMoibleSysNotificationEnabled();
        LogUtil.d("getSysNotificationSwitchState", "  isMoibleSysNotificationEnabled " + isMoibleSysNotificationEnabled);
        return isMoibleSysNotificationEnabled;
    }

    /**
     * 获取app的通知状态
     */
    public static boolean getAppNotificationSwitchState(){
        // Same pattern as the system check; the log tag reuses the name
        // getSysNotificationSwitchState.
        boolean appSysIsOk = PushJumpTool.getInstance().appSysIsOk();
        LogUtil.d("getSysNotificationSwitchState", "  appSysIsOk " +appSysIsOk);
        return appSysIsOk;
    }

    /**
     * Whether the url's host is one of the app's own domains, the ones that the inside browser gives
     * the login cookie to; only such a target gets the user's token.
     */
    public static boolean isOwnHost(String url) {
        // An empty url or one with no parseable host gives a null host and false. Prefixing a dot
        // lets the bare host be tested against the same suffixes as its subdomains, so both "a.b"
        // and "x.a.b" become dot-led strings.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && (("." + host).endsWith(AHWebViewClient.Constant.DOMAIN_NAME)
                || ("." + host).endsWith(AHWebViewClient.Constant.DOMAIN_NAME02));
    }

    public static boolean isShouldOpenFunction() {
        // True only above API level 19; the result is logged only when the client config reports a
        // debug build.
        boolean shouldSupportFunction = Build.VERSION.SDK_INT > 19;
        if (AHClientConfig.getInstance().isDebug())
            LogUtil.d("OperateBusinessModule", "  shouldSupportFunction  >>>>>>> " + shouldSupportFunction);
        return shouldSupportFunction;
    }
}
