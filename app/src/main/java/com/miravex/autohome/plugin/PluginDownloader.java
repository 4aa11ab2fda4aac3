/*
 * Downloads the plugins named in a server update list and installs them, fetching either a full
 * package or a binary patch that is merged against an older local copy and then checked by MD5.
 * download() reports any patch merge left unfinished by an earlier run, checks the network, and
 * requests the list; on success a background thread runs downloadPlugins over the list (a second
 * time if interrupted), checks the requested plugin, may wait and run a delayed round, then
 * deletes stale cache files and calls onEnd. Each download blocks that thread by polling an
 * asynchronous HttpDownloader until its listener flags completion. addMonitorPlugin, meant to run
 * alongside, can move a plugin to the front of the shared list and stop the current download.
 * Results reach the caller through PluginDownloaderListener; a no-op listener is used when none
 * was given.
 */
package com.miravex.autohome.plugin;

import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.PluginLoadTestUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.patcher.PatcherLogUploadUtils;
import com.calbedor.patcher.PatcherUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.PluginUpdateTestServant;
import com.miravex.autohome.bean.PluginUpdateResult;
import com.miravex.autohome.servant.PluginUpdateServantNew;
import com.miravex.autohome.util.AHLogReporter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the list, flags and cache directory for its download runs, so the fields
 * below are shared between the background download thread and callers of addMonitorPlugin and
 * stopDownload.
 */
public class PluginDownloader{

    private static final String TAG = "plugin.download ";

    /**
     * Private codes passed to onFailed when HttpDownloader reports error 11 or 12; see
     * CustomHttpDownloaderListenner.onFailed.
     */
    private static final String ERROR_NETWORK_NOT_AVAILABLE = "11";
    private static final String ERROR_NETWORKTYPE_CHANGE_WIFI2MOBILE = "12";
    /**
     * The public ERROR_ codes are the errorNo strings handed to PluginDownloaderListener.onFailed
     * together with the package name.
     */
    public static final String ERROR_NETWORK_NOTSUPPORT = "1";//没有联网
    public static final String ERROR_DISK_NOEXIST = "2";//没有存储卡
    public static final String ERROR_PLUGININFOLIST_GET_FIALED = "3";//下载插件通知列表失败
    public static final String ERROR_PLUGIN_NOTEXIST = "4";//插件不存在
    public static final String ERROR_PLUGIN_UNVALID = "5";//插件非法
    public static final String ERROR_PLUGINFILE_DOWNLAOD_FAILED = "6";//插件文件下载失败
    public static final String ERROR_PLUGINFILE_MD5_UNVALID = "7";//插件文件MD5校验失败
    public static final String ERROR_PLUGIN_PATCH_MERGER_MD5_INVALID = "8";//插件差分包合并MD5校验失败
    public static final String ERROR_PLUGINFILE_INSTALL_FAILED = "9";//插件文件安装失败
    /**
     * May be null; getPluginDownloaderListener replaces null with a listener that ignores every
     * callback.
     */
    private PluginDownloaderListener mPluginDownloaderListener;
    /**
     * Holds the same list object as the response's pluginDownloadEntityList, so resortPluginLists
     * reorders the very list downloadPlugins walks; both sides lock on it.
     */
    private List<PluginDownloadEntity> mPluginLists;

    /**
     * Set from the constructor, switched on by isDownloadRightNow when a not-yet-installed plugin
     * qualifies for pre-download, and cleared before the delayed round runs.
     */
    private boolean needDelayPerDownload; //是否需要用Delay方式预加载
    /**
     * Set by stopDownload and polled by the wait loop in downloadFile, which resets it after
     * acting on it.
     */
    private boolean mStopDownload; //是否立即停止，独立下载本插件。

    public PluginDownloader(PluginDownloaderListener mPluginDownloaderListener, boolean needDelayPerDownload) {
        this.mPluginDownloaderListener = mPluginDownloaderListener;
        this.needDelayPerDownload = needDelayPerDownload;
    }

    /**
     * 下载任意插件或者指定插件
     * @param packageName 获取单一插件需要传入插件packname，否则传入null
     */

    public void download(String packageName) {
        //首先检查是否native c层错误，如果有错误，发送上报log,清空
        String nativeCTag = SpHelper.getNativeCError();
        // A non-empty value means isPatcherMergerMd5 stored its package-plus-version marker before
        // a native merge and never reached the step that clears it, so the failure is reported and
        // the stored values are cleared. The local nativeCTag keeps the old value for this run.
        if(!TextUtils.isEmpty(nativeCTag)){
            PatcherLogUploadUtils.reportErrorLog(132222, "native c error - " + SpHelper.getNativeCErrorLog());
            // Clearing here sends the report only once; downloadPlugins still compares nativeCTag
            // with each entry so that exact package and version is fetched as a full package
            // instead of being patched again.
            SpHelper.setNativeCError("");
            SpHelper.setNativeCErrorLog("");
        }
        // A named package skips the network type check; a general run proceeds only on 4G or
        // Wi-Fi, otherwise it fails with ERROR_NETWORK_NOTSUPPORT and ends.
        if (checkNetwork(packageName)) {
            L.d("plugin.download : 正在获取最新插件列表信息-->"+ packageName);
            PluginUpdateServantNew pluginUpdateServant = new PluginUpdateServantNew();
            // The cached plugin list sent with the request holds entities parsed from file names
            // in the download directory, minus installed packages; it is null when that directory
            // is empty.
            pluginUpdateServant.getPluginUpdateData("3", getDownloadCachePlugins(),new ResponseListener<PluginUpdateResult>(){
                @Override
                public void onReceiveData(final PluginUpdateResult data, EDataFrom from, Object returnParams) {
                    L.d("plugin.download : 获取最新插件列表信息成功");
                    // An empty response still runs checkPlugin with a null list, which reports
                    // ERROR_PLUGIN_NOTEXIST when a package was requested or is being monitored,
                    // and then ends the run.
                    if (data == null ||data.pluginDownloadEntityList == null || data.pluginDownloadEntityList.isEmpty()){
                        checkPlugin(packageName,null);
                        getPluginDownloaderListener().onEnd();
                        return;
                    }
                    // Downloads block while polling the downloader every 200 ms, so the whole
                    // download and install sequence runs on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AHLogReporter.reportPluginContainerNormalLog(132200,"request increment update data valid");
                            // Publishing the list before resorting lets addMonitorPlugin reorder
                            // it from now on; resortPluginLists moves the requested package to
                            // index 0 and marks it for silent download.
                            mPluginLists = data.pluginDownloadEntityList;
                            //把需要监控的插件排到下载队列的开始位置
                            resortPluginLists(packageName);

                            List<PluginDownloadEntity> plugins = data.pluginDownloadEntityList;
                            // The first pass returns false as soon as a monitor plugin is set at
                            // the start of an iteration; the redo pass ignores that check and
                            // walks the whole list, skipping entries already marked downloaded.
                            boolean downloadFinished = downloadPlugins(plugins, false);
                            if(!downloadFinished){
                            	L.v("ReDownloadPlugins");
                            	downloadPlugins(data.pluginDownloadEntityList, true);
                            }
                            //第一轮下载中出现监控插件时会中断下载，所以需要再完整执行一轮下载
                            checkPlugin(packageName, data.pluginDownloadEntityList);
                            // With Switch4Festival818.isSwitchOn4Platform() on, the thread returns
                            // at once, so neither the delayed round nor the cleanup and onEnd
                            // below run.
                            if (needDelayPerDownload) {
                            	if (Switch4Festival818.isSwitchOn4Platform()) {
                            		return;
                            	}
                                L.i("plugin.download \n----->" + "delay 10 seconds to download <<new plugin>>");
                                // The post-decrement loop runs 20 times at 500 ms each, a wait of
                                // at most 10 seconds, and ends early once a monitor plugin is set.
                                int count = 20;
                                // Cleared before waiting so this run performs the delayed round
                                // only once, even though isDownloadRightNow may set it again
                                // during the next pass.
                                needDelayPerDownload = false;//只使用一次，避免多次下载
                                while (count-- > 0) {
                                	//如果有监控插件下载 跳出延时下载
                                    if (mMonitorPlugin != null) {
                                    	L.i("plugin.download \n has newPLugin download so exit delay wait...");
                                        break;
                                    }
                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // This pass picks up new plugins that isDownloadRightNow marked
                                // silent during the first pass: there they returned their old
                                // false flag and were skipped, while here the flag is already
                                // true.
                                List<PluginDownloadEntity> plugins2 = data.pluginDownloadEntityList;
                                boolean downloadFinished2 = downloadPlugins(plugins2, false);
                                if(!downloadFinished2){
                                	L.v("needDelayPerDownload: ReDownloadPlugins");
                                	downloadPlugins(data.pluginDownloadEntityList, true);
                                }
                                L.i("plugin.download ----->" + "download <<new plugin>> end!!\n");
                            }
                            //下载完毕，清理过期的缓存插件
                            cleanExpiredPlugins(data.pluginDownloadEntityList);
                            getPluginDownloaderListener().onEnd();
                        }
                    }).start();
                }

                /**
                 * 依次下载并安装插件列表中的插件
                 * @param pluginDownloadEntityList 插件列表
                 * @param isReDownload 是否为重新下载；不是时遇到监控插件会中断下载
                 * @return 中断时返回false
                 */
                private boolean downloadPlugins(List<PluginDownloadEntity> pluginDownloadEntityList, boolean isReDownload) {
                	// A null list is treated as empty, and the method returns true without doing
                	// anything.
                	int sizePlugin = pluginDownloadEntityList != null ? pluginDownloadEntityList.size() : 0;
                    L.d("plugin.download: downloadPlugins(), size-->" + sizePlugin);
                    for (int i = 0; i < sizePlugin; i++) {
                    	//添加监控插件后，下载队列暂停，等监控插件下载完毕后才正常下载
                    	if(!isReDownload && mMonitorPlugin != null){
                    		L.i("plugin.download" + " downloadPlugins" + "find New mMonitorPlugin-->" + mMonitorPlugin + "; So exit reDownlaod Directly!");
                    		return false;
                    	}
                        PluginDownloadEntity downloadEntity;
                        // The list can be reordered from another thread while this loop runs, so
                        // each read locks it; after a reorder, index i may point at a different
                        // entry than before.
                        synchronized (pluginDownloadEntityList) {
                            downloadEntity = pluginDownloadEntityList.get(i);
                        }
                        // In a debug performance-test build only the test package is downloaded;
                        // every other entry is skipped.
                        if(AHClientConfig.getInstance().isPerformanceTest()
                                &&LogUtil.isDebug&&!"com.calbedor.plugin.test".equals(downloadEntity.getPackageName())){
                            L.d("["+i+"]"+ "plugin forbid download because isPerformanceTest !!!: " + downloadEntity.toString());
                            continue;
                        }

                        // An empty patch URL means only the full package can be fetched.
                        boolean isForceSoDownload = TextUtils.isEmpty(downloadEntity.getDownloadPatchUrl());
                        // Matches the marker left by a native merge that did not finish in an
                        // earlier run: for that same package and version the patch URL is cleared
                        // so the merge is not tried again.
                        boolean isMergerMd5Ok = TextUtils.equals(nativeCTag,downloadEntity.getPackageName()+downloadEntity.getVersion());
                        if(isMergerMd5Ok){
                        	downloadEntity.setDownloadPatchUrl("");
                        	isForceSoDownload = true;
                        }
                        // oldVersioncode ends up holding either the installed version as text or a
                        // cached file path for this package; isPatcherMergerMd5 tells them apart
                        // with isDigit and uses it as the base for merging.
                        String oldVersioncode = null;
                        ApkEntity localApkEntity = PluginsInfo.getInstance().getPluginInfo(downloadEntity.getPackageName());
                        if (localApkEntity != null) {
                            oldVersioncode =localApkEntity.getVersion()+"";
                        }else if(!isForceSoDownload){
                        	// Only asked when no plugin is installed and a patch is wanted; any
                        	// cached version of the package serves as the base, and finding none
                        	// switches to the full package.
                        	oldVersioncode = getDownloadCachePluginPath(downloadEntity);
                        	if(oldVersioncode == null){
                        		//本地没有已安装的旧插件，也没有缓存，下载完整包。
                        		isForceSoDownload = true;
                        	}else {
								L.i( "plugin.download ; no oldVersioncode; but has Cached Dy Plugins" + downloadEntity.toString());
							}
                        }
                        // The URL follows the final isForceSoDownload value, which may have been
                        // set by an empty patch URL, the native-error marker or a missing base.
                        String downPluginUrl = null;
                        if (isForceSoDownload) {
                            downPluginUrl = downloadEntity.getDownloadUrl();
                        } else {
                            downPluginUrl = downloadEntity.getDownloadPatchUrl();
                        }

                        if (L.debugLogEnable) {
                            L.d(("["+i+"]"+ "plugin.download: " + downloadEntity.toString()));
                        }

                        // Entries are handled by the first rule that fits: invalid ones and
                        // same-version ones only update the local valid flag, downgrades are only
                        // logged, and only entries that pass isMatchPlugin may be downloaded.
                        if (!downloadEntity.isValid()) {// unUpdatable。
                            if (L.debugLogEnable) {
                                L.d("plugin.download" + " downloadEntity is unValid，"
                                        + " And Update localApkEntity-->" + downloadEntity.getPackageName());
                            }
                            PluginsInfo.getInstance().updatePluginValid(downloadEntity);
                    	} else if(isSameVersion(downloadEntity)) {
                    		if (L.debugLogEnable) {
                    			L.v("plugin.download" + " The same versionCode-->" + downloadEntity.getVersion() + "，"
                                        + " And Update localApkEntity-->" + downloadEntity.getPackageName());
                    		}
                            //更新插件的可用状态
                            PluginsInfo.getInstance().updatePluginValid(downloadEntity);
                            
                        }else if(isDowngradeVersion(downloadEntity)){// 低版本回滚
                        	if (L.debugLogEnable) {
                                L.e("plugin.download"
                                        + " [Error]Downgrade versionCode-->" + downloadEntity.getVersion()
                                        + "; But oldVersioncode"+ oldVersioncode + "，"
                                        + " localApkEntity-->"
                                        + downloadEntity.getPackageName());
                            }
                        }else if (isMatchPlugin(downloadEntity.getPackageName())) {
                            // Returns true for a named package or an installed plugin's update; a
                            // plugin not yet installed needs to be the monitor plugin or marked
                            // silent.
                            if (isDownloadRightNow(packageName, downloadEntity)) {//指定插件、已安装插件的更新、监控插件和静默下载的插件立即下载
                            	// This flag lets the redo and delayed passes skip entries finished
                            	// in an earlier pass of the same list.
                            	if(downloadEntity.isDownloaded()){
                            		if (L.debugLogEnable) {
                            			L.d("plugin.download "+downloadEntity.getPackageName()+" is downloaded, so continue Next.");
                            		}
                            		continue;
                            	}
                                // Entries that PluginsInfo.isSafePlugin rejects are skipped
                                // without any failure callback.
                                if(!isSafePlugin(downloadEntity)){
                                	if (L.debugLogEnable) {
                                		L.e("plugin.download " + "isUnSafePlugin, entity-->"+downloadEntity+", so continue Next.");
									}
                            		continue;
                            	}

                                // download
                                String dlFile = downloadFile(downloadEntity, downPluginUrl, isForceSoDownload);
                                // downloadFile returns null when the download fails, so this
                                // branch only runs with a file path from the cache or the
                                // downloader.
                                if (!TextUtils.isEmpty(dlFile)) {
                                    L.d(("plugin.download"
                                            + " download file OK;" + " path : " + dlFile + "; isValid-->" + downloadEntity
                                            .isValid()));
                                    L.d((isForceSoDownload ? "SO安装逻辑" : "差分包安装逻辑"));

                                    // Marked before installing so later passes skip it; the patch
                                    // failure path below sets it back to false for a retry.
                                    downloadEntity.setDownloaded(true);
                                    File srcFile = new File(dlFile);
                                    // Full package: the file's MD5 compared with the entity's MD5
                                    // becomes the isInstalled argument, so on a mismatch
                                    // installPluginsInfo deletes the file and reports
                                    // ERROR_PLUGINFILE_MD5_UNVALID; "0" is the install type
                                    // recorded for a full package.
                                    if (isForceSoDownload) {// SO
                                        if (srcFile.exists()) {
                                            AHLogReporter.reportPluginContainerNormalLog(132203, "increment update so download success packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion() + ",downloadSOurl:" + downloadEntity.getDownloadUrl() + ",oldVersioncode:" + oldVersioncode);
                                            installPluginsInfo(checkMd5(getFileMd5(srcFile), downloadEntity.getMd5()), "0", dlFile, oldVersioncode, null, downloadEntity);
                                        } else {
                                            //patcher发送日志failed
                                            AHLogReporter.reportPluginContainerNormalLog(132204, "increment update so download failedpackagename:"
                                                    + downloadEntity.getPackageName() + ",versioncode:"
                                                    + downloadEntity.getVersion() + ",downloadSOurl:"
                                                    + downloadEntity.getDownloadUrl() + ",oldVersioncode:" + oldVersioncode);

                                            getPluginDownloaderListener().onFailed(downloadEntity.getPackageName(), ERROR_PLUGINFILE_DOWNLAOD_FAILED);
                                        }
                                    } else {
                                        // Patch path: the result counts only if the merged file
                                        // matches the entity's MD5; anything else leads to the
                                        // full-package retry below.
                                        boolean isMergedMd5Matched = false;
                                        if (srcFile.exists()) {

                                            AHLogReporter.reportPluginContainerNormalLog(
                                                    132205,
                                                    "increment update patch download success packagename:" + downloadEntity.getPackageName()
                                                            + ",versioncode:" + downloadEntity.getVersion() + ",downloadPatchurl:"
                                                            + downloadEntity.getDownloadPatchUrl() + ",oldVersioncode:" + oldVersioncode);
                                            //patcer 标识本次native c层有执行
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                                            // Stores a readable description of this merge next to
                                            // the marker that isPatcherMergerMd5 sets; if the
                                            // merge never returns, the next download() call
                                            // reports this text.
                                            SpHelper.setNativeCErrorLog(" Native Error Date:"+df.format(new Date(System.currentTimeMillis()))+", pkg:" + downloadEntity.getPackageName() + "_v"+downloadEntity.getVersion() + " ,downloadurl:"+ downPluginUrl);
                                            
                                         // MD5 check
                                            String soMergerPath = getMergedPluginPathForPatcher(dlFile, downloadEntity);
                
                                            // The merge target is the full-package cache path, so
                                            // a file already there with the expected MD5 is
                                            // installed directly and no merge is done.
                                            boolean isReuseMergedCache = false;
                                            File dlCacheFile = new File(soMergerPath);
                                            if (checkMd5(getFileMd5(dlCacheFile), downloadEntity.getMd5())) {
                                            	//已有合并好的缓存文件且MD5一致，直接复用
                                            	isReuseMergedCache = true;
                                            	isMergedMd5Matched = true;
                                            	L.w("plugin.download" + " [差分包安装]" + "get local Cached Plugin" + soMergerPath);
                                            }

                                            if (!isReuseMergedCache) {
                                                // isPatcherMergerMd5 runs the native merge from the
                                                // old file plus the patch and checks the result's
                                                // MD5.
                                                isMergedMd5Matched = isPatcherMergerMd5(dlFile, soMergerPath, oldVersioncode, downloadEntity);
                                            }

                                            // When a cached file is reused, dlFile may be the
                                            // full-package cache that downloadFile fell back to,
                                            // which is the same path as soMergerPath, so it is
                                            // deleted only after a fresh merge.
                                            if (isMergedMd5Matched){
                                            	installPluginsInfo(true, "1", soMergerPath, oldVersioncode, null, downloadEntity);
                                            	if (!isReuseMergedCache) {
													FileUtils.deleteFile(dlFile);
												}
                                            } else {
                                                // A failed merge deletes the patch and reports
                                                // ERROR_PLUGIN_PATCH_MERGER_MD5_INVALID before the
                                                // retry below.
                                                FileUtils.deleteFile(dlFile);
                                                getPluginDownloaderListener().onFailed(downloadEntity.getPackageName(), ERROR_PLUGIN_PATCH_MERGER_MD5_INVALID);
                                            }
                                        } else {
                                            // A missing patch file is treated as a failed
                                            // download.
                                            FileUtils.deleteFile(dlFile);
                                            AHLogReporter.reportPluginContainerLog(
                                                    132206,
                                                    "increment update patch download failed packagename:" + downloadEntity.getPackageName() + ",versioncode:"
                                                            + downloadEntity.getVersion() + ",downloadPatchurl:"
                                                            + downloadEntity.getDownloadPatchUrl() + ",oldVersioncode:" + oldVersioncode);
                                            isMergedMd5Matched = false;
                                            getPluginDownloaderListener().onFailed(downloadEntity.getPackageName(), ERROR_PLUGINFILE_DOWNLAOD_FAILED);
                                        }

                                        // Retries the same index with the patch URL cleared: the
                                        // next loop step sees an empty patch URL and fetches the
                                        // full package, so each entry falls back this way at most
                                        // once.
                                        if (!isMergedMd5Matched) {
                                            //差分包安装失败时，改用完整安装包重新下载
                                            downloadEntity.setDownloaded(false);
                                            downloadEntity.setDownloadPatchUrl("");//清空差分包下载地址，走完整下载逻辑。
                                            i--;
                                        }
                                    }
                                } else {
                                    // Failure only logs and reports; the entry stays marked not
                                    // downloaded, so a later pass over the list can try it again.
                                    L.e("plugin.download"
                                            + " Downloader pluginFile Failed! downloadEntity-->" + downloadEntity);
                                    if (isForceSoDownload) {
                                        AHLogReporter.reportPluginContainerNormalLog(132204, "increment update so download failedpackagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion() + ",downloadSOurl:" + downloadEntity.getDownloadUrl());
                                    } else {
                                        //patcher发送日志失败
                                        AHLogReporter.reportPluginContainerLog(
                                                132206,
                                                "increment update patch download failed packagename:" + downloadEntity.getPackageName()
                                                        + ",versioncode:" + downloadEntity.getVersion() + ",downloadPatchurl:"
                                                        + downloadEntity.getDownloadPatchUrl());
                                    }
                                }
                            } else {
                                // A plugin not yet installed and not marked silent is left for the
                                // delayed pass or a later run.
                                if(L.debugLogEnable){
                                	L.i(TAG + downloadEntity.getPackageName() + " is NonSilenceDownload, so continue Next.");
                                }
                            }
                        }
                    }
                    // True means the pass reached the end of the list without being interrupted by
                    // a monitor plugin.
                    return true;
                }

                // Compares against the installed version, which is -1 when the plugin is not
                // installed. Example: installed 17, offered 15 gives true, so the entry is only
                // logged and skipped.
                private boolean isDowngradeVersion(
						PluginDownloadEntity downloadEntity) {
					int oldVersionCode = getOldVersion(downloadEntity.getPackageName());
					boolean ret = downloadEntity.getVersion() < oldVersionCode;
					if (L.debugLogEnable) {
						L.d("plugin.download" + " isDowngradeVersion? newVersion:" + downloadEntity.getVersion() + ", oldVersioncode:" + oldVersionCode);
					}
					if (ret) {
                        AHLogReporter.reportPluginContainerNormalLog(132411, "pluginDownload versionCode deCreased Error: packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion() + ",downloadUrl:" + downloadEntity.getDownloadUrl() + ",oldVersioncode:" + oldVersionCode);
                    }
					return ret;
				}

				// -1 stands for "not installed", so any offered version of 0 or more counts as no
				// downgrade.
				private int getOldVersion(String packageName) {
					ApkEntity localEntity = PluginsInfo.getInstance().getPluginInfo(packageName);
					return localEntity == null ? -1 : localEntity.getVersion();
				}

				private boolean isSameVersion(PluginDownloadEntity pluginDownloadEntity){
                	return PluginsInfo.getInstance().isSameVersion(pluginDownloadEntity);
                }
                
				// Example: with no package named, an uninstalled plugin of total size 1,500,000 on
				// 4G is at most 2097152 (2 × 1024 × 1024, the 2M of the comment), so it is marked
				// silent and needDelayPerDownload is set. The method still returns the flag read
				// on entry, false, and the delayed pass downloads it. At 5,000,000 the same
				// happens only on Wi-Fi; at 20971520 or more nothing changes.
				private boolean isDownloadRightNow(String packageName,PluginDownloadEntity pluginDownloadEntity){
					boolean isLocal = isLocalNewPlugin(pluginDownloadEntity);
					L.v("Original packageName-->" + packageName + "; isLocalNewPlugin-->" + isLocal);
					// A named package or an already installed plugin is downloaded at once; only
					// new plugins in a general run go through the size and network rules.
					if (TextUtils.isEmpty(packageName) && isLocal) {
						if (pluginDownloadEntity.getPackageName().equals(mMonitorPlugin)) {
							L.i("isMonitorPlugin. so isSilenceDownload.");
							return true;
						}
						boolean isSilenceDownload = pluginDownloadEntity.isSilenceDownload();
						// A total size of zero or less skips the size rules and leaves the flag as
						// it is.
						if (isSilenceDownload == false && pluginDownloadEntity.getTotalSize() > 0) {
							String type = NetUtil.getNetworkType(AHBaseApplication.getContext());
							//2M以内
							if (pluginDownloadEntity.getTotalSize()
									<= 2097152L) {
								//在wifi和4G下支持预下载
								if ("NETWORK_TYPE_WIFI".equals(type) || "NETWORK_TYPE_4G".equals(type)) {
									if (L.debugLogEnable) {
										L.i("-----><<new plugin:" + pluginDownloadEntity.getPackageName() + ">> [wifi | 4g] total size=" + pluginDownloadEntity.getTotalSize());
									}
									pluginDownloadEntity.setSilenceDownload(true);
									needDelayPerDownload = true;
								}
							} else if (pluginDownloadEntity.getTotalSize()
									< 20971520L){
								//2M - 20M之间的在wifi网络下支持预下载
								if ("NETWORK_TYPE_WIFI".equals(type)) {
									if (L.debugLogEnable) {
										L.i("-----><<new plugin:" + pluginDownloadEntity.getPackageName() + ">> [wifi] total size=" + pluginDownloadEntity.getTotalSize());
									}
									pluginDownloadEntity.setSilenceDownload(true);
									needDelayPerDownload = true;
								}
							} else {
								if (L.debugLogEnable) {
									L.i("-----><<new plugin:" +  pluginDownloadEntity.getPackageName() + ">> total size =" + pluginDownloadEntity.getTotalSize() + " > 20971520, clamed by user");
								}
							}
						}
						L.i(" Check entity.isSilenceDownload()-->" + isSilenceDownload);
						return isSilenceDownload;
					}
					L.d(" isSilenceDownload.");
					return true;
				}
				
				// True when the plugin is not installed, meaning it would be new on this device.
				private boolean isLocalNewPlugin(
						PluginDownloadEntity pluginDownloadEntity) {
					return !PluginsInfo.getInstance().isPluginInstalled(pluginDownloadEntity.getPackageName());
				}
                
						/**
						 * 
						 * @param packageNameStr 插件packagename
						 * @return  limit packname != null,过滤插件只安装相应的插件
						 */
                private boolean isMatchPlugin(String packageNameStr) {
                    // Uses the packageName given to download(): null accepts every entry,
                    // otherwise only an exact match is accepted.
                    if (packageName == null) {
                        return true;
                    }
                    return packageName.equals(packageNameStr);
                }

                @Override
                public void onFailure(AHError error, Object returnParams) {
                    L.e("plugin.download : 获取最新插件列表信息失败 errorFrom:"+ error.errorFrom + " errormsg:"+ error.errorMsg +" errorcode:"+error.errorcode);
                    super.onFailure(error, returnParams);
                    getPluginDownloaderListener().onFailed(packageName,ERROR_PLUGININFOLIST_GET_FIALED);
                    getPluginDownloaderListener().onEnd();
                }
            });

            // Runs right after the request is sent, without waiting for its response.
            doPluginUpdateTest();
        }else{
            getPluginDownloaderListener().onFailed(packageName,ERROR_NETWORK_NOTSUPPORT);
            getPluginDownloaderListener().onEnd();
        }
    }

    /**
     * Only the "B" variant of the 11000_PLUGIN_UPDATE_TEST experiment runs PluginUpdateTestServant
     * with the scanned cache list.
     */
    private void doPluginUpdateTest() {
        String test = AHABTesting.get().getTestVersionWithVariable("11000_PLUGIN_UPDATE_TEST");
        LogUtil.i(TAG, "###11000_PLUGIN_UPDATE_TEST:"+test);
        if("B".equals(test)){
            new PluginUpdateTestServant().test(getDownloadCachePlugins());
        }
    }

    //清理掉列表中插件版本不符合的缓存文件
    private void cleanExpiredPlugins(List<PluginDownloadEntity> pluginDownloadEntityList) {
        // Deletes cache files whose parsed package is in the list but whose name lacks the current
        // entry's prefix. Example: the list offers package com.foo.bar version 18, and file
        // com.foo.barv17.apk parses to com.foo.bar, which does not start with "com.foo.barv18.",
        // so it is deleted.
        if (CollectionUtils.isEmpty(pluginDownloadEntityList)) {
            return;
        }
        File parenDir = new File(getDownloadDir());
        if (parenDir.isDirectory()) {
            // list() can return null, for example on an I/O error, so null is checked before its
            // length is used.
            String[] downloadCacheFiles = parenDir.list();
            if (downloadCacheFiles != null) {
                int fileSize = downloadCacheFiles.length;
                if (fileSize <= 0) {
                    return;
                }
                for (int i = 0; i < fileSize; i++) {
                    if (isExpiredPlugin(pluginDownloadEntityList, downloadCacheFiles[i])) {
                        if (L.debugLogEnable) {
                            L.w("plugin.download " + " cleanExpiredPlugin:" + downloadCacheFiles[i]);
                        }
                        File dlFile = new File(parenDir, downloadCacheFiles[i]);
                        dlFile.delete();
                    }
                }
            }
        }
    }

	/**
	 * The first entity whose package matches the file decides; files of packages not in the list,
	 * or with names that do not parse, are kept.
	 */
	private boolean isExpiredPlugin(
			List<PluginDownloadEntity> pluginDownloadEntityList,
			String downloadCacheFile) {
		for (PluginDownloadEntity downloadEntity : pluginDownloadEntityList) {
			// The expected prefix is package + "v" + version + "." + PluginGuard.format of the
			// full URL's file name.
			StringBuffer dlCacheFileName = new StringBuffer();
			dlCacheFileName.append(downloadEntity.getPackageName()).append("v")
					.append(downloadEntity.getVersion()).append(".")
					.append(PluginGuard.format(getFileName(downloadEntity.getDownloadUrl())));
			if (isCacheOfPlugin(downloadCacheFile, downloadEntity.getPackageName())) {
				return !downloadCacheFile.startsWith(dlCacheFileName.toString());
			}
		}
		return false; //不在列表中的插件 不做删除
	}

	/**
	 * Parses the file name with getPluginEntityFromUri and compares the package part only, so any
	 * version counts as a match.
	 */
	private boolean isCacheOfPlugin(String dlCacheFileName, String packageName) {
		ApkEntity cacheEntity = getPluginEntityFromUri(dlCacheFileName);
		return cacheEntity != null && packageName.equals(cacheEntity.getPackageName());
	}

	/**
	 * Merging into the full-package cache path lets a later getDownloadCache call for the full URL
	 * find the merged file; without a full URL the output is the patch path plus ".so".
	 */
	private String getMergedPluginPathForPatcher(String dlFile,
			PluginDownloadEntity downloadEntity) {
		if(TextUtils.isEmpty(downloadEntity.getDownloadUrl())){
			return dlFile+".so";//没有完整包地址时，合并到差分包路径加.so的文件
		}
		return getPluginDownloadPath(downloadEntity.getDownloadUrl(),downloadEntity);

	}

	
	private boolean isSafePlugin(PluginDownloadEntity pluginDownloadEntity) {
		return PluginsInfo.getInstance().isSafePlugin(pluginDownloadEntity);
	}

	/**
	 * Returns an empty string when the file is null or missing, or when reading it throws.
	 */
	private String getFileMd5(File file) {
		String md5 = "";
		if (file != null && file.exists()) {
			try {
				md5 = MD5Utils.getFileMD5String(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return md5;
	}
	
	/**
	 * Compared ignoring case; a null computed MD5 never matches.
	 */
	private boolean checkMd5(String fileMd5, String md5){
		if(fileMd5 == null)
		return false;
		return fileMd5.equalsIgnoreCase(md5);
	}

    /**
     * A non-empty package name returns true without checking; otherwise the network mode is
     * compared by reference with the "4g" and "wifi" literals.
     */
    private boolean checkNetwork(String packageName) {
        if(!TextUtils.isEmpty(packageName)){//下载指定的插件
            return true;
        }
        return DeviceHelper.getNetWorkMode() == "4g"
                || DeviceHelper.getNetWorkMode() == "wifi";
    }

    /**
     * Example: URL ending in /demo.apk, package com.foo.bar, version 18 gives
     * "<dir>/com.foo.barv18." plus PluginGuard.pluginNameCorrection("demo.apk", dir). The
     * directory is created if missing.
     */
    private String getPluginDownloadPath(String src, PluginDownloadEntity downloadEntity) {
        String parentDir = getDownloadDir();
        File parent = new File(parentDir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String pluginName = PluginGuard.pluginNameCorrection(getFileName(src), parentDir);
        String dlCacheFileName = parentDir + "/" + downloadEntity.getPackageName() + "v" + downloadEntity.getVersion() + "." + pluginName;

        if (L.debugLogEnable) {
            L.v("plugin.download " + " getPluginDownloadPath pluginName:" + dlCacheFileName);
        }
        return dlCacheFileName;

    }

    /**
     * Cached result of getDownloadDir; computed once per downloader.
     */
    String mParentDirString;
    /**
     * The external storage root plus the app's package name, or the internal file directory plus
     * "plugins_dl" when external storage is not mounted. The choice is made on the first call and
     * kept, so a later mount change is not seen.
     */
    private String getDownloadDir() {
        if (mParentDirString == null) {
            String packageName = PluginContext.getInstance().getContext().getPackageName();
            mParentDirString = Environment.getExternalStorageDirectory() + "";
            mParentDirString = mParentDirString + "/" + packageName;
            if (!StorageUtils.isExternalStorageMounted()) {
                mParentDirString = StorageUtils.getFileDirectory(PluginContext.getInstance().getContext()) + File.separator + "plugins_dl";
            }
        }
        return mParentDirString;
    }

    private static String getFileName(String filePath) {
		String fileName = "";
		int index = filePath.lastIndexOf("/");
		int length = filePath.length();
		if (index == -1 || index >= length - 1) {
			return fileName;
		}
		fileName = filePath.substring(index + 1, filePath.length());
		return fileName;
	}
    
    /**
     * Package of the download that downloadFile is currently waiting on, or null between
     * downloads; addMonitorPlugin reads it to decide whether to stop.
     */
    private String currentDownloadingPlugin;
    /**
     * In this class only addMonitorPlugin assigns it; once set, it interrupts first passes and the
     * delayed wait, and lets isDownloadRightNow accept that plugin.
     */
    private String mMonitorPlugin;
    /**
     * Returns a cached file whose MD5 matches the entity before downloading anything; otherwise it
     * starts the asynchronous download and blocks until the listener marks it finished, returning
     * the downloaded path or null.
     */
    private String downloadFile(PluginDownloadEntity downloadEntity, String downloadUrl, boolean isDownloadSo) {
    	String downloadedFile = getDownloadCache(downloadEntity, downloadUrl);
		// 优先使用已下载的缓存；下载差分包时再尝试完整包的缓存
		if (downloadedFile == null && !isDownloadSo) {
			if (L.debugLogEnable) {
				L.w("plugin.download try getDownloadedSoCache @ isDownloadPatch");
			}
            // A full package cached by an earlier run also satisfies a patch request: the caller's
            // patch branch then finds it at soMergerPath with a matching MD5 and installs it
            // without merging.
            downloadedFile = getDownloadCache(downloadEntity, downloadEntity.getDownloadUrl());
		}
		if (downloadedFile != null) {
			if (L.debugLogEnable) {
				L.i(TAG + "[get Cache OK]" + " dlCacheFile:" + downloadedFile);
			}
			return downloadedFile;
		}

    	CustomHttpDownloaderListenner listenner = new CustomHttpDownloaderListenner(downloadEntity);
    	
        HttpDownloader dl = new HttpDownloader();

        JSONObject opt = new JSONObject();
        try {
            opt.put("pluginPkg",downloadEntity.getPackageName());
            opt.put("pluginVer",downloadEntity.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The monitor parameters carry the plugin's package and version as JSON so HTTP monitoring
        // can tag this download.
        dl.setHttpMonitorParams(new HttpManager.HttpMonitorParams(130000,132225,opt.toString()));
        // Reset before starting so a stop request aimed at an earlier download does not cancel
        // this one.
        mStopDownload = false;
        dl.asyncSmartDownload(MyApplication.getContext(), downloadUrl, getPluginDownloadPath(downloadUrl, downloadEntity), listenner);
		currentDownloadingPlugin = downloadEntity.getPackageName();
		// Polls every 200 ms. A stop request stops the downloader unless the current plugin is the
		// monitor plugin, and the flag is cleared in both cases. The loop ends only when the
		// listener sets isDownloadFinished.
		while (!listenner.isDownloadFinished) {
			sleep(200);
			if(mStopDownload){
				if(!currentDownloadingPlugin.equals(mMonitorPlugin)){
					L.w("plugin.download send Stop Download cmd...");
					dl.stop();
				}
				mStopDownload = false;
			}
		}
		// Cleared so addMonitorPlugin does not stop anything while no download is in progress.
		currentDownloadingPlugin = null;
		return listenner.getDownloadedFile();
    }
    
	/**
	 * Only sets a flag; the downloadFile loop acts on it within about 200 ms, and only while a
	 * download is in progress.
	 */
	public void stopDownload(){
		mStopDownload = true;
	}

    /**
     * Returns the cache path for this URL when its file matches the entity's MD5; a file that
     * exists but does not match is deleted, so the caller downloads it again.
     */
    private String getDownloadCache(PluginDownloadEntity pluginDownloadEntity,
			String downloadUrl) {
        String dlCacheFile = getPluginDownloadPath(downloadUrl, pluginDownloadEntity);
		// DownloadedCache
		String localMd5 = getFileMd5(new File(dlCacheFile));
		if (checkMd5(localMd5, pluginDownloadEntity.getMd5())) {
			return dlCacheFile;
		} 
		if (new File(dlCacheFile).exists()) {
			FileUtils.deleteFile(dlCacheFile);
			if (L.debugLogEnable) {
				L.e("plugin.download" + " delete md5Mismatch file:" + dlCacheFile);
			}
		}
		return null;
	}

    /**
     * Bridges the asynchronous HttpDownloader callbacks to the thread waiting in downloadFile; one
     * instance serves one download.
     */
    private class CustomHttpDownloaderListenner implements HttpDownloader.HttpDownloaderListener {
        PluginDownloadEntity entity;
        String downloadedFile;
    	/**
    	 * volatile because the downloader's callbacks set it while downloadFile polls it from
    	 * another thread.
    	 */
    	volatile boolean isDownloadFinished;

    	public CustomHttpDownloaderListenner(PluginDownloadEntity entity) {
			this.entity = entity;
		}

		public String getDownloadedFile() {
            return downloadedFile;
        }

        @Override
        public void onProgress(String url, int size, float progress, float maxProgress) {
            getPluginDownloaderListener().onProgress(entity.getPackageName(),size,progress,maxProgress);
        }

        /**
         * The path is stored before the volatile flag is set, so the polling thread sees the path
         * once it sees the flag.
         */
        @Override
        public void onSucceed(String path) {
        	this.downloadedFile = path;
            isDownloadFinished = true;
        }

        /**
         * Maps downloader codes to listener codes: 1 to ERROR_DISK_NOEXIST, 11 and 12 to the
         * private network codes, and any other code to ERROR_PLUGINFILE_DOWNLAOD_FAILED.
         * downloadedFile stays null, so downloadFile returns null.
         */
        @Override
        public void onFailed(String url, int errCode) {
        	L.w( "plugin.download" + "  dl.onFiled:" + url + "; errCode:" + errCode);
            switch (errCode) {

                case 1://没有存储卡
                    getPluginDownloaderListener().onFailed(entity.getPackageName(),ERROR_DISK_NOEXIST);
                    break;
                case 11://网络断掉
                    getPluginDownloaderListener().onFailed(entity.getPackageName(),ERROR_NETWORK_NOT_AVAILABLE);
                    break;
                case 12://下载中网络模式从wifi切换到移动网络
                    getPluginDownloaderListener().onFailed(entity.getPackageName(),ERROR_NETWORKTYPE_CHANGE_WIFI2MOBILE);
                    break;
                default:
                    getPluginDownloaderListener().onFailed(entity.getPackageName(),ERROR_PLUGINFILE_DOWNLAOD_FAILED);
                    break;
            }
            isDownloadFinished = true;
        }
    }

    /**
     * Returns null when the directory is empty or cannot be scanned. Names that do not parse are
     * skipped, as are installed packages and any package already added, so only the first file per
     * package in scan order is listed.
     */
    private List<ApkEntity> getDownloadCachePlugins() {
        List scanDir = FileUtil.ScanDir(getDownloadDir(), false);
        L.d("plugin.download" + " getDownloadCachePlugins, ScanDir:" + scanDir);
        if(CollectionUtils.isEmpty(scanDir)){
            return null;
        }
        List<ApkEntity> pluginsArray = new ArrayList<ApkEntity>();
        // parser 缓存有效 Plugins，并排除内部已经安装的。
        for (String dlCache : (List<String>) scanDir) {
            ApkEntity upgradeApk = getPluginEntityFromUri(dlCache);
            if (upgradeApk == null) {
                continue;
            }
            if (PluginsInfo.getInstance().getPluginInfo(upgradeApk.getPackageName()) != null
            		|| hasSameCachedPlugin(pluginsArray, upgradeApk)) {
                continue;// 去重，避免相同插件的多个版本被重复添加。
            }
            pluginsArray.add(upgradeApk);
            if (L.debugLogEnable) {
                L.i("plugin.download getPluginEntityFromUri(), add DownloadCachePlugin:" + upgradeApk.getPackageName() + "; ver:" + upgradeApk.getVersion());
            }
        }
        L.i(TAG + "getDownloadCachePlugins.size:" + pluginsArray.size());
        return pluginsArray;
    }

    /**
     * 比对当前cache插件集合中是否已经存在相同的插件，而不是相同的版本。
     * @param pluginsArray 已缓存的插件信息集合 
     * @param downloadEntity 待测试插件信息实体
     */
	private boolean hasSameCachedPlugin(List<ApkEntity> pluginsArray,
			ApkEntity downloadEntity) {
		// Compares package names only; two versions of one package count as the same plugin.
		if (CollectionUtils.isEmpty(pluginsArray)) {
			return false;
		}
		for (ApkEntity cacheEntity : pluginsArray) {
			if(cacheEntity.getPackageName().equals(downloadEntity.getPackageName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: "com.foo.barv17.apk" matches with group 1 "com.foo.bar" and group 2 "17", giving
	 * package com.foo.bar and version 17. The non-greedy group stops at the first "v", followed by
	 * digits and a dot, that comes after a character other than a dot. A name with no such part
	 * returns null.
	 */
	private ApkEntity getPluginEntityFromUri(String dlCacheFileName) {
        String pluginName = "";//com.autohos.pluginsdemo1v17.apk
        int lastIndex = dlCacheFileName.lastIndexOf('.');//查看最后一个点
        if(lastIndex <= 0){
            return null;
        }
        Matcher matcher = Pattern.compile("^(.*?[^.])v(\\d+)\\.").matcher(dlCacheFileName);
        if(!matcher.find()){
            return null;
        }
        pluginName = matcher.group(1) + "v" + matcher.group(2);//截取插件名  A1v17
        lastIndex = matcher.group(1).length();//包名与版本号之间'v'的索引
        if(lastIndex <= 0){
            return null;
        }

        ApkEntity apkEntity = new ApkEntity();

        // xx.aa.bb A11v152211.apk
        apkEntity.setPackageName(pluginName.substring(0,lastIndex));
        // A version too large for an int fails to parse and becomes 0, for example
        // "com.foo.barv99999999999.apk".
        apkEntity.setVersion(safeParseInt(pluginName.substring(lastIndex + 1,pluginName.length())));
        return apkEntity;
    }

	/**
	 * 在下载目录中查找该插件的缓存文件路径
	 */
	private String getDownloadCachePluginPath(PluginDownloadEntity downloadEntity) {
		String pluginDownLoadPath = null;
        String parentDir = getDownloadDir();
        // check DownloadCache
        List scanDir = FileUtil.ScanDir(parentDir, false);
        if (CollectionUtils.isEmpty(scanDir)) {
        	// 本地没有缓存，进行完整SO包下载逻辑
            return null;
        }
		for (String dlCache : (List<String>) scanDir) {
			if (isCacheOfPlugin(dlCache, downloadEntity.getPackageName())) {
				pluginDownLoadPath = parentDir + "/" + dlCache;
				if (L.debugLogEnable) {
					L.i("plugin.download" + " getDownloadCachePluginPath:" + dlCache);
				}
				return pluginDownLoadPath;
			}
		}
        return null;
    }

    /**
     * An interrupt is swallowed, so the polling loop in downloadFile keeps waiting.
     */
    private static void sleep(long milsec) {
        try {
            Thread.sleep(milsec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于安装监控插件
     * @param packageName 若不是null,则为安装监控插件
     * @param pluginDownloadEntityList 插件列表
     */

    private void checkPlugin(String packageName,List<PluginDownloadEntity> pluginDownloadEntityList) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = mMonitorPlugin;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if(CollectionUtils.isEmpty(pluginDownloadEntityList)){
            getPluginDownloaderListener().onFailed(packageName,ERROR_PLUGIN_NOTEXIST);
            return;
        }
        for (PluginDownloadEntity pluginDownloadEntity : pluginDownloadEntityList) {
            if (packageName.equals(pluginDownloadEntity.getPackageName())) {//若监控插件在增量更新的数据返回包中
                if (pluginDownloadEntity.isValid() == false) {//插件状态是不可安装
                    getPluginDownloaderListener().onFailed(packageName,ERROR_PLUGIN_UNVALID);
                }
                return;//只安装一次
            }
        }
        getPluginDownloaderListener().onFailed(packageName, ERROR_PLUGIN_NOTEXIST);
    }

	/**
	 * May run while the background thread downloads. The list is reordered first, then the plugin
	 * is recorded, and the current download is stopped if it is a different package; the first
	 * pass then returns false at its next step and the redo pass starts with this plugin at index
	 * 0.
	 */
	public void addMonitorPlugin(String monitorPlugin) {
		if (TextUtils.isEmpty(monitorPlugin)) {
			return;
		}
		resortPluginLists(monitorPlugin);
		this.mMonitorPlugin = monitorPlugin;
		if (currentDownloadingPlugin != null
				&& !monitorPlugin.equals(currentDownloadingPlugin)) {
			L.w(TAG + "addMonitorPlugin:" + mMonitorPlugin
					+ "; so stopDownload currentDownloadingPlugin:"
					+ currentDownloadingPlugin);
			stopDownload();
		}
	}
	
    /**
     * Moves the first entry with this package to index 0 and marks it silent so isDownloadRightNow
     * accepts it. It returns right after changing the list, because continuing the for-each over a
     * changed ArrayList would throw ConcurrentModificationException. Returns false when the name
     * is empty, the list is empty, or no entry matches.
     */
    private boolean resortPluginLists(String monitorPlugin) {
		if (TextUtils.isEmpty(monitorPlugin)) {
        	return false;
        }
        if (CollectionUtils.isEmpty(mPluginLists)) {
        	L.w("no DownloadPluginLists, Please check the API");
            return false;
        }
		
       synchronized (mPluginLists) {
       for (PluginDownloadEntity pluginDownloadEntity : mPluginLists) {
			if (monitorPlugin.equals(pluginDownloadEntity.getPackageName())) {
				pluginDownloadEntity.setSilenceDownload(true);
				mPluginLists.remove(pluginDownloadEntity);
				mPluginLists.add(0, pluginDownloadEntity);
				L.w("resortPluginLists(), mPluginLists-->" + mPluginLists);
				return true;
			}
		}
       }
       return false;
	}

	/**
	 * Null or text that is not a number, including values outside the int range, gives 0.
	 */
	private int safeParseInt(String n){
        if(n == null){
            return 0;
        }
        try {
            return Integer.parseInt(n);
        }catch (Exception e){
            return 0;
        }
    }
    
    /**
     * Creates the no-op listener on the first call when none was given, so every callback can be
     * made without a null check.
     */
    public PluginDownloaderListener getPluginDownloaderListener() {
		if (mPluginDownloaderListener == null) {
			mPluginDownloaderListener = createDefaultLinstener();
		}
		return mPluginDownloaderListener;
	}
    
    private PluginDownloaderListener createDefaultLinstener() {
    	return new DefaultLinstener();
	}
    
    /**
     * Ignores every callback.
     */
    private class DefaultLinstener implements PluginDownloaderListener{

		@Override
		public void onFailed(String packageName, String errorNo) {

		}

		@Override
		public void onInstalled(String packageName,boolean isUpdate) {

		}

		@Override
		public void onProgress(String packageName, int percentage, float readNum, float totalNum) {

		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onDownload(String packageName) {

		}
    }

	/**
	 * oldFile is either a version string, resolved to the installed plugin's file through
	 * PluginsInfo.getOldFilePath, or a cached file path that is used as is. Only a native result
	 * of 0 followed by an MD5 match of the merged file returns true; a known nonzero code is
	 * reported under that same code.
	 */
	private boolean isPatcherMergerMd5(String patchDownLoadPath, String soMergerPath,
			String oldFile, PluginDownloadEntity pluginDownloadEntity) {
		boolean isMergerMd5Ok = false;
		// oldFile为版本号时，取已安装插件的文件路径；否则为已下载的缓存文件路径
		if (isDigit(oldFile)) {
			oldFile = PluginsInfo.getInstance().getOldFilePath(pluginDownloadEntity.getPackageName(), oldFile);
		}else if (L.debugLogEnable){
			L.i( "plugin.download " + "[support Dy Plugins Patch Upgrade]" + " use downloadedCached File:" + oldFile + "; PluginDownloadEntity:" + pluginDownloadEntity);
		}
		L.d("oldFile -> " + oldFile);
		//合并前记录标记，native层出错时下次下载可据此上报并改用完整包下载
		SpHelper.setNativeCError(pluginDownloadEntity.getPackageName()+pluginDownloadEntity.getVersion());
		L.d("Native C 层执行开始");
		int result = PatcherUtil.patcher(oldFile, soMergerPath, patchDownLoadPath);
		L.d("Native C 层执行结束");
		SpHelper.setNativeCError("");
		SpHelper.setNativeCErrorLog("");//and clear log
		boolean mergerFile = false;
		// A zero result only means the merge ran; the merged file must still exist and match the
		// expected MD5.
		if (result == 0) {
			mergerFile = true;
			File file = new File(soMergerPath);
			if (file.exists()) {
				String md5 = getFileMd5(file);
				isMergerMd5Ok = checkMd5(md5, pluginDownloadEntity.getMd5());
				if (AHClientConfig.getInstance().isDebug()) {
					LogUtil.i("PluginTestManager", "pkgname = " + pluginDownloadEntity.getPackageName() + " checkMd5 = " + md5
							+ " setDecodeMd5 = " + pluginDownloadEntity.getMd5());
				}
			}
		} else {
			switch (result) {
			 case 132215 :
				 PatcherLogUploadUtils.reportErrorLog(132215, "method invocation error");
                 break;
			case 132216:
				PatcherLogUploadUtils.reportErrorLog(132216, "method first parameter is null");
                break;
            case 132217:
                PatcherLogUploadUtils.reportErrorLog(132217, "method second parameter is null");
                break;
            case 132218:
                PatcherLogUploadUtils.reportErrorLog(132218, "method three parameter is null");
                break;
			case 132219:
				PatcherLogUploadUtils.reportErrorLog(132219, "patcher file not exist");
                break;
            case 132220:
                PatcherLogUploadUtils.reportErrorLog(132220, "patcher file damage");
                break;
            case 132221:
                PatcherLogUploadUtils.reportErrorLog(132221, "patcher file operation error");
                break;
			}
		}
		L.d("mergerFile -> " + (mergerFile ? "合并成功" : "合并失败"));
		L.d(isMergerMd5Ok == true ? "文件合并后md5一致" : "文件合并后md5不一致");
		if (isMergerMd5Ok == true) {
			AHLogReporter.reportPluginContainerNormalLog(132209, "increment update patcher merger md5 valid : packagename:" + pluginDownloadEntity.getPackageName() + ",versioncode:" + pluginDownloadEntity.getVersion());
		} else {
			//patcher发送合并MD5校验失败的日志
						  AHLogReporter.reportPluginContainerLog(132210,
						  "increment update patcher merger md5 invalid : packagename:" + pluginDownloadEntity.getPackageName() + ",versioncode:" + pluginDownloadEntity.getVersion());
		}
		return isMergerMd5Ok;
	}

	 /**
	  * True for any text Integer.parseInt accepts, such as "17" or "-5"; a file path, null, or a
	  * number outside the int range gives false.
	  */
	 private boolean isDigit(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
	}

	 /**
	  * onDownload is called first in both branches. When isInstalled is true, isUpdatedPlugin must
	  * be asked before insertPluginsInfo registers the entity, or every install would look like an
	  * update. A false argument means an MD5 mismatch: the file is deleted and
	  * ERROR_PLUGINFILE_MD5_UNVALID is reported.
	  */
	 private void installPluginsInfo(boolean isInstalled, String patchSoInstallType, String downloadFile, String oldversionCode, UmsParams params,PluginDownloadEntity entity) {
		getPluginDownloaderListener().onDownload(entity.getPackageName());
		if (isInstalled){
			entity.setNativePath(downloadFile);
			//安装前判断是否为已安装插件的更新
			boolean beExist = PluginsInfo.getInstance().isUpdatedPlugin(entity);
			isInstalled = PluginsInfo.getInstance().insertPluginsInfo(entity);
			if (isInstalled){
				getPluginDownloaderListener().onInstalled(entity.getPackageName(),beExist);
				// patchSoInstallType records how the plugin arrived: "0" from a full package, "1"
				// from a merged patch.
				PluginLoadTestUtil.setPatchStatus(entity.getPackageName(), patchSoInstallType);
				AHLogReporter.reportPluginContainerNormalLog(132207, "increment update SO md5 valid : packagename:" + entity.getPackageName() + ",versioncode:" + entity.getVersion());
				if (L.debugLogEnable) {
					L.d("插件：" + entity.getPackageName() + ",版本：" + entity.getVersion() + ",安装成功。");
				}
			}else {
				getPluginDownloaderListener().onFailed(entity.getPackageName(), ERROR_PLUGINFILE_INSTALL_FAILED);
			}

		}else {
			FileUtils.deleteFile(downloadFile);
			getPluginDownloaderListener().onFailed(entity.getPackageName(), ERROR_PLUGINFILE_MD5_UNVALID);
			AHLogReporter.reportPluginContainerLog(132208,
					"increment update SO md5 invalid : packagename:" + entity.getPackageName() + ",versioncode:" + entity.getVersion());
			L.e("插件：" + entity.getPackageName() + ",版本：" + entity.getVersion() + ",安装失败。 MD5 disMatch!");
		}
	}
    
}
