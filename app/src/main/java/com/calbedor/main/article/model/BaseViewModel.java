package com.calbedor.main.article.model;

import com.calbedor.card.model.TitleTagModel;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every card shows: its title with its title tag, its images, its points (the items a
 * card lists), its more link and the id of the business it belongs to. Each card type adds its own keys in its subclass.
 */
public abstract class BaseViewModel implements ICardType, IEntity {
    public String title;
    public TitleTagModel titletag;
    public List<ImageElement> img;
    public List<NewPointElement> points;
    public MoreElement more;
    /**
     * Id of the business the card belongs to (e.g. the club of a club card). The card's own
     * "bizid" wins; otherwise CardData hands on the card-level bizid.
     */
    public String bizid;

    /**
     * A key that is missing leaves its field as it was.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        if (jo == null) {
            return;
        }
        if (jo.has("bizid")) {
            bizid = jo.optString("bizid");
        }
        if (jo.has("title")) {
            title = jo.optString("title");
        }
        if (jo.has("titletag")) {
            titletag = new TitleTagModel();
            titletag.parseJSON(jo.optJSONObject("titletag"));
        }
        if (jo.has("img")) {
            img = new ArrayList<>();
            JSONArray array = jo.optJSONArray("img");
            for (int i = 0; array != null && i < array.length(); i++) {
                ImageElement element = new ImageElement();
                element.parseJSON(array.optJSONObject(i));
                img.add(element);
            }
        }
        if (jo.has("more")) {
            more = new MoreElement();
            more.parseJSON(jo.optJSONObject("more"));
        }
        if (jo.has("points")) {
            points = new ArrayList<>();
            JSONArray array = jo.optJSONArray("points");
            for (int i = 0; array != null && i < array.length(); i++) {
                NewPointElement element = new NewPointElement();
                element.parseJSON(array.optJSONObject(i));
                points.add(element);
            }
        }
    }
}
