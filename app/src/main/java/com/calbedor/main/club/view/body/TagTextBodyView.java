/*
 * Child view that holds a TagTextView title and styles it. setTagView draws an optional coloured
 * tag in front of size-18 text, and setRead switches the text between its normal and read colours.
 * getLayoutResId and initView are the BaseChildView overrides that supply this view's layout and
 * bind the title from it.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.main.club.view.child.BaseChildView;
import com.calbedor.main.club.view.child.TagTextView;

public class TagTextBodyView extends BaseChildView {

    /**
     * Null until initView binds it; every method checks for null before use.
     */
    public TagTextView title;

    public TagTextBodyView(Context context) {
        super(context);
    }

    public TagTextBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagTextBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void initView(View view) {
        title = (TagTextView)view.findViewById(R.id.card_lib_simple_card_head_title);
    }

    /**
     * Both tag paddings are set on every call, converted from dp to pixels, before any tag or text
     * is applied.
     */
    public void setTagView(AHTitleTagInfoModel tagInfo, String text, boolean isRead){
        if (title != null){
            title.setTagTopPadding(ScreenUtils.dpToPxInt(getContext(), 2));
            title.setTagLeftPadding(ScreenUtils.dpToPxInt(getContext(), 3));
            // With a null tagInfo no tag is drawn, only the text.
            if (tagInfo != null){
                // The background is a start and end colour pair. A two-entry list gives both, a
                // one-entry list repeats its colour, and a null or empty list uses the fixed
                // fallback colour for both. A list of three or more entries matches none of the
                // size checks, so no tag is set.
                if (tagInfo.bgcolor != null
                        && !tagInfo.bgcolor.isEmpty()){
                    if(tagInfo.bgcolor.size() == 2){
                        title.setTagText(tagInfo.text, tagInfo.fontcolor,
                                12,
                                tagInfo.bgcolor.get(0),tagInfo.bgcolor.get(1),
                                12);
                    }
                    if(tagInfo.bgcolor.size() == 1){
                        title.setTagText(tagInfo.text, tagInfo.fontcolor,
                                12,
                                tagInfo.bgcolor.get(0),tagInfo.bgcolor.get(0),
                                12);
                    }
                    if(tagInfo.bgcolor.size() == 0){
                        title.setTagText(tagInfo.text, tagInfo.fontcolor,
                                12,
                                "#1AFF4434","#1AFF4434",
                                12);
                    }
                } else {
                    title.setTagText(tagInfo.text, tagInfo.fontcolor,
                            12,
                            "#1AFF4434","#1AFF4434",
                            12);
                }
            }
            // The text is always set after the tag, and isRead picks between the two colours.
            // setRead repeats the same pair, so both paths show matching colours.
            title.setTextView(text, 18, "#111E36",
                    isRead, "#828CA0");
        }
    }

    public void setRead(boolean isRead){
        if (title != null){
            title.setRead("#111E36", isRead, "#828CA0");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_tag_text_body_view;
    }

}
