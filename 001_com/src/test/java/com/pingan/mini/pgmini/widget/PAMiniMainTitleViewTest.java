package com.pingan.mini.pgmini.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
        MinaInfo info = new MinaInfo();
        info.appId = "app123";
        info.appName = "Demo";
        info.runMode = "URL";
        info.appBundleUrl = "https://m.example.com/";
        info.menus = Arrays.asList(info.new Menu("Reload", null, "RELOAD", null),
                info.new Menu(null, null, "ADD_FAVORITES", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGActivityNoProcess.class)
                .putExtra("minaInfo", info).putExtra("extraInitConfig", new PAMiniConfig());
        PGActivityNoProcess activity = Robolectric.buildActivity(PGActivityNoProcess.class, intent).setup().get();
        PAMiniMainTitleView bar = activity.findViewById(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);

        bar.setFavouriteStatus(true);

        // the page's setup added one row per menu; the last is the favourites row
        LinearLayout rows = bar.getMenuLayout();
        Button favourite = rows.getChildAt(rows.getChildCount() - 1).findViewById(com.pingan.mini.base.R.id.menuButton);
        assertEquals(activity.getString(com.pingan.mini.base.R.string.__pamina_favourite_added), favourite.getText().toString());
    }
}
