/*
 * Shows, auto-hides and handles taps on a pop notice built from a JSON array of entries.
 * initPopNoticeView has to run first to style the view and wire its close and click callbacks.
 * show then fills the view with the first parsed entry when that entry targets the given page, and
 * schedules a 5 s hide on a static Handler shared by every notice. Both callbacks go through
 * releaseNoticeView, and the click path re-parses the raw JSON kept on the entry to choose between
 * one entry's link and the list screen.
 */
package com.calbedor.mainlib.common.view.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.ui.notice.AHPopNoticeListActivity;
import com.calbedor.mainlib.common.util.AHPopNoticePvUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHShadowDrawable;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;
import com.calbedor.mainlib.utils.im.AHIMSocketUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AHPopNoticeManager {

    private static final String TAG = "IMClient";
    private static volatile AHPopNoticeManager instance;

    public static AHPopNoticeManager getInstance() {
        if (instance == null) {
            synchronized (AHPopNoticeManager.class) {
                if (instance == null) {
                    instance = new AHPopNoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily in show with the calling thread's Looper, so show has to run on a Looper
     * thread such as the main thread.
     */
    private static Handler sHandler;
    private Application.ActivityLifecycleCallbacks mLifecycleCallBacks;
    private WeakReference<Activity> mWeakReferenceActivity;


    private AHPopNoticeView noticeView;

    public void show(final Activity activity, String pageId, String json, final AHPopNoticeView noticeView) {
        try {
            if (noticeView == null) {
                return;
            }
            mWeakReferenceActivity = new WeakReference<Activity>(activity);
            List<AHPopNoticeEntity> list = AHPopNoticeDataUtil.getInstance().parseData(json);
            if (list == null || list.size() <= 0) {
                return;
            }
            // Batch receipt is uploaded only for more than one entry; the show upload below runs
            // for every displayed notice.
            if (list.size() > 1) {
                //上传消息统计
                AHIMSocketUtil.getInstance().uploadPopMsgReceive(activity, list);
            }
            AHPopNoticeEntity ahPopNoticeEntity = list.get(0);
            // The whole raw array is stored on the first entry, which setData tags onto the jump
            // button, so the click handler can re-parse it to count the entries.
            ahPopNoticeEntity.setMessage(json);
            // Title counts all entries, e.g. 3 entries with category X give 您收到3条X; an empty
            // category leaves just the count.
            ahPopNoticeEntity.setTitle("您收到" + list.size() + "条" + (TextUtils.isEmpty(ahPopNoticeEntity.getMsgCategory()) ? "" : ahPopNoticeEntity.getMsgCategory()));
            // Nothing is shown unless the first entry targets the page passed in, e.g. "club" from
            // getPageId(1).
            if (ahPopNoticeEntity != null && pageId.equals(ahPopNoticeEntity.getPageId())) {
                // Clearing pending callbacks stops an earlier 5 s hide from dismissing this new
                // notice early.
                if (sHandler != null) {
                    sHandler.removeCallbacksAndMessages(null);
                } else {
                    sHandler = new Handler();
                }
                noticeView.setData(ahPopNoticeEntity);
                if (noticeView.getVisibility() == View.VISIBLE) {
                    noticeView.setVisibility(View.GONE);
                }
                noticeView.setVisibility(View.VISIBLE);
                AHIMSocketUtil.getInstance().uploadSinglePopMsgShow(activity, list);
                AHPopNoticePvUtil.getInstance().reportPopNoticeShow(ahPopNoticeEntity.getPageId(), isSingle(list), ahPopNoticeEntity.getMsgCategory());
                //弹窗5s自动消失
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 5000 ms after show unless a later show or releaseNoticeView removes
                        // it first.
                        releaseNoticeView(noticeView);
                    }
                }, 5 * 1000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isSingle(List<AHPopNoticeEntity> list) {
        return list.size() == 1;
    }


    /**
     * Clears every callback on the shared Handler, not only this view's hide, then hides the view;
     * with a null view it only cancels the timers.
     */
    public void releaseNoticeView(AHPopNoticeView noticeView) {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
    }

    public void initPopNoticeView(final Context context, final AHPopNoticeView noticeView) {
        if (noticeView == null) {
            return;
        }
        int radius = ScreenUtils.dpToPxInt(context, 12);
        int offsetY = ScreenUtils.dpToPxInt(context, 8);
        AHShadowDrawable.setShadowDrawable(noticeView, Color.parseColor("#ffffff"), radius, Color.parseColor("#1c000000"), offsetY, 0, 0);
        // Width fills the parent and height wraps the content; the top margin equal to the status
        // bar height keeps the notice below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context);
        noticeView.setLayoutParams(layoutParams);
        noticeView.setListener(new AHPopNoticeView.NoticeTouchListener() {
            @Override
            public void close() {
                releaseNoticeView(noticeView);
            }
        });
        noticeView.setNoticeClickListener(new AHPopNoticeView.NoticeClickListener() {
            @Override
            public void click() {
                releaseNoticeView(noticeView);
                // The tag is the entity set by setData, whose message holds the raw JSON array
                // passed to show.
                AHPopNoticeEntity ahPopNoticeEntity = (AHPopNoticeEntity) noticeView.getTvJump().getTag();
                String json = ahPopNoticeEntity.getMessage();
                List<AHPopNoticeEntity> list = AHPopNoticeDataUtil.getInstance().parseData(json);
                boolean single = isSingle(list);
                AHPopNoticePvUtil.getInstance().reportPopNoticeClick(ahPopNoticeEntity.getPageId(), single, ahPopNoticeEntity.getMsgCategory());
                // One entry: mark it read and open its scheme URL if it has one; several entries:
                // open the list screen with the raw array under the "json" extra.
                if (single) {
                    if (ahPopNoticeEntity != null) {
                        AHIMSocketUtil.getInstance().uploadPopMsgRead(context, ahPopNoticeEntity);
                        if(TextUtils.isEmpty(ahPopNoticeEntity.getSchemeUrl())){
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(ahPopNoticeEntity.getSchemeUrl()));
                        IntentHelper.invokeActivity(context, intent);
                    }
                } else {
                    Intent intent = new Intent(context, AHPopNoticeListActivity.class);
                    intent.putExtra("json", json);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Maps a tab position to the page id compared in show: 0 main, 1 club, 2 car, 3 find, 4 mine;
     * any other position falls back to main.
     */
    public String getPageId(int position) {
        String pageId = "main";
        switch (position) {
            case 0:
                pageId = "main";
                break;
            case 1:
                pageId = "club";
                break;
            case 2:
                pageId = "car";
                break;
            case 3:
                pageId = "find";
                break;
            case 4:
                pageId = "mine";
                break;
        }
        return pageId;
    }

}
