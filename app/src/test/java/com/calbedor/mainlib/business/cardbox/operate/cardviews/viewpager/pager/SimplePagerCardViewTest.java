package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimplePagerCardViewTest {

    @Test
    public void anItemIsTakenFromItsOwnPageWhileALaterPageIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardViewWrapper card = (CardViewWrapper) CardFactory.getInstance().getCardView(activity, "2", 0);
        BaseCardEntity entity = new BaseCardEntity();
        entity.cardtype = "2";
        entity.data = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            CardItemData item = new CardItemData();
            item.title = "item " + i;
            entity.data.add(item);
        }
        entity.currentPage = 2;
        card.setCardData(entity);
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();

        SimplePagerCardView pager = (SimplePagerCardView) card.mCardViewHolder;
        BusinessItemCardView item = (BusinessItemCardView) pager.getItemByPosition(3, "2");

        assertEquals("item 3", item.titleView.getText().toString());
    }
}
