/*
 * Shows a local or downloaded photo, rotates it by accumulated quarter turns on a background
 * thread, and saves each rotated copy to the publish-photo directory. bindPath must be called
 * first. It picks the compressed path when there is one and the original otherwise, downloads
 * network images to a local file, and stores the original path in the result pair. Each rotation
 * re-decodes that same source file using the total angle plus its EXIF angle, so rotations never
 * stack on earlier output. The newest saved path goes into the pair's second slot and becomes what
 * the view shows, while the image loader's callbacks toggle the progress bar.
 */
package com.calbedor.comment.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.toast.AHUIToast;
import com.miravex.autohome.logsystem.utils.MD5Util;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class RotateImageView extends BaseRotateView {
    /**
     * Variable names looked up in A/B testing by getPostTopicBigImgSize and getPostTopicImgSize.
     */
    private static final String POST_TOPIC_BIG_IMG_SIZE = "android_posttopic_bigimg";
    private static final String POST_TOPIC_IMG_SIZE = "android_posttopic_img_v3";
    public static final String STR_FILE = "file://";

    private AHPictureView mImageView;
    private ProgressBar mProgressBar;
    private boolean mShowProgressBar = false;
    //旋转角度
    private int mDegreesRotated;
    //原图途径
    private String originalPath;
    //压缩后图片路径
    private String compressPath;
    //旋转后图片URl
    private String[] resultData = new String[2];
    /**
     * Set once a non-empty compressed path is bound; it decides which source is rotated and
     * whether decoding is sampled.
     */
    private boolean hasCompress;
    /**
     * The path currently shown: at first the chosen source, then the downloaded file, then each
     * saved rotation.
     */
    private String targetPath;


    public RotateImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ahlib_comment_rotate_image_view, this, true);
        mImageView = (AHPictureView) rootView.findViewById(R.id.ImageView_image);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.rotateProgressBar);
        setShowProgressBar(false);
        mImageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onSuccess(Uri url, View view, ImageInfo imageInfo, Animatable anim) {
                setShowProgressBar(false);
            }

            @Override
            public void onFailure(Uri url, View view, Throwable throwable) {
                setShowProgressBar(false);
            }

            @Override
            public void onStart(Uri url, View view) {//展示小图的时候就显示进度条
                setShowProgressBar(true);
            }
        });
    }


    public RotateImageView(final Context context) {
        this(context, null);
    }

    public void setShowProgressBar(boolean isShow) {
        // Returns early when the value is unchanged, so repeated calls from the loader callbacks
        // do not touch the view.
        if (this.mShowProgressBar == isShow) {
            return;
        }
        this.mShowProgressBar = isShow;
        setProgressBarVisibility();
    }

    /**
     * Set progress bar visibility.
     */
    private void setProgressBarVisibility() {
        mProgressBar.setVisibility(mShowProgressBar ? VISIBLE : GONE);
    }

    public String[] getResult() {
        return resultData;
    }


    public void bindPath(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
        if (!TextUtils.isEmpty(compressPath))
            hasCompress = true;
        // The prefix is added to the parameter only, so resultData[0] gets it while the field
        // keeps the bare path used for targetPath.
        if (!TextUtils.isEmpty(originalPath) && !URLUtil.isNetworkUrl(originalPath)) {//如果不是url格式,则加一层前缀
            if (!originalPath.startsWith(STR_FILE))
                originalPath = STR_FILE + originalPath;
        }
        targetPath = hasCompress ? compressPath : this.originalPath;//如果已经判断过压缩过,则默认用压缩后的图片
        LogUtil.d("photo-rotate", "targetPath:" + targetPath);
        resultData[0] = originalPath;//设置旋转图片原图
        if (!TextUtils.isEmpty(targetPath)) {//如果需要图片的地址都不为空
            if (URLUtil.isNetworkUrl(targetPath))
                saveBetPicAndShow();//图片url则先保存图片,然后展示
            else
                showPic();//展示图片
        } else {//为空则finish掉页面
            AHUIToast.makeNormalText(getContext(), "抱歉，获取图片本地地址失败", Toast.LENGTH_SHORT);
            // The screen is finished only when this view's context is the Activity itself.
            if (getContext() instanceof Activity)
                ((Activity) getContext()).finish();
        }

    }

    private void saveBetPicAndShow() {
        setShowProgressBar(true);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The file name is the MD5 of the URL, so the same URL always maps to the same
                // temp file.
                final String newPath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator + MD5Util.md5(targetPath) + ".jpgTemp";
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        new HttpDownloader().download(targetPath, newPath, new HttpDownloader.HttpDownloaderListener() {
                            @Override
                            public void onSucceed(String path) {
                                // Whichever source field was chosen now points at the download, so
                                // later rotations read the local copy.
                                targetPath = newPath;
                                if (hasCompress)
                                    compressPath = newPath;
                                else
                                    originalPath = newPath;
                                // Posted so that showPic runs on the UI thread, whatever thread
                                // the downloader calls back on.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPic();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(String fileName, int progress, float fileSize, float speed) {

                            }

                            @Override
                            public void onFailed(String str, int errCode) {
                                LogUtil.d("tag_wz", "setNetPicAndSave HttpDownloader- onFailed msg = " + str);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setShowProgressBar(false);
                                        AHUIToast.makeNormalText(getContext(), "抱歉，获取图片失败", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void showPic() {
        mImageView.setPictureUrl(STR_FILE + targetPath, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        // Gives BaseRotateView the new (height, width), so the frame follows the rotated aspect
        // ratio.
        mBitmapSize = ImageUtils.getImgSize(targetPath);
        postInvalidate();
    }

    public void rotateImage(final int degrees) {
        setShowProgressBar(true);
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull SingleEmitter<String> e) throws Exception {
                // The angle is a running total rather than a step: 270 plus 90 gives 360, which
                // wraps to 0, and the source file is rotated by the total each time.
                mDegreesRotated += degrees;

                if (mDegreesRotated >= 360)
                    mDegreesRotated = 0;
                //旋转图片，并保存
                String imgPath = safeRotatePicAndSave(hasCompress, hasCompress ? compressPath : originalPath, mDegreesRotated);
                LogUtil.d("photo-rotate", "rotateImage:" + imgPath);
                // An empty path from safeRotatePicAndSave means decoding, rotating or saving
                // failed, which leads to the error toast.
                if (!TextUtils.isEmpty(imgPath))
                    e.onSuccess(imgPath);
                else
                    e.onError(new RuntimeException("旋转操作执行失败"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getRotateSubscriber());
    }

    private DisposableSingleObserver<String> getRotateSubscriber() {
        return new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String imgPath) {
                LogUtil.d("photo-result", "imgPath:" + imgPath);
                targetPath = imgPath;
                resultData[1] = targetPath;
                // showPic starts a new load whose callbacks hide the progress bar again.
                showPic();
            }

            @Override
            public void onError(Throwable e) {

                // On this path no load starts, so the progress bar has to be hidden here.
                setShowProgressBar(false);
                AHUIToast.makeNormalText(getContext(), "抱歉，修改图片失败", Toast.LENGTH_SHORT);
            }
        };
    }

    /**
     * 安全的旋转图片，尽量避免内存溢出的crash
     *
     * @param hasCompress 是否是压缩过的url
     */
    private String safeRotatePicAndSave(boolean hasCompress, String path, int degrees) {
        try {
            // File and ExifInterface need a plain filesystem path.
            if (path.startsWith(STR_FILE))
                path = path.replaceFirst(STR_FILE, "");
            // A compressed copy is decoded at full size; an original is sampled down by
            // computeSize.
            Bitmap bitmap = hasCompress ? getBitmap(path, false) : getBitmap(path, true);
            // Example: a photo tagged ROTATE_90 with a total of 270 gives 360, which becomes 0.
            // Both terms are below 360, so one subtraction keeps the sum within 0 to 359.
            degrees += checkBitmapOrientation(path);//如果当前图片传入的时候已经经过旋转的,就加上图片原始旋转角
            if (degrees >= 360)
                degrees -= 360;

            Bitmap rotateBitmap = ImageUtils.rotate(bitmap, degrees);
            LogUtil.d("photo-rotate", "safeRotatePicAndSave--" + "imagePath=" + path
                    + " hasCompress=" + hasCompress + " degrees=" + degrees);
            return ImageUtils.saveCache(rotateBitmap, DiskUtil.SaveDir.getSDCARDPublishPhoto() + "/" + ImageUtils.getPhotoFileName(), ScreenUtils.getScreenWidth(AHBaseApplication.getContext()), getTopicPicMaxSize(path));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getTopicPicMaxSize(String path) {
        if (!TextUtils.isEmpty(path)) {
            int[] size = ImageUtils.getImgSize(path);
            // size is (height, width), and a ratio of at least 3.3 or at most 0.3 counts as a long
            // image. For example, 4000 high by 1000 wide gives 4.0, so the big size applies. A
            // zero width with a nonzero height gives infinity and also counts as long; both zero
            // gives NaN, which fails both tests.
            if ((float) size[0] / size[1] >= 3.3f || (float) size[0] / size[1] <= 0.3f)
                return getPostTopicBigImgSize();
        }
        return getPostTopicImgSize();
    }

    /**
     * 帖子普通图片尺寸（默认1000）
     */
    public static int getPostTopicImgSize() {
        String value = AHABTesting.get().getTestVersionWithVariableSync(POST_TOPIC_IMG_SIZE);
        return NumberFormatUtil.parseInt(value, 1000);
    }

    /**
     * 帖子长图尺寸（默认4000）
     */
    private int getPostTopicBigImgSize() {
        String value = AHABTesting.get().getTestVersionWithVariableSync(POST_TOPIC_BIG_IMG_SIZE);
        return NumberFormatUtil.parseInt(value, 4000);
    }

    /**
     * 检查图片的原始旋转角度
     */
    private int checkBitmapOrientation(String path) throws IOException {
        // 图片自带exif信息的旋转 在此处需要做兼容
        // 判断图片生成的角度
        int degress = 0;
        // Can throw IOException, which safeRotatePicAndSave catches.
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations map to an angle; mirrored or transposed orientations count
        // as 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degress = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degress = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degress = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        return degress;
    }

    private Bitmap getBitmap(String path, boolean isCompress) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            int[] size = ImageUtils.getImgSize(path);
            if (size.length != 2) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without this branch the options keep their default and the file decodes at full
            // resolution.
            if (isCompress)
                options.inSampleSize = computeSize(size[0], size[1]);
            fis = new FileInputStream(new File(path));
            // The stream is closed in finally on every path; any failure leaves the result null.
            bitmap = AHBitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //压缩大小
    private int computeSize(int height, int width) {
        int size = 1;
        // Odd sides are rounded up to even before the ratio is taken.
        if (width % 2 == 1) width++;
        if (height % 2 == 1) height++;
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        float rate = min / (float) max;
        // A near-square image, with the short side over 9/16 of the long side, is sampled in
        // steps: a long side under 1664 keeps full size, under 4990 it is halved, between 4990 and
        // 10240 it is quartered, and beyond that it uses long side / 1280.
        if (rate <= 1 && rate > 9 / 16f) {
            if (max < 1664)
                size = 1;
            else if (max < 4990) {
                size = 2;
            } else if (max > 4990 && max < 10240) {
                size = 4;
            } else
                size = max / 1280;

        } else {
            if (rate <= 9 / 16f && rate > 0.5f) {
                // Example: 3000 by 1600 has rate 0.533, so the sample size is 3000/1280 = 2.
                size = max / 1280;
                if (size == 0) size = 1;
            } else {//短边大致压缩到1280以内
                // This equals ceil(short side / 1280). For example, 9000 by 3000 gives 9000/3840 =
                // 2.34, rounded up to 3, which leaves a short side of 1000. A zero side yields 0,
                // which BitmapFactory treats as 1.
                size = (int) Math.ceil(max / (1280.0 / rate));
            }
        }

        return size;
    }
}
