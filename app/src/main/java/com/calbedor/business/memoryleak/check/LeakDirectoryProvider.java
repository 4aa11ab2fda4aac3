/*
 * Abstracts where heap dump files live: listing them through a filter, clearing them, and creating
 * new empty dump files.
 */
package com.calbedor.business.memoryleak.check;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public interface LeakDirectoryProvider {

    /**
     * Must return a list, never null, even when nothing matches.
     */
    @NonNull
    List<File> listFiles(@NonNull FilenameFilter filter);

    void clearLeakDirectory();

    /**为 dump 文件创建新的空文件。 */
    @Nullable
    File newHeapDumpFile();

}
