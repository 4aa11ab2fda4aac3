package com.miravex.autohome.common.util;

import java.io.File;

/**
 * 存储卡空间与保存目录：与 com.calbedor.mainlib.utils.DiskUtil 是同一个类，这里沿用本包的名字，
 * 另加电台下载目录与以字节计的剩余空间
 */
public class DiskUtil extends com.calbedor.mainlib.utils.DiskUtil {

    /**
     * SD 卡剩余空间，单位字节；未挂载时为 0
     */
    public static long getSDFreeSize() {
        return getSDCardAvailableSpace() * 1024;
    }

    public static class SaveDir extends com.calbedor.mainlib.utils.DiskUtil.SaveDir {

        /**
         * 电台节目的下载目录；SD 卡未挂载时为 null
         */
        public static File getSDCARDRadios() {
            File root = getSDCARD();
            if (root == null) {
                return null;
            }
            File file = new File(root, "radios");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
    }
}
