package com.miravex.autohome.common.util;

import com.calbedor.commontools.android.FileUtils;
import com.miravex.autohome.common.downloads.utils.UnitUtil;

import java.io.File;

/**
 * The size of a file or folder (with everything in it), and that size as text.
 */
public class GetFileSizeUtil {

    private static final GetFileSizeUtil INSTANCE = new GetFileSizeUtil();

    public static GetFileSizeUtil getInstance() {
        return INSTANCE;
    }

    public long getFileSize(File file) {
        return FileUtils.getFileSizes(file);
    }

    /**
     * For example "3.0M".
     */
    public String FormetFileSize(long size) {
        return UnitUtil.convertStorage(size);
    }
}
