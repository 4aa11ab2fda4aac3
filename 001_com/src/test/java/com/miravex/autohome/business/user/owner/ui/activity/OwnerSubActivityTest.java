package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.helper.storage.SpHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        String shown = null;
        for (long deadline = System.currentTimeMillis() + 10000;
                !"请输入用户名".equals(shown) && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Toast toast = ShadowToast.getLatestToast();
            shown = toast == null ? null : ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
        }
        assertEquals("请输入用户名", shown);
    }

    /** The compare page, as a series page's 对比 opens it, compares the two newest cars of the compare list. */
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

        activity.findViewById(R.id.contrast_go).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerContrastGoListActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<SpecEntity> compared = next.getParcelableArrayListExtra("specList");
        assertEquals(2, compared.size());
        assertEquals(2003, compared.get(0).getId());
    }
}
