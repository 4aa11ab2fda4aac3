/*
 * Full-screen picture viewer with swipe paging. Callers hand over pictures through invoke or
 * invoke2, which store the list in the static mPicList before starting the activity, or through a
 * launch URI whose "index" and "images" query parameters receiveIntent parses into the same state.
 * onCreate opens the browser at the requested one-based index, and each page change records the
 * new one-based position in the static mCurrentIndex. finish returns that position to the caller
 * as a JSON result, and onDestroy drops the list when the activity is finishing.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.uikit.AHPhotoBrowserWrapper;
import com.calbedor.mainlib.business.uikit.bean.PictureEntityWrapper;
import com.calbedor.mainlib.core.AHBaseFragmentActivity;
import com.calbedor.uikit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowBigImgActivity extends AHBaseFragmentActivity  {
    private AHPhotoBrowserWrapper browserWrapper;
    private static final String TAG = ShowBigImgActivity.class
            .getSimpleName();
    /**
     * One-based position of the current picture, shared by all instances and read by
     * setCallbackData when the viewer finishes.
     */
    private static int mCurrentIndex = 0;

    /**
     * Static so invoke2 or the launch URI can hand the list over before the activity exists. It is
     * set to null in onDestroy once the viewer is closed; a recreated viewer shows it again.
     */
    private static List<PictureEntityWrapper> mPicList = new ArrayList<PictureEntityWrapper>();
    private static final String CURRENT_INDEX = "CURRENT_INDEX";

    static {
        initJoinPoints();
    }
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;

    /**
     * Runs from the static initializer; the StaticPart fields have no initializers, so the values
     * set here are kept for onCreate and onDestroy.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ShowBigImgActivity.java", ShowBigImgActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity", "android.os.Bundle", "bundle", "", "void"), 54);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity", "", "", "", "void"), 223);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint makeJP = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        setBgColorEnabled(false);
        setActivityAnimationStyle(18);
        super.onCreate(savedInstanceState);
        // Runs before the CURRENT_INDEX extra is read below, because a URI "index" parameter is
        // copied into that extra and must take effect there.
        receiveIntent();
        setContentView(R.layout.ahlib_show_big_img_layout);
        // Defaults to 1 when no extra is present, which opens the first picture.
        mCurrentIndex = getIntent().getIntExtra(CURRENT_INDEX,1);

        browserWrapper = (AHPhotoBrowserWrapper) findViewById(R.id.pic_browser_view);
        browserWrapper.setDefaultHeaderAndFooter();
        browserWrapper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change hides the footer's save view.
                browserWrapper.getDefaultFooter().getSaveView().setVisibility(View.GONE);
                LogUtil.d(TAG, "onPageSelected = " + position);
                mCurrentIndex = position;
                // Stores page position one-based, so page 0 becomes 1.
                mCurrentIndex++;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Converts the one-based index to the pager's zero-based one: 3 opens page 2, while 1, 0
        // or any negative value opens page 0.
        int imgIndex = 0;
        if (mCurrentIndex > 1)
            imgIndex = mCurrentIndex - 1;
        // Any exception from show is only printed, leaving the viewer without pictures instead of
        // crashing the activity.
        try {
            browserWrapper.show(mPicList, imgIndex);
            browserWrapper.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each BigImgEntity using its small image URL and title; URLs ending in ".gif" go to
     * setGifUrl, and all others, including empty ones, go to setPictureUrl. A null or empty list
     * yields an empty list, which is still passed on.
     */
    public static void invoke(Context context, List<BigImgEntity> picList, int index) {
        List<PictureEntityWrapper> listPic = new ArrayList<PictureEntityWrapper>();
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                PictureEntityWrapper wrapper = new PictureEntityWrapper();
                wrapper.setTitle(picList.get(i).getTitle());
                String url = picList.get(i).getSmallImageUrl();
                if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
                    wrapper.setGifUrl(url, true);
                } else {
                    wrapper.setPictureUrl(url, true);
                }
                listPic.add(wrapper);
            }
        }
        invoke2(context, listPic, index);
    }

    /**
     * The index is expected to be one-based, matching how onCreate reads it. A null context
     * returns before mPicList is touched, so the previous list stays.
     */
    public static void invoke2(Context context, List<PictureEntityWrapper> picList, int index) {
        if (context == null) {
            return;
        }
        mPicList = picList;
        Intent intent = new Intent(context, ShowBigImgActivity.class);
        intent.putExtra(CURRENT_INDEX,index);
        context.startActivity(intent);
    }


    private void receiveIntent() {
        Uri uri = getIntent().getData();
        com.calbedor.mainlib.common.util.LogUtil.d("ShowBigImgActivity is created with scheme: " + uri);
        if (uri != null) {
            try {
                // A missing or non-numeric index makes parseInt throw; the catch leaves the
                // existing extra, so the intent's own value or the default of 1 applies.
                String queryIndex = uri.getQueryParameter("index");
                int intIndex = Integer.parseInt(queryIndex);
                getIntent().putExtra("CURRENT_INDEX", intIndex);
            } catch (Exception e) {
            }
            try {
                // Expects a JSON object whose "images" array holds objects with "url" and "title".
                // The list is replaced only when that array has at least one entry; otherwise
                // whatever mPicList held stays.
                String imagesStr = uri.getQueryParameter("images");
                if (!TextUtils.isEmpty(imagesStr)) {
                    JSONObject imagesObj = new JSONObject(imagesStr);
                    JSONArray imgsJsonArray = imagesObj.optJSONArray("images");
                    if (imgsJsonArray != null && imgsJsonArray.length() > 0) {
                        mPicList = new ArrayList<PictureEntityWrapper>();
                        for (int i = 0; i < imgsJsonArray.length(); ++i) {
                            JSONObject imgObj = imgsJsonArray.optJSONObject(i);
                            PictureEntityWrapper imgItem = new PictureEntityWrapper();
                            // optString returns an empty string for a missing url, and that empty
                            // string goes to setPictureUrl.
                            String imgUrl = imgObj.optString("url");
                            if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".gif")) {
                                imgItem.setGifUrl(imgUrl, true);
                            } else {
                                imgItem.setPictureUrl(imgUrl, true);
                            }
                            imgItem.setTitle(imgObj.optString("title"));
                            mPicList.add(imgItem);
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        JoinPoint makeJP = Factory.makeJP(onDestroyJoinPoint, this, this);
        try {
            VisitPathTracer.aspectOf().onActivityDestroyBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onDestroy();
        // Clears the shared list when the viewer is closed, so a later launch gets no pictures from
        // this one.
        if (isFinishing()) {
            mPicList = null;
        }
    }

    /**
     * Sets RESULT_OK with {"currentindex": n} as a string under the "native_async_dat" extra. n is
     * the one-based page from the last page change, or the launch index if the user never swiped.
     * If building the JSON fails, no result is set.
     */
    public void setCallbackData() {
        try {
            Intent intent = new Intent();
            JSONObject json = new JSONObject();
            json.put("currentindex", mCurrentIndex);
            intent.putExtra("native_async_dat", String.valueOf(json));
            setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {

        }
    }


    /**
     * The result is set before super.finish, so it is in place when the activity closes and
     * returns to its caller.
     */
    public void finish() {
        setCallbackData();
        super.finish();
    }
}
