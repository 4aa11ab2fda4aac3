/*
 * Manages the skin of the bottom navigation bar. On start it shows the default tab icons. If a
 * stored skin entity exists, it builds tab icons from files already unpacked for that skin id,
 * either as checked/normal image pairs or as Lottie animations, applies the bar background, and
 * deletes unpacked folders of other ids. In parallel it requests the latest skin entity. In the
 * background it downloads the skin zip when the local copy's MD5 is missing or differs, unpacks it
 * into a per-id folder, and stores the entity data, MD5 and id only after unpacking succeeds.
 * Results are left in public fields, a registered listener is told which tab flag finished, and
 * tab schemes fall back to constants until a skin has been loaded.
 */
package com.miravex.autohome.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.JsonReader;
import android.webkit.URLUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.tab.bean.AHBottomNavEntity;
import com.calbedor.mainlib.common.tab.bean.AHNavEntity;
import com.calbedor.mainlib.common.tab.constant.AHNavigationConstant;
import com.calbedor.mainlib.common.tab.util.AHNavigationFileUtil;
import com.calbedor.mainlib.common.tab.util.AHNavigationSkinUtil;
import com.calbedor.mainlib.common.tab.util.AHNavigationUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.business.nav.servant.AHBottomNavigationServant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

public class NavSkinModuleNew {

    private static final String TAG = "NavSkinModule";
    /**
     * Every icon path, resource and UI call goes through this activity. The constructor casts its
     * argument, so passing an Activity that is not a MainActivity throws ClassCastException at
     * construction.
     */
    private final MainActivity activity;

    public NavSkinModuleNew(Activity activity){
        this.activity = (MainActivity)activity;
    }

    /**
     * The local pass runs first so icons appear without waiting for the network. The network pass
     * only refreshes stored data and files, and this method does not redraw when it finishes.
     */
    public void showAndUpdateIcon() {
        LogUtil.d(TAG,"----> showAndUpdateIcon");
        //加载本地皮肤图标、tab动画
        showTabIcon();
        //从网络拉取皮肤信息
        reqActivityIcon();
    }

    /**
     * Shows the skin recorded from an earlier run. Anything that follows can only overwrite the
     * defaults set first.
     */
    private void showTabIcon() {
        // Defaults are set before any skin lookup, so an absent, default or partly missing skin
        // still leaves a complete tab bar.
        activity.showDefaultIcon();
        AHBottomNavEntity entity = AHNavigationUtil.getInstance().getNavigationData();
        // A null entity, or one the navigation util marks as default, stops here, and neither skin
        // icons nor old-folder cleanup run.
        if (entity == null || AHNavigationUtil.getInstance().isNeedShowDefault(entity)) {
            LogUtil.d(TAG,"AHBottomNavEntity is null");
            return;
        }
        String id = entity.getId();
        loadSkinTabIcon(entity, id);//本地压缩包文件

        Drawable drawable = AHNavigationSkinUtil.getInstance().getTopBarBackgroundDrawable(
                entity.getTabbar_skin(), activity, entity.getId());
        if (drawable != null)
            activity.setBottomBackground(drawable);

        // Cleanup runs after the icons are built, and it keeps only the folder named by this id.
        deleteOldSkinFile(id);

    }


    /**
     * Deletes every entry under the unpack root whose name is not the current skin id. For
     * example, with folders "12" and "15" and current id "15", only "12" is removed. Plain files
     * are removed too. If currentSkinId is null, no name equals it and every entry is deleted.
     */
    private void deleteOldSkinFile(String currentSkinId) {//删除 不是现在使用的压缩包文件夹 节省空间
        String unZipIconRoot = AHNavigationFileUtil.getInstance().getUnZipIconRoot(activity);
        File file = new File(unZipIconRoot);
        // A missing root is created and the method returns, since a new directory has nothing to
        // clean.
        if(!file.exists()) {
            LogUtil.d(TAG, "创建图标文件目录");
            boolean mkdirs = file.mkdirs();
            if(!mkdirs){
                LogUtil.d(TAG, "图标文件目录创建失败");
            }
            return;
        }
        File[] listFiles;
        if (file.isDirectory()) {
            listFiles = file.listFiles();
            if (listFiles != null) {
                for (File listFile : listFiles) {
                    File currentDir = listFile;
                    if (currentDir == null) {
                        continue;
                    }
                    String dirName = currentDir.getName();
                    if (dirName != null && !dirName.equals(currentSkinId)) {
                        String deleteDir = file.getAbsolutePath() + "/" + dirName;
                        LogUtil.d(TAG, "删除旧图标文件:" + deleteDir);
                        FileUtil.deleteFiles(new File(deleteDir));
                    }
                }
            }
        }
    }

    /**
     * Schedules the unpack through ColdStartupUtil.post instead of running it on the calling
     * thread. It is called from the network result path and from the download task.
     */
    private void unZipFile(final String data, final String zipFilePath, final String id, final String fileMD5) {
        ColdStartupUtil.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "准备解压文件");
                unZipSkinFile(data, zipFilePath, id, fileMD5);
            }
        });
    }

    /**
     * Unpacks the verified zip into the folder for this id. Only a successful unpack stores the
     * entity data, MD5 and id, so a failure leaves the previous skin's records in place and a
     * later run tries again.
     */
    private void unZipSkinFile(String data, String zipFilePath, String id, String fileMD5) {
        LogUtil.d(TAG, "开始解压zip包图标");
        boolean flag = false;
        try {
            final String unZipIconDir = AHNavigationFileUtil.getInstance().getUnZipIconDir(activity, id);
            String unZipIconRoot = AHNavigationFileUtil.getInstance().getUnZipIconRoot(activity);
            // The id becomes part of the target path. An id whose resolved folder falls outside
            // the unpack root, such as one containing "..", is rejected before anything is
            // written.
            if (!isInsideDir(unZipIconRoot, unZipIconDir)) {
                throw new ZipException("invalid unzip dir: " + unZipIconDir);
            }
            FileUtil.upZipFile(new File(zipFilePath), unZipIconDir);
            flag = true;
        } catch (ZipException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "zip包解压失败1" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "zip包解压失败2" + e.toString());
        }
        // flag is set only after upZipFile returns without throwing, so both catch branches skip
        // the preference writes.
        if (flag) {
            LogUtil.d(TAG, "zip包解压成功");
            SpHelper.setNavigationData(data);
            //保存当前皮肤文件md5、id值
            saveActivityInfo(fileMD5, id);
        }
    }

    /**
     * Resolves an icon name to its file inside the skin folder. It returns "" when the resolved
     * path leaves the unpack root, and because isFileExist("") is false the icon is then skipped
     * like a missing file.
     */
    private String getIconFilePath(String iconName, String id) {
        String filePath = AHNavigationFileUtil.getInstance().getIconFilePath(activity, iconName, id);
        String unZipIconRoot = AHNavigationFileUtil.getInstance().getUnZipIconRoot(activity);
        return isInsideDir(unZipIconRoot, filePath) ? filePath : "";
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. A separator is appended to the base, so for base "/x/skin" a path "/x/skinA/a.png"
     * does not count as inside, while "/x/skin/a.png" does. The base directory itself does not
     * count as inside. An IOException or an empty path gives false.
     */
    private boolean isInsideDir(String baseDir, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty path counts as absent, so callers can pass the "" from getIconFilePath without a
     * separate check.
     */
    private boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File faceImage = new File(filePath);
        return faceImage.exists();
    }

    /**
     * Requests the latest skin entity. A success hands the result to a background post. A failure
     * is only logged before the default handling runs.
     */
    private void reqActivityIcon() {
        AHBottomNavigationServant servant = new AHBottomNavigationServant();
        servant.getActivityIconServant(new ResponseListener<AHBottomNavEntity>() {
            @Override
            public void onReceiveData(AHBottomNavEntity response, EDataFrom foreground, Object tag) {
                final AHBottomNavEntity activityEntity = response;

                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        processDataBackground(activityEntity);
                    }
                });
            }

            @Override
            public void onFailure(AHError e, Object tag) {
                LogUtil.d(TAG, getErrorMsg(e));
                super.onFailure(e, tag);
            }
        });
    }

    /**
     * Builds a log text from the error code and message, or "" for a null error.
     */
    private String getErrorMsg(AHError e) {
        return e == null ? "" : e.errorcode + e.errorMsg;
    }

    /**
     * Decides, from the server entity, whether to store data only, reuse the local zip, or
     * download a new one. It runs on a posted background task.
     */
    private void processDataBackground(AHBottomNavEntity entity) {
        // A null entity or a non-zero return code leaves all stored state unchanged.
        if (entity == null || entity.getReturnCode() != 0) {
            return;
        }
        // A default skin with no tab bar skin needs no files, so only its data is stored.
        if(AHNavigationUtil.getInstance().isNeedShowDefault(entity) && entity.getTabbar_skin() == null){
            SpHelper.setNavigationData(entity.getData());
            return;
        }
        String zipUrl = entity.getPathUrl();
        // With no zip address the stored MD5 is cleared, and nothing is downloaded or unpacked.
        if (TextUtils.isEmpty(zipUrl)) {
            SpHelper.setNavigationFileMd5("");
            return;
        }
        // 非http的链接地址，直接返回。
        if (URLUtil.isHttpUrl(zipUrl) || URLUtil.isHttpsUrl(zipUrl)) {
            LogUtil.d(TAG, "zipUrl = " + zipUrl);
            String verification="!@#$!D;W3#$@";
            // The digest wraps the address in the fixed marker on both sides. Here it is only
            // tested for emptiness, and an empty result stops processing.
            String urlMD5 = EncryptionUtil.md5s(verification+zipUrl+verification);
            if(TextUtils.isEmpty(urlMD5)){
                LogUtil.d(TAG,"地址被篡改urlMD5="+urlMD5);
                return;
            }
            // One fixed download path holds the zip for every skin id. Each new download
            // overwrites it, and the unpack step reads it.
            String appConfigDir = AHNavigationFileUtil.getInstance().getDownloadSkinFileDir(activity);
            File file = new File(appConfigDir);
            if (isFileExist(appConfigDir)) {
                LogUtil.d(TAG, NOT_EMPTY_LOG);
                // 文件已经存在
                if (fileMd5Val(file, entity.getFilemd5())) {
                    LogUtil.d(TAG, MD5_VAL_LOG);
                    // 表示： 获取随机皮肤 并已经下载解压过 不用重复解压   或者 获得随机皮肤 但是未下载过 就要解压。
                    String navigationSkinId = SpHelper.getNavigationSkinId();
                    // The zip is unpacked only when the entity id differs from the id stored after
                    // the last successful unpack. For example, stored "15" and entity "16" unpacks
                    // into the "16" folder, while stored "16" skips the unpack.
                    if (!TextUtils.isEmpty(entity.getId())
                            && !entity.getId().equals(navigationSkinId)){
                        unZipFile(entity.getData(), appConfigDir, entity.getId(), entity.getFilemd5());
                    }
                    // The data is stored whether or not an unpack was scheduled, and before any
                    // scheduled unpack finishes.
                    SpHelper.setNavigationData(entity.getData());
                } else {
                    // 文件不同，删除
                    LogUtil.d(TAG, "发现不同文件，删除并下载");
                    // deleteOnExit only marks the file for removal when the VM exits. The download
                    // that follows opens the same path with FileOutputStream, which truncates it.
                    file.deleteOnExit();
                    //下载新的文件
                    downloadZip(entity);
                }

            } else {
                LogUtil.d(TAG, IS_EMPTY_LOG);
                downloadZip(entity);
            }
        }
    }

    private static final String NOT_EMPTY_LOG = "本地文件已经存在";

    private static final String MD5_VAL_LOG = "本地存在相同文件，不用下载";
    private static final String IS_EMPTY_LOG = "本地文件不存在";

    /**
     * THREAD_POOL_EXECUTOR lets the download run in parallel with other AsyncTasks instead of
     * queueing behind them on the serial executor.
     */
    private void downloadZip(AHBottomNavEntity entity) {
        LogUtil.d(TAG, "开始下载zip包");
        new DownLoadZipTask(entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The inner class keeps a reference to the module and its activity for as long as the download
     * runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownLoadZipTask extends AsyncTask<Void, Void, Void> {

        private final String zipUrl;
        private final String fileMD5;
        private final String id;
        private final String data;

        /**
         * Copies the four values at creation, so the task works from this snapshot even if the
         * entity changes later.
         */
        public DownLoadZipTask(AHBottomNavEntity entity) {
            zipUrl = entity.getPathUrl();
            fileMD5 = entity.getFilemd5();
            id = entity.getId();
            data = entity.getData();
        }

        @Override
        protected Void doInBackground(Void... params) {
            OutputStream os = null;
            InputStream is = null;
            // The zip goes to the same fixed path that processDataBackground checks.
            String zipFilePath = AHNavigationFileUtil.getInstance().getDownloadSkinFileDir(activity);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(zipUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                // The root folder is created before the output file is opened, so opening the file
                // does not fail for a missing parent.
                File rootDir = new File(AHNavigationFileUtil.getInstance().getIconRootDir(activity));
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }

                is = conn.getInputStream();

                File file = new File(zipFilePath);
                // createNewFile returns false when the file already exists. That only changes the
                // log line, because the stream opened next overwrites the file either way.
                LogUtil.d(TAG, file.createNewFile() ? "文件路径: " + zipFilePath + "文件创建成功" : "文件创建失败");

                os = new FileOutputStream(file);

                int len = -1;
                // The stream is copied in 512 KB chunks, and each write uses len so a short last
                // read writes only the bytes that were read.
                byte[] b = new byte[1024 * 512];
                while ((len = is.read(b)) != -1) {
                    os.write(b, 0, len);
                }
                os.flush();
            } catch (MalformedURLException e) {
                LogUtil.d(TAG, "换肤文件下载失败1：" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                LogUtil.d(TAG, "换肤文件下载失败2：" + e.toString());
                e.printStackTrace();
            } finally {
                // The output stream, input stream and connection are each closed in the finally
                // block, so a failure while copying still releases all three.
                if (os != null) try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, "换肤文件下载失败3：" + e.toString());
                    e.printStackTrace();
                }
                if (is != null) try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            LogUtil.d(TAG, "zip包下载结束");

            // Whether the copy succeeded or not, the file is checked again by MD5, and a partial
            // or wrong download is not unpacked.
            File file = new File(zipFilePath);
            if (file.exists() && fileMd5Val(file, fileMD5)) {
                LogUtil.d(TAG, "zip包经检测下载成功");
                // The unpack is posted again instead of running on the pool thread.
                unZipFile(data, zipFilePath, id, fileMD5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    //校验文件md5值
    private boolean fileMd5Val(File file, String fileMD5) {
        if (TextUtils.isEmpty(fileMD5)) {
            return false;
        }
        String file_MD5 = "";
        try {
            file_MD5 = EncryptionUtil.getFileMD5String(file);
            if (fileMD5.toLowerCase().equals(file_MD5)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 保存当前文件的MD5值和文件Id值
    private void saveActivityInfo(String fileMD5, String id) {
        SpHelper.setNavigationFileMd5(fileMD5);
        SpHelper.setNavigationSkinId(id);
        LogUtil.d(TAG, "保存本次下载的文件md5:" + fileMD5 + " 文件id:" + id);
    }
    
    /**
     * Icon type values from the skin entity: 1 means a checked/normal image pair, 2 means a Lottie
     * animation. Any other type loads nothing.
     */
    private static final int CODE_ICON_PIC = 1;
    private static final int CODE_ICON_LOTTIE = 2;
    /**
     * Set as soon as a skin load starts, even if no icon file is found. Once set, the scheme
     * getters return stored schemes instead of the defaults.
     */
    private boolean isLoadNavIcon;

    /**
     * The drawable fields are filled by loadIconByType and read by code outside this module. A
     * field stays null when its skin image files are missing.
     */
    public StateListDrawable mArticleListsDrawable;// 文章icon
    public StateListDrawable mCarListsDrawable;// 车型icon
    public StateListDrawable mClubListsDrawable;// 论坛icon
    public StateListDrawable mOwnerListsDrawable;// 车主icon
    public StateListDrawable mFindListsDrawable;

    public Drawable mUserCarDrawable;// 我的车icon
    public Drawable mRocketDrawable;// 发帖按钮icon

    /**
     * 按图标类型加载本地皮肤素材
     */
    private void loadIconByType(AHNavEntity entity, final int flag, String id)
            throws FileNotFoundException {
        // Flag selects the slot: -1 is the post button, and 1 to 5 are the five tabs. The same
        // flag is reported to the listener.
        if(entity==null){
            return;
        }

        // For animations the tab file name is resolved first, and the post button then replaces it
        // with its own animation file.
        if (CODE_ICON_LOTTIE == entity.getIcontype()) {
            String fileName = getIconFilePath(entity.getIcon_lottie(), id);
            if (flag == -1) {//发帖icon
                if(TextUtils.isEmpty(entity.getIcon_rocket_lottie())){
                    return;
                }
                fileName = getIconFilePath(entity.getIcon_rocket_lottie(), id);
            } else {//tab 底导
                if(TextUtils.isEmpty(entity.getIcon_lottie())){
                    return;
                }
            }
            // 判断文件是否存在，如果不存在，只显示本地的默认图标
            if (isFileExist(fileName)) {
                // 解析动画
                loadAnimationByFile(fileName, new OnCompositionLoadedListener() {

                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        // The composition may be null when parsing failed, and it is stored
                        // anyway, replacing any earlier value in that slot.
                        switch (flag) {
                            case -1:// 发帖icon
                                mRocketComposition = composition;
                                break;
                            case 1:
                                mArticleComposition = composition;
                                break;
                            case 2:
                                mClubComposition = composition;
                                break;
                            case 3:
                                mCarComposition = composition;
                                break;
                            case 4:
                                mFindComposition = composition;
                                break;
                            case 5:// 我的
                                mOwnerComposition = composition;
                                break;
                            default:
                                break;
                        }
                        // The listener is told only when the animation file exists. A missing file
                        // leaves the default icon without a callback.
                        checkLoadCompositionProcess(flag);
                    }
                });
            }
        } else if (CODE_ICON_PIC == entity.getIcontype()) {
            // The post button uses one image for both the checked and normal states.
            String fileNameSelect = getIconFilePath(entity.getIcon_sel(), id);
            String fileNameNormal = getIconFilePath(entity.getIcon_nor(), id);
            if (flag == -1) {
                fileNameSelect = getIconFilePath(entity.getIcon_rocket(), id);
                fileNameNormal = getIconFilePath(entity.getIcon_rocket(), id);
                if(TextUtils.isEmpty(entity.getIcon_rocket())){
                    return;
                }
            } else {
                if(TextUtils.isEmpty(entity.getIcon_sel())||TextUtils.isEmpty(entity.getIcon_nor())){
                    return;
                }
            }

            // Both images are scaled to 48 by 53 dp in pixels for the current screen density.
            int width = ScreenUtils.dpToPxInt(activity, 48f);
            int height = ScreenUtils.dpToPxInt(activity, 53f);
            // Both files must exist, otherwise the slot keeps its default icon and no callback is
            // made.
            if (isFileExist(fileNameSelect) && isFileExist(fileNameNormal)) {
                switch (flag) {
                    case -1:// 发帖icon
                        mRocketDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        // Clearing the composition makes the image pair win over any animation
                        // loaded earlier for the same slot.
                        if (mRocketComposition != null) {
                            mRocketComposition = null;
                        }
                        break;
                    case 1:
                        mArticleListsDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        if (mArticleComposition != null) {
                            mArticleComposition = null;
                        }
                        break;
                    case 2:
                        mClubListsDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        if (mClubComposition != null) {
                            mClubComposition = null;
                        }
                        break;
                    case 3:
                        mCarListsDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        if (mCarComposition != null) {
                            mCarComposition = null;
                        }
                        break;
                    case 4:
                        mFindListsDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        if (mFindComposition != null) {
                            mFindComposition = null;
                        }
                        break;
                    case 5:// 我的
                        mOwnerListsDrawable = setListDrawable(fileNameNormal, fileNameSelect,
                                width, height);
                        if (mOwnerComposition != null) {
                            mOwnerComposition = null;
                        }
                        break;
                    default:
                        break;
                }
                // Pictures report through the same callback as animations, with the slot flag.
                checkLoadCompositionProcess(flag);
            }
        }
    }

    /**
     * 从下载的皮肤文件中读取底导相关的资源
     *
     */
    private void loadSkinTabIcon(AHBottomNavEntity entity, String id) {
        if(entity == null){
            return;
        }
        // Set before any tab is processed, so the scheme getters switch to stored values even if
        // every icon below fails.
        isLoadNavIcon = true;
        AHNavEntity article = entity.getTab1();
        AHNavEntity club = entity.getTab2();
        AHNavEntity car = entity.getTab3();
        AHNavEntity used = entity.getTab4();
        AHNavEntity user = entity.getTab5();
        try {
            LogUtil.i(TAG, "根据下载素材生成tab相关资源");
            // Flags 1 to 5 follow tab1 to tab5, and each tab is loaded on its own so one bad tab
            // does not stop the rest.
            loadIconSafely(article, 1, id);
            loadIconSafely(club, 2, id);
            loadIconSafely(car, 3, id);
            loadIconSafely(used, 4, id);
            loadIconSafely(user, 5, id);
            // The post button's resources come from the tab1 entity's rocket fields.
            loadIconSafely(article, -1, id);// 发帖icon
            // A scheme is overwritten only by a non-empty value, so an earlier scheme survives a
            // skin without one.
            if(club != null && !TextUtils.isEmpty(club.getScheme())){
                tab2Scheme = club.getScheme();
            }
            if(car != null && !TextUtils.isEmpty(car.getScheme())){
                tab3Scheme = car.getScheme();
            }
            if(used != null && !TextUtils.isEmpty(used.getScheme())){
                tab4Scheme = used.getScheme();
            }
            if(user != null && !TextUtils.isEmpty(user.getScheme())){
                tab5Scheme = user.getScheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Catches per slot, so an exception while decoding one icon leaves the later slots to load.
     */
    private void loadIconSafely(AHNavEntity entity, int flag, String id) {
        try {
            loadIconByType(entity, flag, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-state drawable. StateListDrawable uses the first matching state set, and the
     * empty set matches every state, so the checked image must be added before it.
     */
    private StateListDrawable setListDrawable(String normal, String selet, int width, int height)
            throws FileNotFoundException {
        StateListDrawable listDrawable = new StateListDrawable();
        Bitmap bitmapNormal = AHBitmapFactory.decodeFile(normal);
        bitmapNormal = Bitmap.createScaledBitmap(bitmapNormal, width, height, true);
        Bitmap bitmapSelect = AHBitmapFactory.decodeFile(selet);
        bitmapSelect = Bitmap.createScaledBitmap(bitmapSelect, width, height, true);
        BitmapDrawable drawableNormal = new BitmapDrawable(activity.getResources(),
                bitmapNormal);
        drawableNormal
                .setTargetDensity(activity.getResources().getDisplayMetrics());
        BitmapDrawable drawableSelect = new BitmapDrawable(activity.getResources(),
                bitmapSelect);
        drawableSelect
                .setTargetDensity(activity.getResources().getDisplayMetrics());
        listDrawable.addState(new int[]{android.R.attr.state_checked},
                drawableSelect);
        // The empty state set is the fallback for every unchecked state.
        listDrawable.addState(new int[]{}, drawableNormal);
        return listDrawable;
    }

    public LottieComposition mArticleComposition;
    public LottieComposition mCarComposition;
    public LottieComposition mClubComposition;
    public LottieComposition mOwnerComposition;
    public LottieComposition mFindComposition;

    /**
     * No method shown in this class assigns these two fields.
     */
    public LottieComposition mTabComposition;
    public StateListDrawable mTabListDrawable;
    public LottieComposition mRocketComposition;

    /** 启用个性化定制客态*/
    public boolean mIsEnableUserCarConfig;

    /**
     * Before a skin load, or when the stored scheme is empty, returns the default club scheme. For
     * example, calling it before showAndUpdateIcon gives defaultClubSchemeNew even after
     * setTab2Scheme has been called.
     */
    public String getTab2Scheme() {
        if(isLoadNavIcon && !TextUtils.isEmpty(tab2Scheme)) {
            return tab2Scheme;
        }
        return AHNavigationConstant.defaultClubSchemeNew;
    }

    /**
     * The stored value is used by the getter only after a skin load has set isLoadNavIcon.
     */
    public void setTab2Scheme(String tab2Scheme) {
        this.tab2Scheme = tab2Scheme;
    }

    public String getTab3Scheme() {
        if(isLoadNavIcon && !TextUtils.isEmpty(tab3Scheme)) {
            return tab3Scheme;
        }
        return AHNavigationConstant.defaultCarScheme;
    }

    public void setTab3Scheme(String tab3Scheme) {
        this.tab3Scheme = tab3Scheme;
    }

    /**
     * Falls back to a constant that setDefaultUsedCarScheme can change.
     */
    public String getTab4Scheme() {
        if(isLoadNavIcon && !TextUtils.isEmpty(tab4Scheme)) {
            return tab4Scheme;
        }
        return AHNavigationConstant.defaultUsedCarScheme;
    }

    public String getTab5Scheme() {
        if(isLoadNavIcon && !TextUtils.isEmpty(tab5Scheme)) {
            return tab5Scheme;
        }
        return AHNavigationConstant.defaultUserScheme;
    }

    public void setTab4Scheme(String tab4Scheme) {
        this.tab4Scheme = tab4Scheme;
    }

    public void setTab5Scheme(String tab5Scheme) {
        this.tab5Scheme = tab5Scheme;
    }

    /**
     * Changes the shared constant that getTab4Scheme returns before a skin is loaded or when
     * tab4's scheme is empty.
     */
    public void setDefaultUsedCarScheme(String defaultUsedCarScheme) {
        AHNavigationConstant.setDefaultUsedCarScheme(defaultUsedCarScheme);
    }

    private String tab2Scheme;
    private String tab3Scheme;
    private String tab4Scheme;
    private String tab5Scheme;

    /**
     * Parses on the calling thread and calls the callback at once. The callback receives null when
     * generateFromFile fails, and exceptions thrown by the callback are caught and logged here.
     */
    private void loadAnimationByFile(@NonNull String fileName, OnCompositionLoadedListener onCompositionLoaded) {
        LogUtil.i(TAG, "loadAnimationByFile fileName=" + fileName);
        try {
            LottieComposition lottieComposition = generateFromFile(fileName);
            if (onCompositionLoaded != null) {
                onCompositionLoaded.onCompositionLoaded(lottieComposition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "loadAnimationByFile error" + e.toString());
        }
    }

    /**
     * Returns null for an empty name, a missing file or any parse error, and always closes the
     * stream it opened.
     */
    private LottieComposition generateFromFile(String fileName) {
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileName);
                // fromJsonSync builds the composition before returning, so no separate loading
                // callback is needed here.
                return LottieComposition.Factory.fromJsonSync(new JsonReader(new InputStreamReader(fis)));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Despite its name, it reports both finished animations and finished image pairs, passing the
     * slot flag.
     */
    private void checkLoadCompositionProcess(int lottieType) {
        if (mLoadCompositionListener != null) {
            mLoadCompositionListener.onCompositionLoaded(lottieType);
        }
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old, and null stops the callbacks.
     */
    private LoadCompositionListener mLoadCompositionListener;

    public void setLoadCompositionListener(LoadCompositionListener loadCompositionListener) {
        this.mLoadCompositionListener = loadCompositionListener;
    }

    /**
     * lottieType carries the slot flag, -1 or 1 to 5, for pictures as well as animations.
     */
    public interface LoadCompositionListener {
        void onCompositionLoaded(int lottieType);
    }
}
