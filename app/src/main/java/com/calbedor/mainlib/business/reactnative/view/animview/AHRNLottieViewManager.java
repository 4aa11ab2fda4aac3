package com.calbedor.mainlib.business.reactnative.view.animview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.lottie.LottieAnimationView;
import com.calbedor.lottie.LottieComposition;
import com.calbedor.lottie.LottieCompositionFactory;
import com.calbedor.lottie.LottieListener;
import com.calbedor.lottie.RenderMode;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseSimpleViewManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AHRNLottieViewManager extends AHBaseSimpleViewManager<LottieAnimationView> {
    /**
     * Main-looper handler, recreated on each createViewInstance; receiveCommand posts every
     * command through it so playback calls run on the UI thread.
     */
    private Handler mHandler;
    private Context mContext;
    private static final String TAG = "AHAnimationViewManager";
    /**
     * Returned by getName; this is the component name the JS side uses for the native view.
     */
    private static final String REACT_CLASS = "AHLottieAnimationView";

    /**
     * Buffer used by getStreamFromFile for file streams: 32 * 1024 = 32768 bytes.
     */
    private static final int BUFFER_SIZE = 32*1024;
    /**
     * Timeouts in milliseconds: 5 * 1000 = 5000 for connecting, 20 * 1000 = 20000 for reading.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT   = 20 * 1000;
    private static final int MAX_REDIRECT_COUNT = 5;

    public AHRNLottieViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext reactContext) {
        this.mContext = reactContext;
        LottieAnimationView lottieAnimationView = new LottieAnimationView(reactContext);
        lottieAnimationView.setRenderMode(RenderMode.HARDWARE);//设置最优绘制方式

        // Created here, so receiveCommand relies on at least one view having been created by this
        // manager.
        mHandler = new Handler(Looper.getMainLooper());

        return lottieAnimationView;
    }

    /**
     * 设置Data
     * @param lottieAnimationView
     * @param data：Map类型，形如{"uri":"sdcard://a.json"}，或者{"json":"json字符串"}
     */
    @ReactProp(name = "data")
    public synchronized void setData(LottieAnimationView lottieAnimationView, ReadableMap data) {
        if (lottieAnimationView == null || data == null){
            return;
        }
        // json所在URI形式
        String uri = "";
        if(data.hasKey("uri")){
            uri = data.getString("uri");
        }
        LogUtil.i(TAG, "setData uri:" + uri);
        if(!TextUtils.isEmpty(uri)){
            //加载json动画
            this.loadAnim(lottieAnimationView, uri);
            return;
        }

        // json类型的动画数据(json String)
        String json = "";
        if(data.hasKey("json")){
            json = data.getString("json");
        }
        // Exceptions thrown by loadAnimText are only logged, and the view keeps whatever
        // composition it already had.
        if(!TextUtils.isEmpty(json)){
            try {
                this.loadAnimText(lottieAnimationView, json);
            } catch (Exception e){
                e.printStackTrace();
                LogUtil.e(TAG, "anim json data error:" + e.getMessage());
            }
        }
    }


    /**
     * Cache of parsed compositions keyed by resolved URL (the getRnFilePath result or the raw http
     * URL); it is filled in listener callbacks and read only on the sdcard branch of loadAnim.
     */
    private Map<String, LottieComposition> mLottieCompositionCache = new HashMap<>();

    /**
     * URI
     * sdcard • http • file • apk
     * [there are two versions for dev && release]
     * dev: [http://192.168.1.18:8081/sdcard_images/xxx/xx.json]
     * release: [file:///data/data/com.calbedor.AutohomeMain61.dev/files/RNBundles/test_image/unzip/sdcard_images/car_live/recommend.json]
     * example：
     *      sdcard://test_media/2017/09/lottie/xxx-xx-xx.json
     */

    /**
     * 根据uri加载animation json
     * @param animationView
     * @param uri
     */
    public void loadAnim(final LottieAnimationView animationView, final String uri){
        LogUtil.i(TAG, "loadAnimationByUri uri:"+uri);
        if(animationView == null)
            return;
        try {
            //从rn获取到的animJsonUri是形如："sdcard://test_media/xx/xx.json"
            if(uri.startsWith("sdcard://")){ // 已下载到sdcard中的代码并未编译，直接加载动画执行
                //dev:[http://192.168.1.18:8081/sdcard_images/xxx/xx.json]
                //release:[file:///data/data/com.calbedor.AutohomeMain61.dev/files/RNBundles/test_image/unzip/sdcard_images/car_live/recommend.json]
                final String url = getRnFilePath(uri);
                //找到json对应的lottieCompositionCache资源
                if(mLottieCompositionCache.containsKey(url)) {
                    LottieComposition lcl = mLottieCompositionCache.get(url);
                    if (lcl != null) { //animationView加载json动画
                        animationView.setComposition(lcl);
                        return;
                    }
                }
                // Resolved sdcard resources can be remote when the dev server is in use, so they
                // go through the same HTTP loader.
                boolean isUrl = url.startsWith("http://") || url.startsWith("https://");
                if(isUrl){
                    this.loadUrl(animationView, url);
                    return;
                }

                // A missing file makes FileInputStream throw inside getStreamFromFile, which lands
                // in the outer catch rather than the else branch.
                InputStream jsonInputStream = getStreamFromFile(url);
                if(jsonInputStream != null) {
                    LottieCompositionFactory.fromJsonInputStream(jsonInputStream, url)
                            .addListener(new LottieListener<LottieComposition>() {
                                @Override
                                public void onResult(LottieComposition lottieComposition) {
                                    animationView.setComposition(lottieComposition); //animationView加载json动画
                                    //cache the animation
                                    if(!mLottieCompositionCache.containsKey(url)){
                                        mLottieCompositionCache.put(new String(url), lottieComposition);
                                    }
                                }
                            });
                }else{//inputStream读取失败
                    LogUtil.e(TAG, "加载RN目录json动画 inputStream 失败");
                }
            }else if(uri.startsWith("http://") || uri.startsWith("https://")){ //http
                this.loadUrl(animationView, uri);
            }else if(uri.startsWith(File.separator)){ //file
                String filePath = "file://" + uri;
                InputStream jsonInputStream = getStreamFromFile(filePath);
                if(jsonInputStream != null) {
                    LottieCompositionFactory.fromJsonInputStream(jsonInputStream, filePath)
                            .addListener(new LottieListener<LottieComposition>() {
                                @Override
                                public void onResult(LottieComposition lottieComposition) {
                                    animationView.setComposition(lottieComposition); //animationView加载json动画
                                }
                            });
                }else{//inputStream读取失败
                    LogUtil.e(TAG, "加载json动画 inputStream 失败");
                }
            }else if(uri.startsWith("apk://")){ //apk
                // Handed to an overridable hook that does nothing in this class.
                this.loadAnimFromAssets(animationView, uri);
            }
        } catch (Exception e) {
            e.printStackTrace(); //io error
            LogUtil.e(TAG, "加载json动画文件失败");
        }
    }

    protected void loadAnimFromAssets(final LottieAnimationView animationView, final String uri) {
        //apk形式的路径，以apk://开头，形如：apk://xxx.json，预留给子类实现
    }

    protected void loadAnimText(final LottieAnimationView animationView, final String json){
        if(animationView == null || json == null) return;
        // The second argument is the string's hash code in decimal, so identical JSON strings
        // always produce the same value.
        LottieCompositionFactory.fromJsonString(json, String.valueOf(json.hashCode()))
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition lottieComposition) {
                        animationView.setComposition(lottieComposition);
                    }
                });
    }


    /**
     * 转换成RN源码磁盘上的目录地址
     * @param URI
     * @return http://192.168.1.18:8081/sdcard_images/xxx/xx.json
     * 或者 file://[RN目录]/unzip/sdcard_images/xxx/[nameSpace]
     */
    protected String getRnFilePath(String URI) {
        //"sdcard://app42/item/icon/test4icon.png" >> "/sdcard_images/app42/item/icon/test4icon.png"
        Uri fromUrl = Uri.parse(URI);
        String nameSpace = fromUrl.getHost() + fromUrl.getPath();
        String url = mInstanceManager.getDevSupportManager().getSourceUrl();
        // Any source URL that is empty or does not start with "http" means the bundle runs from
        // local files, so the unzipped bundle folder of this module is used.
        if(TextUtils.isEmpty(url) || !url.startsWith("http")){
            return "file://" + AHRNDirManager.getRNDirPath(getModuleName()) + File.separator + "unzip" + File.separator + "sdcard_images" + File.separator + nameSpace;
        }
        String host = "";
        try {
            URI uri = new URI(url);
            host = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
        } catch(Exception e) {
        }
        return host + File.separator + "sdcard_images" + File.separator + nameSpace;
    }

    /**
     * 通过url连接获取rn文件流
     * @param file_path
     * @return
     */
    private InputStream getRNFileInputstream(String file_path){
        // Opens a plain HttpURLConnection with 60000 ms connect and read timeouts and returns its
        // stream, or null on a malformed URL or an I/O error; the caller owns and must close the
        // stream.
        try {
            URL url = new URL(file_path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            InputStream is = con.getInputStream();
            return is;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RN实例对应的模块名称
     * @return
     */
    private String getModuleName(){
        // Fallback module name used when the instance bundle holds no PARAM_MODULE_NAME entry.
        String moduleName = "test_image";
        Object moduleNameParam = this.getParamValue("PARAM_MODULE_NAME");
        // Only String values are accepted; a value of any other type leaves the fallback in place.
        if(moduleNameParam != null && moduleNameParam instanceof String){
            moduleName = (String)moduleNameParam;
        }
        return moduleName;
    }

    /**
     * 根据RN实例参数名返回参数值
     * @param paramName：参数名称
     * @return 参数值
     */
    @Override
    public Object getParamValue(String paramName) {
        // Returns null when there is no instance manager, the name is empty, no bundle is
        // registered for this instance, or the key is absent.
        Object paramValue = null;
        if(mInstanceManager != null && !TextUtils.isEmpty(paramName)){
            Bundle instanceBundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if(instanceBundle != null && instanceBundle.containsKey(paramName)){
                paramValue = instanceBundle.get(paramName);
            }
        }
        return paramValue;
    }

    private InputStream getStreamFromFile(String imageUri) throws IOException {
        String filePath = ImageDownloader.Scheme.FILE.crop(imageUri);
        BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
        // Wraps the buffered stream together with the file length, cast to int, as its reported
        // size.
        return new ContentLengthInputStream(imageStream, (int) new File(filePath).length());
    }

    /**
     * 加载动画文件
     * @param animationView
     * @param url:http://xxx.json
     */
    private void loadUrl(final LottieAnimationView animationView, final String url) {
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for URLs it cannot parse; the load
            // is then dropped without logging.
            request = new Request.Builder()
                    .url(url)
                    .build();
        } catch (IllegalArgumentException e) {
            return;
        }

        // 采用OkHttp进行访问网络
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);

        // enqueue runs the request asynchronously, and OkHttp delivers both callbacks on its own
        // background threads.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "加载json动画文件失败", e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed explicitly so their connection is released, since
                // the body is never read.
                if (!response.isSuccessful()) {
                    LogUtil.e(TAG, "加载json动画文件失败");
                    response.close();
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    if (body == null) return;
                    // string() reads the whole body into memory and closes it.
                    String jsonText = body.string();
                    LogUtil.e(TAG, "jsonText:" + jsonText);
                    // Parsing into a JSONObject rejects text that is not a JSON object by throwing
                    // into the catch below; the re-serialized text, not the raw body, is what
                    // Lottie parses.
                    JSONObject jsonObject = new JSONObject(jsonText);
                    LottieCompositionFactory.fromJsonString(jsonObject.toString(), String.valueOf(jsonObject.hashCode()))
                            .addListener(new LottieListener<LottieComposition>() {
                                @Override
                                public void onResult(LottieComposition lottieComposition) {
                                    animationView.setComposition(lottieComposition);
                                    //cache the animation
                                    if(!mLottieCompositionCache.containsKey(url)){
                                        mLottieCompositionCache.put(new String(url), lottieComposition);
                                    }
                                }
                            });
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //animation progress [0,1]
    @ReactProp(name = "progress", defaultFloat = 0f)
    public void setProgress(LottieAnimationView lottieAnimationView, float progress) {
        LogUtil.i(TAG, "setProgress progress:"+progress);
        // Expected range is 0 to 1, with 0 as the default when the prop is unset.
        lottieAnimationView.setProgress(progress);
    }

    // animation loop
    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView lottieAnimationView, boolean loop) {
        LogUtil.i(TAG, "setLoop loop:"+loop);
        lottieAnimationView.loop(loop);
    }

    //command map
    public static final int PLAY = 0;
    public static final int PAUSE = 1;
    public static final int RESUME = 2;
    public static final int RESET = 3;
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandMap = new HashMap<>();
        commandMap.put("play", PLAY);
        commandMap.put("pause", PAUSE);
        commandMap.put("resume", RESUME);
        commandMap.put("reset", RESET);
        return commandMap;
    }

    /**
     * Persists between PLAY commands, so a PLAY without params reuses the last direction
     * requested.
     */
    private boolean isReversePlay = false;
    //receive command
    @Override
    public void receiveCommand(final LottieAnimationView animationView, int commandId, @Nullable final ReadableArray params) {
        // Every command is posted to the main thread and skipped if the view is no longer attached
        // to a window; unknown ids do nothing.
        switch(commandId){
            case PLAY://play animation
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!ViewCompat.isAttachedToWindow(animationView))
                            return;
                        // PLAY always restarts from the beginning, whatever the current progress.
                        animationView.setProgress(0f);
                        try {
                            if(params != null){
                                // The first param is the reverse flag; a missing or non-boolean
                                // entry throws, the exception is printed and the previous
                                // direction is kept.
                                isReversePlay = params.getBoolean(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(isReversePlay){
                            // reverseAnimationSpeed flips the sign, so it is called only when the
                            // sign disagrees with the wanted direction: speed 1 with reverse
                            // becomes -1, while speed -1 stays as it is.
                            if(animationView.getSpeed()>0){
                                animationView.reverseAnimationSpeed();
                            }
                            animationView.playAnimation();
                        }else{
                            if(animationView.getSpeed()<0){
                                animationView.reverseAnimationSpeed();
                            }
                            animationView.playAnimation();
                        }
                    }
                });
                break;
            case PAUSE://pause animation
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(ViewCompat.isAttachedToWindow(animationView)) {
                            // Pauses only a running animation, and only then sets isPaused, so a
                            // later RESUME knows there is something to resume.
                            if (animationView.isAnimating()) {
                                animationView.pauseAnimation();
                                isPaused = true;
                            }
                        }
                    }
                });
                break;
            case RESUME://resume animation
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // RESUME is ignored unless an earlier PAUSE really paused an animation.
                        if(!ViewCompat.isAttachedToWindow(animationView) || !isPaused)
                            return;
                        // 恢复的时候，沿用原来的播放方向
                        if(isReversePlay){
                            if(animationView.getSpeed()>0){
                                animationView.reverseAnimationSpeed();
                            }
                            animationView.resumeAnimation();
                        }else{
                            if(animationView.getSpeed()<0){
                                animationView.reverseAnimationSpeed();
                            }
                            animationView.resumeAnimation();
                        }
                        // Cleared so that a second RESUME without another PAUSE does nothing.
                        isPaused = false;
                    }
                });
                break;
            case RESET://reset animation
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(ViewCompat.isAttachedToWindow(animationView)) {
                            // Cancel stops playback and setProgress rewinds to the first frame;
                            // isPaused is left unchanged.
                            animationView.cancelAnimation();
                            animationView.setProgress(0f);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**当catalyst实例销毁时调用，可以用来回收内存。*/
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Drops every cached composition together with the React instance.
        mLottieCompositionCache.clear();
    }

    /**当view从图层移除时调用，可以用来回收内存。*/
    @Override
    public void onDropViewInstance(LottieAnimationView view) {
        super.onDropViewInstance(view);
        // The cache is shared by all views of this manager, so dropping any one view empties it
        // for the others too.
        mLottieCompositionCache.clear();
    }

    /**
     * Shared by all views of this manager; set by PAUSE and cleared by RESUME.
     */
    private boolean isPaused = false;
}
