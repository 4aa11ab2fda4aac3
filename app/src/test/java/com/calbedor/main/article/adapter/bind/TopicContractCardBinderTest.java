package com.calbedor.main.article.adapter.bind;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.CardViewInfo;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.view.cardview.NewTopicContractCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicContractCardBinderTest {

    @Test
    public void aPointWithoutImageLeavesThePicturesOfTheOther() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewTopicContractCardView cardView = new NewTopicContractCardView(activity);
        // The written layouts hold the cell's views in the left cell alone: the right cell that
        // the holder finds gets a copy of it.
        View right = cardView.findViewById(R.id.topic_list_item_card_cell_right);
        ViewGroup cells = (ViewGroup) right.getParent();
        ViewGroup copy = (ViewGroup) View.inflate(activity, R.layout.cardlib_topic_list_item_card, null);
        View cell = copy.findViewById(R.id.topic_list_item_card_cell_left);
        copy.removeView(cell);
        cell.setId(R.id.topic_list_item_card_cell_right);
        cells.addView(cell, cells.indexOfChild(right));
        cells.removeView(right);
        ArticleCardEntity entity = new ArticleCardEntity();
        entity.data = new CommonCardData();
        entity.data.cardinfo = new CardViewInfo();
        entity.data.cardinfo.title = "Which one?";
        entity.data.cardinfo.taginfo = new ArrayList<>();
        PointElement favor = new PointElement();
        favor.type = 0;
        favor.title = "yes";
        PointElement disfavor = new PointElement();
        disfavor.type = 1;
        disfavor.title = "no";
        disfavor.img = new ImageElement();
        disfavor.img.url = "http://img.example/no.jpg";
        entity.data.cardinfo.points = Arrays.asList(favor, disfavor);

        new TopicContractCardBinder(activity).bind(cardView, entity, 0);

        assertEquals(View.VISIBLE, cardView.getViewHolder().vDisfavorImg.getVisibility());
    }
}
