package com.calbedor.plugin.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.usedcar.fragment.UsedCarDetailFragment;
import com.miravex.autohome.business.car.dataService.request.UsedCarDetailResultRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UsedCarDetailActivityTest {

    private static final String DETAIL = "{\"returncode\":0,\"message\":\"\",\"result\":{\"id\":7,\"name\":\"Sedan 2.0T\","
            + "\"price\":\"9.80万\",\"state\":1,\"specid\":3,\"specname\":\"2.0T\",\"seriesname\":\"Sedan\","
            + "\"pubtime\":\"2026-12-01\",\"istransfer\":0,\"isincludetransferfee\":1,\"pricetype\":0,"
            + "\"newcarprice\":\"20.00万\",\"buytax\":\"1.70万\",\"carprice\":\"20.00万\",\"saveprice\":\"11.90万\","
            + "\"marks\":[],\"sellerinfo\":{\"name\":\"Li\",\"dealername\":\"\",\"phone\":\"13800000000\","
            + "\"linktime\":\"\",\"isperson\":1,\"cityname\":\"\",\"lon\":\"0\",\"lat\":\"0\",\"address\":\"\","
            + "\"message\":\"\",\"sellermsg\":\"\"},\"piclist\":[],\"samepricecars\":[],"
            + "\"configinfo\":[{\"name\":\"行驶里程\",\"value\":\"3万公里\"}]}}";

    /** Once the detail is in, the buyer can text the seller about this car. */
    @Test
    public void textsTheSellerAboutTheCar() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UsedCarDetailActivity.class).putExtra("carid", 7);
        UsedCarDetailActivity activity = Robolectric.buildActivity(UsedCarDetailActivity.class, start).setup().get();
        UsedCarDetailFragment fragment = (UsedCarDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.usedcar_detail_framelayout);

        fragment.mResultEntity = new UsedCarDetailResultRequest(activity, null, 7).parseData(DETAIL);
        fragment.fillUI();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_sms_layout).getVisibility());
        activity.findViewById(R.id.btn_send_sms).performClick();
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("您好，我对您发布的Sedan 2.0T（3万公里，9.80万）感兴趣。", sms.getStringExtra("sms_body"));
    }

    /** A seller who left only a full message: 更多 shows it. */
    @Test
    public void moreShowsTheSellersFullMessage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UsedCarDetailActivity.class).putExtra("carid", 7);
        UsedCarDetailActivity activity = Robolectric.buildActivity(UsedCarDetailActivity.class, start).setup().get();
        UsedCarDetailFragment fragment = (UsedCarDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.usedcar_detail_framelayout);

        fragment.mResultEntity = new UsedCarDetailResultRequest(activity, null, 7)
                .parseData(DETAIL.replace("\"sellermsg\":\"\"", "\"sellermsg\":\"One owner, serviced yearly.\""));
        fragment.fillUI();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.car_used_car_detail_fragment_sellinfo_morebtn).performClick();

        TextView message = activity.findViewById(R.id.car_used_car_detail_fragment_sellerinfo_content);
        assertEquals("One owner, serviced yearly.", message.getText().toString());
        assertTrue(message.isShown());
    }
}
