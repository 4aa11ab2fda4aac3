package com.calbedor.ahblock;

import android.text.TextUtils;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *ANR监听方案2:Observe挂载
 */
class CompatTraceFileObserver extends AHTraceFileObserver {
    private List<String> mDirFiles = new ArrayList<>();
    private volatile boolean hasEvent = false;
    private String mPath;
    public CompatTraceFileObserver(String path) {
        super(path);
        mPath = path;
    }

    public CompatTraceFileObserver(String path, int mask) {
        super(path, mask);
        mPath = path;
    }

    @Override
    public void startWatching() {
        super.startWatching();
        monitPath();
    }

    private void monitPath() {
        // 目录可直接列出，否则通过shell获取文件列表
        File dir = new File(mPath);

        LogUtil.d("monitPath:" + mPath + "; isDirectory:" + dir.isDirectory());
        // A file path such as /data/anr/traces.txt is not a directory, so in that case the shell
        // listing becomes the baseline.
        if (dir.isDirectory()) {
            mDirFiles = getDirFiles(dir);
        } else {
            mDirFiles = getDirFilesByAdb(mPath);
        }
    }

    private List<String> getDirFiles(File dir) {
        List<String> dirFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or unreadable path; the empty list returned
        // here is what makes check() try the shell listing.
        if (files == null) {
            LogUtil.e("FileObserver, error:空目录:" + dir.getAbsolutePath());
            return dirFiles;
        }
        for (int i = 0; i < files.length; i++) {
            dirFiles.add(files[i].getAbsolutePath());
        }

        LogUtil.d("FileObserver, getDirFiles:" + dirFiles.size());
        return dirFiles;
    }

    @Override
    public void check() {
        File dir = new File(mPath);
        List<String> nowFiles = getDirFiles(dir);
        if (nowFiles.size() == 0) {
            nowFiles = getDirFilesByAdb(mPath);
        }

        if (nowFiles.size() != 0) {
            AHBaseBlockContext.get().reportAHSystemLog(138701,"get TraceFiles:" + nowFiles.size() + "; Files:" + nowFiles);
        }

        // Only a change in count starts a search, so one file replaced by another with the count
        // unchanged triggers nothing.
        if (nowFiles.size() != mDirFiles.size()) {
            // removeAll returns false when no baseline name is present, for example with an empty
            // baseline, and the remaining files are then still treated as new. The baseline is not
            // refreshed, so the same new file is reported on every later check.
            if (nowFiles.removeAll(mDirFiles) || !nowFiles.isEmpty()) {
                // 取第一个新增的trace文件
                if (nowFiles.size() != 0) {
                    String str = nowFiles.get(0);
                    File file = new File(str);
                    LogUtil.w(String.format("FileObserver: Focus trace file:%s, size:%d", str, file.length()));
                    // Empty files are skipped; 1001 is passed as the event code, which
                    // AHTraceFileObserver.onEvent only logs.
                    if (0 != file.length()) {
                        onEvent(1001, str);
                    }
                }
            }
        }
    }

    private List<String> getDirFilesByAdb(String path) {
        List<String> dirFiles = new ArrayList<>();
        String cmd = "ls -l /data/anr/*.txt";
        String response = Util.execByRuntime(cmd);
        LogUtil.d(cmd + "\n" + response);
        if (TextUtils.isEmpty(response)) {
            return dirFiles;
        }

        String[] split =response.split("\r\n");
        for (String line : split) {
            int pos = line.lastIndexOf(' ');
            dirFiles.add(line.substring(pos + 1));
        }

        LogUtil.w("getDirFilesByAdb:" + dirFiles.size());
        return dirFiles;
    }


    @Override
    public void stopWatching() {
        super.stopWatching();
        hasEvent = false;
    }
}
