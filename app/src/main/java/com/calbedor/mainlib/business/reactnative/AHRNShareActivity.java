/*
 * Hosts a bottom share drawer for React Native callers: onCreate reads the share content, the
 * platform whitelist, extension items and badge texts from the launching Intent and configures the
 * AHShareDrawer with them. Drawer callbacks then run platform checks, rewrite the outgoing share
 * link, and report each click, result or cancel to static listener lists that outlive any one
 * instance. Callers must register on those lists before starting the activity and remove
 * themselves afterwards. Every exit goes through finish, which turns off the transition animation,
 * and finishActivityDelay, which keeps only the latest pending close.
 */
package com.calbedor.mainlib.business.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.ahshare.AHBaseShare;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.AHShareItemAdapter;
import com.calbedor.ahshare.SHARE_MEDIA;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.entity.ShareBubbleBean;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.uianalysis.AHUIInjector;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生分享页面
 *
 */

public class AHRNShareActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private static final String TAG = AHRNShareActivity.class.getSimpleName();

    /**
     * 分享的app包名
     */
    public static final String KEY_FROM = "share_from";
    /**
     * Intent key for a String array of platform codes such as "weixin" or "qq"; an "all" entry
     * keeps the drawer's own platform set, and a missing array closes the page at once.
     */
    public static final String KEY_PLATFORMS = "share_platforms";

    /**
     * 分享的内容需要
     */
    public static final String KEY_TITLE = "share_title";
    public static final String KEY_CONTENT = "share_content";
    public static final String KEY_IMAGE = "share_image";
    public static final String KEY_URL = "share_url";//三方分享链接
    public static final String KEY_INTENTURL = "intent_url";
    /**
     * Intent key for a JSON string whose optional "NativeMap" object, or else the top-level
     * object, may carry "wx_mini_program" and "car_friend" entries.
     */
    public static final String KEY_OPTION = "share_option";
    /**
     * Intent key for a serialized List of ShareBubbleBean that supplies per-platform badge texts.
     */
    public static final String KEY_BUBBLES = "share_bubbles";
    /**
     * Intent key for a serialized ExSharePlatform array shown as extra, non-share items in the
     * drawer.
     */
    public static final String KEY_OPTION_EXT = "share_option_ext";/*扩展功能*/

    /**
     * Intent key for an int flag; only the value 1 turns on the image-only share to Wechatfriends.
     */
    public static final String KEY_IS_SHOW_BIG_PIC_FOR_CIRCLE = "share_is_show_big_pic";
    /**
     * Intent key for the image URL used in that image-only Wechatfriends share.
     */
    public static final String KEY_CIRCLE_FOR_BIG_PIC = "key_circle_for_big_pic";

    /**
     * Static, so this and the lists below are shared by every instance and stay set after the
     * activity is destroyed until a caller replaces or removes them.
     */
    private static OnShareItemClickListener mOnItemClickListener;
    private static OnShareItemCancelListener onShareItemCancelListener;
    private static List<OnShareListener> mShareListeners = new ArrayList<>();
    private static List<OnShareExtListener> mExtShareListeners = new ArrayList<>();
    /**
     * Receives a platform string, an extension item text or null each time finishActivityDelay's
     * runnable runs.
     */
    private static List<OnShareResultListener> sActivityResultListeners = new ArrayList<>();
    /**
     * Intent key for the caller's share id, which is echoed back in results and listener calls; it
     * defaults to -1 when absent.
     */
    public static final String KEY_EVENT_ID = "key_id";

    /**
     * Result codes passed to setResult; SHARE_RESULT_CANCLE is never set in this class.
     */
    public static final int SHARE_RESULT_SUCCESS = 100;
    public static final int SHARE_RESULT_FAIL    = 101;
    public static final int SHARE_RESULT_CANCLE  = 102;

    public int shareId;
    public String title;
    public String content;
    public String url;
    public String intentUrl;
    public String image;
    public String[] platforms;
    public String from;
    public String options;
    public ExSharePlatform[] extFuncs;
    public String shareWXFImageUrl;
    private AHShareDrawer shareDrawer;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity; finishActivityDelay uses it to time every delayed close.
     */
    public Handler handler = new Handler();

    /**
     * Set for platforms whose share callback is not awaited, so that onStart closes the page once
     * the user comes back from the other app.
     */
    public boolean noCallbackPlatformFlag = false;

    public List<ShareBubbleBean> mShareBubbleBeans;
    /**
     * Read from KEY_IS_SHOW_BIG_PIC_FOR_CIRCLE with 0 as the default.
     */
    public int isShowBigPicForCircle;

    /**
     * Every listener is attached before the platform list and share info are applied, so the
     * drawer has its callbacks by the time openDrawer runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //原生分享页面
        setContentView(R.layout.react_demo_layout);

        shareDrawer = (AHShareDrawer) this.findViewById(R.id.share_drawer);
        platforms = getIntent().getStringArrayExtra(KEY_PLATFORMS);
        from = getIntent().getStringExtra(KEY_FROM);
        title = getIntent().getStringExtra(KEY_TITLE);
        content = getIntent().getStringExtra(KEY_CONTENT);
        url = getIntent().getStringExtra(KEY_URL);
        intentUrl = getIntent().getStringExtra(KEY_INTENTURL);
        image = getIntent().getStringExtra(KEY_IMAGE);
        options = getIntent().getStringExtra(KEY_OPTION);
        extFuncs = (ExSharePlatform[]) getIntent().getSerializableExtra(KEY_OPTION_EXT);
        mShareBubbleBeans = (List<ShareBubbleBean>) getIntent().getSerializableExtra(KEY_BUBBLES);
        isShowBigPicForCircle = getIntent().getIntExtra(KEY_IS_SHOW_BIG_PIC_FOR_CIRCLE, 0);
        shareWXFImageUrl = getIntent().getStringExtra(KEY_CIRCLE_FOR_BIG_PIC);
        // Stays -1 when the caller passes no id, and that -1 is still sent to listeners.
        shareId = getIntent().getIntExtra(KEY_EVENT_ID, -1);
        shareDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // Closing the drawer while finish is already under way must not fire a second
                // cancel, so the callback is only reported when the activity is not yet finishing.
                if (!isFinishing()) {
                    LogUtils.d(TAG, "---AHRNShareActivity--点击取消按钮->");
                    if (onShareItemCancelListener != null) {
                        onShareItemCancelListener.onCancel();
                    }
                    finish();
                }
            }
        });

        // A tap on the drawer view outside its content counts as a cancel and closes the page
        // without animation.
        shareDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "---AHRNShareActivity--点击空白处->");
                if (onShareItemCancelListener != null) {
                    onShareItemCancelListener.onCancel();
                }
                finish();
            }
        });
        shareDrawer.setItemClickInterceptor(new AHShareItemAdapter.ItemClickInterceptor() {
            @Override
            public boolean onInterceptShare(AHBaseShareDrawer.SharePlatform platform, int position) {
                LogUtils.d(TAG, "-------platform--------->" + platform + "----position------>" + position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemCLick(platform, position);
                }
                // True only when the flag equals 1, the platform is Wechatfriends, and url, title
                // and shareWXFImageUrl are all non-empty; for example, a flag of 1 with an empty
                // title gives false, so the normal link share goes ahead.
                boolean isShowWechatFriendsBigPic = (isShowBigPicForCircle == 1 && !CheckUtil.isEmpty(platform) &&
                        platform == AHBaseShareDrawer.SharePlatform.Wechatfriends) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) &&
                        !TextUtils.isEmpty(shareWXFImageUrl);


                // The QQ client check also covers QQzone, because both platforms rely on the same
                // app.
                if ((platform == AHBaseShareDrawer.SharePlatform.QQ || platform == AHBaseShareDrawer.SharePlatform.QQzone) && !Util.isInstalled(AHRNShareActivity.this, SHARE_MEDIA.QQ)) {
                    Toast.makeText(AHRNShareActivity.this, "尚未安装QQ客户端", Toast.LENGTH_SHORT).show();
                finishActivityDelay(1500L, null);
                return true;
                } else if ((platform == AHBaseShareDrawer.SharePlatform.Wechat || platform == AHBaseShareDrawer.SharePlatform.Wechatfriends)
                        && !Util.isInstalled(AHRNShareActivity.this, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(AHRNShareActivity.this, "尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                    finishActivityDelay(1500L, null);
                    return true;
                } else if (platform == AHBaseShareDrawer.SharePlatform.Sina && !Util.isInstalled(AHRNShareActivity.this, SHARE_MEDIA.SINA)) {
                    Toast.makeText(AHRNShareActivity.this, "尚未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                    finishActivityDelay(1500L, null);
                    return true;
                } else if (platform == AHBaseShareDrawer.SharePlatform.Alipay && !Util.isInstalled(AHRNShareActivity.this, SHARE_MEDIA.ALIPAY)) {
                    Toast.makeText(AHRNShareActivity.this, "尚未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    finishActivityDelay(1500L, null);
                    return true;
                }else if (isShowWechatFriendsBigPic) {
                    LogUtils.d(TAG, "-->拦截微信朋友圈的纯图片分享");
                    return true;//拦截分享
                }
                return false;
            }

            @Override
            public void doInterceptShare(AHBaseShare share, ShareInfoBean infoBean, AHBaseShareDrawer.SharePlatform platform) {

                // For Wechatfriends, the drawer is closed first and then a ShareInfoBean holding
                // only shareWXFImageUrl is shared; other platforms do nothing here.
                if (platform == AHBaseShareDrawer.SharePlatform.Wechatfriends) {
                    if (null != shareDrawer) {
                        LogUtils.d(TAG,"微信朋友圈的纯图片分享，关闭分享抽屉");
                        shareDrawer.closeDrawer();
                        share.shareToWechatFriends(new ShareInfoBean("","","",shareWXFImageUrl));
                    }
                }
            }
        });

        shareDrawer.setShareClickInteceptor(new AHBaseShareDrawer.ShareClickInteceptor() {
            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform sharePlatform, ShareInfoBean item) {
                HashMap<String, String> map = new HashMap<>();
                // "go" holds the platform's numeric value, so a Wechat share adds Wechat.value().
                // CarFriend and MyUpdate have no case here, and their links get only the "cont"
                // parameter.
                switch (sharePlatform) {
                    case QQ:
                        map.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                        break;
                    case QQzone:
                        map.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                        break;
                    case Wechat:
                        map.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                        noCallbackPlatformFlag = true;
                        break;
                    case Wechatfriends:
                        map.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                        noCallbackPlatformFlag = true;
                        break;
                    case Sina:
                        map.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                        break;
                    case Alipay:
                        map.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
                        break;
                }
                //cont=51
                map.put("cont", "51");
                AHShare share = new AHShare(AHRNShareActivity.this);
                // generateUrl builds the new contentUrl from the current one and the two-entry
                // map, so the original link is overwritten.
                item.contentUrl = share.generateUrl(item.contentUrl, map);
                /**
                 * 车友圈/发布话题分享时，只取intentUrl中“?”之后的内容
                 */
                if (intentUrl != null && (intentUrl.startsWith("autohome://carfriend/ownercarfriendlistshare?")
                        || intentUrl.startsWith("autohome://attention/publishtopic?"))) {
                    item.intentUrl = intentUrl.substring(intentUrl.indexOf("?") + 1);
                } else {
                    item.intentUrl = intentUrl;
                }

                // 这些平台不等待分享回调，回到页面时直接关闭
                if (sharePlatform == AHBaseShareDrawer.SharePlatform.Sina ||
                        sharePlatform == AHBaseShareDrawer.SharePlatform.Alipay ||
                        sharePlatform == AHBaseShareDrawer.SharePlatform.CarFriend) {
                    // Together with the Wechat and Wechatfriends cases above, this makes five
                    // platforms that close in onStart rather than waiting for onComplete.
                    noCallbackPlatformFlag = true;
                }


                // 新浪微博的替换文案
                if (AHBaseShareDrawer.SharePlatform.Sina.equals(sharePlatform) && item != null &&
                        !TextUtils.isEmpty(item.desc) && !item.desc.contains("分享自@汽车之家")) {
                    item.setDesc(AHShare.generateSinaWBDesc(item.title));
                    // 微博分享不带标题
                    item.setTitle(null);
                }

                // Every listener gets shareId and the platform at this point, before the result of
                // the share is known.
                notifyOnBrandsDataReq(shareId, sharePlatform);
            }
        });

        shareDrawer.setShareCallback(new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform sharePlatform) {

            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform sharePlatform) {
                // getPlatformStr maps the enum to the same code strings the caller used for
                // KEY_PLATFORMS, so a Wechat success returns "weixin".
                String platform = getPlatformStr(sharePlatform);
                // The launching Intent is reused as the result data, so every original extra goes
                // back to the caller together with "platform" and "id".
                Intent intent2 = getIntent();
                intent2.putExtra("platform", platform);
                intent2.putExtra("id", shareId);
                setResult(SHARE_RESULT_SUCCESS, intent2);
                // Result listeners get the platform string only on success; the error and cancel
                // paths below pass null.
                finishActivityDelay(0L, platform);
            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform sharePlatform, Throwable throwable) {
                Intent  intent1 = getIntent();
                String error = getPlatformStr(sharePlatform);
                intent1.putExtra("platform", error);
                intent1.putExtra("id", shareId);
                // onError also adds the platform string under "platform", even though the local
                // variable is named error.
                setResult(SHARE_RESULT_FAIL, intent1);

                finishActivityDelay(0L, null);
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform sharePlatform) {
                // No setResult call is made here, so the caller gets whatever result was set
                // before, if any.
                finishActivityDelay(0L, null);
            }
        });

        //初始化内置分享平台数据信息
        if (platforms == null) {
            finish();
            return;
        }
        // Codes are copied until the first "all". For {"weixin","qq"} the drawer is limited to
        // Wechat and QQ, while for {"qq","all"} or an empty array setPlatforms is skipped and the
        // drawer's own set stays in place.
        int len = platforms.length;
        String[] temPlatforms = new String[len];
        boolean flagAll = false;
        if (len != 0) {
            for (int i = 0; i < len; i++) {
                if ("all".equals(platforms[i])) {
                    flagAll = true;// 分享到所有平台
                    break;
                } else {
                    temPlatforms[i] = platforms[i];
                }
            }
        }
        if (!flagAll) {//配置了分享平台
            if (len != 0) {
                HashSet<AHBaseShareDrawer.SharePlatform> list = getPlatforms(temPlatforms);
                shareDrawer.setPlatforms(list);
            }
        }
        ShareInfoBean bean = new ShareInfoBean(title, content, url, intentUrl, image);

        // 分享的内容只有纯图片，则用返回的图片作为分享内容
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
                && TextUtils.isEmpty(url) && TextUtils.isEmpty(intentUrl) && !TextUtils.isEmpty(image)) {
            bean = new ShareInfoBean("","","",image);
            bean.setType(2);
        }
        shareDrawer.setShareInfo(bean);
        if (!TextUtils.isEmpty(options)) {
            try {
                Map<String, String> map = new HashMap<>();
                JSONObject object = new JSONObject(options);
                // A nested "NativeMap" object takes the place of the top-level object when
                // present, so {"NativeMap":{"car_friend":"x"}} and {"car_friend":"x"} yield the
                // same map.
                JSONObject tem = object.optJSONObject("NativeMap");
                if (tem != null) {
                    object = tem;
                }
                if (object.has("wx_mini_program")) {
                    map.put("wx_mini_program", object.getString("wx_mini_program"));
                }

                if (object.has("car_friend")) {
                    map.put("car_friend", object.getString("car_friend"));
                }

                shareDrawer.setMultiPlatformShareOption(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //扩展分享平台
        shareDrawer.clearExPlatforms();
        HashSet<ExSharePlatform> extFun = new HashSet<>();
        if (extFuncs != null && extFuncs.length > 0) {
            for (ExSharePlatform extFun2 : extFuncs) {
                if (extFun2 != null) {
                    extFun.add(extFun2);
                }
            }
        }
        shareDrawer.setExPlatforms(extFun, new AHShareItemAdapter.OnExItemClickListener() {
            @Override
            public void onItemClick(ExSharePlatform exSharePlatform, int position) {
                // Extension listeners hear about the click first; the page then closes at once and
                // hands the item text to result listeners.
                notifyExtFuncClick(shareId, exSharePlatform, position);
                finishActivityDelay(0L, exSharePlatform.text);
            }
        });

         //气泡消息
        Map<AHBaseShareDrawer.SharePlatform, String> platformBubbleMap = new HashMap<>();
        try {
            if (null != mShareBubbleBeans && mShareBubbleBeans.size() > 0) {
                for (ShareBubbleBean shareBubbleBean : mShareBubbleBeans) {
                    if (null != shareBubbleBean) {
                        //carfriend（车友圈）myupdate（动态）weixin（微信好友）weixincircle（微信朋友圈）qq（QQ）qqzone（QQ空间）weibo（新浪微博）
                        //zhifubao（支付宝）
                        switch (shareBubbleBean.getShareType()) {
                            case "carfriend":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.CarFriend, shareBubbleBean.getBubbleContent());
                                break;
                            case "myupdate":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.MyUpdate, shareBubbleBean.getBubbleContent());
                                break;
                            case "weixin":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.Wechat, shareBubbleBean.getBubbleContent());
                                break;
                            case "weixincircle":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.Wechatfriends, shareBubbleBean.getBubbleContent());
                                break;
                            case "qq":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.QQ, shareBubbleBean.getBubbleContent());
                                break;
                            case "qqzone":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.QQzone, shareBubbleBean.getBubbleContent());
                                break;
                            case "weibo":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.Sina, shareBubbleBean.getBubbleContent());
                                break;
                            case "zhifubao":
                                platformBubbleMap.put(AHBaseShareDrawer.SharePlatform.Alipay, shareBubbleBean.getBubbleContent());
                                break;
                            default:
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareDrawer.setPlatformBadge(platformBubbleMap, new AHShareItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AHBaseShareDrawer.SharePlatform sharePlatform, int position) {
                // Tapping an item that carries a badge closes the page directly, without notifying
                // result listeners.
                AHRNShareActivity.this.finish();
            }
        });

        // The drawer opens only after all configuration is done; the zero transition removes the
        // activity's own enter animation so only the drawer motion is seen.
        shareDrawer.openDrawer();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.shareDrawer != null) {
            // Passes the new Intent on to the drawer; the fields read in onCreate are not
            // refreshed here.
            this.shareDrawer.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.shareDrawer != null) {
            this.shareDrawer.onResume();
        }
    }
    @Override
    public void finish() {
        super.finish();
        // 淡入淡出去掉
        overridePendingTransition(0,0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first launch the flag is false. After a platform marked in intercept has been opened,
        // returning to this activity calls onStart and closes the page without any result call.
        if (noCallbackPlatformFlag) {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.shareDrawer != null) {
            this.shareDrawer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.shareDrawer != null) {
            this.shareDrawer.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.shareDrawer != null) {
            // The drawer handles the result first. A Sina result with "share_status" equal to 4
            // then closes the page; the status defaults to 2 when absent.
            this.shareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }
        if (data != null) {
            boolean isSinaShare = data.getBooleanExtra("isSinaShare", false);
            int status = data.getIntExtra("share_status", 2);
            if (isSinaShare) {
                if (status == 4) {
                    finish();
                }
            }
        }

    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Converts each code to its enum with an if/else chain, so {"weixincircle","weibo"} gives
     * {Wechatfriends, Sina}; repeated codes collapse into one set entry.
     */
    private HashSet<AHBaseShareDrawer.SharePlatform> getPlatforms(String[] temPlatforms) {
        HashSet<AHBaseShareDrawer.SharePlatform> list = new HashSet<AHBaseShareDrawer.SharePlatform>();
        for (int i = 0; i < temPlatforms.length; i++) {
            AHBaseShareDrawer.SharePlatform sp = null;
            if (temPlatforms[i].equals("weixin"))
                sp = AHBaseShareDrawer.SharePlatform.Wechat;
            else if (temPlatforms[i].equals("weixincircle"))
                sp = AHBaseShareDrawer.SharePlatform.Wechatfriends;
            else if (temPlatforms[i].equals("qq"))
                sp = AHBaseShareDrawer.SharePlatform.QQ;
            else if (temPlatforms[i].equals("qqzone"))
                sp = AHBaseShareDrawer.SharePlatform.QQzone;
            else if (temPlatforms[i].equals("weibo"))
                sp = AHBaseShareDrawer.SharePlatform.Sina;
            else if (temPlatforms[i].equals("zhifubao"))
                sp = AHBaseShareDrawer.SharePlatform.Alipay;
            else if (temPlatforms[i].equals("carfriend"))
                sp = AHBaseShareDrawer.SharePlatform.CarFriend;
            else if (temPlatforms[i].equals("myupdate"))
                sp = AHBaseShareDrawer.SharePlatform.MyUpdate;
            list.add(sp);
        }
        return list;
    }

    private void finishActivityDelay(long delay, String platform) {
        // Removing every pending callback first means that only the latest scheduled close runs
        // and result listeners are called once for it; a later 0 ms call replaces an earlier 1500
        // ms one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyOnShareResult(platform);
                finish();
            }
        }, delay);
    }

    /**
     * This is the reverse of getPlatforms, matched on value(); platforms without a code, as the
     * inline comment notes, give null.
     */
    public static String getPlatformStr(AHBaseShareDrawer.SharePlatform sp) {
        int sc = sp.value();
        String platform = null;// 未支持的平台返回空值
        if (sc == AHBaseShareDrawer.SharePlatform.Wechat.value()) {
            platform = "weixin";
        } else if (sc == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
            platform = "weixincircle";
        } else if (sc == AHBaseShareDrawer.SharePlatform.QQ.value()) {
            platform = "qq";
        } else if (sc == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
            platform = "qqzone";
        } else if (sc == AHBaseShareDrawer.SharePlatform.Sina.value()) {
            platform = "weibo";
        } else if (sc == AHBaseShareDrawer.SharePlatform.Alipay.value()) {
            platform = "zhifubao";
        } else if (sc == AHBaseShareDrawer.SharePlatform.CarFriend.value()) {
            platform = "carfriend";
        } else if (sc == AHBaseShareDrawer.SharePlatform.MyUpdate.value()) {
            platform = "myupdate";
        }

        return platform;
    }

    public static void addOnBrandsDataReqListener(OnShareListener listener) {
        mShareListeners.add(listener);
    }

    public static void remOnBrandsDataReqListener(OnShareListener listener) {
        mShareListeners.remove(listener);
    }

    public static void addExtFuncClickListener(OnShareExtListener listener) {
        mExtShareListeners.add(listener);
    }

    public static void remExtFuncClickListener(OnShareExtListener listener) {
        mExtShareListeners.remove(listener);
    }

    public static void addOnShareResultListener(OnShareResultListener listener) {
        sActivityResultListeners.add(listener);
    }

    public static void remOnShareResultListener(OnShareResultListener listener) {
        sActivityResultListeners.remove(listener);
    }

    /**
     * Clears the whole OnShareListener list; the listener argument is not used.
     */
    public static void remAllOnBrandsDataReqListener(OnShareListener listener) {
        mShareListeners.clear();
    }

    public interface OnShareListener {
        void onClickShare(int id, AHBaseShareDrawer.SharePlatform platform);
    }

    public interface OnShareExtListener {
        void onClickExtFunc(int id, ExSharePlatform extPlatform, int pos);
    }

    public interface OnShareResultListener {
        void onShareResult(String result);
    }

    public static OnShareItemClickListener getListener() {
        return mOnItemClickListener;
    }

    public static void setListener(OnShareItemClickListener listener) {
        AHRNShareActivity.mOnItemClickListener = listener;
    }

    public static OnShareItemCancelListener getOnShareItemCancelListener() {
        return onShareItemCancelListener;
    }

    public static void setOnShareItemCancelListener(OnShareItemCancelListener onShareItemCancelListener) {
        AHRNShareActivity.onShareItemCancelListener = onShareItemCancelListener;
    }

    /**
     * 通知所有分享监听：用户点击了某个分享平台
     */
    public static void notifyOnBrandsDataReq(int id, AHBaseShareDrawer.SharePlatform platform) {
        // Listeners are called in the order they were added, on the thread of the drawer callback.
        for (OnShareListener listener : mShareListeners) {
            listener.onClickShare(id, platform);
        }
    }

    public static void notifyExtFuncClick(int id, ExSharePlatform extPlatform, int pos) {
        for (OnShareExtListener listener : mExtShareListeners) {
            listener.onClickExtFunc(id, extPlatform, pos);
        }
    }

    /**
     * The result string may be null, so listeners must accept it.
     */
    public static void notifyOnShareResult(String result) {
        for (OnShareResultListener listener : sActivityResultListeners) {
            listener.onShareResult(result);
        }
    }

    public interface OnShareItemClickListener {
        void onItemCLick(AHBaseShareDrawer.SharePlatform sharePlatform, int id);
    }

    public interface OnShareItemCancelListener {
        void onCancel();
    }

}
