/*
 * Builds a debug AlertDialog that lists device, app and login values and, in one environment, lets
 * the user view, copy or clear a tracking log file. showDeviceInfo collects the values as InfoItem
 * pairs, joins them into the dialog message and wires the buttons. loadTrackingLog runs on a pool
 * thread and reads the tail of the log into the static trackingLog, which the print and copy
 * buttons read later. The static printMode flag decides what the copy button puts on the
 * clipboard: each showDeviceInfo call resets it to false, and opening the log view sets it to
 * true.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试用对话框：设备信息与埋点日志
 */
public class KitchenDebugUtils {

    public static void showDeviceInfo(final Context context) {
        // Resets the shared flag so the copy button exports the device info until the log view is
        // opened.
        printMode = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("设备信息：");
        List<InfoItem> list = new ArrayList<>();
        // All values are collected inside one try, so an exception at any step stops collection
        // there, and the items added before it still appear in the dialog.
        try {
            //设备id, 设备名字, 品牌, 系统类型, sdk版本, app版本, 登陆信息, 安全密钥
            String deviceId = TDManager.getDeviceId(context);
            addInfo(list, "DeviceId", deviceId);
            addInfo(list, "DeviceName", HFDeviceUtils.getModel());
            addInfo(list, "Brand", HFDeviceUtils.getBrand());
            String os = "Android_" + HFDeviceUtils.getSystemVersion(context);
            addInfo(list, "OS", os);
            addInfo(list, "SDK version", "5.4.10.0416");
            addInfo(list, "APP version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            addInfo(list, "AccessTicket", LoginManager.getInstance().getLoginInfo().accessTicket);
            addInfo(list, "SecurityKey", Tools.getSpart());

        } catch (Exception e) {
            Logger.e("KitchenTitleUtils:" + e);
        }

        StringBuilder sb = new StringBuilder();
        // Joins the items as "key: value" lines with no trailing newline; two items give
        // "DeviceId: x\nBrand: y".
        for (int i = 0; i < list.size(); i++) {
            InfoItem item = list.get(i);
            sb.append(item.key + ": " + item.value);
            if (i < list.size() - 1) {
                sb.append("\n");
            }
        }
        builder.setMessage(sb.toString());
        builder.setPositiveButton("复制内容", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // In device-info mode the items are copied as one JSON object keyed by item key,
                // and org.json's put drops a key whose value is null; in log mode the raw log text
                // is copied instead.
                if (!printMode) {
                    JSONObject object = new JSONObject();
                    for (int index = 0; index < list.size(); index++) {
                        InfoItem item = list.get(index);
                        try {
                            object.put(item.key, item.value);
                        } catch (JSONException e) {
                            Logger.e("KitchenTitleUtils:" + e);
                        }
                    }
                    cmb.setText(object.toString());
                } else {
                    cmb.setText(trackingLog);
                }
            }
        });

        //仅stg2环境可查看埋点内容
        if ("stg2".equals(PAAnydoorInternal.getInstance().getAnydoorInfo().environment)) {
            // The log is read off the UI thread, so the print button shows whatever trackingLog
            // holds at press time: the earlier content, or the initial empty string, until this
            // read completes.
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadTrackingLog(context);
                }
            });

            builder.setNeutralButton("打印埋点", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Switches the copy button to log mode, then reuses the same builder, which
                    // still carries all three buttons, to show a second dialog with the log as its
                    // message.
                    printMode = true;
                    dialog.dismiss();
                    builder.setTitle("埋点信息");
                    builder.setMessage(trackingLog);
                    builder.show();
                }
            });

            builder.setNegativeButton("清空埋点", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes only the file; trackingLog keeps its last loaded text until the next
                    // load.
                    deleteTrackingLog(context);
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Upper bound on how much of the log's tail is loaded: 20 * 1024 = 20480 bytes.
     */
    static int maxLogBytes = 20 * 1024;
    private static String trackingLog = "";
    static boolean printMode = false;

    /**
     * Resolves the same path as loadTrackingLog: on API 29 and above it is under the app's
     * external Documents directory, and otherwise it is under the public external storage root. A
     * null context on API 29+ falls back to the public path. Returns true only if the file existed
     * and was deleted.
     */
    private static boolean deleteTrackingLog(Context context) {
        File deleteFile = null;
        if (Build.VERSION.SDK_INT >= 29 && context != null) {
            String cacheFilePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            deleteFile = new File(cacheFilePath + "/AnyDoor_Log/TalkingData_Log.txt");
            Logger.d("Android Q 删除埋点", deleteFile.toString());
        } else {
            deleteFile = Environment.getExternalStoragePublicDirectory("/AnyDoor_Log/TalkingData_Log.txt");
        }
        boolean result = false;
        if (deleteFile.exists()) {
            result = deleteFile.delete();
        }
        return result;
    }

    /**
     * On API 29+ with a null context no file is chosen, so trackingLog is cleared, just as it is
     * when the file does not exist.
     */
    private static void loadTrackingLog(Context context) {
        File file = null;
        if (Build.VERSION.SDK_INT >= 29) {
            if (context != null) {
                String cacheFilePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                file = new File(cacheFilePath + "/AnyDoor_Log/TalkingData_Log.txt");
                Logger.d("Android Q 打印埋点", file.toString());
            } else {
                Logger.d("Android Q 打印埋点", "context is null");
            }
        } else {
            file = Environment.getExternalStoragePublicDirectory("/AnyDoor_Log/TalkingData_Log.txt");
        }
        if (file != null && file.exists()) {
            long size = file.length();
            // Keeps only the last maxLogBytes bytes; a 50000-byte file is read from offset 50000 -
            // 20480 = 29520.
            if (size > maxLogBytes) {
                trackingLog = readFileFrom(file, (int) (size - maxLogBytes));
            } else {
                trackingLog = readFileFrom(file, 0);
            }
        } else {
            trackingLog = "";
        }
    }

    /**
     * Reads from the byte offset to the end of the file and decodes the bytes read with the
     * platform default charset. Returns an empty string on any exception.
     */
    public static String readFileFrom(File file, int from) {
        try (RandomAccessFile inFile = new RandomAccessFile(file, "r")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inFile.seek(from);
            byte[] s = new byte[1024];
            // Reads 1024-byte chunks until read returns -1 at end of file; a seek at or past the
            // end makes the first read return -1 and yields an empty string.
            while (true) {
                int len = inFile.read(s);
                if (len > 0) {
                    bytes.write(s, 0, len);
                } else {
                    break;
                }
            }
            return new String(bytes.toByteArray());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Stores values as given, including null ones, which string concatenation shows as "null" in
     * the dialog message.
     */
    private static void addInfo(List<InfoItem> list, String name, String value) {
        InfoItem item = new InfoItem();
        item.key = name;
        item.value = value;
        list.add(item);
    }

    /**
     * 一条信息的键和值
     */
    public static class InfoItem {
        public String key;
        public String value;
    }
}
