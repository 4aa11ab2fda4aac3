package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负反馈选项: one reason a reader can give for not wanting a card, possibly with sub-reasons (list).
 */
public class NewFeedbackNegativeElement implements IEntity {
    public int id;
    public String dimid;
    public int classid;
    public int type;
    public int style;
    public String title;
    public String summary;
    public String iconurl;
    public String scheme;
    /**
     * The raw JSON text of this option, as the server sent it.
     */
    public String feedNagData;
    public List<NewFeedbackNegativeElement> list;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        id = json.optInt("id", id);
        dimid = json.optString("dimid", dimid);
        classid = json.optInt("classid", classid);
        type = json.optInt("type", type);
        style = json.optInt("style", style);
        title = json.optString("title", title);
        summary = json.optString("summary", summary);
        iconurl = json.optString("iconurl", iconurl);
        scheme = json.optString("scheme", scheme);
        JSONArray listArray = json.optJSONArray("list");
        if (listArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                NewFeedbackNegativeElement element = new NewFeedbackNegativeElement();
                element.parseJSON(listArray.optJSONObject(i));
                list.add(element);
            }
        }
    }
}
