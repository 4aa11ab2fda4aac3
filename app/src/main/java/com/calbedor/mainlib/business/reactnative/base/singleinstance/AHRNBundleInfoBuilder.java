package com.calbedor.mainlib.business.reactnative.base.singleinstance;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNManagerHoldType;
import com.calbedor.common.ahrnpreload.util.FileUtils;
import com.calbedor.common.ahrnpreload.util.RNLogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.util.Random;

@Deprecated
public class AHRNBundleInfoBuilder {

    private String mModuleName;
    private String mFileName;
    private String mFilePath;

    private AHRNManagerHoldType mHoldType;

    public static final String TAG = "BundleBuild[ycz-rn2]";

    public AHRNBundleInfoBuilder setModuleName(String moduleName) {
        this.mModuleName = moduleName;
        return this;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public AHRNBundleInfoBuilder setFileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public AHRNBundleInfoBuilder setFilePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public AHRNManagerHoldType getHoldType() {
        return this.mHoldType;
    }

    public AHRNBundleInfoBuilder setHoldType(AHRNManagerHoldType holdType) {
        this.mHoldType = holdType;
        return this;
    }

    public AHRNBundleInfo build() {
        AHRNBundleInfo bundleInfo = new AHRNBundleInfo();
        // A null or empty path means the bundle sits in the module's unzip directory. For example,
        // module "common" with file "common.jsbundle" resolves to "<unzip dir of
        // common>/common.jsbundle".
        if (TextUtils.isEmpty(getFilePath())) {
            bundleInfo.setAbsoluteFilePath(AHRNDirManager.getRNUNZipDirPath(getModuleName()) + "/" + getFileName());
        } else {
            bundleInfo.setAbsoluteFilePath(getFilePath());
        }

        bundleInfo.setPackageName(getModuleName());
        bundleInfo.setBundleName(getFileName());
        bundleInfo.setVersion(AHRNDirManager.getModuleVersion(getModuleName()));
        // The size is taken from the path resolved above, so a bundle file that does not exist yet
        // is recorded with size 0.
        bundleInfo.setFileSize(getTotalSpace(bundleInfo.getAbsoluteFilePath()));
        bundleInfo.setEnvId(createEnvId());
        bundleInfo.setHoldType(getHoldType());

        RNLogUtil.v(TAG, "createBundleInfo bundleKey: " + bundleInfo.getBundleKey());
        return bundleInfo;
    }

    /**
     * The id is the epoch milliseconds, an underscore and six random decimal digits, e.g. "1234_"
     * plus 0, 4, 2, 9, 1, 7 gives "1234_042917". Each digit is appended as text, so leading zeros
     * survive and the suffix is always six characters.
     */
    public static String createEnvId() {
        String envId = System.currentTimeMillis() + "_";
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            envId += random.nextInt(10);
        }
        return envId;
    }

    public static long getTotalSpace(String fileUrl) {
        long totalSpace = 0;
        if (fileUrl.startsWith("assets://")) {
            totalSpace = FileUtils.getAssetsFileSize(AHBaseApplication.getContext(),
                    fileUrl.replace("assets://", ""));
        } else {
            File file = new File(fileUrl);
            if (file.exists()) {
                totalSpace = file.length();
            }
        }
        return totalSpace;
    }
}
