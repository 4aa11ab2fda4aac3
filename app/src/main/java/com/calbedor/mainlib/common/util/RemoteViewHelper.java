/*
 * Builds the RemoteViews for two custom notifications: an app-download progress view, and a radio
 * player with play/pause and next buttons. The download view's title and state text take the
 * colour the system uses for notification titles. That colour is found by building a throwaway
 * notification titled EMPTY, inflating its content view and reading the title TextView's colour.
 * The colour and the last title view found are kept in static fields, so a failed lookup reuses
 * the last colour found, starting from white.
 */
package com.calbedor.mainlib.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calbedor.mainlib.R;

public class RemoteViewHelper {
    private static final double COLOR_THRESHOLD = 180.0;

    public static RemoteViews createRemoteViews4AppDownload(Context context, String filename, Bitmap bitmap, String progressText, int max, int progress, boolean indeterminate) {
        // A null context yields null, so callers must handle a missing view; the bitmap and texts
        // are passed through as given.
        if (context == null) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ahlib_download_notification_view);
        remoteViews.setImageViewBitmap(R.id.download_notification_view_image, bitmap);
        remoteViews.setTextViewText(R.id.download_notification_view_title, filename);
        remoteViews.setTextViewText(R.id.download_notification_view_state, progressText);

        // Computed on every call, which builds and inflates a fresh system notification each time.
        int textColor = getNotificationTextColor(context);
        remoteViews.setTextColor(R.id.download_notification_view_title, textColor);
        remoteViews.setTextColor(R.id.download_notification_view_state, textColor);

        remoteViews.setProgressBar(R.id.download_notification_view_progress, max, progress, indeterminate);

        return remoteViews;
    }

    /**
     * Unlike the download builder, this does not check context for null. The content is filled in
     * later by changeRadioServiceRemoteViews.
     */
    public static RemoteViews createRadioServiceRemoteViews(Context context){
        return new RemoteViews(context.getPackageName(), R.layout.ahlib_radio_notification_layout);
    }

    public static RemoteViews changeRadioServiceRemoteViews(RemoteViews remoteViews, Context context, String title, String subTitle, PendingIntent playOrPausePI, boolean isPlaying, boolean isLastRadio, boolean canPlayNext, PendingIntent nextPI){
        if (remoteViews == null){
            return null;
        }

        remoteViews.setImageViewResource(R.id.radio_poster_ImageView, R.drawable.ahlib_icon_notification);
        remoteViews.setTextViewText(R.id.radio_title, title);
        remoteViews.setTextViewText(R.id.radio_subtitle, subTitle);

        remoteViews.setOnClickPendingIntent(R.id.play_pause_or_start, playOrPausePI);
        // Shows the stop icon while playing and the play icon otherwise; the same PendingIntent
        // serves both states.
        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.play_pause_or_start, R.drawable.ahlib_radio_btn_fm_stop2);
        } else {
            remoteViews.setImageViewResource(R.id.play_pause_or_start, R.drawable.ahlib_radio_btn_fm_play2);
        }

        remoteViews.setImageViewResource(R.id.play_next, R.drawable.ahlib_radio_btn_fm_forward2);
        // The next button is hidden on the last item or when the next item cannot be played. The
        // other branch sets VISIBLE explicitly because the same RemoteViews may have been hidden
        // by an earlier call.
        if (isLastRadio||!canPlayNext) {
            remoteViews.setViewVisibility(R.id.play_next, View.GONE);
        }else {
            remoteViews.setOnClickPendingIntent(R.id.play_next, nextPI);
            remoteViews.setViewVisibility(R.id.play_next, View.VISIBLE);
        }

        return remoteViews;
    }

    private static boolean isColorSimilar(int color1, int color2) {
        int color1WithAlpha = 0xFF << 24 | color1;
        int color2WihAlpha = 0xFF << 24 | color2;

        int diffRed = Color.red(color1WithAlpha) - Color.red(color2WihAlpha);
        int diffGreen = Color.green(color1WithAlpha) - Color.green(color2WihAlpha);
        int diffBlue = Color.blue(color1WithAlpha) - Color.blue(color2WihAlpha);

        //欧几里得距离
        double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
        if (distance < COLOR_THRESHOLD) {
            return true;
        }

        return false;
    }

    /**
     * Callback for iteratorAndFilterView, invoked once for each view in the traversed tree.
     */
    private interface ViewFilter {
        void filterView(View v);
    }

    private static final String EMPTY_TITLE = "EMPTY";
    private static TextView mNotificationTitleView;
    /**
     * Fallback and cache for the title colour; it keeps its last value when a lookup finds
     * nothing.
     */
    private static int mNotificationTextColor = Color.WHITE;

    private static int getNotificationTextColor(Context context) {
        return getNormalNotificationTextColor(context);
    }

    private static int getNormalNotificationTextColor(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(EMPTY_TITLE);
        RemoteViews contentView = builder.build().contentView;
        // On Android N and later, build() may leave contentView null, so createContentView
        // generates the standard layout instead. Below N, a missing content view returns the
        // cached colour.
        if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = builder.createContentView();
        }
        if (contentView == null) {
            return mNotificationTextColor;
        }
        // Inflating into a throwaway FrameLayout gives a real view tree whose TextViews report
        // their resolved colours.
        ViewGroup layout = (ViewGroup) contentView.apply(context, new FrameLayout(context));
        mNotificationTitleView = (TextView) layout.findViewById(android.R.id.title);

        if(mNotificationTitleView != null){
            mNotificationTextColor = mNotificationTitleView.getCurrentTextColor();
        }else{
            // 找不到标题控件时，遍历布局查找文字为EMPTY_TITLE的TextView
            iteratorAndFilterView(layout, new ViewFilter() {
                @Override
                public void filterView(View v) {
                    if (!(v instanceof TextView)) {
                        return;
                    }

                    // Every TextView visited becomes mNotificationTitleView, but the colour is
                    // taken only from one whose text is EMPTY, the title set above. If several
                    // match, the last one in traversal order wins.
                    mNotificationTitleView = (TextView)v;
                    if (EMPTY_TITLE.equals(mNotificationTitleView.getText().toString())) {
                        mNotificationTextColor = mNotificationTitleView.getCurrentTextColor();
                    }
                }
            });
        }

        return mNotificationTextColor;
    }

    private static void iteratorAndFilterView(View rootView, ViewFilter viewFilter) {
        if ((null == rootView) || (null == viewFilter)) {
            return;
        }

        // Pre-order depth-first walk: the filter sees a parent before its children, then the
        // method recurses once for each child.
        viewFilter.filterView(rootView);

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)rootView;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                iteratorAndFilterView(viewGroup.getChildAt(i), viewFilter);
            }
        }
    }
}
