package com.miravex.autohome.userinfo;

import static org.junit.Assert.assertArrayEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.miravex.autohome.R;
import com.miravex.autohome.bean.ItemEntity;
import com.miravex.autohome.bean.PageItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCollectPageFragmentTest {

    @Test
    public void theLabelsPageCollectsTheCheckedLabels() {
        PageItemEntity page = new PageItemEntity();
        page.pageId = 4;
        page.title = "labels";
        for (int btnId = 7; btnId <= 9; btnId++) {
            ItemEntity item = new ItemEntity();
            item.btnName = "label " + btnId;
            item.btnId = btnId;
            page.itemEntities.add(item);
        }
        Bundle args = new Bundle();
        args.putParcelable("data", page);
        UserInfoCollectPageFragment fragment = new UserInfoCollectPageFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = (GridView) fragment.getView().findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);

        assertArrayEquals(new int[]{7, 8, 0}, fragment.getUserLabel());
    }
}
