/*
 * Card body showing a tagged title above a row of auto-filled pictures, with an optional
 * highlighted reply underneath. Construction inflates the layout and binds the three children.
 * setData fills the title and pictures, setGodRely shows or hides the reply, and setReadState only
 * restyles the title.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.club.model.AHGodReplyInfoModel;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.main.club.view.child.ThreePicAutoFillView;

import java.util.List;

public class TitleAndPicFillBodyView extends LinearLayout {

    private TagTextBodyView mTitle;
    private ThreePicAutoFillView mThreePicAutoFillView;
    private GodCommentBodyView mGodCommentBodyView;

    public TitleAndPicFillBodyView(Context context) {
        super(context);
        initView(context);
    }

    public TitleAndPicFillBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleAndPicFillBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TitleAndPicFillBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Children are bound only when the context is non-null; mTitle and mThreePicAutoFillView are
     * null-checked before use, but mGodCommentBodyView is not.
     */
    private void initView(Context context){
        if (context != null){
            LayoutInflater.from(context)
                    .inflate(R.layout.cardlib_card_title_pic_body_view, this);
            mTitle = (TagTextBodyView)findViewById(R.id.cardlib_title);
            mThreePicAutoFillView = (ThreePicAutoFillView)findViewById(R.id.cardlib_pic_fill);
            mGodCommentBodyView = (GodCommentBodyView)findViewById(R.id.cardlib_god_comment);
        }
    }

    public void setReadState(boolean isRead){
        if (mTitle != null){
            mTitle.setRead(isRead);
        }
    }

    /**
     * The reply view is shown only when the reply text is non-empty and is set to GONE otherwise.
     * This keeps an earlier reply from staying visible after a later call with no reply.
     */
    public void setGodRely(AHGodReplyInfoModel reply){
        if (reply != null && !TextUtils.isEmpty(reply.reply)){
            mGodCommentBodyView.setVisibility(VISIBLE);
            mGodCommentBodyView.setGodComment(reply);
        } else {
            mGodCommentBodyView.setVisibility(GONE);
        }
    }

    /**
     * An empty title leaves the earlier title in place. The image list is passed through
     * unchanged, even when null or empty, and ThreePicAutoFillView decides how to lay it out.
     */
    public void setData(AHTitleTagInfoModel tagInfo, String title, List<ImageElement> imageList, boolean isRead){
        if (!TextUtils.isEmpty(title)){
            if (mTitle != null){
                mTitle.setTagView(tagInfo, title, isRead);
            }
        }
        if (mThreePicAutoFillView != null){
            mThreePicAutoFillView.setData(imageList);
        }
    }

}
