package com.calbedor.main.club.view.foot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.calbedor.main.club.model.AHCardPraiseCommentModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A recycled footer that was hidden shows again when it is bound to labels.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceAndPraiseCommentFootViewTest {

    private static AHCardPraiseCommentModel tags(String json) throws Exception {
        AHCardPraiseCommentModel model = new AHCardPraiseCommentModel();
        model.parseJSON(new JSONObject(json));
        return model;
    }

    @Test
    public void hiddenFooterShowsLabelsOnRebind() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SourceAndPraiseCommentFootView footer = new SourceAndPraiseCommentFootView(activity);
        footer.setData(null, tags("{\"list\":[],\"replys\":{\"showcontrol\":3}}"), "1", "a");
        assertEquals(View.GONE, footer.getVisibility());

        footer.setData(null, tags("{\"list\":[{\"text\":\"Tag\",\"position\":1000}]}"), "1", "b");
        assertEquals(View.VISIBLE, footer.getVisibility());
    }
}
