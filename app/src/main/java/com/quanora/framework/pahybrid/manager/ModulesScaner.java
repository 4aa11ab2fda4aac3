/*
 * Checks that web resources loaded from module folders still match the MD5 digests listed in each
 * module's encrypted manifest. When file MD5 checking is enabled in configuration, loadManifest
 * reads the manifest on the calling thread, decrypts it with the configured RSA public key and
 * merges its path-to-digest pairs into a shared map. onLoadResource then queues each loaded url to
 * a dedicated handler thread, which recomputes the file digest and reports any mismatch to the
 * registered listener. loadALLRes checks every listed file in one pass and returns the mismatches.
 */
package com.quanora.framework.pahybrid.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.basiclibrary.utils.RSA;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;
import com.quanora.framework.pahybrid.utils.MD5;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 资源扫描器
 * 
 */
public class ModulesScaner {
    private static final String TAG = ModulesScaner.class.getSimpleName();
    private static final int HANDLER_DO_LOADMANIFEST = 0;
    private static final int HANDLER_DO_ONLOADRESOURCE = 1;
    private static ModulesScaner sInstance;
    /**
     * Maps absolute file path to expected MD5. It is written by the caller of loadManifest and
     * read by the scan thread, so the per-url check locks on the map itself. Entries from each
     * loaded module accumulate, and nothing here removes them.
     */
    private HashMap<String, String> manifestMD5Map = new HashMap<>();
    /**
     * The module whose manifest was loaded last; mismatches under its folder are reported against
     * it.
     */
    private ModuleInfo mCurrentModule;
    private ModulesScanListener modulesScanListener;
    private Looper mScanerLooper;
    private ScanerHandler mScanerHandler;

    private ModulesScaner() {
        // getLooper blocks until the new thread has started, so the handler is ready to take
        // messages when the constructor returns.
        final HandlerThread thread = new HandlerThread(ModulesScaner.class.getSimpleName());
        thread.setName("ModulesScaner");
        thread.start();
        mScanerLooper = thread.getLooper();
        mScanerHandler = new ScanerHandler(mScanerLooper);
    }

    public static ModulesScaner getInstance() {
        if (sInstance == null) {
            synchronized (ModulesScaner.class) {
                if (sInstance == null)
                    sInstance = new ModulesScaner();
            }
        }
        return sInstance;
    }

    public void close() {
        if (mScanerLooper != null) {
            // Stops the scan thread and clears the singleton, so the next getInstance starts a new
            // thread.
            mScanerLooper.quit();
            mScanerLooper = null;
            sInstance = null;
        }
    }

    /**
     * 加载清单文件，用于md5校验
     * 
     * @throws Exception
     */
    public void loadManifest(ModuleInfo m) throws Exception {
        // When the isCheckFileMD5 setting is anything but "true" (in any case), no manifest is
        // loaded and mCurrentModule stays unchanged.
        if(!"true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))){
            return;
        }
        mCurrentModule = m;
        doLoadManifest(mCurrentModule);

    }

    /**
     * 在扫描线程中校验加载的资源
     * 
     * @param url
     */
    public void onLoadResource(String url) {
        Message msg = Message.obtain(mScanerHandler);
        msg.what = HANDLER_DO_ONLOADRESOURCE;
        msg.obj = url;
        msg.sendToTarget();
    }

    public ModulesScanListener getModulesScanListener() {
        return modulesScanListener;
    }

    public void setModulesScanListener(ModulesScanListener modulesScanListener) {
        this.modulesScanListener = modulesScanListener;
    }

    private void doLoadManifest(ModuleInfo m) throws Exception {
        String filePath = m.getAbsolutePath(PAConfig.getConfig("module_manifest"));
        long beg = System.currentTimeMillis();
        String data = this.readManifest(filePath);
        long end = System.currentTimeMillis();
        PALog.i(TAG, "readManifest time:" + (end - beg) + "  " + filePath);
        if (data != null)
            this.parseManifest(data, m);
    }

    private String readManifest(String filePath) throws Exception {
        String data = null;
        try {
            data = FileUtil.readFileToString(filePath);
            if (!TextUtils.isEmpty(data)) {
                String pem = PAConfig.getConfig("rsa_modulus");
                String pae = PAConfig.getConfig("rsa_exponent");
                RSAPublicKey publickey = RSA.getPublicKey(pem, pae);
                // The file content is trimmed and decrypted whole. An empty file returns null so
                // no parsing happens, and any read or decrypt error propagates to loadManifest's
                // caller.
                data = RSA.decryptByPublicKey(data.trim(), publickey);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw e;
        }
    }

    private void parseManifest(String json, ModuleInfo m) throws Exception {
        try {
            JSONObject jsonObj = new JSONObject(json);
            Iterator<?> keyset = jsonObj.keys();
            if (keyset != null) {
                while (keyset.hasNext()) {
                    String key = keyset.next() + "";
                    String val = jsonObj.optString(key);
                    synchronized (manifestMD5Map) {
                        // Each manifest key is turned into an absolute path under the module so it
                        // can be matched against loaded resource urls; a later manifest overwrites
                        // an equal path.
                        this.manifestMD5Map.put(m.getFileAbsolutePath(key), val);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void doOnLoadResource(String src) {
        if (!TextUtils.isEmpty(src)) {
            // Query strings are stripped first, e.g. ".../index.html?v=2" is looked up as
            // ".../index.html".
            if (src.contains("?")) {
                src = src.substring(0, src.indexOf("?"));
            }
            String srcKey = src;
            String jsonMd5;
            synchronized (manifestMD5Map) {
                jsonMd5 = manifestMD5Map.get(srcKey);
            }

            // Files absent from the manifest, or listed with an empty digest, are not checked.
            if (TextUtils.isEmpty(jsonMd5)) {
                PALog.v(TAG, "文件清单中，找不到该文件的MD5值，则认为该文件不需要校验MD5:" + srcKey);
            } else {
                String fileMd5 = calculationMD5(src);
                PALog.d(TAG, "manifestMD5：" + jsonMd5);
                PALog.d(TAG, "计算的MD5：" + fileMd5);
                if (!jsonMd5.equals(fileMd5)) {
                    PALog.w(TAG, "资源被篡改：" + srcKey);
                    if (modulesScanListener != null) {
                        // A mismatch is tied to mCurrentModule only when the path lies under that
                        // module's folder; otherwise the listener receives a null module.
                        if (srcKey.startsWith(mCurrentModule.getAbsolutePath(""))) {
                            modulesScanListener.onModuleScanException(ModulesScanListener.CODE_RESOURCE_FAIL, "资源被篡改",
                                    mCurrentModule, srcKey);
                        } else {
                            modulesScanListener.onModuleScanException(ModulesScanListener.CODE_RESOURCE_FAIL, "资源被篡改", null,
                                    srcKey);
                        }
                    }
                } else {
                    PALog.i(TAG, "资源扫描安全：" + srcKey);
                }
            }
        }
    }

    /**
     * 计算文件的MD5值
     * 
     * @param filepath
     * @return MD5字符串
     */
    public String calculationMD5(String filepath) {
        if (filepath.startsWith("file://")) {
            filepath = filepath.replaceFirst("file://", "");
        }
        String md5 = "";
        try {
            byte[] bytes = FileUtil.readStream(FileUtil.readFile(filepath));
            md5 = MD5.GetMD5Code(bytes);
        } catch (IOException e) {
            // 有错，不能认为是无法找到文件
            e.printStackTrace();
        }
        return md5;
    }

    public String getFileMD5(String fileName) {
        return manifestMD5Map == null ? null : manifestMD5Map.get(fileName);
    }

    public List<String> loadALLRes() {
        List<String> errorLst = null;
        try {
            List<String> list = new ArrayList<>();
            // 将manifestMD5Map 中的 key值转化为List
            if (manifestMD5Map != null) {
                // Keys are copied to an array first, so the loop below works on a snapshot of the
                // map.
                Object[] keys = manifestMD5Map.keySet().toArray();
                for (Object o : keys) {
                    String key = o.toString();
                    list.add(key);
                }
            }
            // 所有被篡改的文件的路径 errorLst
            errorLst = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String src = list.get(i);
                String jsonMd5 = manifestMD5Map.get(src);
                String fileMd5 = calculationMD5(src);
                if (!jsonMd5.equals(fileMd5)) {
                    errorLst.add(src);
                }
            }
        } catch (Exception e) {
            // Any exception during the pass makes the result null rather than a partial list. An
            // empty list means every listed file matched or nothing was listed.
            errorLst = null;
        }
        return errorLst;
    }

    public final class ScanerHandler extends Handler {

        public ScanerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_DO_ONLOADRESOURCE:
                    // Drops other queued check messages carrying the same url object before
                    // handling this one.
                    removeMessages(HANDLER_DO_ONLOADRESOURCE, msg.obj);
                    String url = msg.obj + "";
                    doOnLoadResource(url);
                    break;
                default:
                    break;
            }
        }

    }
}
