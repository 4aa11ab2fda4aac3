package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.InSaleSpecRequest;
import com.miravex.autohome.business.car.dataService.request.SeriesRequest;
import com.miravex.autohome.business.sale.dataService.request.BrandsRequest;
import com.miravex.autohome.business.sale.ui.adapter.SaleBrandsAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSeriesAdapter;
import com.miravex.autohome.business.sale.ui.adapter.SaleSpecsAdapter;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OwnerSubActivityTest {

    /** The login page, opened as the Me section opens it, shows its form; a tap with it empty asks for the user name. */
    @Test
    public void loginPageShowsItsFormAndAsksForTheUserName() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OwnerSubActivity.class)
                .putExtra("pageTo", 1).putExtra("pageFrom", "OwnerGuestFragment").putExtra("bundle_login_from_owner", true);
        OwnerSubActivity activity = Robolectric.buildActivity(OwnerSubActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        for (int id : new int[] {R.id.owner_login_usr, R.id.owner_login_pwd, R.id.owner_login_button}) {
            assertTrue(activity.getResources().getResourceEntryName(id) + " is 0 px high", screen.findViewById(id).getHeight() > 0);
        }

        screen.findViewById(R.id.owner_login_button).performClick();
        // the form's check goes out as a toast from another thread; the page's own requests may toast too
        List<String> shown = toastsUntil("请输入用户名");
        assertTrue(shown + " holds no 请输入用户名", shown.contains("请输入用户名"));
    }

    /** The compare page, as a series page's 对比 opens it, counts and compares the two newest cars of the compare list. */
    @Test
    public void comparePageSendsTheTwoNewestCarsToTheComparison() {
        ArrayList<SpecEntity> cars = new ArrayList<>();
        for (int id : new int[] {2001, 2002, 2003}) {
            SpecEntity car = new SpecEntity();
            car.setId(id);
            car.setName("spec " + id);
            cars.add(car);
        }
        SpHelper.saveCompareCars(cars);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OwnerSubActivity.class).putExtra("pageTo", 13);
        OwnerSubActivity activity = Robolectric.buildActivity(OwnerSubActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择2/9", ((TextView) activity.findViewById(R.id.nav_right_txtview)).getText().toString());

        activity.findViewById(R.id.contrast_go).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerContrastGoListActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<SpecEntity> compared = next.getParcelableArrayListExtra("specList");
        assertEquals(2, compared.size());
        assertEquals(2003, compared.get(0).getId());
    }

    /** The comparison, when the phone turns while it shows, is built again around its page instead of crashing. */
    @Test
    public void comparisonIsBuiltAgainWhenThePhoneTurns() {
        ArrayList<SpecEntity> cars = new ArrayList<>();
        for (int id : new int[] {2001, 2002}) {
            SpecEntity car = new SpecEntity();
            car.setId(id);
            cars.add(car);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OwnerContrastGoListActivity.class).putParcelableArrayListExtra("specList", cars);
        OwnerContrastGoListActivity turned = Robolectric.buildActivity(OwnerContrastGoListActivity.class, start).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turned.mOwnerContrastGoFragmentPlus.getView().isAttachedToWindow());
    }

    /** The compare page's drawer: a brand's series open over the brands, a series' specs over them, and the spec tapped joins the list. */
    @Test
    public void compareDrawerAddsTheSpecPickedLevelByLevel() throws Exception {
        SpHelper.saveCompareCars(new ArrayList<SpecEntity>());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OwnerSubActivity.class).putExtra("pageTo", 13);
        OwnerSubActivity activity = Robolectric.buildActivity(OwnerSubActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.addvs).performClick();
        Object global = ReflectionHelpers.callStaticMethod(WindowManager.class.getClassLoader(), "android.view.WindowManagerGlobal", "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        View drawer = windows.get(windows.size() - 1);
        QuickIndexListView brands = drawer.findViewById(R.id.main_drawer_drawer_main_container).findViewById(R.id.lv_list);
        for (long deadline = System.currentTimeMillis() + 10000;    // the brands asked for get no answer here
                brands.getPinnedHeaderListView().getAdapter() == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        SaleBrandsAdapter brandRows = new SaleBrandsAdapter(activity);
        brandRows.setData(new BrandsRequest(activity, false).parseData("{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":1,"
                + "\"brandlist\":[{\"letter\":\"B\",\"list\":[{\"id\":\"15\",\"name\":\"Bravo Motors\",\"imgurl\":\"\"}]}]}}"));
        brands.setAdapter(brandRows);
        tap(drawer, brands, "Bravo Motors");

        QuickIndexListView series = drawer.findViewById(R.id.subDrawer).findViewById(R.id.lv_list);
        SaleSeriesAdapter seriesRows = new SaleSeriesAdapter(activity);
        seriesRows.setData(new SeriesRequest(activity, "15", false, null).parseData("{\"returncode\":\"0\",\"message\":\"\",\"result\":{"
                + "\"fctlist\":[{\"name\":\"Bravo Works\",\"serieslist\":[{\"id\":701,\"name\":\"Bravo Sedan\",\"imgurl\":\"\",\"levelname\":\"Compact\","
                + "\"price\":\"8.5-12.0\"},{\"id\":702,\"name\":\"Bravo Wagon\",\"imgurl\":\"\",\"levelname\":\"Midsize\",\"price\":\"10.0-15.0\"}]}]}}"));
        series.setAdapter(seriesRows);
        tap(drawer, series, "Bravo Wagon");

        QuickIndexListView specs = drawer.findViewById(R.id.thirdDrawer).findViewById(R.id.lv_list);
        SaleSpecsAdapter specRows = new SaleSpecsAdapter(activity);
        specRows.setData(new InSaleSpecRequest(activity, "15", "0x000c", "702", true, 0, null).parseData("{\"returncode\":0,\"message\":\"\","
                + "\"result\":{\"list\":[{\"name\":\"2.0升 涡轮增压\",\"speclist\":[{\"id\":7021,\"name\":\"2026款 2.0T 舒适型\",\"price\":\"14.98万\","
                + "\"description\":\"手自一体\",\"structure\":\"旅行车\",\"iselectric\":0,\"paramisshow\":\"1\"}]}]}}"));
        specs.setAdapter(specRows);
        tap(drawer, specs, "2026款 2.0T 舒适型");

        assertEquals("已选择1/9", ((TextView) activity.findViewById(R.id.nav_right_txtview)).getText().toString());
        assertEquals(7021, SpHelper.getCompareCars().get(0).getId());
    }

    /** The compare drawer's 我的收藏, tapped after a brand's series failed to load, shows the series saved there with no error over them. */
    @Test
    public void compareDrawerFavouritesShowTheSavedSeries() throws Exception {
        Series saved = new Series();
        saved.setId(702);
        saved.setName("Bravo Wagon");
        FavoritesDBEntity row = new FavoritesDBEntity();
        row.setTypeId(DBTypeEnum.CarSeries.value());
        row.setContentId(702);
        row.setContent(new Gson().toJson(saved));
        FavoritesDb.getInstance().insert(row);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OwnerSubActivity.class).putExtra("pageTo", 13);
        OwnerSubActivity activity = Robolectric.buildActivity(OwnerSubActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.addvs).performClick();
        Object global = ReflectionHelpers.callStaticMethod(WindowManager.class.getClassLoader(), "android.view.WindowManagerGlobal", "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        View drawer = windows.get(windows.size() - 1);
        QuickIndexListView brands = drawer.findViewById(R.id.main_drawer_drawer_main_container).findViewById(R.id.lv_list);
        for (long deadline = System.currentTimeMillis() + 10000;
                brands.getPinnedHeaderListView().getAdapter() == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        SaleBrandsAdapter brandRows = new SaleBrandsAdapter(activity);
        brandRows.setData(new BrandsRequest(activity, false).parseData("{\"returncode\":0,\"message\":\"\",\"result\":{\"timestamp\":1,"
                + "\"brandlist\":[{\"letter\":\"B\",\"list\":[{\"id\":\"15\",\"name\":\"Bravo Motors\",\"imgurl\":\"\"}]}]}}"));
        brands.setAdapter(brandRows);
        tap(drawer, brands, "Bravo Motors");
        View sub = drawer.findViewById(R.id.subDrawer);
        TextView loadingText = sub.findViewById(R.id.al_loading).findViewById(R.id.error_tv);
        for (long deadline = System.currentTimeMillis() + 10000;    // the series asked for get no answer here
                !loadingText.getText().toString().startsWith("内容加载失败") && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(drawer, brands, "我的收藏");
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            drawer.layout(0, 0, 1080, 1920);
        }

        assertTrue("the saved series is not shown", shows(sub.findViewById(R.id.lv_list), "Bravo Wagon"));
        assertEquals("the series error stays over the saved series", View.GONE, sub.findViewById(R.id.al_loading).getVisibility());
    }

    /**
     * The words of the toasts shown, each read as it shows, until wanted is among them or 10 s have passed. The page's
     * checks toast from another thread, and the app shows one toast again with each new word, so a word read later
     * may already be the next one's.
     */
    static List<String> toastsUntil(String wanted) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<String> shown = new ArrayList<>();
        for (long deadline = System.currentTimeMillis() + 10000;
                !shown.contains(wanted) && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            while (!main.isIdle()) {
                int before = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
                main.runOneTask();
                List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
                if (toasts.size() > before && toasts.get(toasts.size() - 1).getView() instanceof ViewGroup) {
                    shown.add(((TextView) ((ViewGroup) toasts.get(toasts.size() - 1).getView()).getChildAt(0)).getText().toString());
                }
            }
        }
        return shown;
    }

    /** Lets the drawer's window play its animations on the phone's screen, then taps the row of the list that shows the text. */
    private static void tap(View window, QuickIndexListView list, String text) {
        Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            window.draw(screen);
        }
        ListView rows = list.getPinnedHeaderListView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        fail("no shown row has " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getHeight() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
