/*
 * Collects a React Native bundle's module name, file name, optional explicit path and hold type
 * through chained setters, then assembles an AHRNBundleInfo from them in build. When no explicit
 * path is set, build derives the path from the module's unzip directory and the file name. It also
 * looks up the module version, measures the bundle's size from assets or disk, and stamps a fresh
 * environment id on each result. The setters only store values, so they can be called in any order
 * before build.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNManagerHoldType;
import com.calbedor.common.ahrnpreload.util.FileUtils;
import com.calbedor.common.ahrnpreload.util.RNLogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.util.Random;

public class AHRNBundleInfoBuilder {
    private String mModuleName; //common,chexingshuorenuan
    private String mFileName;//common.jsbundle,tab.android.jsbundle
    private String mFilePath; //完整的文件路径
    /**
     * Copied unchanged onto the built bundle info; a null value is passed through as-is.
     */
    private AHRNManagerHoldType mHoldType;
    public static final String TAG = "BundleBuild[lff-rn2]";

    public AHRNBundleInfoBuilder() {
    }

    public AHRNBundleInfoBuilder setModuleName( String module){
        this.mModuleName = module;
        return this;
    }

    public String getModuleName(){
        return mModuleName;
    }

    public AHRNBundleInfoBuilder setFileName( String fileName){
        this.mFileName = fileName;
        return this;
    }

    public String getFileName(){
        return mFileName;
    }

    public AHRNBundleInfoBuilder setFilePath(String filePath){
        this.mFilePath = filePath;
        return this;
    }

    public String getFilePath(){
        return mFilePath;
    }

    public AHRNManagerHoldType getHoldType() {
        return mHoldType;
    }

    public AHRNBundleInfoBuilder setHoldType(AHRNManagerHoldType holdType) {
        this.mHoldType = holdType;
        return this;
    }

    /**
     * Each call yields a new AHRNBundleInfo with its own env id, so building twice from one
     * builder gives two infos that differ in envId.
     */
    public  AHRNBundleInfo build(){
        //塞envid，版本号，bundleKey等信息
        AHRNBundleInfo bundleInfo = new AHRNBundleInfo();


        //set bundle path
        String filePath;
        // An empty or null explicit path falls back to the module's unzip directory; for module
        // "common" and file "common.jsbundle" that is "<unzip dir of common>/common.jsbundle".
        if (TextUtils.isEmpty(getFilePath())){
            String basepath = AHRNDirManager.getRNUNZipDirPath(getModuleName());
            filePath = basepath + "/" + getFileName();
            bundleInfo.setAbsoluteFilePath(filePath);
        }else {
            bundleInfo.setAbsoluteFilePath(getFilePath());
        }
        bundleInfo.setPackageName(getModuleName());
        bundleInfo.setBundleName(getFileName());

        //get bundle version, file size
        String version = AHRNDirManager.getModuleVersion(getModuleName());
        bundleInfo.setVersion(version);
        // Measures the path just set on bundleInfo, so this always uses the derived path when no
        // explicit one was given.
        bundleInfo.setFileSize(getTotalSpace(bundleInfo.getAbsoluteFilePath()));
        bundleInfo.setEnvId(createEnvId());
        bundleInfo.setHoldType(getHoldType());
        RNLogUtil.v(TAG, "createBundleInfo bundleKey: "+ bundleInfo.getBundleKey());

        return bundleInfo;
    }

    public static String createEnvId() {
        // The result is the current epoch milliseconds, an underscore, then six random decimal
        // digits, e.g. "<millis>_042917"; leading zeros are kept, so the suffix is always six
        // characters.
        String result = String.valueOf(System.currentTimeMillis()) + "_";
        Random random = new Random();
        for (int i = 0; i < 6; ++i) {
            result += random.nextInt(10);
        }
        return result;
    }

    /**
     * 获取bundl文件大小
     *
     * @param absoluteFilePath
     * @return
     */
    public static long getTotalSpace(String absoluteFilePath) {
        long fileSize = 0l;
        // The path must be non-null here, since startsWith is called on it directly.
        if (absoluteFilePath.startsWith("assets://")) {
            fileSize = FileUtils.getAssetsFileSize(AHBaseApplication.getContext(),
                    absoluteFilePath.replace("assets://", ""));
        } else {
            File bundleFile = new File(absoluteFilePath);
            // A missing file yields size 0 instead of an error.
            if (bundleFile.exists()) {
                fileSize = bundleFile.length();
            }
        }
        return fileSize;
    }

}
