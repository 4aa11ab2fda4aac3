package com.calbedor.main.article.adapter.bind;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.CardViewInfo;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextCardBinderTest {

    @Test
    public void bindFillsTheFooterAndTheXTagAsksForTheFeedbackWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the views that the holder looks up; the generated header and footer layouts also
        // hold a video view that does not matter here.
        TextSimpleCardView_V2 cardView = new TextSimpleCardView_V2(activity) {
            @Override
            public void initHeaderView(ViewGroup headerView) {
            }

            @Override
            public void initFooterView(ViewGroup footerView) {
                for (int id : new int[]{R.id.tv_cardbox_title, R.id.tv_cardbox_placeholder3, R.id.tv_cardbox_placeholder4,
                        R.id.tv_cardbox_placeholder5, R.id.tv_cardbox_action}) {
                    TextView view = new TextView(getContext());
                    view.setId(id);
                    footerView.addView(view);
                }
                for (int id : new int[]{R.id.tv_cardbox_placeholder1, R.id.tv_cardbox_placeholder2}) {
                    TagView view = new TagView(getContext());
                    view.setId(id);
                    footerView.addView(view);
                }
                AHPictureView icon = new AHPictureView(getContext());
                icon.setId(R.id.tv_cardbox_icon);
                footerView.addView(icon);
            }
        };
        ArticleCardEntity entity = new ArticleCardEntity();
        entity.data = new CommonCardData();
        entity.data.cardinfo = new CardViewInfo();
        entity.data.cardinfo.title = "title";
        entity.data.cardinfo.taginfo = Arrays.asList(tag(1000, "original"), tag(3000, "12 comments"), tag(2000, "x"));
        final List<ArticleCardEntity> feedbackAsked = new ArrayList<>();
        TextCardBinder binder = new TextCardBinder(activity);
        binder.setBindCardViewCallBack(new BaseCardViewBinder.BindCardViewCallBack() {
            @Override
            public void showNegativeFeedbackWindow(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
                feedbackAsked.add(entity);
            }

            @Override
            public void multipleImageCardClick(Context context, View view, String scheme, ArticleCardEntity entity) {
            }

            @Override
            public void onTopicPKOppositeButtonClick(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, boolean upVote) {
            }

            @Override
            public boolean onTopicPKisVoted(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
                return false;
            }

            @Override
            public void disappearCardView(ArticleCardEntity entity, boolean isRemove) {
            }

            @Override
            public void onAttentionVipClick(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, String type, int position) {
            }
        });

        binder.bind(cardView, entity, 0);

        BaseCardViewHolder_V2 holder = cardView.getViewHolder();
        assertEquals("title", holder.getTitle().getText().toString());
        assertEquals(View.VISIBLE, holder.getTag1().getVisibility());
        assertEquals("original", holder.getTag1().getText().toString());
        assertEquals("12 comments", holder.getCategory().getText().toString());
        Field lastClick = ClickUtil.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        holder.getMore().performClick();
        assertEquals(Arrays.asList(entity), feedbackAsked);
    }

    private static TagElement tag(int position, String text) {
        TagElement tag = new TagElement();
        tag.position = position;
        tag.text = text;
        return tag;
    }
}
