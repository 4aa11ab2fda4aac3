/*
 * Keeps an in-memory list of plugin descriptions (ApkEntity) backed by a JSON file named pdata in
 * the app's files/pdatas directory. When that file is missing, unreadable or empty, the list is
 * seeded from a bundled asset. Lookups fill the list lazily through initPluginInfo and then search
 * it by package, scheme, fragment or component class name. insertPluginsInfo takes a downloaded
 * plugin and either installs it at once (md5 check, Installer copy, add or update the entry, write
 * pdata back, install native libraries) or saves it as a pending file pdata_<millis>, which
 * getToBeinstalledPluginsInfo later lists. The init flags and destroy let callers track and reset
 * startup state.
 */
package com.calbedor.framework.data;

import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginMd5;
import com.calbedor.framework.tools.SoLibHelper;
import com.calbedor.framework.tools.parser.ApkParser;
import com.calbedor.framework.tools.parser.PluginModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

/**
 * 插件数据
 *
 */
public class PluginsInfo {

	private static final String TAG= "yedr[PluginsInfo]";
	private static final String PLUGIN_INFO_DIR = "pdatas";
	private static final String RT_PLUGIN_INFO_NAME = "pdata";
	/**
	 * Static, so it outlives any single instance; initPluginInfo fills it only while it is empty,
	 * and destroy clears it.
	 */
	private static List<ApkEntity> mPluginsInfoList = new ArrayList<ApkEntity>();
	/**
	 * Created lazily by getInstance; destroy sets it back to null, so the next getInstance call
	 * builds a fresh object.
	 */
	private static PluginsInfo instance;

	/**
	 * Holds only a positive result of isAllPluginsInstalled; a false result is never stored, so
	 * the check repeats on every call until each plugin has a file.
	 */
	private class PlguinsInstallInfo{
		boolean isAllPlguinsInstalled = false;
	}
	private PlguinsInstallInfo mPlguinsInstallInfo;

	/**
	 * INIT_NON until initBegin, INIT_BEGIN after it, INIT_END after initEnd; isInited falls back
	 * to the file check only while the state is INIT_NON.
	 */
	private int mInit = INIT_NON;
	private static final int INIT_NON = -1;
	private static final int INIT_BEGIN = 0;
	private static final int INIT_END = 1;
	private PluginsInfo() {
	}

	/**
	 * Locking on the class makes concurrent first calls share one instance.
	 */
	public static PluginsInfo getInstance() {
		synchronized (PluginsInfo.class) {
			if (instance == null) {
				instance = new PluginsInfo();
				L.d("重新初始化PluginsInfo");
			}
			return instance;
		}
	}

	/**
	 * 返回所有Plugin信息
	 */
	public synchronized List<ApkEntity> getPluginsInfo(){
		// Returns a copy, so callers can iterate while installs change the list; it does not load
		// from file, so before any lookup or install it can be empty.
		List<ApkEntity> tmplist = new ArrayList<ApkEntity>();
		if(mPluginsInfoList != null){
			tmplist.addAll(mPluginsInfoList);
		}

		return tmplist;
	}

	/**
	 * 根据packageName返回PluginInfo
	 */
	public synchronized ApkEntity getPluginInfo(String packageName) {
		// Loads the list if needed and returns the first entry whose package equals the argument,
		// or null.
		initPluginInfo();
		for (ApkEntity apk : mPluginsInfoList) {
			if (apk.getPackageName().equals(packageName)) {
				return apk;
			}
		}
		return null;
	}

	public boolean isPluginInstalled(String pkgName) {
		ApkEntity apk = getPluginInfo(pkgName);
		// True only when an entry exists and is flagged both installed and valid.
		return apk != null && apk.isInstalled() && apk.isValid();
	}

	/**
	 * Returns the first plugin owning a fragment whose scheme list holds the exact scheme; a null
	 * scheme returns null without loading anything.
	 */
	public synchronized ApkEntity getPluginInfoByScheme(String scheme) {
		if (scheme != null) {
			initPluginInfo();
			for (ApkEntity apk : mPluginsInfoList) {
				List<FragmentEntity> fragments = apk.getFragments();
				if(fragments == null){
					continue;
				}
				for (FragmentEntity fragment : fragments) {
					if(CollectionUtils.isEmpty(fragment.getSchemeLists())){
						continue;
					}
					for(String sch : fragment.getSchemeLists()){
						if(scheme.equals(sch)){
							// The entity is shared with every other holder, so the chosen fragment
							// is visible to them too, and the next match overwrites it.
							apk.setCurrentFragment(fragment);
							return apk;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as by scheme, but matches the fragment class name, and also sets the current
	 * fragment on the match.
	 */
	public synchronized ApkEntity getPluginInfoByFragmentName(String fragmentClassName) {
		if (fragmentClassName != null) {
			initPluginInfo();
			for (ApkEntity apk : mPluginsInfoList) {
				List<FragmentEntity> fragments = apk.getFragments();
				if(fragments == null){
					continue;
				}
				for (FragmentEntity fragment : fragments) {
					if(fragmentClassName.equals(fragment.getClassName())){
						apk.setCurrentFragment(fragment);
						return apk;
					}
				}
			}
		}
		return null;
	}

    /**
     * Null means no loaded plugin declares that activity; the first plugin in list order wins.
     */
    public synchronized String getPackageNameByActivityName(String activityClassName) {
        initPluginInfo();
        for (ApkEntity apk : mPluginsInfoList) {
            List<String> activities = apk.getActivities();
            if (activities == null) {
                continue;
            }
            for (String activity : activities) {
                if (activity.equals(activityClassName)) {
                    return apk.getPackageName();
                }
            }
        }
        return null;
    }

    public synchronized ApkEntity getPluginInfoByActivityName(String activityClassName) {
        initPluginInfo();
        for (ApkEntity apk : mPluginsInfoList) {
            List<String> activities = apk.getActivities();
            if (activities == null) {
                continue;
            }
            for (String activity : activities) {
                if (activity.equals(activityClassName)) {
                    return apk;
                }
            }
        }
        return null;
    }

	/**
	 * A null or empty package name returns null without triggering a load.
	 */
	public synchronized ApkEntity getPluginInfoByPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			initPluginInfo();
		    for (ApkEntity apk : mPluginsInfoList) {
	            String currentPackageName = apk.getPackageName();
	            if (packageName.equals(currentPackageName)) {
	                return apk;
	            }
            }
        }

        return null;
    }

    /**
     * Within each plugin it checks activities, providers, receivers, services and then fragments
     * before moving to the next plugin, so the first plugin in list order that declares the name
     * wins.
     */
    public synchronized ApkEntity getPluginInfoByCompentName(String componentClassName) {
        initPluginInfo();
        for (ApkEntity apk : mPluginsInfoList) {
            List<String> activities = apk.getActivities();
            if(activities != null){
                for (String activity : activities) {
                    if (activity.equals(componentClassName)) {
                        return apk;
                    }
                }
            }
            List<String> providers = apk.getContentProviders();
            if(providers != null){
                for (String provider : providers) {
                    if (provider.equals(componentClassName)) {
                        return apk;
                    }
                }
            }
            List<String> receivers = apk.getReceivers();
            if(receivers != null){
                for (String receiver : receivers) {
                    if (receiver.equals(componentClassName)) {
                        return apk;
                    }
                }
            }
            List<String> servicess = apk.getServices();
            if(servicess != null){
                for (String server : servicess) {
                    if (server.equals(componentClassName)) {
                        return apk;
                    }
                }
            }
            List<FragmentEntity> fragments = apk.getFragments();
			if(fragments == null){
				continue;
			}
			for (FragmentEntity fragment : fragments) {
				if(fragment.getClassName().equals(componentClassName)){
					return apk;
				}
			}
        }
        return null;
    }
    
    private String renameToApk(String apkname) {
    	// Replaces every ".so" occurrence, for example "libcom_a_b.so" becomes "libcom_a_b.apk";
    	// names without ".so" come back unchanged.
    	return apkname.replace(".so", ".apk");
    }

	/**
	 * 返回加载class后, 对应apkName文件名
	 *
	 * @param activityClassName
	 * @return String
	 */
	public synchronized String getPluginFileName(String activityClassName) {
		// Checks activities, providers, services and receivers but not fragments, and returns the
		// stored apk name mapped to its .apk form.
		initPluginInfo();
		for (ApkEntity apk : mPluginsInfoList) {
			List<String> activities = apk.getActivities();
			List<String> providers = apk.getContentProviders();
			List<String> services = apk.getServices();
			List<String> receivers = apk.getReceivers();
			if (activities != null) {
				for (String activity : activities) {
					if (activity.equals(activityClassName)) {
						return renameToApk(apk.getApkName());
					}
				}
			}
			if (providers != null) {
				for (String provider : providers) {
					if (provider.equals(activityClassName)) {
						return renameToApk(apk.getApkName());
					}
				}
			}
			if (services != null) {
				for (String service : services) {
					if (service.equals(activityClassName)) {
						return renameToApk(apk.getApkName());
					}
				}
			}
			if (receivers != null) {
				for (String receiver : receivers) {
					if (receiver.equals(activityClassName)) {
						return renameToApk(apk.getApkName());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Loads only when the list is empty, so a store that yields no entries is read again on every
	 * lookup.
	 */
	private synchronized void initPluginInfo(){
		if(mPluginsInfoList == null){
			mPluginsInfoList = new ArrayList<ApkEntity>();
		}
		if(mPluginsInfoList.size()<1){
			List<ApkEntity> lists = getPluginInfoData();
			// Entries are marked not loaded before they join the list.
			initPluginsInfoList(lists);
			mPluginsInfoList.addAll(lists);
		}
	}

	private void initPluginsInfoList(List<ApkEntity> lists){
		// Entries read back from the file always start as not loaded, whatever flag was stored.
		for (ApkEntity plugin : lists) {
			plugin.setLoaded(false);
		}
	}

	/**
	 * Rereads from pdata; because loaded flags are reset, a plugin that is in use appears unloaded
	 * afterwards.
	 */
	public synchronized void reloadPluginInfo(){
		mPluginsInfoList.clear();
		initPluginInfo();
	}

	/**
	 * 返回插件数据目录(files下的pdatas文件夹)
	 * @return file
	 */
	public static File getPdataDir(){
		File cacheDir = Optimus.getApplicationContext().getFilesDir();
		// Resolves to <app files dir>/pdatas, which holds both the pdata list and the pending
		// pdata_<millis> files.
		return new File(cacheDir, PLUGIN_INFO_DIR);
	}

	/**
	 * 清除插件信息
	 */
	public static boolean clearNativePluginsInfoData(){
		// Deleting the directory also removes pending install records. Returns true when the
		// directory does not exist, otherwise the result of deleteDir.
		File dir = getPdataDir();

		if(dir != null && dir.exists()){
			return FileUtil.deleteDir(dir);
		}

		return true;
	}

	/**
	 * 读取现有安装插件的信息
	 */
	private synchronized List<ApkEntity> getPluginInfoData(){
		// Two stages: read the pdata JSON, and if that gives nothing, rebuild pdata from the
		// bundled asset and return those entries.
		List<ApkEntity> tmplist = new ArrayList<ApkEntity>();
		File pdataDir = getPdataDir();
		if(!pdataDir.exists()) {
			pdataDir.mkdirs();
		}
		File pdataFile = new File(pdataDir, RT_PLUGIN_INFO_NAME); // 获得文件
		if (pdataFile.exists()) { // 判断文件是否存在
			InputStream in = null;
			try {
				in = new FileInputStream(pdataFile);
				// available() is taken as the file size, and a single read call is expected to
				// fill the whole buffer.
				int length = in.available();
				// create buffer
				byte[] buffer = new byte[length];
				// read data from file
				in.read(buffer);
				// set encoding formate
				String res = EncodingUtils.getString(buffer, "utf-8");
				// close stream
				in.close();

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ApkEntity>>(){}.getType();
				// Gson yields null for empty content, which leaves tmplist empty and sends control
				// to the asset fallback.
				List<ApkEntity> others = gson.fromJson(res, type);

				if (others != null && !others.isEmpty()) {
					tmplist.addAll(others);
				}

			} catch (Exception e) {
				// Any read or JSON error lands here; the list stays empty, so the fallback below
				// rebuilds the file.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		// Reached when the file was missing, unreadable or held no entries; it is recreated empty
		// first, so a failed seed leaves an empty file rather than the old content.
		if (tmplist == null || tmplist.isEmpty()) {
			try {
				if (pdataFile.exists()) {
					pdataFile.delete();
				}
				pdataFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream in = null;
			try {
				in = Optimus.getApplicationContext().getAssets().open("pdata.txt");
				int length = in.available();
				// create buffer
				byte[] buffer = new byte[length];
				// read data from file
				in.read(buffer);
				// set encoding formate
				String res = EncodingUtils.getString(buffer, "utf-8");
				// close stream
				in.close();

				// The asset is parsed by ApksParser and stored as Gson JSON in pdata, so later
				// loads take the first stage.
				List<ApkEntity> others = new ApksParser().parse(res);
				Gson gson = new Gson();
				String data = gson.toJson(others);
				// A failed write is only logged; the parsed entries are still returned for this
				// run.
				try {
					FileOutputStream fos = new FileOutputStream(pdataFile);
					try {
						Writer out = new OutputStreamWriter(fos, "utf-8");
						out.write(data);
						out.flush();
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (others != null && !others.isEmpty()) {
					tmplist.addAll(others);
				}

			} catch (Exception e) {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return tmplist;
	}

	/**
	 * 插入插件信息,判断是否需要立即安装
	 * @param downloadEntity
	 */
	public boolean insertPluginsInfo(PluginDownloadEntity downloadEntity){
		// A null entity returns false; an invalid one returns true after its validity has been
		// copied to any existing entry, and nothing is installed or recorded.
		if(downloadEntity == null){
			L.e("downloadEntity is null");
			return false;
		}
		L.i("insertPluginsInfo downloadEntity-->"+downloadEntity);
		updatePluginValid(downloadEntity);
		if(!downloadEntity.isValid()){
			L.w("downloadEntity is unValid-->"+downloadEntity.getName());
			return true;
		}

		//需要立即安装.
		if(downloadEntity.isIntantRun()){
			// Immediate install needs the file to exist and free internal storage above twice its
			// size; a 10 MB download needs more than 20 MB free, otherwise the download is saved
			// as pending.
			File downloadFile  = new File(downloadEntity.getNativePath());

			// 存储空间剩余空间大于安装文件的两倍, 则马上安装.
			if(downloadFile != null && downloadFile.exists() && FileUtil.getRomAvailableLongSize() > downloadFile.length()*2){
				// Once an install is tried, its result is returned; no pending record is written
				// here on failure.
				return installPlugin(downloadEntity);
			}
		}else{
			L.w("isIntantRun --> false");
		}

		return insertToBeInstalledPluginsInfo(downloadEntity);
	}

	public void updatePluginValid(PluginDownloadEntity downloadEntity) {
		// Applies only when the download is flagged as a new plugin and an entry for its package
		// already exists.
		if(downloadEntity.isNewPlugin()){
			ApkEntity plugin = getPluginInfo(downloadEntity.getPackageName());
			if(plugin != null){
				plugin.setValid(downloadEntity.isValid());
				L.w("yedr[PluginsInfo] updatePluginValid-->"+plugin.isValid()+" for "+ plugin.getPackageName());
			}
		}
	}

	/**
	 *  安装插件
	 */
	private boolean installPlugin(PluginDownloadEntity downloadEntity){
		String oldFilePath = downloadEntity.getNativePath();
		// The target name comes from the package, for example "com.a.b" becomes "libcom_a_b.apk".
		String apkName = "lib"+downloadEntity.getPackageName().replace(".", "_")+".apk";
		File file = new File(oldFilePath);
		boolean isSuccess = false;

		if(file !=null && file.exists()){
			//md5验证
			if(downloadEntity.getMd5().equals(PluginMd5.md5(file))){
				L.v("[installPlugin] file md5 is correct~"+file.getAbsolutePath());

				String packageName = downloadEntity.getPackageName();
				int versioncode = downloadEntity.getVersion();
				int oldVersionCode = getOldVersion(downloadEntity.getPackageName());
				// This early return happens before the download is deleted at the end, so the
				// downloaded file is left on disk.
				if(versioncode == oldVersionCode){
					L.d("The same versionCode-->"+versioncode+"; for packageName-->"+ packageName);
					return false;
				}
				// A non-null return from Installer counts as a successful copy.
				isSuccess = Installer.installPlugin(file, packageName, apkName, versioncode) != null;
				if(isSuccess){
					// getOldVersion returns -1 when no entry exists, so that case takes the add
					// path.
					if(isNewPlugin(oldVersionCode)){ // 新安装插件, 则增加PluginInfo数据
						isSuccess = handleNewPlugin(packageName, apkName, versioncode);
					}else{  // 插件已存在, 更新信息
						// The lock is held across the loaded check and the data update; each
						// branch below unlocks it before leaving.
						ClassLoaderPool.LOCK_CLASSLOADER_POOL();//安装期间加锁，防止并发冲突
						// If a class loader already exists for this apk name and the entry is
						// loaded, the freshly copied file is removed and the download is saved as
						// pending.
						if(ClassLoaderPool.exists(apkName) && getPluginInfo(downloadEntity.getPackageName()).isLoaded()){ //插件已被加载
							ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
							L.w("plugin has loaded, toBeInstalled. And delete current pre-install Plugin.");
							deleteInstallFailedPlugin(packageName,apkName,versioncode);
							//插件已被加载，记录待安装信息，等待重启后安装
							return insertToBeInstalledPluginsInfo(downloadEntity);
						}
						// This also returns false when the entry is loaded; the version is then
						// set back below.
						isSuccess = updatePluginData(downloadEntity.getPackageName(), downloadEntity.getVersion());
						if(isSuccess){
							//更新成功,安装对应so
							ApkEntity oldPlugin = getPluginInfo(downloadEntity.getPackageName());
							installSo(oldPlugin);
							AHLogSystemGetter.reportErrorLog(132213,
							        "so plugin installation success :packagename:"+downloadEntity.getPackageName()+",versioncode:"+downloadEntity.getVersion()
							        + ", pluginInfo: " + Installer.getPluginInfo(packageName));
							L.d("update plugin success:"+downloadEntity.getPackageName()+" version:"+downloadEntity.getVersion());
						}else{ //更新信息异常, 恢复原PluginInfo数据
							// Restores the old version number and ignores the result of that
							// write; isSuccess stays false, so the new copy is deleted below.
							updatePluginData(packageName, oldVersionCode);
						}
						ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
					}
				}

				if(!isSuccess){ //失败删除已安装文件
					deleteInstallFailedPlugin(packageName,apkName,versioncode);
					AHLogSystemGetter.reportErrorLog(132214,
					        "so plugin installation failed :packagename:"+downloadEntity.getPackageName()+",versioncode:"+downloadEntity.getVersion());
					L.e( "update plugin failed:"+downloadEntity.getPackageName()+" version:"+downloadEntity.getVersion());
				}
			}else{
				L.d("file md5 is not correct~"+file.getAbsolutePath());
			}
			// The downloaded file is deleted whether the install succeeded or the md5 check
			// failed.
			FileUtil.deleteFile(file);
		}

		return isSuccess;
	}

	/**
	 * Parses the installed apk from Installer's location, converts it to an ApkEntity marked
	 * installed, installs its native libraries, then appends it and writes pdata; success equals
	 * the write result.
	 */
	public boolean handleNewPlugin(String packageName, String apkName, int versionCode){
		L.w("handleNewPlugin, package-->" + packageName + "; apkName-->" + apkName + "; version-->" + versionCode);
		PluginModel plugin = ApkParser.parseApk(Installer.getPluginFile(packageName, versionCode, apkName).getAbsolutePath(),null);
		boolean isSuccess;
		if(plugin == null){
			L.e("yedr[PluginsInfo]:plugin:"+apkName+", parse apk failed.");
			isSuccess = false;
		}else{
			ApkEntity apk = plugin.toApkEntity();
			apk.setInstalled(true);
			installSo(apk);
			isSuccess =addPluginInfo(apk);
			if(isSuccess){
				AHLogSystemGetter.reportErrorLog(132213,
				        "so plugin installation success :packagename:"+plugin.packageName+",versioncode:"+plugin.versionName);
				L.w( "Add new plugin success:"+apk.getPackageName()+"; version:"+apk.getVersion());
			}else{
				L.e( "Add new plugin failed:"+apk.getPackageName()+"; version:"+apk.getVersion());
				AHLogSystemGetter.reportErrorLog(132214,
				        "so plugin installation failed :packagename:"+plugin.packageName+",versioncode:"+plugin.versionName);
			}
		}
		return isSuccess;
	}

	private void installSo(ApkEntity plugin) {
		// Does nothing unless the entity reports native libraries; the stored name is mapped from
		// .so to .apk to find the installed file.
		if(plugin != null&&plugin.isHasSo()){
			SoLibHelper.installSoLib(Installer.getPluginFile(plugin.getPackageName(), plugin.getVersion(), plugin.getApkName().replace(".so", ".apk")), plugin.getPackageName(), plugin.getVersion());
		}
	}

	/**
	 * 增加Plugin信息
	 */
	private synchronized boolean addPluginInfo(ApkEntity apk){
		apk.setInstalled(true);
		mPluginsInfoList.add(apk);
		return writeBackData();
	}

	 //是否同一版本的插件
	 public boolean isSameVersion(PluginDownloadEntity downloadEntity){
		 int versioncode = downloadEntity.getVersion();
		 int oldVersionCode = getOldVersion(downloadEntity.getPackageName());
		 return (versioncode == oldVersionCode);
	 }

	/**
	 * 读取当前插件版本, 不存在返回-1
	 * @param packageName
	 */
	private int getOldVersion(String packageName){
		// Returns -1 when no entry exists, which isNewPlugin treats as a new plugin.
		ApkEntity oldApk = getPluginInfo(packageName);
		return oldApk == null ? -1 : oldApk.getVersion();
	}

	/**
	 * 是否为新增插件
	 * @param versionCode
	 */
	private boolean isNewPlugin(int versionCode){
		return -1 == versionCode;
	}

	/**
	 * 插件安装失败,删除安装文件
	 */
	 public static void deleteInstallFailedPlugin(String packageName, String apkName, int versioncode){
		 File installFile = Installer.getPluginFile(packageName, versioncode, apkName);
		 if(installFile!=null){
			if(installFile.exists()){
				// 安装失败, 删除已拷贝文件
				FileUtil.deleteFile(installFile);
			}
		 }
	 }

	 /**
	  * Saves the download as JSON in pdata_<millis>, for example pdata_12345, and reports success
	  * or failure with its code.
	  */
	 private boolean insertToBeInstalledPluginsInfo(PluginDownloadEntity downloadEntity){
			L.d("预安装插件："+downloadEntity.getPackageName()+" version:"+downloadEntity.getVersion());
			Gson gson = new Gson();
			String downloadEntityStr = gson.toJson(downloadEntity);
			File pdataDir = getPdataDir();
			if(!pdataDir.exists()) {
				pdataDir.mkdirs();
			}
			File pdataFile = new File(pdataDir, RT_PLUGIN_INFO_NAME+"_"+System.currentTimeMillis()); // 获得文件
			boolean result = true;
			try{
				FileOutputStream fos = new FileOutputStream(pdataFile);
				try {
					Writer out = new OutputStreamWriter(fos, "utf-8");
					out.write(downloadEntityStr);
					out.flush();
				} finally {
					fos.close();
				}
				AHLogSystemGetter.reportErrorLog(132211,
				        "so plugin preinstallation environment success :packagename:"+downloadEntity.getPackageName()+",versioncode:"+downloadEntity.getVersion());
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				AHLogSystemGetter.reportErrorLog(132212,
				        "so plugin preinstallation environment failed :packagename:"+downloadEntity.getPackageName()+",versioncode:"+downloadEntity.getVersion()
				        +"RomTotalSize:" + FileUtil.getRomTotalSize() +",RomAvailableSize:"+ FileUtil.getRomAvailableSize());
				result = false;
			}catch(IOException e){
				e.printStackTrace();
				AHLogSystemGetter.reportErrorLog(132212,
				        "so plugin preinstallation environment failed :packagename:"+downloadEntity.getPackageName()+",versioncode:"+downloadEntity.getVersion()
				        +"RomTotalSize:" + FileUtil.getRomTotalSize() +",RomAvailableSize:"+ FileUtil.getRomAvailableSize());
				result = false;
			}
			//写入失败则删除该文件
			if(!result){
				FileUtil.deleteFile(pdataFile);
			}
			return result;
		}

		/**
		 * 返回当前待安装信息，key为时间戳
		 */
	    public Map<Long, String> getToBeinstalledPluginsInfo(){
			// Order follows listFiles, which is not sorted by timestamp. A name like "pdata_12345"
			// splits into two parts and keys 12345; names with more underscores are skipped, and a
			// non-numeric suffix makes Long.parseLong throw.
			Map<Long, String> map = new LinkedHashMap<Long, String>();
			File pdataFileDir = getPdataDir();
			File[] files = pdataFileDir.listFiles();
			if(files!=null){
				for(File file:files){
					String filename = file.getName();
					if(filename.startsWith(RT_PLUGIN_INFO_NAME+"_")){
						String name[] = filename.split("_");
						if(name!=null&&name.length==2){
							Long timestamp = Long.parseLong(name[1]);
							map.put(timestamp, file.getAbsolutePath());
						}
					}
				}
			}
			return map;
		}

		/**
		 * 更新Plugin信息中版版本信息, 需要同步
		 * @param packageName
		 * @param versionCode
		 */
		 public synchronized boolean updatePluginData(String packageName, int versionCode){
			 initPluginInfo();
			 for(ApkEntity apk:mPluginsInfoList){
					if (!apk.getPackageName().equals(packageName)) {
						continue;
					}
					apk.setVersion(versionCode);
		            apk.setInstalled(true);

		            if(apk.isLoaded()){
		            	return false;
		            }
		            break;
				}
			 return writeBackData();
		 }

		/**
		 *  将插件信息写回pdata文件
		 */
		private boolean writeBackData(){
			Gson gson = new Gson();

			File pdataDir = getPdataDir();
			if(!pdataDir.exists()) {
				pdataDir.mkdirs();
			}

			File pdataFile = new File(pdataDir, RT_PLUGIN_INFO_NAME); // 获得文件
			String res = gson.toJson(mPluginsInfoList);
			FileOutputStream fos = null;
			try{
				fos = new FileOutputStream(pdataFile);
				// The writer is flushed into fos, and the finally block closes fos.
				Writer out = new OutputStreamWriter(fos, "utf-8");
				out.write(res);
				out.flush();
				L.d("writeBackData() for Pdata File OK!");
				return true;
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		/**
		 * Only flips the flag on the given entity; nothing is written to pdata.
		 */
		public synchronized void setPluginLoader(ApkEntity apk,boolean isLoaded){
	        apk.setLoaded(isLoaded);
		}

		/**
		 * First returns the installed file path for that version. Otherwise it scans the app's own
		 * APK for a bundled library, so "com.a.b" gives "com_a_b" and matches an entry such as
		 * "lib/armeabi/libcom_a_b.so", returning that entry name, or "" if none matches. The
		 * version must be a decimal integer string.
		 */
		public static String getOldFilePath(String pkg, String version) {

			if (TextUtils.isEmpty(pkg)) {
				return "";
			}
			String pkg_replace = pkg.replace(".", "_");
			File oldfile = Installer.getPluginFile(pkg, Integer.parseInt(version), "lib" + pkg_replace + ".apk");

			if (oldfile.exists()) {
				return oldfile.toString();
			} else {
				try {

					ZipFile zipFile = new ZipFile(Optimus.getApplicationContext()
							.getApplicationInfo().sourceDir);
					try {
						Enumeration enumeration = zipFile.entries();
						while( enumeration.hasMoreElements() ){
							String name =( (ZipEntry) enumeration.nextElement()).getName();
							if( name.startsWith("lib/armeabi/libcom_") && name.endsWith(".so") && name.contains(pkg_replace) )
								return name;
						}
					} finally {
						zipFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		/**
		* 初始化开始
		*/
		public void initBegin(){
			mInit = INIT_BEGIN;
		}
		/**
		* 初始化结束
		*/
		public void initEnd() {
			mInit = INIT_END;
		}
		/**
		* hasInit
		*/
		public boolean hasInit() {
			return mInit != INIT_NON;
		}

		/**
		 * While no explicit init has begun, the answer comes from whether every known plugin has
		 * an installed file.
		 */
		public boolean isInited(){
			if(hasInit()){
				return mInit == INIT_END;
			}else{
				return isAllPluginsInstalled();
			}
		}

		/**
		 * Loads the list if needed; Installer.getPluginFile returning null for any package gives
		 * false without caching.
		 */
		private synchronized boolean isAllPluginsInstalled() {

			if ( mPlguinsInstallInfo == null) {

				initPluginInfo();

				for (ApkEntity apk : mPluginsInfoList) {
					if ((Installer.getPluginFile(apk.getPackageName())) == null) {
						return false;
					}
				}
				mPlguinsInstallInfo = new PlguinsInstallInfo();
				mPlguinsInstallInfo.isAllPlguinsInstalled = true;
			}
			return mPlguinsInstallInfo.isAllPlguinsInstalled;
		}
		/**
		 * Resets the init state, empties the shared list and drops the singleton, so the cached
		 * install result goes with the old instance.
		 */
		public synchronized void destroy() {
			mInit = INIT_NON;
			mPluginsInfoList.clear();
			instance = null;
		}
}
