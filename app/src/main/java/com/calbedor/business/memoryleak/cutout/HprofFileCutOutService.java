/*
 * Cuts down a heap dump and uploads the result from a started service. startupAnalysis checks that
 * a dump or cut file exists and that neither a dump in progress nor the crash flag blocks it, then
 * starts the service. Each start command runs startCutOutHprofFile on the IO executor under
 * lookObject. That method checks the dump against the MD5 stored when it was written, cuts it into
 * the output file, stores the output's MD5 and deletes the dump; if an output file already exists,
 * it checks that file instead. uploadHprofFile sends the output only on Wi-Fi, and its callbacks
 * clear isCutOutHprofFile.
 */
package com.calbedor.business.memoryleak.cutout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calbedor.business.memoryleak.dump.DumpManager;
import com.calbedor.business.memoryleak.report.HprofFileUploadThread;
import com.calbedor.business.memoryleak.utils.LeakConfigUtils;
import com.calbedor.business.memoryleak.utils.LeakSpHelper;
import com.calbedor.business.memoryleak.utils.LeakUtils;
import com.calbedor.commonlib.tools.FileUtil;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.java.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 镜像文件裁剪、上传服务
 */
public class HprofFileCutOutService extends Service {

    /**
     * 正在裁剪、上传镜像
     */
    protected volatile boolean isCutOutHprofFile = false;

    /**
     * 裁剪镜像文件
     */
    public void startCutOutHprofFile() {
        // Only one cut-and-upload run may be active. The flag is cleared by the early returns
        // and error paths below and by the upload callbacks.
        try {
            // The flag outlives this call: it stays true while the upload thread runs, so a start
            // command that arrives before onSuccess or onFailure returns here without doing
            // anything.
            if(isCutOutHprofFile){
                LogUtils.d("AHMemoryLeak","同时只允许只有一个镜像文件剪裁上传任务！ ");
                return;
            }else{
                isCutOutHprofFile=true;
            }

            File dirsFile = LeakUtils.getHprofPathFile(getApplicationContext());
            if (!LeakUtils.directoryWritableAfterMkdirs(dirsFile)) {
                isCutOutHprofFile=false;
                return;
            }

             File originHprofFile = LeakUtils.getHprofFile(dirsFile);
             File outputFile = LeakUtils.getHprofCouOutFile(dirsFile);

            // An existing output file means an earlier run already cut the dump, and only its
            // upload is still due.
            if (!outputFile.exists()) {

                if (originHprofFile.exists()) {
                    // The MD5 was stored when the dump was written, so a mismatch means this is
                    // not the recorded file, and it is deleted rather than cut or uploaded.
                    if(!LeakSpHelper.getLeackFileNameMd5().equals(MD5Utils.getFileMD5String(originHprofFile))){
                        if(LogUtils.isDebug)
                         LogUtils.d("AHMemoryLeak","Md5匹配失败删除原始镜像,停止上传, 保存的DM5:"+LeakSpHelper.getLeackFileNameMd5()+"文件的MD5："+MD5Utils.getFileMD5String(originHprofFile));
                        FileUtil.deleteFile(originHprofFile.getAbsolutePath());
                        isCutOutHprofFile=false;
                        return;
                    }
                    // The crash flag brackets the cut: if cutOutHprof throws or the process dies
                    // before it returns, the flag is left set, and both startupAnalysis and
                    // DumpManager then skip all further work.
                    LeakSpHelper.setLeakCrash(true);
                    CutOutHprofHelper.cutOutHprof(originHprofFile.getAbsolutePath(), outputFile.getAbsolutePath());
                    LeakSpHelper.setLeakCrash(false);
                    // The output's MD5 is stored before the dump is deleted, so a later run that
                    // finds only the output file can check it in the else branch below.
                    LeakSpHelper.setLeackOutCutFileNameMd5(MD5Utils.getFileMD5String(outputFile));
                    FileUtil.deleteFile(originHprofFile.getAbsolutePath());
                    uploadHprofFile(outputFile);
                } else {
                    // Neither file exists, so there is nothing to do; the flag is cleared here
                    // because no upload callback will run.
                    isCutOutHprofFile=false;
                }
            } else {

                // This is output left by an earlier run: a mismatch with the MD5 saved at cut time
                // deletes it, otherwise it is uploaded again.
                if(!LeakSpHelper.getLeackOutCutFileNameMd5().equals(MD5Utils.getFileMD5String(outputFile))){
                    if(LogUtils.isDebug)
                    LogUtils.d("AHMemoryLeak","Md5匹配失败删除剪裁后的镜像, 保存的DM5:"+LeakSpHelper.getLeackOutCutFileNameMd5() +"文件的MD5："+MD5Utils.getFileMD5String(outputFile));
                    FileUtil.deleteFile(outputFile.getAbsolutePath());
                    isCutOutHprofFile=false;
                    return;
                }
                uploadHprofFile(outputFile);

            }

        } catch (IOException e) {
            // Any IOException from the MD5, the cut or file access ends the run and frees the flag
            // so a later start can try again.
            e.printStackTrace();
            isCutOutHprofFile=false;

        }
    }

    @Override
    public void onCreate() {
        LogUtils.d("AHMemoryLeak", "检测服务启动！");

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command queues one run on the IO executor, and lookObject makes queued runs
        // execute one at a time, so the flag check and set in startCutOutHprofFile do not
        // interleave between them.
        AHPlatformIOExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lookObject){
                    startCutOutHprofFile();
                }

            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * This lock is shared by every run queued from onStartCommand on this service instance.
     */
    Object lookObject=new Object();

    /**
     * 上传镜像文件
     */
    public boolean uploadHprofFile(final File outputFile) {

        try {
            // This is the only path that returns false; every other path returns true, even when
            // no upload was started or an exception was caught.
            if (!NetUtils.isWifiNet(this)) {
                LogUtils.d("AHMemoryLeak", "只有在Wifi环境下才上传镜像文件");
                isCutOutHprofFile=false;
                return false;
            }
            // 上传裁剪后的文件
            if (outputFile != null && outputFile.exists()) {
                LogUtils.d("AHMemoryLeak", "触发剪裁镜像文件上传逻辑");
                Map<String, String> map = LeakConfigUtils.getReportMap(this);
                FileInputStream fis = new FileInputStream(outputFile);
                HprofFileUploadThread uploadThread = new HprofFileUploadThread(
                        "https://applogapi.example/speciallog/android/memoryleak", map, fis, new HprofFileUploadThread.IResponse() {

                    @Override
                    public void onSuccess() {
                        LogUtils.d("AHMemoryLeak", "剪裁镜像文件上传成功");
                        // On success the output file is removed, and the leak records saved with
                        // the dump move from the cache list to the old list.
                        FileUtil.deleteFile(outputFile.getAbsolutePath());
                        LeakSpHelper.addOldLeakInfos(LeakSpHelper.getCacheLeakInfos());
                        LeakSpHelper.clearCacheLeakInfos();
                        isCutOutHprofFile=false;
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.d("AHMemoryLeak", "剪裁镜像文件上传失败");
                        // On failure the output file is kept, so a later start finds it and
                        // retries the upload after the MD5 check.
                        isCutOutHprofFile=false;
                    }
                });
                uploadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCutOutHprofFile=false;

        }
        
        return true;
    }


    /**
     * 开启分析,剪裁镜像文件,上传镜像文件
     */
    public static void startupAnalysis(Context context) {

            File dirsFile = LeakUtils.getHprofPathFile(context.getApplicationContext());

            // While a dump is being written the dump file may be partial, so the cut must not
            // start yet.
            if( DumpManager.DumpLeakHprofing ){
                LogUtils.d("AHMemoryLeak","正在获取内存镜像中...不允许触发上传");
                return;
            }

            if (!LeakUtils.directoryWritableAfterMkdirs(dirsFile)) {
                LogUtils.d("AHMemoryLeak","没有SD卡权限，停止剪裁上传");
                return;
            }

            File originHprofFile = LeakUtils.getHprofFile(dirsFile);
            File outputFile = LeakUtils.getHprofCouOutFile(dirsFile);

            // Work is needed when either the dump or an already cut output is present.
            if (!originHprofFile.exists() && !outputFile.exists()) {
                LogUtils.d("AHMemoryLeak","没有匹配到剪裁文件，停止剪裁上传");
                return;
            }

            // This is set when an earlier cut did not finish; no cut or upload starts while it
            // stays set.
            if(LeakSpHelper.getLeakCrash()){
                return;
            }

            context.startService(new Intent(context, HprofFileCutOutService.class));


    }



}
