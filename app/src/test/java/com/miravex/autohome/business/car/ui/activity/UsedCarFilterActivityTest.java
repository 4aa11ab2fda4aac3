package com.miravex.autohome.business.car.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.cache.HttpCacheManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UsedCarFilterActivityTest {

    /**
     * The 区域 row opens the provinces; 河北 opens its city level, which lists 全省 and every city on the phone's
     * screen; 石家庄 there is the city that the row then shows.
     */
    @Test
    public void regionRowPicksACityOfTheProvince() throws InterruptedException {
        String[] cities = {"石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德"};
        StringBuilder citys = new StringBuilder();
        for (int i = 0; i < cities.length; i++) {
            citys.append(i == 0 ? "" : ",").append("{\"id\":\"1301").append(i).append("0\",\"name\":\"").append(cities[i])
                    .append("\",\"firstletter\":\"S\"}");
        }
        HttpCacheManager.getInstance().addCache("Area", "{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":1700000000,"
                + "\"provinces\":[{\"id\":\"130000\",\"name\":\"河北\",\"firstletter\":\"H\",\"citys\":[" + citys + "]}]}}",
                "1700000000", 0);
        UsedCarFilterActivity page = Robolectric.buildActivity(UsedCarFilterActivity.class).setup().visible().get();
        ListView rows = page.findViewById(R.id.used_car_select_listview);
        settle(rows, "区域");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowWindowManagerImpl windows = Shadow.extract(page.getSystemService(Context.WINDOW_SERVICE));
        View drawer = windows.getViews().get(windows.getViews().size() - 1);
        settle(drawer, "河北");
        View province = shown(drawer, "河北");
        while (!(province.getParent() instanceof AdapterView)) {
            province = (View) province.getParent();
        }
        AdapterView<?> provinces = (AdapterView<?>) province.getParent();
        provinces.performItemClick(province, provinces.getPositionForView(province), 0);

        View cityLevel = drawer.findViewById(R.id.subDrawer);     // over the provinces, at the screen's height
        settle(cityLevel, "石家庄");
        ListView list = cityLevel.findViewById(R.id.list);
        assertEquals("全省 and each city are on the screen", cities.length + 1, list.getChildCount());
        assertNotNull("全省 comes first", shown(list.getChildAt(0), "全省"));
        View shijiazhuang = list.getChildAt(1);
        list.performItemClick(shijiazhuang, 1, 0);
        settle(rows, "石家庄");
        assertEquals("石家庄", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_filter_content)).getText().toString());
    }

    /** Lets the page's threads load and its time run, laying the view out on the phone's screen, until it shows text. */
    private static void settle(View view, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 50 || shown(view, text) == null && System.currentTimeMillis() < deadline; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));     // the drawers' animations run
            Thread.sleep(20);
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
    }

    /** The shown text view in view that reads text. */
    private static View shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
