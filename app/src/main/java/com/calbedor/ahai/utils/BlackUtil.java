/*
 * Decides whether an activity is blocked, going by its fully qualified class name. An activity
 * that implements IVoicePage decides for itself: a display policy equal to BLOCKPAGE means
 * blocked, and any other value means not blocked, whatever the list says. Other activities are
 * blocked only when their exact name appears in NEWS_BLACK_LIST. The String overload applies the
 * page's own policy only when the name belongs to the current activity reported by UserHelper; in
 * every other case it falls back to the list.
 */
package com.calbedor.ahai.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePage;
import com.calbedor.mainlib.common.user.UserHelper;

/**
 * <p>黑名单工具类</p>
 */
public class BlackUtil {

    /**
     * Matched by exact, case-sensitive string comparison in a linear scan that stops at the first
     * hit, so order and repeated entries don't change the result.
     */
    private static final String[] NEWS_BLACK_LIST = {
            "com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity",
            "com.calbedor.mainlib.test.voice.TestSecondActivity",

            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity",
            "com.calbedor.mainlib.business.pluginload.PluginLoadActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity",

            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity",
            "com.calbedor.mainlib.business.camera.AHCameraActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRVideoPlayerActivity",

            "com.calbedor.main.car.activitys.CarSeriesSpecPicActivity",
            "com.calbedor.main.car.activitys.VRLandScapeActivity",
            "com.calbedor.main.car.activitys.CarPictureActivity",

            "com.calbedor.plugin.artool.activity.ArCarmodeActivity",

            "com.calbedor.main.club.activity.PictureContentActivity",
            "com.calbedor.main.club.activity.PublishTopicActivity",
            "com.calbedor.plugin.tour.activitys.TDetailPicturesActivity",
            "com.calbedor.plugin.tour.activitys.TShortTravelDetailsActivity",
            "com.calbedor.plugin.tour.activitys.TShortContentCaptureActivity",
            "com.calbedor.plugin.littlevideorecord.record.AHVideoRecordActivity",
            "com.calbedor.plugin.littlevideorecord.editor.activity.AHVideoEditorActivity",

            "com.calbedor.plugin.koubei.activity.KoubeiPictureActivity",
            "com.calbedor.plugin.ahlive.activity.AnchorListActivity",
            "com.calbedor.plugin.live.activity.LivingActivity",
            "com.calbedor.main.me.ui.activity.OwnerSinglePictureActivity",
            "com.calbedor.plugin.imgocr.activity.CameraActivity",
            "com.calbedor.plugin.assistant.mvp.ui.activity.AssistantHistoryActivity",

            "com.calbedor.plugin.uchuang.activity.PlatformStubActivity",
            "com.calbedor.plugin.uchuang.activity.CheJiaHaoH5Activity",
            "com.calbedor.plugin.uchuang.activity.PublishArticleActivity",
            "com.calbedor.plugin.uchuang.activity.ArticlePictureActivity",
            "com.calbedor.plugin.uchuang.activity.PublishPicPreviewActivity",
            "com.calbedor.plugin.uchuang.activity.CardSlideActivity",
            "com.calbedor.plugin.uchuang.activity.CheJiaHaoChatHistoryActivity",
            "com.calbedor.plugin.uchuang.activity.ShareInvationActivity",
            "com.calbedor.plugin.uchuang.activity.PhotoAlbumDirectoryActivity",
            "com.calbedor.plugin.uchuang.activity.PhotoAlbumDetailActivity",
            "com.calbedor.plugin.uchuang.activity.CropImageActivity",
            "com.calbedor.plugin.uchuang.pictureselectorlib.PictureSelectorActivity",
            "com.calbedor.plugin.uchuang.pictureselectorlib.PictureBaseActivity",
            "com.calbedor.plugin.uchuang.pictureselectorlib.PicturePreviewActivity",
            "com.calbedor.plugin.uchuang.activity.ConfigControlActivity",
            "com.calbedor.plugin.live.activity.LiveDetailActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity",

            "com.calbedor.littlevideo.record.AHVideoRecordActivity",
            "com.calbedor.littlevideo.choose.AHVideoChooseActivity",
            "com.calbedor.littlevideo.editor.activity.AHMultipleVideoEditorActivity",
            "com.calbedor.littlevideo.cut.AHVideoCutActivity",
            "com.calbedor.littlevideo.editor.activity.AHVideoEditorActivity",
            "com.calbedor.littlevideo.editor.activity.AHVideoPreProcessActivity",

            "com.calbedor.main.article.author.AuthorDetailActivity",
            "com.calbedor.main.article.activitys.page.VideoPageActivity",
            "com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity",
            "com.calbedor.main.article.activitys.ArticleBrowerActivity",
            "com.calbedor.main.article.activitys.ArticlePictureTextActivity",
            "com.calbedor.main.article.activitys.PublishSmallVideoActivity",

            // 车友群相关
            "com.calbedor.plugin.carfriend.activity.CarFriendGroupConversationActivity",  // 群聊会话详情页
            "com.calbedor.plugin.carfriend.activity.CarFriendSubscriptionHomeActivity",  // 车友群列表页
            "com.calbedor.plugin.carfriend.activity.CarFriendPrivateConversationActivity",  // 私信会话详情页
            "com.calbedor.plugin.facedetector.FaceDetectorActivity",

    };


    /**
     * The IVoicePage display policy value that counts as blocked.
     */
    public final static int BLOCKPAGE = 1;

    /**
     * name must be non-null whenever a current activity exists, because equals is called on it
     * before any emptiness check.
     */
    public static boolean isInNewsBlackList(String name) {
        LogUtils.d("BlackUtil","------------>isInNewsBlackList()---"+name);
        Activity currentActivity = UserHelper.getCurrentActivity();

        // If the current activity has this name and implements IVoicePage, a policy of 1 returns
        // true and any other value returns false, even if the name is listed.
        if (currentActivity != null && name.equals(currentActivity.getComponentName().getClassName())) {
            if (currentActivity instanceof IVoicePage) {
                //在该页面根据条件，确认是否打开语音
                int voicePolicy = ((IVoicePage) currentActivity).getVoicePageDisplayPolicy();
                LogUtils.d("BlackUtil","------------>isInNewsBlackList:voicePageDisplayPolicy"+voicePolicy);
                return BLOCKPAGE == voicePolicy;
            }
        }
        // Reached when there is no current activity, when the name belongs to another page, or
        // when the current page doesn't implement IVoicePage.
        return isInBlackList(name, NEWS_BLACK_LIST);
    }

    public static boolean isInNewsBlackList(Activity currentActivity) {
        LogUtils.d("BlackUtil","------------>isInNewsBlackList()");
        // A null activity is never treated as blocked.
        if (currentActivity == null) {
            return false;
        }
        if (currentActivity instanceof IVoicePage) {
            //在该页面根据条件，确认是否打开语音
            int voicePolicy = ((IVoicePage) currentActivity).getVoicePageDisplayPolicy();
            LogUtils.d("BlackUtil","------------>isInNewsBlackList:voicePageDisplayPolicy"+voicePolicy);
            return BLOCKPAGE == voicePolicy;
        }
        return isInBlackList(currentActivity.getComponentName().getClassName(), NEWS_BLACK_LIST);
    }

    private static boolean isInBlackList(String name, String[] blackList) {
        boolean isIn = false;
        // A null or empty name returns false without scanning the list.
        if (!TextUtils.isEmpty(name)) {
            for (String blackName : blackList) {
                if (blackName.equals(name)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

}
