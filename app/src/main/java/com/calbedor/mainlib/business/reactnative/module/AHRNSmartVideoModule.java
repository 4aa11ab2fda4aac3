package com.calbedor.mainlib.business.reactnative.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.mainlib.littleVideo.utils.upload.ContentDB;
import com.calbedor.mainlib.littleVideo.utils.upload.OnUploadFileListener;
import com.calbedor.mainlib.littleVideo.utils.upload.VideoPublisher;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * RN智能视频模块
 */
public class AHRNSmartVideoModule extends ReactContextBaseJavaModule {

    /**
     * Log tag for every log line in this module.
     */
    private static final String TAG = "AHRNSmartVideoModule";

    /**
     * Only broadcasts with this action reach the receiver built in initSmartVideoReceiver, because
     * the IntentFilter uses it; onReceive checks the action again before reading extras.
     */
    public static final String ACTION_SMART_VIDEO_EDIT = "com.calbedor.video.editor.result";

    /**
     * These keys read the JS parameter map. The two path keys also read the broadcast extras and
     * name the path fields in the result maps sent back to JS.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_VIDEO_PATH = "videopath";
    public static final String KEY_IMAGE_PATH = "imagepath";

    /**
     * The failure and cancel strings serve as promise rejection codes. The success string is the
     * "result" value in the upload success map.
     */
    public static final String RET_UPLOAD_SUCCESS = "上传成功";
    public static final String RET_UPLOAD_FAILED = "上传失败";
    public static final String RET_UPLOAD_CANCEL = "取消上传";

    /**
     * Built lazily on first use and then reused. isRegisterVideoEdit stops it from being
     * registered more than once per module instance.
     */
    private BroadcastReceiver mVideoEditReceiver = null;
    private boolean isRegisterVideoEdit = false;

    /**
     * Shared by the launch methods, the broadcast receiver and the upload listener, so whichever
     * callback fires settles the promise of the most recent storing call.
     */
    private Promise mPromise;
    /**
     * The same context passed to the base class; kept so the receiver can be registered and
     * unregistered on it.
     */
    private Context reactContext;
    /**
     * Written from the upload thread in onUploading and read by getUploadPercent. It starts at 0,
     * and nothing in this class resets it, so it keeps the last upload's value.
     */
    private float mPercent;

    public AHRNSmartVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        LogUtil.d(TAG, "AHRNSmartVideoModule ");
    }

    /**
     * Opens the preview screen for a local video path. The promise resolves as soon as the
     * activity is started, not when the preview closes.
     */
    @ReactMethod
    public void editpreview(ReadableMap params, Promise promise) {
        // An empty message means success; only the check at the end turns a filled message into a
        // rejection.
        String errorMsg = "";
        if (params != null && params.hasKey(KEY_VIDEO_PATH)) {
            String mFilePath = params.getString(KEY_VIDEO_PATH);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path is URL-encoded so slashes and other reserved characters arrive as one query
            // value of videoPath.
            intent.setData(Uri.parse("autohome://littlevideopreview" + "?" + "videoPath" + "=" + URLEncoder.encode(mFilePath)));
            IntentHelper.invokeActivity(getCurrentActivity(), intent);
            promise.resolve("ok");

        } else {
            // Reached when params is null or lacks videopath; nothing is launched.
            errorMsg = "videoPath params is null";
        }

        if (!TextUtils.isEmpty(errorMsg) && promise != null) {
            LogUtil.e(TAG, "==> uploadVideo error:" + errorMsg);
            promise.reject(RET_UPLOAD_FAILED, errorMsg);
        }
    }
    /**
     * Chooses a screen from the numeric "func" parameter and stores the promise for the receiver
     * to resolve. 0 opens the recorder, 1 opens the dual-capture download page, and 2 opens a
     * caller-supplied publish URI. Any other value matches no branch, so nothing is launched.
     */
    @ReactMethod
    public void recordVideoWithParam(ReadableMap params , Promise promise){
        mPromise=promise;
        LogUtil.d(TAG, "==> recordVideo with params");
        try {
            // A missing "func" key falls back to the plain recorder.
            int func = VIDEO_FUNC_DEFAULT;
            if (params.hasKey("func")) {
                func = params.getInt("func");
            }
            // Parsed before branching. Only the two recording branches forward this map into the
            // launched URI.
            HashMap<String, String> smartVideoParam = parseRNRequestVideoshotArgs(params);
            if (VIDEO_FUNC_THROUGH_PUBLISH == func) {//直接打开传入的发布页
                if (params.hasKey("publishUrlScheme")) {
                    String urlScheme = params.getString("publishUrlScheme");
                    if (!TextUtils.isEmpty(urlScheme)) {
                        Uri urlSchemeUri = Uri.parse(urlScheme);
                        Uri.Builder urlBuilder = urlSchemeUri.buildUpon();
                        // buildUpon keeps any query the caller's URI already has and appends
                        // source=5 and from=1001 after it.
                        Uri params2 = urlBuilder.appendQueryParameter("source", "5").appendQueryParameter("from", "1001").build();
                        Intent i = new Intent();
                        i.setData(params2);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an Activity. Without it, Android refuses the
                        // start.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IntentHelper.startActivity(AHBaseApplication.getContext(), i);
                    }
                }
            } else if (VIDEO_FUNC_DUALCAPTURE == func) {//双机位预览下载模式入口
                // Defaults to portrait when the key is absent.
                int download_type = DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT;
                if (params.hasKey("dualcapture_download_orientaion")) {
                    download_type = params.getInt("dualcapture_download_orientaion");
                }
                // Only the exact value 0 selects landscape. For example, 1, 2 or -1 all take the
                // portrait page.
                if (DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE != download_type) {//竖屏
                    // lv_capture_mode=1 is added on both orientation paths. The parsed map is
                    // appended after it by callLittlevideoShotPage.
                    callLittlevideoShotPage(Uri.parse("autohome://littlevideodownloadportrait").buildUpon().appendQueryParameter("source", "5").appendQueryParameter("from", "1001").appendQueryParameter("lv_capture_mode", "1").build(), smartVideoParam);
                } else {//横屏
                    callLittlevideoShotPage(Uri.parse("autohome://littlevideodownload").buildUpon().appendQueryParameter("source", "5").appendQueryParameter("from", "1001").appendQueryParameter("lv_capture_mode", "1").build(), smartVideoParam);
                }
            } else if (VIDEO_FUNC_DEFAULT == func) {
                callLittlevideoShotPage(Uri.parse("autohome://littlevideorecord").buildUpon().appendQueryParameter("source", "5").appendQueryParameter("from", "1001").build(), smartVideoParam);
            }
       }catch (Exception e) {
            e.printStackTrace();
            if (promise != null) {
                promise.reject(RET_UPLOAD_FAILED, e);
            }
        }
    }
    /**
     * Copies each supported key that is present into a string map for the deep link. Integers
     * become text such as "3" and booleans become "true" or "false". A null map gives null. A
     * value of the wrong type makes getInt or getBoolean throw; the catch then ends parsing, so
     * keys after the failing one are dropped while earlier ones stay.
     */
    private HashMap<String, String>  parseRNRequestVideoshotArgs(ReadableMap params)
    {
        if (params == null) {
            return null;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
            if (params.hasKey("canChangeDuration")) {
                int canChangeDuration = params.getInt("canChangeDuration");
                paramsMap.put("canChangeDuration", String.valueOf(canChangeDuration));
            }
            if (params.hasKey("channel")) {
                int channel = params.getInt("channel");
                paramsMap.put("channel", String.valueOf(channel));
            }

            if (params.hasKey("show_guide")) {
                int show_guide = params.getInt("show_guide");
                paramsMap.put("show_guide", String.valueOf(show_guide));
            }

            if (params.hasKey("businessId")) {
                int businessId = params.getInt("businessId");
                paramsMap.put("businessId", String.valueOf(businessId));
            }

            if (params.hasKey("defaultTab")) {
                int defaultTab = params.getInt("defaultTab");
                paramsMap.put("defaultTab", String.valueOf(defaultTab));
            }

            if (params.hasKey("animationEnable")) {
                int animationEnable = params.getInt("animationEnable");
                paramsMap.put("animationEnable", String.valueOf(animationEnable));
            }

            if (params.hasKey("isCloseFilterGesture")) {
                boolean isCloseFilterGesture = params.getBoolean("isCloseFilterGesture");
                paramsMap.put("isCloseFilterGesture", String.valueOf(isCloseFilterGesture));
            }

            if (params.hasKey("uninstall_rec_Speed")) {
                boolean uninstall_rec_Speed = params.getBoolean("uninstall_rec_Speed");
                paramsMap.put("uninstall_rec_Speed", String.valueOf(uninstall_rec_Speed));
            }

            if (params.hasKey("uninstall_rec_Camera")) {
                boolean rec_Camera = params.getBoolean("uninstall_rec_Camera");
                paramsMap.put("uninstall_rec_Camera", String.valueOf(rec_Camera));
            }

            if (params.hasKey("uninstall_rec_More")) {
                boolean rec_More = params.getBoolean("uninstall_rec_More");
                paramsMap.put("uninstall_rec_More", String.valueOf(rec_More));
            }

            if (params.hasKey("uninstall_rec_Beauty")) {
                boolean rec_Beauty = params.getBoolean("uninstall_rec_Beauty");
                paramsMap.put("uninstall_rec_Beauty", String.valueOf(rec_Beauty));
            }

            if (params.hasKey("uninstall_rec_Flash")) {
                boolean rec_Flash = params.getBoolean("uninstall_rec_Flash");
                paramsMap.put("uninstall_rec_Flash", String.valueOf(rec_Flash));
            }

            if (params.hasKey("uninstall_rec_Count")) {
                boolean rec_Count = params.getBoolean("uninstall_rec_Count");
                paramsMap.put("uninstall_rec_Count", String.valueOf(rec_Count));
            }

            if (params.hasKey("uninstall_rec_Music")) {
                boolean rec_Music = params.getBoolean("uninstall_rec_Music");
                paramsMap.put("uninstall_rec_Music", String.valueOf(rec_Music));
            }

            if (params.hasKey("uninstall_rec_CarNumberMask")) {
                boolean rec_CarNumberMask = params.getBoolean("uninstall_rec_CarNumberMask");
                paramsMap.put("uninstall_rec_CarNumberMask", String.valueOf(rec_CarNumberMask));
            }

            if (params.hasKey("uninstall_rec_CarRecognize")) {
                boolean rec_CarRecognize = params.getBoolean("uninstall_rec_CarRecognize");
                paramsMap.put("uninstall_rec_CarRecognize", String.valueOf(rec_CarRecognize));
            }

            if (params.hasKey("uninstall_rec_DurationChange")) {
                boolean rec_DurationChange = params.getBoolean("uninstall_rec_DurationChange");
                paramsMap.put("uninstall_rec_DurationChange", String.valueOf(rec_DurationChange));
            }

            if (params.hasKey("uninstall_rec_Mute")) {
                boolean rec_Mute = params.getBoolean("uninstall_rec_Mute");
                paramsMap.put("uninstall_rec_Mute", String.valueOf(rec_Mute));
            }

            if (params.hasKey("uninstall_rec_prop")) {
                boolean rec_prop = params.getBoolean("uninstall_rec_prop");
                paramsMap.put("uninstall_rec_prop", String.valueOf(rec_prop));
            }

            if (params.hasKey("uninstall_edit_paster")) {
                boolean edit_paster = params.getBoolean("uninstall_edit_paster");
                paramsMap.put("uninstall_edit_paster", String.valueOf(edit_paster));
            }

            if (params.hasKey("uninstall_edit_Beauty")) {
                boolean edit_Beauty = params.getBoolean("uninstall_edit_Beauty");
                paramsMap.put("uninstall_edit_Beauty", String.valueOf(edit_Beauty));
            }

            if (params.hasKey("uninstall_edit_Music")) {
                boolean edit_Music = params.getBoolean("uninstall_edit_Music");
                paramsMap.put("uninstall_edit_Music", String.valueOf(edit_Music));
            }

            if (params.hasKey("uninstall_edit_Cut")) {
                boolean edit_Cut = params.getBoolean("uninstall_edit_Cut");
                paramsMap.put("uninstall_edit_Cut", String.valueOf(edit_Cut));
            }

            if (params.hasKey("uninstall_edit_Cover")) {
                boolean edit_Cover = params.getBoolean("uninstall_edit_Cover");
                paramsMap.put("uninstall_edit_Cover", String.valueOf(edit_Cover));
            }

            if (params.hasKey("uninstall_edit_Space")) {
                boolean edit_Space = params.getBoolean("uninstall_edit_Space");
                paramsMap.put("uninstall_edit_Space", String.valueOf(edit_Space));
            }

            if (params.hasKey("uninstall_edit_CarRecognize")) {
                boolean edit_CarRecognize = params.getBoolean("uninstall_edit_CarRecognize");
                paramsMap.put("uninstall_edit_CarRecognize", String.valueOf(edit_CarRecognize));
            }

            if (params.hasKey("uninstall_edit_CarNumberMask")) {
                boolean edit_CarNumberMask = params.getBoolean("uninstall_edit_CarNumberMask");
                paramsMap.put("uninstall_edit_CarNumberMask", String.valueOf(edit_CarNumberMask));
            }

            if (params.hasKey("uninstall_edit_special")) {
                boolean edit_special = params.getBoolean("uninstall_edit_special");
                paramsMap.put("uninstall_edit_special", String.valueOf(edit_special));
            }

            // The music strings are stored as returned, so a null value is put into the map as
            // null.
            if (params.hasKey("musictitle")) {
                String musictitle = params.getString("musictitle");
                paramsMap.put("musictitle", musictitle);
            }

            if (params.hasKey("musicid")) {
                String musicid = params.getString("musicid");
                paramsMap.put("musicid", musicid);
            }

            if (params.hasKey("musicimg")) {
                String musicimg = params.getString("musicimg");
                paramsMap.put("musicimg", musicimg);
            }

            if (params.hasKey("musicdownloadurl")) {
                String musicdownloadurl = params.getString("musicdownloadurl");
                paramsMap.put("musicdownloadurl", musicdownloadurl);
            }
            if (params.hasKey("uninstall_collect")) {
                int uninstall_collect = params.getInt("uninstall_collect");
                paramsMap.put("uninstall_collect", String.valueOf(uninstall_collect));
            }

            // String.valueOf on a null String gives the text "null". So unlike the music keys, a
            // null videoUrl is stored as "null".
            if(params.hasKey("videoUrl")) {
                String videoUrl = params.getString("videoUrl");
                paramsMap.put("videoUrl", String.valueOf(videoUrl));
            }

            if(params.hasKey("pipusemusic")){
                String pipusemusic = params.getString("pipusemusic");
                paramsMap.put("pipusemusic", String.valueOf(pipusemusic));
            }

            // The orientation is also forwarded, so the opened page receives the value that
            // recordVideoWithParam used to pick portrait or landscape.
            if(params.hasKey("dualcapture_download_orientaion")){
                int dualcapture_download_orientaion = params.getInt("dualcapture_download_orientaion");
                paramsMap.put("dualcapture_download_orientaion", String.valueOf(dualcapture_download_orientaion));
            }

            if(params.hasKey("lv_record_guide_content")){
                String str = params.getString("lv_record_guide_content");
                paramsMap.put("lv_record_guide_content", String.valueOf(str));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("AHRNSmartVideoModule parse param error!");
        }
        // Returns whatever was collected, which may be a partial map after a parse error.
        return paramsMap;
    }
    /**
     * RN唤起智能视频拍摄
     *
     * @param promise
     */
    @ReactMethod
    public void recordVideo(Promise promise) {
        // Stores the promise before registering, so the receiver resolves this call's promise when
        // the result broadcast arrives.
        mPromise = promise;
        LogUtil.d(TAG, "==> recordVideo ");
        // Registered before launching so the result broadcast can be caught. If registration is
        // skipped because no activity is current, the recorder still opens but this promise is
        // never resolved from here.
        initSmartVideoReceiver();
        //智能视频启动
        Uri uri = Uri.parse("autohome://littlevideorecord").buildUpon().appendQueryParameter("source", "5").appendQueryParameter("from", "1001").build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
    }

    /**
     * RN唤起智能视频上传服务
     *
     * @param params
     * @param promise
     */
    @ReactMethod
    public void uploadVideo(ReadableMap params, Promise promise) {
        // Starts an upload of a local video and cover image for the logged-in user. Errors found
        // before starting reject at once with a JSON string; the upload outcome arrives later
        // through the listener.
        mPromise = promise;
        String errorMsg = "";
        // 7 is the default code. It covers the not-logged-in and missing-user cases, while 5 marks
        // missing or empty paths.
        int errorCode = 7;
        // Only the two paths are required; a missing title is handled later by falling back to the
        // file name.
        if (params != null && params.hasKey(KEY_VIDEO_PATH) && params.hasKey(KEY_IMAGE_PATH)) {
            String title = params.getString(KEY_TITLE);
            String videoPath = params.getString(KEY_VIDEO_PATH);
            String imagePath = params.getString(KEY_IMAGE_PATH);
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)) {
                errorMsg = "videoPath or imagePath not allowed to be empty";
                errorCode = 5;
            } else {
                boolean login = UserHelper.isLogin();
                if (!login) {
                    errorMsg = "Upload smart video must first login";
                } else {
                    User user = UserHelper.getUser();
                    if (user == null) {
                        errorMsg = "UserHelper getUser error";
                    } else {
                        // After the upload starts, errorMsg stays empty, so no rejection is made
                        // here and the listener settles the promise.
                        uploadSmartVideo(videoPath, imagePath, title, String.valueOf(user.getUserId()), user.getUserToken());
                        errorCode = 999;
                    }
                }
            }
        } else {
            errorMsg = "videoPath or imagePath params is null";
            errorCode = 5;
        }
        // Example: when no user is logged in, the rejection message is
        // {"urltype":"0","errorcode":"7","message":"Upload smart video must first login"}.
        if (!TextUtils.isEmpty(errorMsg) && mPromise != null) {
            LogUtil.e(TAG, "==> uploadVideo error:" + errorMsg);
            JSONObject json = packShortVideoResponseJson(errorCode, errorMsg, null);
            mPromise.reject(RET_UPLOAD_FAILED, json == null ? "" : json.toString());
        }
    }

    /**
     * Lets JS poll the progress last reported by the upload thread. It returns a map like
     * {"percent": 0.5}, or 0 before any upload.
     */
    @ReactMethod
    public void getUploadPercent(Promise promise) {
        LogUtil.d(TAG, "==> getUploadPercent promise " + mPercent);
        WritableMap map = Arguments.createMap();
        map.putDouble("percent", mPercent);
        promise.resolve(map);
    }

    /**
     * The name JS uses to find this module among the native modules.
     */
    @Override
    public String getName() {
        return "AHRNSmartVideoModule";
    }

    /**
     * Unregisters the receiver when the React instance is torn down, so the context does not keep
     * delivering broadcasts to this module.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LogUtil.i(getName(), "onCatalystInstanceDestroy");
        if (isRegisterVideoEdit && mVideoEditReceiver != null) {
            reactContext.unregisterReceiver(mVideoEditReceiver);
            mVideoEditReceiver = null;
        }
    }

    /**
     * Values of the "func" parameter read by recordVideoWithParam.
     */
    private static final int VIDEO_FUNC_DEFAULT = 0;
    private static final int VIDEO_FUNC_DUALCAPTURE = 1;
    private static final int VIDEO_FUNC_THROUGH_PUBLISH = 2;

    /**
     * Values of dualcapture_download_orientaion; only LANDSCAPE is compared directly, and every
     * other value is treated as portrait.
     */
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE = 0;
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT = 1;

    /**
     * Registers the result receiver, adds the parsed parameters to the given URI and starts that
     * page in a new task. A null URI returns before anything is registered or launched.
     */
    private void callLittlevideoShotPage(Uri baseUri, HashMap<String, String> smartVideoParams) {
        if (baseUri == null) {
            return;
        }

        initSmartVideoReceiver();

		// A null map, from a null params object, launches the base URI unchanged.
		Uri viewUri = smartVideoParams != null ? UriUtils.addParameters(baseUri, smartVideoParams) : baseUri;
        Intent intent = new Intent();
        intent.setData(viewUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(AHBaseApplication.getContext(), intent);
    }

    /**
     * 初始化整个智能视频需要注册的广播监听
     */
    private void initSmartVideoReceiver() {
        // Registration needs a current activity and the React context. Without either, it only
        // logs and returns, and callers go on to launch anyway.
        if (getCurrentActivity() == null || getReactApplicationContext() == null) {
            LogUtil.e(TAG, "initSmartVideoReceiver failed, params is null");
            return;
        }

        // Created only once; later calls reuse the same receiver object.
        if (mVideoEditReceiver == null) {
            mVideoEditReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.i(TAG, "mVideoEditReceiver onReceive");
                    // Handles only the editor result action; other intents are ignored.
                    if (intent != null && ACTION_SMART_VIDEO_EDIT.equals(intent.getAction())) {
                        String videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
                        String imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
                        // These "0" defaults are what JS receives when reading the file or
                        // metadata fails.
                        String videoSize = "0", videoHeight = "0", videoWidth = "0", videoDuration = "0";
                        String extrainfo = null;
                        String propid = null;
                        String pasterid = null;
                        String redenvelopeInfo = null;
                        String selectedCover = null;
                        try {
                            extrainfo = intent.getStringExtra("lvextrainfo");
                            propid = intent.getStringExtra("propInfo");
                            pasterid = intent.getStringExtra("pasterInfo");
                            redenvelopeInfo = intent.getStringExtra("redenvelopeInfo");
                            selectedCover = intent.getStringExtra("selectedCover");
                            // A null videoPath makes the File constructor throw, which the outer
                            // catch absorbs. File.length gives 0 for a file that does not exist.
                            File videoFile = new File(videoPath);
                            videoSize = videoFile.length() + "";


                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(videoPath);
                                videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                try {
                                    // Converts milliseconds to seconds with three decimals. For
                                    // example, "12345" becomes "12.345", or "12,345" in locales
                                    // that use a decimal comma. If the metadata is null,
                                    // parseDouble throws and the raw value is kept.
                                    videoDuration = String.format(Locale.getDefault(), "%.3f", Double.parseDouble(videoDuration) / 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // extractMetadata can return null when a track lacks the key, so
                                // width or height may reach JS as null.
                                videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            } finally {
                                // Released in finally so the native retriever is freed even when
                                // setDataSource throws.
                                releaseRetriever(retriever);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(TAG, "recordVideo onReceive videoPath:" + videoPath + " imagePath:" + imagePath);
                        // Resolves the stored promise with paths, size, dimensions and the
                        // optional extras. The duration computed above is not part of this map.
                        writeRecordFileSuccessCallback(videoPath, imagePath, videoSize, videoWidth, videoHeight, extrainfo, propid, pasterid,redenvelopeInfo,selectedCover);
                        // After the result is delivered, the recording and editing screens are
                        // closed so the user returns to the RN page.
                        LittleVideoRecordActivityStackMgr.finishRecordAndEditActivityStack();
                    }
                }
            };
        }
        // Registered once. The permission argument means only senders holding that broadcast
        // permission can deliver to this receiver.
        if (!isRegisterVideoEdit) {
            IntentFilter intentFilter = new IntentFilter(ACTION_SMART_VIDEO_EDIT);
            reactContext.registerReceiver(mVideoEditReceiver, intentFilter, "com.calbedor.permissions.broadcast.AH_BROADCAST", null);
            isRegisterVideoEdit = true;
        }

    }

    /**
     * 上传智能视频
     *
     * @param videoPath
     * @param imagePath
     * @param title
     * @param userId
     * @param userToken
     */
    private void uploadSmartVideo(final String videoPath, final String imagePath, String title, String userId, String userToken) {
        // Builds an upload entity and runs a VideoPublisher whose listener settles mPromise and
        // feeds mPercent.
        File videoFile = new File(videoPath);

        ContentDB.CEntity entity = new ContentDB.CEntity();
        // An empty title falls back to the file name. For example, /sdcard/a.mp4 gives "a.mp4".
        entity.title = TextUtils.isEmpty(title) ? videoFile.getName() : title;
        entity.filepath = videoPath;
        entity.imgfilepath = imagePath;
        LogUtil.e(TAG, "uploadSmartVideo title:" + entity.title + " filepath:" + videoPath + " imgfilepath:" + imagePath);
        VideoPublisher publisher = new VideoPublisher(entity, userId, userToken);
        publisher.setOnUploadListener(new OnUploadFileListener() {
            @Override
            public void onUploadSuccess(String id, String url, String imgUrl) {
                // The success callback supplies only the id and URLs, so the duration is read from
                // the local file here.
                String videoDuration = getVideoDuration(videoPath);
                LogUtil.d(TAG, "上传成功 id:" + id + " url:" + url + " imgUrl:" + imgUrl + " duration:" + videoDuration);
                writeUploadSuccessCallback(url, imgUrl, id, videoDuration);
            }

            @Override
            public void onUploadCancel() {
                LogUtil.d(TAG, RET_UPLOAD_CANCEL);
                if (mPromise != null) {
                    // Cancel rejects with an empty message instead of a JSON body.
                    mPromise.reject(RET_UPLOAD_CANCEL, "");
                }
            }

            @Override
            public boolean onUploadFail(int errorCode, String errorMsg, Map<String, String> detail) {
                LogUtil.e(TAG, RET_UPLOAD_FAILED + ":" + errorCode);
                if (mPromise != null) {
                    // Server detail, when present, replaces the code and message in the JSON; see
                    // packShortVideoResponseJson.
                    JSONObject error = packShortVideoResponseJson(errorCode, errorMsg, detail);
                    mPromise.reject(RET_UPLOAD_FAILED, error == null ? "" : error.toString());
                }
                return false;
            }

            @Override
            public void onUploading(float videoProcess) {
                // Stores progress for getUploadPercent; nothing is pushed to JS.
                mPercent = videoProcess;
            }
        });

        // The publisher is run on its own thread so the bridge call returns at once. All listener
        // callbacks therefore run on that thread.
        Thread thread = new Thread(publisher);
        thread.start();
    }

    /**
     * 封装智能视频异常
     *
     * @param errorcode
     * @param message
     * @param detail
     * @return
     */
    public static JSONObject packShortVideoResponseJson(int errorcode, String message, Map<String, String> detail) {
        // Builds the rejection body sent to JS as a JSON string.
        JSONObject map = new JSONObject();
        try {
            // When a detail map is given, only its entries are copied, and errorcode and message
            // are ignored.
            if (detail != null) {
                for (String key : detail.keySet()) {
                    String value = detail.get(key);
                    map.put(key, value);
                }
            } else if (errorcode == 7 || errorcode == 5 || errorcode == 6) {
                map.put("urltype", "0");
                map.put("errorcode", String.valueOf(errorcode));
                map.put("message", message);
            }
            return map;
        } catch (Exception e) {
            // A JSONException gives null, which callers turn into an empty message.
            return null;
        }
    }

    /**
     * 获取视频时长
     *
     * @param videoPath
     * @return
     */
    private String getVideoDuration(String videoPath) {
        // Returns the duration in seconds as text with three decimals. An empty path, or missing
        // duration metadata, gives "".
        String videoDuration = "";
        if (TextUtils.isEmpty(videoPath)) {
            return videoDuration;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String durationMs;
        try {
            // An exception from setDataSource is not caught in this method. The finally releases
            // the retriever, then the exception propagates to the caller.
            retriever.setDataSource(videoPath);
            durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            releaseRetriever(retriever);
        }
        try {
            // A null durationMs makes parseDouble throw; the catch keeps the empty default.
            videoDuration = String.format(Locale.getDefault(), "%.3f", Double.parseDouble(durationMs) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDuration;
    }

    /**
     * Swallows release failures so that cleanup in a finally block never replaces the original
     * result or exception.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the stored promise with just the video and image paths, skipping when no promise is
     * stored.
     */
    private void writeRecordSuccessCallback(String videoPath, String imagePath) {
        try {
            if (mPromise != null) {
                WritableMap map = Arguments.createMap();
                map.putString(KEY_VIDEO_PATH, videoPath);
                map.putString(KEY_IMAGE_PATH, imagePath);
                mPromise.resolve(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the stored promise with the recorded video's details. Optional fields are added
     * only when non-empty.
     */
    private void writeRecordFileSuccessCallback(String videoPath, String imagePath, String videoSize, String videoWidth, String videoHeight, String extrainfo, String propid, String pasterid , String redenvelopeInfo,String selectedCover) {
        try {
            if (mPromise != null) {
                WritableMap map = Arguments.createMap();
                map.putString(KEY_VIDEO_PATH, videoPath);
                map.putString(KEY_IMAGE_PATH, imagePath);
                map.putString("videowidth", videoWidth);
                map.putString("videobytes", videoSize);
                map.putString("videoheight", videoHeight);
                if (!TextUtils.isEmpty(propid)) {
                    // propid is wrapped as a JSON string like {"propid":"12"} rather than sent
                    // bare; the paster id below gets the same treatment.
                    JSONObject propObj = new JSONObject();
                    propObj.put("propid", propid);
                    map.putString("propInfo", propObj.toString());
                }

                if (!TextUtils.isEmpty(pasterid)) {
                    JSONObject pasterObj = new JSONObject();
                    pasterObj.put("pasterid", pasterid);
                    map.putString("pasterInfo", pasterObj.toString());
                }
                if (!TextUtils.isEmpty(redenvelopeInfo)) {
                    map.putString("redenvelopeInfo", redenvelopeInfo);
                }
                String identify_carinfo = null,bgmInfo=null;
                if (!TextUtils.isEmpty(extrainfo)) {
                    // extrainfo must be a JSON object string. A parse failure throws to the catch
                    // below, before resolve is reached.
                    JSONObject extraObj = new JSONObject(extrainfo);
                    // optString returns "" for a missing key, so the emptiness checks below leave
                    // absent fields out of the map.
                    identify_carinfo = extraObj.optString("identify_carinfo");
                    bgmInfo = extraObj.optString("musicinfo");
                }
                if (!TextUtils.isEmpty(identify_carinfo)) {
                    map.putString("identify_carinfo", identify_carinfo);
                }
                if (!TextUtils.isEmpty(bgmInfo)) {
                    map.putString("musicinfo", bgmInfo);
                }
                // Put even when selectedCover is null, so JS always sees the key.
                map.putString("selectedCover",selectedCover);
                if(map != null){
                    LogUtil.d(TAG,"AHRNSmartVideoModule, writeRecordFileSuccessCallback = " + map.toString());
                }
                mPromise.resolve(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the stored promise with the server id, URLs and the locally measured duration after
     * a successful upload.
     */
    private void writeUploadSuccessCallback(String url, String imgUrl, String id, String duration) {
        try {
            if (mPromise != null) {
                WritableMap map = Arguments.createMap();
                map.putString("result", RET_UPLOAD_SUCCESS);
                map.putString("url", url);
                map.putString("imgUrl", imgUrl);
                map.putString("id", id);
                map.putString("duration", duration);
                mPromise.resolve(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
