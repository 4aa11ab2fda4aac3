package com.calbedor.comment.floating;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating comment view hands its callers' back and close listeners, and the back button's
 * visibility, to the page's back and close buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFloatViewTest {

    @Test
    public void backAndCloseButtonsCallTheirListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommentFloatView floatView = new CommentFloatView(activity);
        final List<String> taps = new ArrayList<>();
        floatView.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("back");
            }
        });
        floatView.setCloseOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("close");
            }
        });
        floatView.openCommentFloatView();
        CommentSecondaryPageView page = floatView.getCommentSecondaryPageView();

        page.findViewById(R.id.comment_back).performClick();
        page.findViewById(R.id.comment_close).performClick();
        page.performClick();

        assertEquals("[back, close]", taps.toString());
    }

    @Test
    public void hidingTheBackButtonKeepsThePageShown() {
        CommentFloatView floatView = new CommentFloatView(Robolectric.setupActivity(Activity.class));
        floatView.openCommentFloatView();
        CommentSecondaryPageView page = floatView.getCommentSecondaryPageView();

        floatView.setShowBack(View.GONE);

        assertEquals(View.GONE, page.findViewById(R.id.comment_back).getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
