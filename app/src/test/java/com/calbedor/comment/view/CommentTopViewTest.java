package com.calbedor.comment.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A comment row's header is built as the row holder builds it (its praise animation loaded from
 * the assets) and shows the comment's praise count.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTopViewTest {

    @Test
    public void headerShowsPraiseCount() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommentTopView top = new CommentTopView(activity);
        CommentBean bean = new CommentBean();
        bean.setShowPraise(true);
        bean.setPraise(true);
        bean.setPraiseCount("3");
        top.updateUI(bean);
        assertEquals("3", ((TextView) top.findViewById(R.id.praise_count)).getText().toString());
    }
}
