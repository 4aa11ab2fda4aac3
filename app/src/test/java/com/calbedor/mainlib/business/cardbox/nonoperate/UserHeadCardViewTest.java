package com.calbedor.mainlib.business.cardbox.nonoperate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.UserHeadCardData;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.UserHeadCardEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHeadCardViewTest {

    @Test
    public void aSlotStillShownAfterAnEmptyListOpensItsUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserHeadCardView card = new UserHeadCardView(activity);
        UserHeadCardView.UserHeadCardViewHolder holder = card.getViewHolder();
        final List<String> opened = new ArrayList<>();
        holder.setOnClickListener(new UserHeadCardView.HeadViewOnClickListener() {
            @Override
            public void onClick(int position, UserHeadCardData data) {
                opened.add(position + " " + data.getUser_name());
            }
        });
        UserHeadCardData ann = new UserHeadCardData();
        ann.setUser_name("Ann");
        UserHeadCardEntity followed = new UserHeadCardEntity();
        followed.setTitle("Followed");
        followed.setUserHeadCardDatas(Collections.singletonList(ann));
        holder.setUsersData(followed);
        UserHeadCardEntity nobody = new UserHeadCardEntity();
        nobody.setTitle("Followed");
        nobody.setUserHeadCardDatas(new ArrayList<UserHeadCardData>());
        holder.setUsersData(nobody);

        card.findViewById(R.id.user1_layout).performClick();

        assertEquals(Collections.singletonList("0 Ann"), opened);
    }
}
