/*
 * Keeps a single in-memory list of plugin descriptors (ApkEntity) and mirrors it as JSON in a file
 * named pdata under the app's files directory. The list fills lazily: each lookup first calls
 * initPluginInfo, which reads files/pdatas/pdata while the list is empty, or, when that yields
 * nothing, copies the bundled asset pdata.txt into that file and parses it. Installing a download
 * checks its MD5, hands it to Installer, parses the unpacked package, then adds a new entry or
 * replaces the old one and rewrites the whole file. If the old version is already loaded in this
 * process, the download is saved instead as a timestamped pdata_<millis> pending file for
 * getToBeinstalledPluginsInfo to list. Host-version checks, rollback and per-channel handlers sit
 * on top of the same list and are partly delegated to handler objects created on first use.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.FragmentEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.data.PluginUpdateEntity;
import com.calbedor.framework.pluginsafety.PluginCheckLegitimacy;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.AHPluginReporter;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.JsonHelper;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.framework.tools.PluginMd5;
import com.calbedor.framework.tools.ProcessUtils;
import com.calbedor.framework.tools.SoLibHelper;
import com.calbedor.framework.tools.parser.ApkParser;
import com.calbedor.framework.tools.parser.PluginModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

/**
 * Used as a singleton through getInstance. Most readers are synchronized on the instance, and all
 * of them go through initPluginInfo, so callers never need to load the list themselves before a
 * lookup.
 */
public class PluginsInfo
{

    /**
     * Created under the class lock in getInstance and set back to null by destroy, after which the
     * next getInstance builds a fresh object.
     */
    private static PluginsInfo instance = null;
    // 具体的各个插件的信息
    private static List<ApkEntity> mPluginsInfoList = new ArrayList<ApkEntity>();

    private PluginsInfo()
    {
    }

    /**
     * Directory under getFilesDir() that holds the pdata file and the pdata_<millis>
     * pending-install files.
     */
    private static final String PLUGIN_INFO_DIR = "pdatas";// pdata目录
    /**
     * Base name of the persisted list; pending-install files use this name plus "_" and a
     * millisecond timestamp.
     */
    private static final String RT_PLUGIN_INFO_NAME = "pdata";// pdata文件
    private static final String TAG = "yedr[PluginsInfo]";
    /**
     * Three init states used by isInited: INIT_NON until initBegin is called, INIT_BEGIN while it
     * runs, and INIT_END after initEnd.
     */
    private static final int INIT_NON    = -1;
    private static final int INIT_BEGIN  = 0;
    private static final int INIT_END    = 1;
    /**
     * Rebuilt on each isAllPluginsInstalled call; its flag becomes true only when every listed
     * plugin has an installed file.
     */
    private PlguinsInstallInfo mPlguinsInstallInfo;
    private int mInit = INIT_NON;
    /**
     * Passed to each handler the first time that handler is created, so a channel set later does
     * not reach handlers that already exist.
     */
    private String mCurrentChannel = "";
    /**
     * Holds one flag that isAllPluginsInstalled sets.
     */
    private class PlguinsInstallInfo
    {
        boolean isAllPlguinsInstalled = false;
    }

    /**
     * Built lazily by getPluginUpdateHanlder with the channel current at that moment.
     */
    private PluginUpdateHandler mPluginUpdateHanlder;

    public static PluginsInfo getInstance()
    {
        // Locks on the class object rather than the instance, because the instance may still be
        // null here.
        synchronized (PluginsInfo.class)
        {
            if (instance == null)
            {
                instance = new PluginsInfo();
                L.d("重新初始化PluginsInfo");
            }
            return instance;
        }
    }

    /**
     * getPluginsInfo:获取插件信息列表. <br/>
     *
     * @return 插件信息列表
     */
    public synchronized List<ApkEntity> getPluginsInfo()
    {
        // Returns a copy of the list so callers can iterate outside the lock. The ApkEntity
        // objects in the copy are the same ones held here, so changes to them are shared.
        initPluginInfo();

        List<ApkEntity> result = new ArrayList<ApkEntity>();
        if (null != mPluginsInfoList)
        {
            result.addAll(mPluginsInfoList);
        }
        return result;
    }

    /**
     * getPluginInfo:获取指定插件信息. <br/>
     * 该方法会根据扫描packageName，获取对应插件的ApkEntity
     *
     * @return ApkEntity
     */
    public synchronized ApkEntity getPluginInfo(String packageName)
    {
        initPluginInfo();
        // Linear scan; the first entry whose package name equals the argument wins. A null
        // argument matches nothing and the method returns null.
        for (ApkEntity vo : mPluginsInfoList)
        {
            if (null == vo.getPackageName())
            {
            	// An entry without a package name stops the app with an exception in debug mode;
            	// in other builds it is skipped silently.
            	if ( Optimus.isDebugMode() ){
            		throw new RuntimeException( "ApkEntity.packageName is null!!! "+vo.toString() );
            	}
            	continue;
            }else if (vo.getPackageName().equals(packageName))
            {
                return vo;
            }
        }
        return null;
    }

    /**
     * Unsynchronized, but the lookup it calls takes the lock.
     */
    public boolean isPluginInstalled( String packageName ){
    	ApkEntity vo = getPluginInfo( packageName );
    	// All three conditions must hold: a known entry, installed, and not marked invalid through
    	// updatePluginValid.
    	return null != vo && vo.isInstalled() && vo.isValid();
    }


    /**
     * getPluginInfoByScheme:获取指定FragmentScheme的插件信息. <br/>
     *
     * @param scheme
     * @return ApkEntity 若无则返回null
     */
    public synchronized ApkEntity getPluginInfoByScheme(String scheme){
        // A null scheme returns before the list is loaded.
        if(null == scheme){
            return null;
        }
        initPluginInfo();
        for(ApkEntity vo : mPluginsInfoList){
            if(null == vo.getFragments()){
                continue;
            }
            // Nested scan over plugins, then fragments, then each fragment's scheme list.
            // Fragments whose scheme list is empty are skipped.
            for(FragmentEntity fragVo : vo.getFragments()){
               if(CollectionUtils.isEmpty(fragVo.getSchemeLists())){
                   continue;
               }
               for (String schemeStr : fragVo.getSchemeLists()){
                   if (scheme.equals(schemeStr)){
                       // Records the matched fragment on the shared entity, so the entity carries
                       // the fragment of the most recent match for any caller that reads it.
                       vo.setCurrentFragment(fragVo);
                       return vo;
                   }
               }
            }
        }
        return null;
    }

    /**
     * Same pattern as getPluginInfoByScheme, but it matches the fragment class name exactly
     * instead of a scheme.
     */
    public synchronized ApkEntity getPluginInfoByFragmentName(String fragmentName) {
        if (null == fragmentName) {
            return null;
        }
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList) {
            if (null == vo.getFragments()) {
                continue;
            }
            for (FragmentEntity fragVo : vo.getFragments()) {
                if (fragmentName.equals(fragVo.getClassName())) {
                    vo.setCurrentFragment(fragVo);
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * getPackageNameByActivityName:(获取插件packageName). <br/>
     *
     * @return String
     */
    public synchronized String getPackageNameByActivityName(String className)
    {
        // Searches only activity lists and returns the owning plugin's package name, or null when
        // no plugin declares the class.
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList)
        {
            List<String> list = vo.getActivities();
            if (null == list)
            {
                continue;
            }
            for (String str : list)
            {
                if (str.equals(className))
                {
                    return vo.getPackageName();
                }
            }
        }
        return null;
    }

    /**
     * getPluginInfoByActivityName:获取指定Activity信息. <br/>
     * 该方法会根据扫描className，获取对应插件的ApkEntity
     *
     * @param className
     * @return ApkEntity
     */
    public synchronized ApkEntity getPluginInfoByActivityName(String className)
    {
        // Same activity-only search as getPackageNameByActivityName, but it returns the whole
        // entity.
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList)
        {
            List<String> list = vo.getActivities();
            if (null == list)
            {
                continue;
            }
            for (String str : list)
            {
                if (str.equals(className))
                {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * 通过包名，获取插件信息
     * @param packageName
     * @return
     */
    public synchronized ApkEntity getPluginInfoByPackageName(String packageName) {
        // An empty or null package name returns null without loading the list.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList) {
            if (packageName.equals(vo.getPackageName())) {
                return vo;
            }
        }
        return null;
    }

    /**
     * getPluginInfoByCompentName:根据className来判断是否属于当前插件. <br/>
     *
     * @param classNamae
     * @return ApkEntity
     */
    public synchronized ApkEntity getPluginInfoByCompentName(String classNamae)
    {
        // Each plugin is checked in this order: activities, content providers, receivers,
        // services, then fragment class names. The first plugin with any exact match is returned.
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList)
        {
            List<String> list = vo.getActivities();
            if (null != list)
            {
                for (String str : list)
                {
                    if (str.equals(classNamae))
                    {
                        return vo;
                    }
                }
            }

            List<String> contentproviders = vo.getContentProviders();
            if (null != contentproviders)
            {
                for (String str : contentproviders)
                {
                    if (str.equals(classNamae))
                    {
                        return vo;
                    }
                }
            }

            List<String> receivers = vo.getReceivers();
            if (null != receivers)
            {
                for (String str : receivers)
                {
                    if (str.equals(classNamae))
                    {
                        return vo;
                    }
                }
            }

            List<String> services = vo.getServices();
            if (null != services)
            {
                for (String str : services)
                {
                    if (str.equals(classNamae))
                    {
                        return vo;
                    }
                }
            }
            List<FragmentEntity> fragments = vo.getFragments();
            if (null != fragments)
            {
                for (FragmentEntity entity : fragments)
                {
                    if (entity.getClassName().equals(classNamae))
                        return vo;
                }
            }
        }
        return null;
    }

    /**
     * 重命名为APK后缀
     * @param soName
     * @return
     */
    private String renameToApk(String soName){
        // Replaces every ".so" in the name, not only a trailing one. For example, "libcom_a_b.so"
        // becomes "libcom_a_b.apk".
        return soName.replace(".so", ".apk");
    }

    /**
     * getPluginFileName:获取插件文件名. <br/>
     * 该方法会根据扫描className，获取对应插件的apk文件名
     *
     * @param className
     * @return String
     */
    public synchronized String getPluginFileName(String className){
        // Unlike getPluginInfoByCompentName, fragments are not searched here. A class found only
        // as a fragment therefore gives null.
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList){
            List<String> activities = vo.getActivities();
            List<String> contentProviders = vo.getContentProviders();
            List<String> services = vo.getServices();
            List<String> receivers = vo.getReceivers();
            if (null != activities){
                for (String str : activities){
                    if (str.equals(className)){
                        return renameToApk(vo.getApkName());
                    }
                }
            }

            if (null != contentProviders){
                for (String str : contentProviders){
                    if (str.equals(className)){
                        return renameToApk(vo.getApkName());
                    }
                }
            }

            if (null != services){
                for (String str : services){
                    if (str.equals(className)){
                        return renameToApk(vo.getApkName());
                    }
                }
            }

            if (null != receivers){
                for (String str : receivers){
                    if (str.equals(className)){
                        return renameToApk(vo.getApkName());
                    }
                }
            }
        }
        return null;
    }

    /**
     * initPluginInfo:初始化对应的插件信息. <br/>
     *
     *
     */
    private synchronized void initPluginInfo()
    {
        // Null guard; the field starts out non-null, but this keeps the size check below from
        // throwing.
        if ( mPluginsInfoList == null ){
            mPluginsInfoList = new ArrayList<ApkEntity>();
        }
        // An empty list serves as the "not loaded" marker. If both the pdata file and the asset
        // give no plugins, the load runs again on every lookup.
        if ( mPluginsInfoList.size() < 1 ) {
	        List<ApkEntity> list = getPluginInfoData();
	        // Entries read from disk always start as not loaded, whatever value was stored,
	        // because the loaded flag only describes the current process.
	        initPluginsInfoList(list);
	        mPluginsInfoList.addAll( list );
        }
    }

    private void initPluginsInfoList(List<ApkEntity> list){
    	for(ApkEntity vo : list)
    	{
    		vo.setLoaded(false);
    	}
    }

    /**
     * Throws away in-memory changes that were never written back and rebuilds the list from the
     * pdata file, or from the asset if that file gives nothing.
     */
    public synchronized void reloadPluginInfo(){
        mPluginsInfoList.clear();
        initPluginInfo();
    }

    /**
     * Only builds the path; unlike getPdataFile, it does not create the directory.
     */
    public static File getPdataDir() {
        Context context = Optimus.getApplicationContext();
        File root = context.getFilesDir();
        File dir = new File(root, PLUGIN_INFO_DIR);
        return dir;
    }

    public static File getPdataFile() {
        File dir = getPdataDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File result = new File(dir, RT_PLUGIN_INFO_NAME);
        return result;
    }

    /**
     * A missing directory returns true and leaves the update handler's cache alone. A failed
     * delete returns false. Otherwise the result is whatever the handler's clearCache returns for
     * currVersion.
     */
    public boolean clearNativePluginsInfoData(String currVersion) {
        File pdataDir = getPdataDir();
        if (pdataDir != null && pdataDir.exists()) {
            if (!FileUtil.deleteDir(pdataDir)) {
                return false;
            }
        } else {
            return true;
        }

        boolean success = getPluginUpdateHanlder().clearCache(currVersion);
        return success;
    }

    /**
     * getPluginInfoData:读取pdata文件中的插件信息，若无则从asset/pdata.txt初始化.<br/>
     *
     *
     * @return
     */
    private synchronized List<ApkEntity> getPluginInfoData()
    {
        List<ApkEntity> list = new ArrayList<ApkEntity>();

        //1. 确定Pdata文件位置
        File dir = getPdataDir();
        // The directory must exist before createNewFile is called on the fallback path below.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File pdataFile = new File(dir, RT_PLUGIN_INFO_NAME);

        //2. 首先解析已生成的Pdata文件
        if (pdataFile.exists()) {
	        FileInputStream stream = null;
	        try {
	            stream = new FileInputStream(pdataFile);
	            // The whole file is read in one read call into a buffer sized by available(), and
	            // the bytes are decoded as UTF-8.
	            int length = stream.available();
	            byte[] buffer = new byte[length];
	            stream.read(buffer);
	            String infos = EncodingUtils.getString(buffer, "utf-8");
	            stream.close();
	            List<ApkEntity> ApkEntityLists = JsonHelper.parsePluginsInfo(infos);
	            // A null or empty parse result leaves the list empty, which sends control to the
	            // asset fallback below.
	            if ( ApkEntityLists != null && !ApkEntityLists.isEmpty() ){
	                list.addAll( ApkEntityLists );
	            }
	        } catch ( Exception exception ){
	            if (stream != null) {
	                try {
	                    stream.close();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	            }
	        }
        }
        // A non-empty result from the file returns here, and the asset is never read.
        if ( !list.isEmpty() ) {
            if ( L.debugLogEnable ){
            	L.w( TAG+"initPluginsInfo From files/pdata, Plugins-->" + list.size() + getCurrentHostVersionInfo() );
            }
            AHLogSystemGetter.reportDebugLog(132352, "initPluginsInfo From files/pdata, Plugins:"+list.size() + getCurrentHostVersionInfo() );
            return list;
        }

        //3. 初始化文件，解析初始化文件，并生成新的Pdata文件
        InputStream ins = null;
        try{
            // The file is deleted and recreated empty before the asset text is copied into it, so
            // a damaged pdata file is replaced rather than appended to.
            pdataFile = new File(dir, RT_PLUGIN_INFO_NAME);
            try {
                boolean existPdata = pdataFile.exists();
                if (existPdata) {
                    pdataFile.delete();
                }
                pdataFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Reads the pdata.txt asset bundled in the host app.
            ins = Optimus.getApplicationContext().getAssets().open("pdata.txt");
            int length = ins.available();
            byte[] buffer = new byte[length];
            ins.read(buffer);
            String infos = EncodingUtils.getString(buffer, "utf-8");
            ins.close();
            List<ApkEntity> ApkEntityLists = JsonHelper.parsePluginsInfo(infos);

            try
            {
                // Stores the raw asset text unchanged, not a re-serialized form of the parsed
                // list. A write error is only printed, and the parsed list is still returned.
                FileOutputStream fos = new FileOutputStream(pdataFile);
                try {
                    Writer out = new OutputStreamWriter(fos, "utf-8");
                    out.write(infos);
                    out.flush();
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            if ( ApkEntityLists != null && !ApkEntityLists.isEmpty() ) {
                list.addAll( ApkEntityLists );
            }
        } catch(Exception exception){
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }


        // The summary log is emitted only when PluginConstant.isPlugin() is true; the list is
        // returned either way.
        if (PluginConstant.isPlugin()){
            if ( L.debugLogEnable ){
                L.i(TAG+"initPluginsInfo From Asset End, Plugins-->" + list.size() );
            }
            AHLogSystemGetter.reportDebugLog(132351, "initPluginsInfo From Asset End, Plugins:"+ list.size());
        }
        return list;
    }

    /**
     * insertPluginsInfo:(插入指定插件安装信息).
     *
     * @param downloadEntity
     * @return
     */
    public boolean insertPluginsInfo(PluginDownloadEntity downloadEntity)
    {

        // A null download returns false. Every other early exit below counts as handled.
        if ( downloadEntity == null )
        {
            L.e("downloadEntity is null");
            return false;
        }

        L.i("insertPluginsInfo downloadEntity-->" + downloadEntity );

        // Pushes the download's validity flag onto an existing entry, for new plugins only. An
        // invalid download then returns true without installing anything or writing a pending
        // file.
        updatePluginValid( downloadEntity );
        if ( !downloadEntity.isValid() ){
        	L.w("downloadEntity is unValid-->" + downloadEntity.getName() );
        	return true;
        }

        // Immediate install is tried only when the download asks for it, the file exists, and
        // there is enough free space.
        if ( downloadEntity.isIntantRun() ) {
            String apkFilePath = downloadEntity.getNativePath();
            File apkFile = new File(apkFilePath);
            if (apkFile.exists()) {
                // 剩余可用空间大于插件文件大小的两倍时才立即安装
                if (FileUtil.getRomAvailableLongSize() > 2 * apkFile.length()) {
                    // Read before installPlugin, which replaces the entry. It is 0 when the plugin
                    // was not known before.
                    int lastVersion = getLastVersion(downloadEntity);
                    boolean result = installPlugin(downloadEntity);
                    if (result) {
                        // Only a successful install is recorded with the update handler, together
                        // with the previous version.
                        getPluginUpdateHanlder().addUpdatedPlugin(downloadEntity, lastVersion);
                    }
                    return result;
                }
            }
        } else {
            L.w("isIntantRun --> false");
        }

        // Reached when immediate install is not requested, the file is missing, or space is short.
        // The download is stored as a pending-install file instead.
        return insertToBeInstalledPluginsInfo(downloadEntity);
    }

    /**
     * Returns 0 for an unknown package, whereas getOldVersion returns -1 for the same case.
     */
    private int getLastVersion(PluginDownloadEntity downloadEntity) {
        ApkEntity apkEntity = getPluginInfo(downloadEntity.getPackageName());
        int lastVersion = apkEntity == null ? 0 : apkEntity.getVersion();
        return lastVersion;
    }

    public void updatePluginValid(PluginDownloadEntity downloadEntity) {
        // Only downloads flagged as new plugins touch the stored entry, and only when that entry
        // exists.
        if (downloadEntity.isNewPlugin()) {
            ApkEntity apkEntity = getPluginInfo(downloadEntity.getPackageName());
            if(null != apkEntity){
            	apkEntity.setValid(downloadEntity.isValid());
            	L.w(TAG+" updatePluginValid-->"+apkEntity.isValid()+" for "+apkEntity.getPackageName());
            }
        }
    }

    /**
     * 返回值表示安装是否成功
     * @param downloadEntity
     * @return
     */
    private boolean installPlugin(PluginDownloadEntity downloadEntity) {
        String nativePath = downloadEntity.getNativePath();
        // The installed file name is derived from the package name. For example, "com.a.b" becomes
        // "libcom_a_b.apk".
        String apkName = "lib" + downloadEntity.getPackageName().replace(".", "_") + ".apk";
        File apkFile = new File(nativePath);
        if (apkFile.exists()) {
            String apkMd5 = PluginMd5.md5(apkFile);
            // A hash mismatch deletes the downloaded file and fails the install.
            boolean valid = downloadEntity.getMd5().equals(apkMd5);
            if (valid) {
                L.v("[installPlugin] file md5 is correct~" + apkFile.getAbsolutePath());
            } else {
                L.d("file md5 is not correct~" + apkFile.getAbsolutePath());
                FileUtil.deleteFile(apkFile);
                return false;
            }

            boolean success = false;
            String pkgName = downloadEntity.getPackageName();
            int toBeInstallVersion = downloadEntity.getVersion();
            // Returns -1 when no entry exists. Installing the exact version already listed is
            // refused without touching any file.
            int first_version = getOldVersion(downloadEntity.getPackageName());
            if (toBeInstallVersion == first_version) {
                L.d("The same versionCode-->" + toBeInstallVersion + "; for packageName-->" + pkgName );
                return false;
            }
            // Installer returns null on failure, which skips the metadata steps and goes to
            // cleanup.
            File pluginFile = Installer.installPlugin(apkFile, pkgName, apkName, toBeInstallVersion);
            success = pluginFile != null ? true : false;

            if (success) {
                // A version of -1 means no earlier entry, so the plugin is added as new instead of
                // replacing an entry.
                if (isNewPlugin(first_version)) {
                    success = handleNewPlugin(pkgName, apkName, toBeInstallVersion);
                } else {
                	/**
                	 * 1. 操作Pdata期间锁住ClassLoaderPool。
                	 */
                	ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                	// An entry is expected here because first_version was not -1.
                	ApkEntity check = getPluginInfo(downloadEntity.getPackageName());
                	L.w(TAG+"; Check Apk: "+ check+"; isLoaded:"+check.isLoaded() );
                	/**
                	 * 2. 如果已经Load了，则转换为预安装的插件。
                	 */
                	if ( ClassLoaderPool.exists(apkName) || getPluginInfo(downloadEntity.getPackageName()).isLoaded() ){
                		// The pool lock is released before the pending-install path, because that
                		// path only writes a file.
                		ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
                		L.w("plugin has loaded, toBeInstalled. And delete current pre-install Plugin.");
                        deleteInstallFailedPlugin(pkgName, apkName, toBeInstallVersion);
						return insertToBeInstalledPluginsInfo(downloadEntity);
                	}
                    // The pool stays locked for the whole metadata replacement and is unlocked
                    // right after it.
                    success = updatePlugin(pkgName, apkName, toBeInstallVersion, first_version, downloadEntity.isForceUpdateVersion() );
                    ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
                }
            }

            // On any failure the download and the installed copy are both deleted, and an error is
            // reported.
            if (!success) {
                FileUtil.deleteFile(apkFile);
                deleteInstallFailedPlugin(pkgName, apkName, toBeInstallVersion);

                AHLogSystemGetter.reportErrorLog(132214,"so plugin installation failed :packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion());
                L.e("update plugin failed:" + downloadEntity.getPackageName() + " version:" + downloadEntity.getVersion());

            }else {
			//新插件且下载文件不在内部存储目录时缓存，否则删除
				if ( downloadEntity.isNewPlugin() && !isInternalStorageFile( apkFile.getAbsolutePath() ) ) {
					if(L.debugLogEnable ){
						L.d("Cache downloadFile: "+apkFile);
					}
				}else{
					FileUtil.deleteFile(apkFile);
					if(L.debugLogEnable ){
						L.d("Delete downloadFile: "+apkFile);
					}
				}
			}
            return success;
        }
        return false;
    }

	private boolean isInternalStorageFile(String absolutePath) {
		// Plain path-prefix test against the framework's internal files directory.
		return absolutePath.startsWith( FileUtil.getFileDirectory(PluginContext.getInstance().getContext()).getAbsolutePath() );
	}

    /**
     * Returns false when parsing fails or the entity is null. hasSO is copied only when true, so
     * an entity already flagged keeps its flag.
     */
    private boolean parseApk(ApkEntity apkEntity, String pkgName, String apkName, int version) {
        String apkPath = Installer.getPluginFile(pkgName, version, apkName).getAbsolutePath();
        PluginModel model = ApkParser.parseApk(apkPath, null);
        if (null == model) {
            L.e(TAG+":plugin:" + apkName + ", parse apk failed.");
            return false;
        }

        if ( apkEntity == null ){
        	return false;
        }else {
        	if ( model.hasSO ){
        		apkEntity.setHasSo(model.hasSO);
        		L.w(TAG+"; parseApk: "+apkEntity+"; setHasSo:"+apkEntity.isHasSo());
        	}
        }
        return true;
    }

    /**
     * Convenience overload that keeps the version code read from the package.
     */
    public boolean updatePlugin(String pkgName, String apkName, int version, int first_version) {
    	return updatePlugin( pkgName, apkName, version, first_version, false );
    }

    /**
     *
     * updatePlugin:(更新插件). <br/>
     *
     * @param pkgName
     * @param apkName
     * @param targetVersion 更新的插件目标版本
     * @param first_version 插件的老版本
     * @param forceVersionCode 是否强制使用目标版本号
     * @return boolean
     */
    public boolean updatePlugin(String pkgName, String apkName, int targetVersion, int first_version, boolean forceVersionCode) {
        boolean success = false;
        // Parses the file Installer placed for targetVersion. A parse failure returns false before
        // any metadata changes.
        ApkEntity apkEntity = parseAPK(pkgName, apkName, targetVersion);
        if (null == apkEntity) {
            return success;
        }
        if( forceVersionCode ){
        	/**
        	 * 忽略插件中的版本号，强制修改versionCode为目标版本
        	 */
        	apkEntity.setVersion( targetVersion );
        }
        // Snapshot of the current entry taken before replacement, so it can be put back if writing
        // fails.
        ApkEntity first_apkEntity = getPluginInfoByPackageName(pkgName);
        // Success means the whole list was written back to the pdata file. The in-memory
        // replacement has already happened either way.
        success = updatePluginInfo(apkEntity);

        if (success) {
        	// Re-fetched from the list so installSo works on the entry that is now stored.
        	ApkEntity pluginInfo = getPluginInfo( pkgName );
        	installSo( pluginInfo );
            AHPluginReporter.report(1001, pkgName, String.valueOf(targetVersion));

            AHLogSystemGetter.reportNormalLog( 132213,"so plugin installation success :packagename:" + pkgName + ",versioncode:" + targetVersion + ", pluginInfo: "+ Installer.getPluginInfo( pkgName ) );
            L.d("update plugin success:" + pkgName + " version:" + targetVersion);
        } else {
        	L.e(" [ERROR] update pdata File failed!!!!!");
            // Restores the previous entry and rewrites the file, undoing the replacement in
            // memory.
            updatePluginInfo(first_apkEntity);
        }
        return success;
    }

    /**
     * Package-private helper: it returns the parsed descriptor of the installed file, or null when
     * the file cannot be parsed.
     */
    ApkEntity parseAPK(String pkgName, String apkName, int targetVersion) {

        String pluginPath = Installer.getPluginFile(pkgName, targetVersion, apkName).getAbsolutePath();
        PluginModel model = ApkParser.parseApk(pluginPath, null);
        if (null == model) {
            L.e(TAG+":plugin:" + apkName + ", parse apk failed.");
            return  null;
        }
        return model.toApkEntity();
    }

    private boolean handleNewPlugin(String pkgName, String apkName, int version) {
        L.w("handleNewPlugin, package-->" + pkgName + "; apkName-->" + apkName + "; version-->" + version);
        boolean success = false;
        String pluginPath = Installer.getPluginFile(pkgName, version, apkName).getAbsolutePath();
        PluginModel model = ApkParser.parseApk(pluginPath, null);
        if (null == model) {
            L.e(TAG+":plugin:" + apkName + ", parse apk failed.");
            return  false;
        }
        ApkEntity apkEntity =  model.toApkEntity();
        /**
         *  1.安装so库
         */
        apkEntity.setInstalled(true);
        installSo( apkEntity );

        /**
         *  2.写入插件信息
         */
        success = addPluginInfo(apkEntity);
        if (success) {
            AHLogSystemGetter.reportNormalLog(132213,"so plugin installation success :packagename:" + model.packageName  + ",versioncode:" + model.versionName );
            AHPluginReporter.report(1001, pkgName, String.valueOf(apkEntity.getVersion()));
            L.w("Add new plugin success:" + apkEntity.getPackageName() + "; version:" + apkEntity.getVersion());
        } else {
            L.e("Add new plugin failed:" + apkEntity.getPackageName() + "; version:" + apkEntity.getVersion());

            AHLogSystemGetter.reportErrorLog(132214,"so plugin installation failed :packagename:" + model.packageName  + ",versioncode:" + model.versionName);
        }
        return success;
    }

    /**
     * Does nothing unless the entity is flagged as having native libraries. The plugin file is
     * found by turning the stored ".so" name into its ".apk" form.
     */
    private void installSo(ApkEntity apkEntity) {
		if (apkEntity != null && apkEntity.isHasSo() ) {
			String soApkName = apkEntity.getApkName().replace(".so", ".apk");
			File pluginFile = Installer.getPluginFile(apkEntity.getPackageName(), apkEntity.getVersion(), soApkName);
			SoLibHelper.installSoLib( pluginFile, apkEntity.getPackageName(), apkEntity.getVersion());
		}
	}

	/**
     * updatePluginInfo:(用新的插件信息替换同包名的旧信息). <br/>
     *
     * @param apkEntity
     * @return boolean
     */
    synchronized boolean updatePluginInfo(ApkEntity apkEntity) {
        // Removing first keeps one entry per package. If no entry exists, the removal only logs
        // and the add still runs.
        removePluginInfo( apkEntity.getPackageName() );
        return addPluginInfo(apkEntity);
    }

    /**
     * Always marks the entity installed before adding it. The return value reflects only the disk
     * write, and the entity stays in memory even when that write fails.
     */
    private synchronized boolean addPluginInfo(ApkEntity apkEntity) {
        apkEntity.setInstalled(true);
        mPluginsInfoList.add(apkEntity);
        L.w(TAG+"addPluginInfo:"+apkEntity.getPackageName()+"; TotalSize:"+mPluginsInfoList.size()+"; getPluginInfoByPackageName(): "+getPluginInfoByPackageName(apkEntity.getPackageName()) );
        return writeBackData();
    }
    
    private void removePluginInfo( String packageName ){
    	// Removes by object identity the first entry found for the package.
    	ApkEntity remove = getPluginInfoByPackageName( packageName );
    	if ( remove == null ){
    		L.e(TAG+"[ERROR!]=============removePluginInfo.failed: packageName:"+packageName);
    		return;
    	}
		int oriSize = mPluginsInfoList.size();
		mPluginsInfoList.remove( remove );
    	L.w(TAG+"removePluginInfo.OK:"+remove+"; packageName:"+remove.getPackageName()+"; oriSize:"+oriSize+"; new size: "+mPluginsInfoList.size()+"; getPluginInfoByPackageName(): "+getPluginInfoByPackageName(packageName));
    }

    public boolean isSameVersion( PluginDownloadEntity pluginDownloadEntity ) {
    	// The old version is -1 for unknown packages, so any download of an unknown plugin counts
    	// as a different version.
    	boolean isToBeInstallVersionSame = pluginDownloadEntity.getVersion() == getOldVersion(pluginDownloadEntity.getPackageName());
        return isToBeInstallVersionSame;
    }

    private int getOldVersion(String packageName) {
        ApkEntity apkEntity = getPluginInfo(packageName);
        int version = apkEntity == null ? -1 : apkEntity.getVersion();
        return version;
    }

    /**
     * Deletes the file Installer would have placed for this exact package, version and name, if it
     * exists.
     */
    private static void deleteInstallFailedPlugin(String pkgName, String apkName, int version) {
        File file = Installer.getPluginFile(pkgName, version, apkName);
        if ( file != null && file.exists() ) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * insertToBeInstalledPluginsInfo:(生成新的Plugin预安装信息文件). <br/>
     *  生成新的Plugin预安装信息文件
     *
     * @param downloadEntity
     * @return boolean
     */
    private boolean insertToBeInstalledPluginsInfo(PluginDownloadEntity downloadEntity) {
        L.d("预安装插件："+downloadEntity.getPackageName() + " version:" + downloadEntity.getVersion());
        // The download is serialized on its own, apart from the main list, so it can be applied
        // later.
        String content = JsonHelper.genPluginDownloadEntityJson(downloadEntity);
        File dir = getPdataDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is "pdata_" plus the current milliseconds, for example pdata_12345. Two
        // calls within the same millisecond use the same name, and the later content replaces the
        // earlier.
        File pdataFile = new File(dir, RT_PLUGIN_INFO_NAME + "_" + System.currentTimeMillis());
        boolean success = false;
        try {
            FileOutputStream fos = new FileOutputStream(pdataFile);
            try {
                Writer out = new OutputStreamWriter(fos, "utf-8");
                out.write(content);
                out.flush();
            } finally {
                fos.close();
            }

            AHLogSystemGetter.reportNormalLog(  132211,"so plugin preinstallation environment success :packagename:" +downloadEntity.getPackageName()  + ",versioncode:" + downloadEntity.getVersion());
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AHLogSystemGetter.reportErrorLog(132212,"so plugin preinstallation environment failed :packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion()
					+ "RomTotalSize:" + FileUtil.getRomTotalSize() + ",RomAvailableSize:" + FileUtil.getRomAvailableSize());
        } catch (IOException e) {
            e.printStackTrace();
            AHLogSystemGetter.reportErrorLog(132212,"so plugin preinstallation environment failed :packagename:" + downloadEntity.getPackageName() + ",versioncode:" + downloadEntity.getVersion()
					+ "RomTotalSize:" + FileUtil.getRomTotalSize() + ",RomAvailableSize:" + FileUtil.getRomAvailableSize());
        }
        // A failed write removes the partial file so it is never listed as a pending install.
        if (!success) {
            FileUtil.deleteFile(pdataFile);
        }
        return success;
    }

    /**
     * 获取插件预安装信息
     * @return
     */
    public Map<Long, String> getToBeinstalledPluginsInfo() {
        // Entries keep the order returned by listFiles; the map is not sorted by timestamp.
        Map<Long, String> map = new LinkedHashMap<Long, String>();
        File dir = getPdataDir();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith(RT_PLUGIN_INFO_NAME + "_")) {
                    // Only names that split into exactly two parts count. "pdata_123" maps to key
                    // 123, while "pdata_1_2" and the plain "pdata" are skipped.
                    String[] fileIntro = fileName.split("_");
                    if (fileIntro != null && fileIntro.length == 2) {
                        // Long.parseLong expects the numeric suffix written by
                        // insertToBeInstalledPluginsInfo.
                        map.put(Long.parseLong(fileIntro[1]), file.getAbsolutePath());
                    }
                }
            }
        }
        return map;
    }

    /**
     * updatePluginData:(更新插件版本信息).
     *
     * @param packageName
     * @param version
     * @return
     */
    public synchronized boolean updatePluginData( String packageName, int version ) {
        initPluginInfo();
        // Only the first entry with a matching package is changed. When nothing matches, the
        // unchanged list is still written back.
        OUTTER: for ( ApkEntity apk : mPluginsInfoList ){
			if ( !apk.getPackageName().equals( packageName ) ) {
			    continue;
			}
			// A plugin loaded in this process keeps its version; the method returns false and
			// writes nothing.
			if ( apk.isLoaded() ) {
			    L.e(packageName+" isLoaded , Exit now!!!!!!!!!!!!!!!! apk:"+apk+"; package:"+apk.getPackageName() );
			    return false;
			}
			apk.setVersion(version);
			apk.setInstalled(true);
			break OUTTER;
		}
        return writeBackData();
    }

    private boolean writeBackData() {
        // Writes from a process other than the main one are logged and reported, but the write
        // still happens.
        if ( !ProcessUtils.isMainProcess( Globals.getApplication() ) ){
            L.e("WRITE_BACK_PDATA_NOT_MAINPROCESS:" + ProcessUtils.getProcesses( Globals.getApplication() ) );
            AHLogSystemGetter.reportErrorLog(132237,"WRITE_BACK_PDATA_NOT_MAINPROCESS:"+ ProcessUtils.getProcesses( Globals.getApplication() ));
        }
        File dir = getPdataDir();
        if ( !dir.exists() )
        {
            dir.mkdirs();
        }
        File file = new File(dir, RT_PLUGIN_INFO_NAME);
        // The whole in-memory list is serialized each time, replacing the file's previous content.
        String content = JsonHelper.genPluginsInfoJson(mPluginsInfoList);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            Writer out = new OutputStreamWriter(fos, "utf-8");
            out.write(content);
            out.flush();
            L.d( "writeBackData() for Pdata File OK!" );
        } catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            return false;
        }catch ( IOException e )
        {
        	e.printStackTrace();
        	return false;
        }finally
        {
            try
            {
                if ( null != fos )
                {
                    fos.close();
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * setPluginLoader:(设置已加载插件). <br/>
     *
     * @param apk
     * @param isloaded
     */
    public synchronized void setPluginLoader(ApkEntity apk, boolean isloaded)
    {
        // Sets only the in-memory flag. It is reset to false whenever the list is reloaded from
        // disk.
        apk.setLoaded(isloaded);
    }

    /**
     * 获取安全插件的文件路径
     *
     * @param pkgname
     * @return
     */
    public static String getOldFilePath(String pkgname, String ver) {
        // An empty package returns "". The version string must hold an integer, otherwise
        // Integer.parseInt throws.
        if (TextUtils.isEmpty(pkgname)) {
            return "";
        }
        String pluginName = pkgname.replace(".", "_");

        // Looks for the installed copy named after the package, for example "libcom_a_b.apk" for
        // "com.a.b".
        File oldFile = Installer.getPluginFile(pkgname, Integer.parseInt(ver), "lib" + pluginName + ".apk");
        L.d("PluginSafeoldFile path: "+oldFile.getAbsolutePath());
        if (oldFile.exists()) {
            return oldFile.toString();
        } else {
            //启动安装逻辑
            String orginalSoPath = getOriginalSoPath(pkgname, ver, pluginName);
	          if(orginalSoPath!=null){
	              return orginalSoPath;
	          }
        }
        return "";
    }

    /**
     * 获取原始so信息
     *
     * @param _pkgName
     * @param version
     * @param pluginName
     * @return
     */
    private static String getOriginalSoPath(String _pkgName, String version,
            String pluginName) {
        // Opens the host's own APK as a zip and scans its entries for the plugin's bundled native
        // library.
        ZipFile zipFile = null;
        try {
            Context context = Optimus.getApplicationContext();
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // An entry matches when it has no "../", sits under lib/armeabi/libcom_, ends in
                // ".so" and contains the plugin name. For example, lib/armeabi/libcom_a_b.so
                // matches "com_a_b".
                if (!entryName.contains("../")//跳过含有../的条目
                        && entryName.startsWith("lib/armeabi/libcom_")
                        && entryName.endsWith(".so")
                        && entryName.contains(pluginName)) {

                    // The install directory for this package and version is created if missing,
                    // before authentication writes into it.
                    File pluginInstallDir = Installer.getPluginInstallDir(_pkgName, Integer.parseInt(version));
                    if (!pluginInstallDir.exists()) {
                        pluginInstallDir.mkdirs();
                    }

                    AHLogSystemGetter.reportErrorLog(135100, 135198, "getOriginalSoPath:  Start Install Plugin Apk");
                    File pluginApkFile = new File(pluginInstallDir, "lib" + pluginName + ".apk");

                    String CodeFileName = entry.getName();
                    // The entry name and the target apk path are passed to plugInAuthentication.
                    // Only return codes 272 and 153 are accepted; any other code is reported and
                    // gives "".
                    int nRetcode = PluginCheckLegitimacy.getInstance().plugInAuthentication(CodeFileName, pluginApkFile.getAbsolutePath());
                    if (nRetcode != 272 && nRetcode != 153)
                    {
                    	AHLogSystemGetter.reportErrorLog(135100, nRetcode, pluginApkFile.getAbsolutePath() + "--" + PluginCheckLegitimacy.getInstance().getErrorCodeTheMsg(nRetcode));

                    	long check_time = System.currentTimeMillis();

                        L.d("PluginSafe+-------------------------------------------------------");
                        L.d("PluginSafe+ CodeFileName: Installer.java");
                        L.d("PluginSafe+ PluginName: " + CodeFileName);
                        L.d("PluginSafe+ Return  : " + nRetcode);
                        L.d("PluginSafe+ ErrorMsg  : " + PluginCheckLegitimacy.getInstance().getErrorCodeTheMsg(nRetcode));
                        L.d("PluginSafe+-------------------------------------------------------");
                        return "";
                    }
                    AHLogSystemGetter.reportErrorLog(135100, nRetcode, pluginApkFile.getAbsolutePath() + "--" + PluginCheckLegitimacy.getInstance().getErrorCodeTheMsg(nRetcode));
                    // The first matching entry decides the result; later entries are not examined.
                    return pluginApkFile.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when no entry matches or the zip cannot be read.
        return null;
    }

    /**
     * Once called, isInited stops checking files and waits for initEnd.
     */
    public void initBegin(){
        mInit = INIT_BEGIN;
    }

    public void initEnd(){
        mInit = INIT_END;
    }

    public boolean hasInit() {
        return mInit != INIT_NON;
    }

    /**
     * After initBegin it reports true only after initEnd. Before that, it falls back to checking
     * the host version and the installed files.
     */
    public boolean isInited()
    {
        if (hasInit())
        {
            return mInit == INIT_END;
        } else {
            return isAllPluginsInstalled();
        }
    }
    /**
     * False when the host version differs from the cached one. Otherwise every listed plugin must
     * have a file from Installer, and an empty list counts as all installed.
     */
    private synchronized boolean isAllPluginsInstalled(){
        mPlguinsInstallInfo = new PlguinsInstallInfo();
        boolean isSameVersion = checkHostVersion();
        if (!isSameVersion)
        {
            AHLogSystemGetter.reportNormalLog(  132231,"access old plugins error; CacheVersion-->" + getCacheVersion() + "; HostVersion-->" + getHostVersion() + "; ProcessInfo:"+ProcessUtils.getProcesses( Optimus.getApplicationContext() )+ "; Track:" + ProcessUtils.printTrack());
            L.e( TAG+"isAllPluginsInstalled() --> access old plugins error; CacheVersion-->" + getCacheVersion() + "; HostVersion-->" + getHostVersion()+ "; printTrack:"+ProcessUtils.printTrack());
            return false;
        }
        L.i(TAG+" The Same Version:" + getHostVersion());
        initPluginInfo();
        for (ApkEntity vo : mPluginsInfoList) {
            if (null == Installer.getPluginFile( vo.getPackageName() )) {
                return false;
            }
        }
        mPlguinsInstallInfo.isAllPlguinsInstalled = true;
        return true;
    }

    /**
     * Compares the installed host versionCode with the one cached in shared preferences. Because
     * the cached default is 0 and a failed lookup gives -1, either missing value makes them
     * differ.
     */
    public boolean checkHostVersion()
    {
        int HostVersion = getHostVersion();
        int CacheVersion = getCacheVersion();
        return HostVersion == CacheVersion;
    }

    public String getCurrentHostVersionInfo()
    {
        return " checkHostVersion:" + checkHostVersion() + "Hv:" + getHostVersion() + ", Cv:" + getCacheVersion();
    }

    /**
     * Returns -1 when the package manager does not know PluginConstant.packageName.
     */
    public int getHostVersion() {
        try {
            PackageInfo pi = Optimus.getApplicationContext().getPackageManager()
                    .getPackageInfo(PluginConstant.packageName, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AHLogSystemGetter.reportDebugLog(132238,
                    "[getHostVersion] get versionCode NameNotFoundException:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Reads "lastVersion" from the private "optimus" preferences, giving 0 when it was never
     * stored.
     */
    public int getCacheVersion() {
        SharedPreferences sp = Optimus.getApplicationContext()
                .getSharedPreferences("optimus", Context.MODE_PRIVATE);
        int version = sp.getInt("lastVersion", 0);
        return version;
    }

    /**
     * destroy:(销毁实例). <br/>
     *
     */
    public synchronized  void destroy(){
        // Resets the state and clears the shared list. Handlers already created stay on this old
        // object, while the next getInstance starts without them.
        mInit = INIT_NON;
        mPluginsInfoList.clear();
        instance = null;
    }

    /**
     * Takes effect only for handlers created after this call.
     */
    public void setCurrentChannel(String channel){
        mCurrentChannel = channel;
    }

    /**
     * An empty or null list is a no-op that returns true. Otherwise the in-memory list and the
     * pdata file change first, then the handler rolls back its own records, and its result is
     * returned.
     */
    public boolean rollBackPlugins(List<PluginUpdateEntity> downloadEntities) {
        if (CollectionUtils.isEmpty(downloadEntities)) {
            return true;
        }
        //1. 修改自身缓存的版本内容
        rollBackPdataCache(downloadEntities);
        //2. 修改Plugin本地持久化的内容
        PluginUpdateHandler handler = getPluginUpdateHanlder();
        boolean rollBackPlugins = handler.rollBackPlugins(downloadEntities);
        return rollBackPlugins;
    }

    private void rollBackPdataCache(List<PluginUpdateEntity> downloadEntities) {
        for(PluginUpdateEntity a_entity : downloadEntities){
            // Three branches by the handler's default version: -1 leaves the plugin alone, 0
            // removes its entry, and any other value resets the entry to that version.
            int defaultVersion = getPluginDefaultVersion( a_entity.getPackageName() );
            if( -1 == defaultVersion ){
                L.w( TAG+"Sorry, not updated Plugin:"+a_entity.getPackageName()+"-V"+a_entity.getVersion());
            }else if ( defaultVersion == 0){
                ApkEntity remove = getPluginInfo( a_entity.getPackageName() );
                mPluginsInfoList.remove(remove);
                L.e(TAG+"rollBackPdataCache() removePlugin:"+a_entity.getPackageName() );
            }else{
                getPluginInfo( a_entity.getPackageName() ).setVersion( defaultVersion );
                L.e(TAG+"rollBackPdataCache() resetPlugin:"+a_entity.getPackageName() + " toVersion "+ defaultVersion );
            }
        }
        // The list is written back once after all entries are handled, even when none changed.
        writeBackData();
    }

    private int getPluginDefaultVersion(String pluginPackageName) {
        PluginUpdateHandler handler = getPluginUpdateHanlder();
        return handler.getPluginDefaultVersion(pluginPackageName);
    }

    public boolean isSafePlugin(PluginDownloadEntity pluginDownloadEntity) {
        PluginUpdateHandler handler = getPluginUpdateHanlder();
        return handler.isSafePlugin(pluginDownloadEntity);
    }

    public boolean isUpdatedPlugin(PluginDownloadEntity pluginDownloadEntity) {
        PluginUpdateHandler handler = getPluginUpdateHanlder();
        return handler.isUpdatedPlugin(pluginDownloadEntity);
    }

    /**
     * Each of these handlers is created lazily under the instance lock and bound to the channel
     * current at that moment.
     */
    private SchemeDegradeHandler mSchemeDegradeHandler;
    private PluginBlockedHandler mPluginBlockedHandler;
    private PluginRollbackHandler mPluginRollbackHandler;

    public synchronized SchemeDegradeHandler getSchemeDegradeHandler() {
        if (mSchemeDegradeHandler == null) {
            mSchemeDegradeHandler = new SchemeDegradeHandler(mCurrentChannel);
        }
        return mSchemeDegradeHandler;
    }

    public synchronized PluginBlockedHandler getPluginBlockedHandler() {
        if (mPluginBlockedHandler == null) {
            mPluginBlockedHandler = new PluginBlockedHandler(mCurrentChannel);
        }
        return mPluginBlockedHandler;
    }

    public synchronized PluginRollbackHandler getPluginRollbackHandler() {
        if (mPluginRollbackHandler == null) {
            mPluginRollbackHandler = new PluginRollbackHandler(mCurrentChannel);
        }
        return mPluginRollbackHandler;
    }

    /**
     * Marks the installed plugin usable or blocked.
     */
    public void updatePluginValid(String packageName, boolean valid) {
        // Changes only the in-memory entry; the flag is not written to the pdata file here.
        ApkEntity apkEntity = getPluginInfo(packageName);
        if (null != apkEntity) {
            apkEntity.setValid(valid);
        }
    }

    /**
     * Created on first use with the channel current at that moment.
     */
    public PluginUpdateHandler getPluginUpdateHanlder() {
        if (mPluginUpdateHanlder == null) {
            mPluginUpdateHanlder = new PluginUpdateHandler( mCurrentChannel );
        }
        return mPluginUpdateHanlder;
    }

    /**
     * -1 is the value getOldVersion returns when the package has no entry.
     */
    private boolean isNewPlugin(int first_version) {
        return first_version == -1;
    }

}
