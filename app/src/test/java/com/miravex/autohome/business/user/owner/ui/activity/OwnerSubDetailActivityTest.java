package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OwnerSubDetailActivityTest {

    /**
     * The buy-car calculator, opened as the buy-car page opens it, shows its insurance row with its sum; the row
     * opens the 商业保险 page with the nine insurances, and one switched off there comes back as a lower sum by a tap on
     * the page's return, which shows its word.
     */
    @Test
    public void insuranceRowOpensTheInsurancePageWhoseChoiceLowersTheSum() throws InterruptedException {
        OwnerSubDetailActivity calculator = openCalculator();
        View screen = settle(calculator, R.id.insuranceText);
        View row = screen.findViewById(R.id.insurance_ly);
        TextView sum = screen.findViewById(R.id.insuranceText);
        assertTrue("the row is 0 px high", row.getHeight() > 0);
        assertSame("the row holds its sum", row, sum.getParent());
        long before = amount(sum);

        row.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(calculator).getNextStartedActivityForResult();
        assertEquals(6, asked.intent.getIntExtra("pageTo", 0));
        OwnerSubDetailAboutActivity page = Robolectric.buildActivity(OwnerSubDetailAboutActivity.class, asked.intent)
                .setup().visible().get();
        ViewGroup rows = (ViewGroup) settle(page, R.id.buy_car_insurance_item_label).findViewById(R.id.buy_car_insurance_container);
        assertEquals("nine rows, each with its line", 18, rows.getChildCount());
        assertEquals("第三者险", label(rows, 0));
        assertEquals("车损险", label(rows, 1));
        assertEquals("划痕险", label(rows, 8));

        rows.getChildAt(2).findViewById(R.id.buy_car_insurance_item_check).performClick();   // 车损险 off
        TextView back = page.findViewById(R.id.title_back);
        assertTrue("the return shows no word", back.isShown() && back.getHeight() > 0 && back.getText().length() > 0);
        back.performClick();
        assertTrue(page.isFinishing());
        shadowOf(calculator).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(amount(sum) + " is not below " + before, amount(sum) < before);
    }

    /** The necessary row opens the 必要花费 page: its four costs, which add up to the calculator's sum. */
    @Test
    public void necessaryRowOpensTheNecessaryPageWithItsFourCosts() throws InterruptedException {
        OwnerSubDetailActivity calculator = openCalculator();
        View screen = settle(calculator, R.id.necessaryText);
        screen.findViewById(R.id.necessary_ly).performClick();
        Intent asked = shadowOf(calculator).getNextStartedActivityForResult().intent;
        assertEquals(7, asked.getIntExtra("pageTo", 0));
        OwnerSubDetailAboutActivity page = Robolectric.buildActivity(OwnerSubDetailAboutActivity.class, asked).setup().visible().get();
        ViewGroup rows = (ViewGroup) settle(page, R.id.txt_kind).findViewById(R.id.container);
        assertEquals("four rows, each with its line", 8, rows.getChildCount());
        String[] labels = {"购置税", "牌照费", "车船税", "交强险"};
        long total = 0;
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) rows.getChildAt(2 * i).findViewById(R.id.txt_kind)).getText().toString());
            total += amount(rows.getChildAt(2 * i).findViewById(R.id.txt_right));
        }
        assertEquals(amount(screen.findViewById(R.id.necessaryText)), total);
    }

    /** The calculator opened with no model chosen shows a word to tap for one: the 选择车型 that the page compares it with. */
    @Test
    public void modelRowReadsChooseAModelUntilOneIsChosen() throws InterruptedException {
        TextView model = settle(openCalculator(), R.id.necessaryText).findViewById(R.id.selspec);
        assertEquals("选择车型", model.getText().toString());
        assertTrue("the row is 0 px high", model.getHeight() > 0);
    }

    /** Enter in the price field and Back within the field's 200 ms: the page closes, and the late Enter does no harm. */
    @Test
    public void enterThenBackClosesTheCalculatorWithoutACrash() throws InterruptedException {
        ActivityController<OwnerSubDetailActivity> calculator = Robolectric.buildActivity(OwnerSubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnerSubDetailActivity.class).putExtra("pageTo", 7)).setup().visible();
        View price = settle(calculator.get(), R.id.necessaryText).findViewById(R.id.priceIn);
        price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        calculator.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        calculator.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(calculator.get().isFinishing());
    }

    /** The 完善资料 page, with no field focused, answers 获取验证码 tapped with no number by asking for the number. */
    @Test
    public void informationPageAsksForTheNumberWithNoFieldFocused() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OwnerSubDetailActivity.class).putExtra("pageTo", 6);
        OwnerSubDetailActivity page = Robolectric.buildActivity(OwnerSubDetailActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.settingPage_verificationCodeObtain).performClick();
        // the check goes out as a toast from another thread; the page's own load may toast too
        List<String> shown = OwnerSubActivityTest.toastsUntil("请输入手机号");
        assertTrue(shown + " holds no 请输入手机号", shown.contains("请输入手机号"));
    }

    /** Opens the calculator as the buy-car page does, on a price of 150,000. */
    private static OwnerSubDetailActivity openCalculator() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OwnerSubDetailActivity.class)
                .putExtra("pageTo", 7).putExtra("inputPrice", 150000L);
        return Robolectric.buildActivity(OwnerSubDetailActivity.class, open).setup().visible().get();
    }

    /** Lets the page's own thread load until the view shows a text, then lays the window out on the phone's screen. */
    private static View settle(Activity activity, int shown) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = screen.findViewById(shown);
            if (text != null && !TextUtils.isEmpty(text.getText())) {
                break;
            }
        }
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return screen;
    }

    private static long amount(TextView sum) {
        return Long.parseLong(sum.getText().toString().replace(",", ""));
    }

    private static String label(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(2 * i).findViewById(R.id.buy_car_insurance_item_label)).getText().toString();
    }
}
