package com.calbedor.mainlib.business.cardbox.nonoperate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.LableEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding the coupon card again with the list it already shows keeps the coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class AHArticlePageCardViewTest {

    @Test
    public void rebindWithSameListKeepsCoupons() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AHArticlePageCardView card = new AHArticlePageCardView(activity);
        ArrayList<CouponEntity> coupons = new ArrayList<>();
        coupons.add(new CouponEntity());
        card.setData(coupons, new ArrayList<LableEntity>());
        card.setData(coupons, new ArrayList<LableEntity>());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, coupons.size());
        RecyclerView list = (RecyclerView) card.findViewById(R.id.recycle_view_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
