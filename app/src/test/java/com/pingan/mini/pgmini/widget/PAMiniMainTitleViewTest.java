package com.pingan.mini.pgmini.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.main.PGActivityNoProcess;
import com.pingan.mini.sdk.PAMiniConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PAMiniMainTitleViewTest {

    @Test
    public void favouriteMenuRowShowsTheAddedText() {
        PGActivityNoProcess activity = page();
        PAMiniMainTitleView bar = activity.findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);

        bar.setFavouriteStatus(true);

        // the page's setup added one row per menu; the last is the favourites row
        LinearLayout rows = bar.getMenuLayout();
        Button favourite = rows.getChildAt(rows.getChildCount() - 1).findViewById(com.pingan.mini.base.R.id.menuButton);
        assertEquals(activity.getString(com.pingan.mini.base.R.string.__pamina_favourite_added), favourite.getText().toString());
    }

    /** The page's web view takes the whole space below the bar (measured: Robolectric's WebView keeps no frame). */
    @Test
    public void webViewFillsTheSpaceBelowTheBar() {
        View screen = page().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View web = screen.findViewById(com.pingan.mini.pgmini.R.id.webView);
        View content = (View) web.getParent();
        assertTrue("the page's content is 0 px high", content.getHeight() > 0);
        assertEquals(content.getWidth() + "x" + content.getHeight(), web.getMeasuredWidth() + "x" + web.getMeasuredHeight());
    }

    /** The bar is taken off the screen and put back, as when its page is shown again. */
    @Test
    public void barComesBackWithItsCapsule() {
        PGActivityNoProcess activity = page();
        ViewGroup layout = (ViewGroup) activity.findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar).getParent();
        ViewGroup holder = (ViewGroup) layout.getParent();
        holder.removeView(layout);
        holder.addView(layout);
        assertEquals(layout, activity.findViewById(com.pingan.mini.pgmini.R.id.__pamina_capsule_view).getParent());
    }

    /** A mini page with a reload and a favourites menu, started as MinaLaunchActivity starts it. */
    static PGActivityNoProcess page() {
        MinaInfo info = new MinaInfo();
        info.appId = "app123";
        info.appName = "Demo";
        info.runMode = "URL";
        info.appBundleUrl = "https://m.example.com/";
        info.menus = Arrays.asList(info.new Menu("Reload", null, "RELOAD", null),
                info.new Menu(null, null, "ADD_FAVORITES", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGActivityNoProcess.class)
                .putExtra("minaInfo", info).putExtra("extraInitConfig", new PAMiniConfig());
        return Robolectric.buildActivity(PGActivityNoProcess.class, intent).setup().get();
    }
}
