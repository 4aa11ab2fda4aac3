/*
 * Android helper for day/night skinning and name-based resource lookup. Mode flags live in
 * SpHelper preferences. initSkin reads the stored theme package name and either loads that
 * package's Resources into the application's skin resources or clears them, and getColorStateList
 * reads those skin resources only while the night package is the stored theme. The mode setters
 * write a preference only when the requested value differs from the stored one. Other methods copy
 * a bundled asset into the app's files directory as an APK and hand it to the system installer,
 * and the string constants are resource names for the lookup methods.
 */
package com.calbedor.mainlib.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.framework.ui.SkinMode;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResUtil {

    private static final boolean DEV_MODE = false;
    private static final String TAG = "skinutil";

    // III 切换皮肤主资源包
    public static final String NIGHT_PACKAGE_NAME = "com.miravex.autohome.skin.night";
    /**
     * Base file name of the night skin, for callers that build asset or APK names; for example,
     * passing it to intallApp reads the asset skinNight.mp3 and writes skinNight.apk.
     */
    public static final String NIGHT_FILE_NAME = "skinNight";
    /**
     * The skin is stored in assets under the second suffix and written to the files directory
     * under this one, so the same skin name yields two different file names.
     */
    private static final String APKFileNamesuffix = ".apk";
    private static final String zipFileNameSuffix = ".mp3";

    /**
     * Values for the "isfrom" extra on the uninstall intent; uninstallApp always puts FROM_APP.
     */
    public final static int FROM_SYS = 0;
    public final static int FROM_APP = 1;

    /**
     * Values stored through SpHelper.setSkinMode; isNightMode treats every stored value except
     * DAY_MODE as night.
     */
    public static final int DAY_MODE = 0;
    public static final int NIGHT_MODE = 1;

    /**
     * 当前的主题包是否与context中的一致，如果不一样就把主题包的resouce传给全局变量skinResources，或者清空，使用context中的资源
     */
    public static void initSkin() {

        String themePackageName = SpHelper.getThemePackageName();
        Context context = AHBaseApplication.getContext();
        String currentPackageName = context.getPackageName();

        try {
            // TextUtils.isEmpty covers both null and "", and equals is called on the app's own
            // package name, so a missing stored name cannot throw here. CONTEXT_IGNORE_SECURITY
            // lets the app load the other package's resources even when it is signed differently.
            if (!currentPackageName.equals(themePackageName) && !TextUtils.isEmpty(themePackageName)) {
                Context c = context.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
                AHBaseApplication.getInstance().setSkinResources(c.getResources());
            } else if (!TextUtils.isEmpty(themePackageName)) { // 切换皮肤了
                AHBaseApplication.getInstance().setSkinResources(null);
            } else { // 设置默认
                // Nothing stored yet, so the app's package is saved as the default and later calls
                // take the branch above.
                SpHelper.setThemePackageName(currentPackageName);
                AHBaseApplication.getInstance().setSkinResources(null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the stored theme package is not installed. Resetting the stored name to
            // the app's package keeps the next initSkin call from failing in the same way.
            AHBaseApplication.getInstance().setSkinResources(null);
            SpHelper.setThemePackageName(currentPackageName);
            e.printStackTrace();
        }
    }

    public static int getNightMode() {
        // Maps the stored mode to DAY_MODE or NIGHT_MODE for callers that need an int.
        int nightMode = isNightMode() ? NIGHT_MODE : DAY_MODE;
        LogUtil.d("TEST", "mNightMode:" + nightMode);
        return nightMode;
    }

    public static boolean isNightMode() {
        // Any stored value other than 0 counts as night; for example, a stored 2 returns true and
        // getNightMode then reports NIGHT_MODE.
        return SpHelper.getSkinMode() != DAY_MODE;
    }

    /**
     * 判断是否开启了自动夜间模式
     */
    public static boolean isAutoNightMode() {
        // Only a stored 1 counts as on, so a value such as 2 written by setAutoNightMode reads
        // back as off.
        return SpHelper.getAutoSkinMode() == 1;
    }

    public static int getColor(Context context, String colorName) {
        Resources res = context.getResources();

        // Looks only in the context's own package and never uses the skin resources. getIdentifier
        // returns 0 for an unknown name, and getColor(0) then throws Resources.NotFoundException
        // to the caller.
        int colorId = res.getIdentifier(colorName, "color", context.getPackageName());
        return res.getColor(colorId);
    }

    public static ColorStateList getColorStateList(Context context, String colorName) {
        int colorId;
        ColorStateList colorStateList;
        Resources res = null;

        res = AHBaseApplication.getInstance().getSkinResources();
        String themePackageName = SpHelper.getThemePackageName();
        // The skin path is taken only when initSkin has loaded skin resources and the stored theme
        // is the night package. Every other combination reads the context's own colors.
        if (res != null && themePackageName.equals(NIGHT_PACKAGE_NAME)) {
            try {
                colorId = res.getIdentifier(colorName, "color", themePackageName);
                // A zero id is only logged. The getColorStateList call below then throws
                // NotFoundException, which sends control to the catch block and its fallback.
                if (colorId == 0) {
                    LogUtil.e("SkinsUtil", "加载Color：" + colorName);
                }
                colorStateList = res.getColorStateList(colorId);
            } catch (Resources.NotFoundException e) {
                // Fallback to the context's own package with the same name. If the name is missing
                // there too, the NotFoundException from this lookup leaves the method uncaught.
                res = context.getResources();
                colorId = res.getIdentifier(colorName, "color", context.getPackageName());
                if (colorId == 0) {
                    LogUtil.e("SkinsUtil", "加载Color：" + colorName);
                }
                colorStateList = res.getColorStateList(colorId);
                e.printStackTrace();
            }
        } else {
            res = context.getResources();
            // Same name lookup as the fallback above, but with no catch, so an unknown name throws
            // to the caller.
            colorId = res.getIdentifier(colorName, "color", context.getPackageName());
            if (colorId == 0) {
                LogUtil.e("SkinsUtil", "加载Color：" + colorName);
            }
            colorStateList = context.getResources().getColorStateList(colorId);
        }
        return colorStateList;
    }


    public static Drawable getSmileyDrawable(Context context, int drawableId) {
        // Builds the resource name from the number; for example, drawableId 5 looks up the
        // drawable "ahlib_smiley_5" in the app's package.
        return getDrawable(context, "ahlib_smiley_" + drawableId);
    }

    // III 获取Drawable
    public static Drawable getDrawable(Context context, String resName) {
        // Uses the context's resources, not the skin resources. An unknown name gives id 0, and
        // getDrawable(0) throws NotFoundException.
        int drawableId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        Resources res = context.getResources();
        return res.getDrawable(drawableId);
    }

    // III 获取Drawable资源id
    public static int getLibDrawableResource(Context context, String resName) {
        // Unlike getDrawable, this returns 0 instead of throwing when the name is unknown, so
        // callers must check for 0 before using the id.
        int drawableId = 0;

        Resources res = context.getResources();

        if (null == res) {
            return 0;
        }
        drawableId = res.getIdentifier(resName, "drawable", context.getPackageName());
        return drawableId;
    }


    /**
     * 将assets中的皮肤包复制为应用目录下的apk文件，并返回其路径
     *
     * @param context 上下文
     */
    private static String getUninstallAppPath(Context context, String skinName) {
        // apk文件名
        String UninstallAppName = skinName + APKFileNamesuffix;

        // assets中的mp3包名
        String zipFileName = skinName + zipFileNameSuffix;

        // apk文件的保存路径
        String zipFilePath = context.getFilesDir().getAbsolutePath() + "/" + UninstallAppName;

        // The APK file is created empty first and then filled from the asset. An IOException is
        // only printed, and the path is returned whether or not the copy succeeded.
        File zipFile = new File(zipFilePath);
        try {
            zipFile.createNewFile();
            InputStream inputStream = context.getAssets().open(zipFileName);
            inputStreamToFile(inputStream, zipFile);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return zipFile.getAbsolutePath();
    }


    /**
     * 卸载夜间皮肤包
     */
    private static void uninstallApp(Context context) {
        // Targets the night skin package only, whatever skin was installed.
        String platFormPackage = NIGHT_PACKAGE_NAME;
        // 通过程序的包名创建URI
        Uri packageUri = Uri.parse("package:" + platFormPackage);
        // 创建Intent意图
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.putExtra("isfrom", FROM_APP);
        // NEW_TASK is required when starting an activity from a context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行卸载程序
        context.startActivity(intent);
    }

    /**
     * 将assets中的皮肤包复制为apk，设为其他应用可读后启动安装
     *
     * @param context 上下文
     */
    public static void intallApp(Context context, String skinName) {
        try {

            //apk名称
            String apkFileName = skinName + APKFileNamesuffix;
            // assets中的mp3包名
            String zipFileName = skinName + zipFileNameSuffix;

            // apk文件的保存路径
            String zipFilePath = context.getFilesDir().getAbsolutePath() + "/" + apkFileName;

            // Example: skinName "skinNight" opens the asset "skinNight.mp3" and writes
            // "<filesDir>/skinNight.apk".
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            InputStream inputStream = context.getAssets().open(zipFileName);
            // inputStreamToFile deletes the target when writing fails, so the exists check below
            // is how a failed copy stops the method before the installer is launched.
            inputStreamToFile(inputStream, zipFile);
            if (!zipFile.exists()) {
                return;
            }

            // apk文件设为其他应用可读，供安装程序读取
            zipFile.setReadable(true, false);

            // 所在目录及上级目录允许其他应用进入
            File parentDir = zipFile.getParentFile();
            if (parentDir != null) {
                // Execute permission on a directory lets other apps pass through it to the file.
                // Both the files directory and its parent are changed, because the path runs
                // through both.
                parentDir.setExecutable(true, false);
                File grandParentDir = parentDir.getParentFile();
                if (grandParentDir != null) {
                    grandParentDir.setExecutable(true, false);
                }
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            //设置apk安装地址 以及类型
            intent.setDataAndType(AHPermission.getFileUri(context, zipFile), type);
            // If no activity can handle the intent, ActivityNotFoundException is caught below and
            // only printed; an IOException from opening the asset or creating the file skips the
            // installer in the same way.
            context.startActivity(intent);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将输入流的内容写入 @desFile，结束后关闭输入流
     *
     * @param in      输入流
     * @param desFile 保存文件File
     */
    public static void inputStreamToFile(InputStream in, File desFile) {
        // This always closes the given input stream, even when writing fails. An IOException is
        // printed and the partial file is deleted.
        OutputStream fos = null;
        try {
            // FileOutputStream opened without append truncates an existing file, so a skin copied
            // again under the same name replaces the old bytes instead of adding to them.
            fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream, and
            // writes only the len bytes actually read, which can be fewer than the buffer size.
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The stream is closed before delete and set to null, so the finally block does not
            // close it a second time.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                fos = null;
            }
            desFile.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 根据传入的模式切换主题包名
     *
     * @param skinmode 1 为夜间模式，其他为白天模式
     */
    public static void setNightModeForReceiver(int skinmode) {

        // Only the theme package name is changed here, while the guard checks the stored skin
        // mode. With skin mode already night, the call returns without touching the theme package.
        // Skin resources are not reloaded here; initSkin is what loads them from the stored name.
        if (NIGHT_MODE == skinmode) {// 切换成夜间模式
            if (isNightMode()) {
                return;
            }
            // 夜间模式的广播消息
            LogUtil.d("TEST", "set nightMode");

            SpHelper.setThemePackageName(NIGHT_PACKAGE_NAME);

        } else { // 切换白天模式
            // Day is requested for any value other than NIGHT_MODE. The theme is reset to the
            // app's package only while the skin mode is night; otherwise nothing changes.
            if (isNightMode()) { // 如果是夜间模式
                SpHelper.setThemePackageName(AHBaseApplication.getContext().getPackageName());
            }
        }
    }

    public static void setNightMode(Context context, int skinmode) {
        // Requests that match the current state return early without writing. A value other than 0
        // or 1 passes both guards and is always written, and isNightMode later reads it as night.
        if (NIGHT_MODE == skinmode) { // 切换到夜间模式
            if (isNightMode()) {
                return;
            }
        } else if (DAY_MODE == skinmode) { // 切换到白天模式
            if (!isNightMode()) {
                return;
            }
        }
        // Updates the in-memory SkinMode flag and then the stored preference, so both hold the
        // same value after the call.
        SkinMode.skinmode = skinmode;

        SpHelper.setSkinMode(skinmode);
    }

    public static void setAutoNightMode(int nt) {
        boolean currentMode = isAutoNightMode();

        // Same no-op guard as setNightMode: 1 while on, or 0 while off, writes nothing. Any other
        // value, such as 2, is always stored and then reads as off through isAutoNightMode.
        if (nt == 1 && currentMode) {
            return;
        } else if (nt == 0 && !currentMode) {
            return;
        }
        LogUtil.d("skinutil", "setAutoNightMode nt:" + nt);
        SpHelper.setAutoSkinMode(nt);
    }

    public static int getAutoNightMode() {
        // Maps the stored flag back to 1 or 0, so a stored 2 is reported as 0.
        int nightMode = isAutoNightMode() ? 1 : 0;
        LogUtil.d("skinutil", "getAutoNightMode nightMode:" + nightMode);
        return nightMode;
    }

    private static void alertUninstall(final Context context) {
        uninstallApp(context);
    }


    /**
     * The string constants below are resource names, not ids. The lookup methods turn them into
     * ids at run time with getIdentifier, so a renamed resource is only noticed when the lookup
     * returns 0 or throws.
     */
    public static final String TEXT_COLOR_17 = "ahlib_textcolor17";

    public static final String TEXT_COLOR_18 = "ahlib_textcolor18";

    public static final String TEXT_COLOR_19 = "ahlib_textcolor19";

    public static final String TEXT_COLOR_20 = "ahlib_textcolor20";

    public static final String TEXT_COLOR_21 = "ahlib_textcolor21";


    /**
     * Drawable names for default images; pass them to getDrawable, or to getLibDrawableResource
     * when a missing resource should give 0 instead of an exception.
     */
    public static final String LOGO_640_480 = "ahlib_logo_640_480";

    public static final String LOGO_80_80 = "ahlib_logo_80_80";

    public static final String LOGO_180_136 = "ahlib_logo_180_136";

    public static final String LOGO_640_320 = "ahlib_logo_640_320";

    public static final String LOGO_600_200 = "ahlib_logo_600_200";

    public static final String LOGO_248_186 = "ahlib_logo_248_186";

    public static final String LOGO_640_480_99 = "ahlib_logo_640_480_99";


    /**
     * Background color names, resolved under the "color" type; getColorStateList picks up the
     * night skin's version of a name when that skin is active.
     */
    public static final String BG_COLOR_17 = "ahlib_bgcolor17";

    public static final String BG_COLOR_20 = "ahlib_bgcolor20";

    public static final String BG_COLOR_21 = "ahlib_bgcolor21";

    public static final String BG_COLOR_25 = "ahlib_bgcolor25";

    public static final String BG_COLOR_28 = "ahlib_bgcolor28";

    public static final String BG_COLOR_29 = "ahlib_bgcolor29";

    public static final String BG_COLOR_30 = "ahlib_bgcolor30";

    public static final String BG_COLOR_31 = "ahlib_bgcolor31";

    public static final String BG_COLOR_32 = "ahlib_bgcolor32";

    public static final String BG_COLOR_33 = "ahlib_bgcolor33";

    public static final String BG_COLOR_34 = "ahlib_bgcolor34";

    public static final String BG_COLOR_35 = "ahlib_bgcolor35";

    public static final String BG_COLOR_36 = "ahlib_bgcolor36";

    public static final String BG_COLOR_37 = "ahlib_bgcolor37";

    public static final String BG_COLOR_38 = "ahlib_bgcolor38";

    public static final String BG_COLOR_39 = "ahlib_bgcolor39";

    public static final String BG_COLOR_40 = "ahlib_bgcolor40";

    public static final String BG_COLOR_41 = "ahlib_bgcolor41";

    public static final String BG_COLOR_42 = "ahlib_bgcolor42";

    public static final String BG_COLOR_43 = "ahlib_bgcolor43";

    public static final String BG_COLOR_44 = "ahlib_bgcolor44";

    public static final String BG_COLOR_45 = "ahlib_bgcolor45";


    /**
     * Color names for getColor or getColorStateList; only getColorStateList consults the night
     * skin package, while getColor always reads the app's own package.
     */
    public static final String COLOR_01 = "ahlib_color01";
    public static final String COLOR_02 = "ahlib_color02";
    public static final String COLOR_03 = "ahlib_color03";
    public static final String COLOR_04 = "ahlib_color04";
    public static final String COLOR_05 = "ahlib_color05";
    public static final String COLOR_06 = "ahlib_color06";
    public static final String COLOR_07 = "ahlib_color07";
    public static final String COLOR_08 = "ahlib_color08";
    public static final String COLOR_09 = "ahlib_color09";
    public static final String COLOR_10 = "ahlib_color10";
    public static final String COLOR_11 = "ahlib_color11";
    public static final String COLOR_12 = "ahlib_color12";
    public static final String COLOR_13 = "ahlib_color13";
    public static final String COLOR_14 = "ahlib_color14";
    public static final String COLOR_15 = "ahlib_color15";
    public static final String COLOR_16 = "ahlib_color16";


    public static final String USER_ICON_VIP = "ahlib_user_icon_vip";

    public static final String USER_ICON_BUSINESS_VIP = "ahlib_user_icon_business_vip";


    public static final String CHAT_SAMLL = "ahlib_icon_chat_small";

    /**
     * II 列表项 selector
     */
    public static final String LIST_ITEM_SELECTOR = "ahlib_bg_list_item";

    /**
     * II 对话框按钮 selector
     */
    public static final String BG_DIALOG_BTN_SELECTOR = "ahlib_dialog_btn_selector";

    /**
     * More background color names, resolved the same way as the group above.
     */
    public static final String BG_COLOR_01 = "ahlib_bgcolor01";

    public static final String BG_COLOR_02 = "ahlib_bgcolor02";

    public static final String BG_COLOR_03 = "ahlib_bgcolor03";

    public static final String BG_COLOR_04 = "ahlib_bgcolor04";

    public static final String BG_COLOR_05 = "ahlib_bgcolor05";

    public static final String BG_COLOR_06 = "ahlib_bgcolor06";

    public static final String BG_COLOR_07 = "ahlib_bgcolor07";

    public static final String BG_COLOR_08 = "ahlib_bgcolor08";

    public static final String BG_COLOR_09 = "ahlib_bgcolor09";

    public static final String BG_COLOR_10 = "ahlib_bgcolor10";

    public static final String BG_COLOR_11 = "ahlib_bgcolor11";

    public static final String BG_COLOR_12 = "ahlib_bgcolor12";

    public static final String BG_COLOR_13 = "ahlib_bgcolor13";

    public static final String BG_COLOR_14 = "ahlib_bgcolor14";

    public static final String BG_COLOR_15 = "ahlib_bgcolor15";

    public static final String BG_COLOR_16 = "ahlib_bgcolor16";


    /**
     * Text color names, resolved under the "color" type like the background colors.
     */
    public static final String TEXT_COLOR_01 = "ahlib_textcolor01";

    public static final String TEXT_COLOR_02 = "ahlib_textcolor02";

    public static final String TEXT_COLOR_03 = "ahlib_textcolor03";

    public static final String TEXT_COLOR_04 = "ahlib_textcolor04";

    public static final String TEXT_COLOR_05 = "ahlib_textcolor05";

    public static final String TEXT_COLOR_06 = "ahlib_textcolor06";

    public static final String TEXT_COLOR_07 = "ahlib_textcolor07";

    public static final String TEXT_COLOR_08 = "ahlib_textcolor08";

    public static final String TEXT_COLOR_09 = "ahlib_textcolor09";

    public static final String TEXT_COLOR_10 = "ahlib_textcolor10";

    public static final String TEXT_COLOR_11 = "ahlib_textcolor11";

    public static final String TEXT_COLOR_12 = "ahlib_textcolor12";

    public static final String TEXT_COLOR_13 = "ahlib_textcolor13";

    public static final String TEXT_COLOR_15 = "ahlib_textcolor15";

    public static final String TEXT_COLOR_16 = "ahlib_textcolor16";


    /**
     * Looked up as a color; the name must match the resource exactly, because getIdentifier does
     * no partial matching.
     */
    public static final String TEXT_COLOR_DRAWER = "ahlib_drawer_txt";


    public static final String ICON_COLLECTION_P2 = "ahlib_icon_collection_p2";

    /**
     * II 查看小图的图标
     */
    public static final String ICON_SEE_SMALLER = "ahlib_icon_see_smaller";


    /**
     * II 透明遮罩
     */
    public static final String AHLIB_TRANSPARENT_FULL = "ahlib_transparent_full";

    public static final String PRICE_TEXT_BG = "ahlib_price_text_bg";

    public static final String SETUP_SELECTOR = "ahlib_owner_setup_selector";

    public static final String BAR_COLOR = "ahlib_bar";

    /**
     * II 默认图标
     */
    public static final String LOGO_DEFAULT_BIG = "ahlib_logo_default_big";

    /**
     * II 默认小图标
     */
    public static final String LOGO_DEFAULT_SMALL = "ahlib_logo_default_small";

    public static final String BG_640_480 = "ahlib_bg_640_480";

    /**
     * This name has no ahlib_ prefix, so it must match the resource name exactly as written,
     * without it.
     */
    public static final String OWNER_SETUP_SELECTOR = "owner_setup_selector";


    public static final String MAIN_SELECTOR = "ahlib_main_selector";


    public static final String MAIN_FILTER_ICON = "ahlib_main_filter_icon";


    public static final String MAIN_COMMENT = "ahlib_main_commit";

    /**
     * II 右箭头
     */
    public static final String ARROW_RIGHT = "ahlib_arrow_right";


    /**
     * II 蓝色边框button
     */
    public static final String BTN_BLUE_BORDER = "ahlib_btn_blue_border";


    public static final String CHECKBOX_SELECTOR = "ahlib_checkbox_selector";

    public static final String CLUB_ALL_BRAND = "ahlib_club_all_brand";

    public static final String ICON_NOTIFICATION = "ahlib_notification_icon";


    public static final String SHAPE_HELPFUL = "ahlib_shape_koubei_helpful";

    public static final String PUBLISH_STEP_ONE = "ahlib_publish_stepone_bg";

    public static final String PUBLISH_STEP_TWO = "ahlib_publish_steptwo_bg";


    public static final String FEEDBACK_IMAGE_ADD = "ahlib_feedback_image_add";


    /**
     * Color names for getColorStateList; when the night skin is active and one of these names is
     * missing from the skin package, the lookup falls back to the app's own package.
     */
    public static final String COLOR_A1 = "ahlib_color_a1";
    public static final String COLOR_A1P = "ahlib_color_a1p";
    public static final String COLOR_A2 = "ahlib_color_a2";
    public static final String COLOR_A2P = "ahlib_color_a2p";
    public static final String COLOR_A3 = "ahlib_color_a3";
    public static final String COLOR_A3P = "ahlib_color_a3p";
    public static final String COLOR_A4 = "ahlib_color_a4";
    public static final String COLOR_A4P = "ahlib_color_a4p";
    public static final String COLOR_A5 = "ahlib_color_a5";
    public static final String COLOR_A5P = "ahlib_color_a5p";
    public static final String COLOR_B1 = "ahlib_color_b1";
    public static final String COLOR_B2 = "ahlib_color_b2";
    public static final String COLOR_B3 = "ahlib_color_b3";
    public static final String COLOR_B4 = "ahlib_color_b4";
    public static final String COLOR_B5 = "ahlib_color_b5";
    public static final String COLOR_B6 = "ahlib_color_b6";
    public static final String COLOR_B7 = "ahlib_color_b7";
    public static final String COLOR_B8 = "ahlib_color_b8";
    public static final String COLOR_B9 = "ahlib_color_b9";
    public static final String COLOR_B10 = "ahlib_color_b10";
    public static final String BAR_BTN_COMMENT = "ahlib_bar_btn_comment";


    public static final String ICON_APP_DEFAULT = "ahlib_download_notification";

    public static final String ICON_DOWNLOAD_APP = "ahlib_download_app_icon";

    public static final String ICON_ALL_BRAND = "ahlib_icon_all_brand";

    public static final String MAIN_BTN_CORNERS_GREY = "ahlib_main_btn_corners_grey";



    /**
     * Three-digit text color names; they are separate resource names from the two-digit ones
     * above, so "ahlib_textcolor001" and "ahlib_textcolor01" resolve independently.
     */
    public static final String TEXT_COLOR_001 = "ahlib_textcolor001";

    public static final String TEXT_COLOR_002 = "ahlib_textcolor002";

    public static final String TEXT_COLOR_003 = "ahlib_textcolor003";

    public static final String TEXT_COLOR_004 = "ahlib_textcolor004";

    public static final String TEXT_COLOR_005 = "ahlib_textcolor005";

    public static final String TEXT_COLOR_006 = "ahlib_textcolor006";

    public static final String TEXT_COLOR_007 = "ahlib_textcolor007";

    public static final String TEXT_COLOR_008 = "ahlib_textcolor008";

    public static final String TEXT_COLOR_009 = "ahlib_textcolor009";

    public static final String TEXT_COLOR_010 = "ahlib_textcolor010";

    public static final String TEXT_COLOR_011 = "ahlib_textcolor011";

    public static final String TEXT_COLOR_012 = "ahlib_textcolor012";

    public static final String TEXT_COLOR_013 = "ahlib_textcolor013";


    public static final String TEXT_COLOR_014 = "ahlib_textcolor014";


    /**
     * II 默认用户头像
     */
    public static final String USERPIC_DEFAULT = "ahlib_userpic_default";


    /**
     * Resolved by name at run time like the others, so renaming the resource also requires
     * changing this string.
     */
    public static final String CIRCLE_CORNERS_GRAY ="ahlib_circle_corners_gray" ;

    /**
     * The constant name and the resource name differ in wording, so lookups depend on the string
     * value, not on the constant's name.
     */
    public static final String PUSH_ICON_DELETE = "ahlib_publish_icon_delete";

}
