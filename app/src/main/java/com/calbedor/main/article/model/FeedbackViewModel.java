/*
 * Abstract base for feed cards that carry tag labels and negative-feedback options. It runs the
 * parent parsing first, then turns the taginfo and feednag arrays into element lists that its
 * subclasses inherit.
 */
package com.calbedor.main.article.model;

import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeedbackViewModel extends BaseViewModel {
    public List<NewFeedbackNegativeElement> feednag;
    public List<TagElement> taginfo;

    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        if (jo.has("taginfo")) {
            // The list is created whenever the key exists. A present key with an empty or
            // non-array value therefore gives an empty list, while an absent key leaves taginfo
            // untouched.
            taginfo = new ArrayList<>();
            JSONArray array = jo.optJSONArray("taginfo");
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int index = 0; index < len; index++) {
                    JSONObject newJo = array.optJSONObject(index);
                    TagElement tagElement = new TagElement();
                    tagElement.parseJSON(newJo);
                    taginfo.add(tagElement);
                }
            }
        }

        if (jo.has("feednag")) {
            feednag = new ArrayList<>();
            JSONArray array = jo.optJSONArray("feednag");
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject inoJo = array.optJSONObject(i);
                    NewFeedbackNegativeElement element = new NewFeedbackNegativeElement();
                    // Each option's raw JSON text is stored in feedNagData before parsing, so the
                    // original entry stays available alongside the parsed fields.
                    element.feedNagData = inoJo.toString();
                    element.parseJSON(inoJo);
                    feednag.add(element);
                }
            }
        }

    }
}
