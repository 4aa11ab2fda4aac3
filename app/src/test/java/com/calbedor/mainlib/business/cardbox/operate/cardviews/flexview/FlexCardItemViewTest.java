package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlexCardItemViewTest {

    @Test
    public void itemWithoutImageStillTakesTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexCardItemView view = new FlexCardItemView(activity, false, 100, 100);
        final int[] clicked = {-1};
        view.setCardViewClickListener(new CardViewHolder.OnCardViewClickListener() {
            @Override
            public void onClick(int position) {
                clicked[0] = position;
            }
        });
        view.setPosition(3);
        CardItemData item = new CardItemData();
        item.title = "Offer";
        view.bindData(item);

        view.performClick();
        assertEquals(3, clicked[0]);
    }
}
