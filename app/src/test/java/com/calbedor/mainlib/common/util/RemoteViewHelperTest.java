package com.calbedor.mainlib.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteViewHelperTest {

    @Test
    public void downloadNotificationShowsTheTitleItSets() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteViews remoteViews = RemoteViewHelper.createRemoteViews4AppDownload(
                context, "app.apk", null, "10%", 100, 10, false);
        View shown = remoteViews.apply(context, new FrameLayout(context));
        TextView title = shown.findViewById(R.id.download_notification_view_title);
        assertEquals("app.apk", title.getText().toString());
    }
}
