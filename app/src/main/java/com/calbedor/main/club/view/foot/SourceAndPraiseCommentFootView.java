/*
 * Builds an article card footer with a label list on one side and comment and praise controls
 * beside it, inflated into this LinearLayout at construction. setData sizes the label list to the
 * space the comment and praise controls leave, binds the replies model to the comment/praise view,
 * and routes its clicks through CommonClubInterceptClick before any default action. The praise
 * click updates the shared model in place, so the praised state and count remain if the same model
 * is bound again.
 */
package com.calbedor.main.club.view.foot;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.club.adapter.click.CommonClubInterceptClick;
import com.calbedor.main.club.model.AHCardPraiseCommentModel;
import com.calbedor.main.club.view.child.CommentAndPraiseView;
import com.calbedor.main.club.view.child.LabelListFooterView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：文章来源卡片底部，标签+点赞+显示
 */
public class SourceAndPraiseCommentFootView extends LinearLayout {

    private LabelListFooterView mLabelListFooterView;
    private CommentAndPraiseView mCommentAndPraiseView;

    /**
     * 16dp and 52dp converted to pixels once in initView; setData uses them to size the label
     * area.
     */
    private int dp_16;
    private int dp_52;

    public SourceAndPraiseCommentFootView(Context context) {
        super(context);
        initView(context);
    }

    public SourceAndPraiseCommentFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SourceAndPraiseCommentFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SourceAndPraiseCommentFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view and looks up the two children. With a null context
     * nothing is inflated and the children stay null, so calling setData with non-null tags needs
     * a view built with a context.
     */
    private void initView(Context context) {

        if (context != null) {
            LayoutInflater.from(context).inflate(R.layout.cardlib_source_praise_comment_foot_view, this);
            mLabelListFooterView = findViewById(R.id.label_foot_view);
            mCommentAndPraiseView = findViewById(R.id.cardlib_comment_praise);
            dp_16 = ScreenUtils.dpToPxInt(getContext(), 16);
            dp_52 = ScreenUtils.dpToPxInt(getContext(), 52);
        }
    }

    public void setData(final BaseCardView baseCardView, final AHCardPraiseCommentModel tags, final String bizid,final Object uniqueId) {
        if (tags != null) {
            if (tags.list != null && !tags.list.isEmpty()) {
                mLabelListFooterView.setVisibility(View.VISIBLE);
                // The label width is the screen width less 16dp of margin on each side, less one
                // 52dp slot for showcontrol 1 or 2 and two slots for showcontrol 0; other values,
                // such as 3, take nothing off. Example at 3 px per dp on a 1080 px screen: 1080 -
                // 96 = 984, which becomes 828 for showcontrol 1 and 672 for showcontrol 0.
                int width = ScreenUtils.getScreenWidth(getContext()) - dp_16 * 2;
                if (tags.replys != null) {
                    if (tags.replys.showcontrol == 1 || tags.replys.showcontrol == 2) {
                        width -= dp_52;
                    }
                    if (tags.replys.showcontrol == 0) {
                        width -= dp_52 * 2;
                    }
                }
                mLabelListFooterView.setData(baseCardView, uniqueId, tags.list, width);
            } else {
                mLabelListFooterView.setVisibility(GONE);
            }
            if (tags.replys != null) {
                if (mCommentAndPraiseView != null) {
                    mCommentAndPraiseView.setVisibility(VISIBLE);
                }
                if (mCommentAndPraiseView != null) {
                    mCommentAndPraiseView.setData(tags.replys);
                    mCommentAndPraiseView.setCommentListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("CardListData", uniqueId);
                            // A comment click opens the reply scheme only when the interceptor
                            // does not handle it.
                            if (!CommonClubInterceptClick.interceptClickCommentInfo(baseCardView, map)) {
                                CommonClubInterceptClick.invokeScheme(getContext(), tags.replys.replyscheme);
                            }
                        }
                    });
                    mCommentAndPraiseView.setPraiseListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Praise works only once: only prizestate 0 reacts, and unless the
                            // click is intercepted the model is marked as praised and its count
                            // raised by one before the view shows it, so later clicks do nothing.
                            if (tags.replys.prizestate == 0) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("CardListData", uniqueId);
                                map.put("clubId", bizid);
                                if (!CommonClubInterceptClick.interceptClickPraiseInfo(baseCardView, map)) {
                                    tags.replys.prizestate = 1;
                                    tags.replys.prizecount++;
                                    mCommentAndPraiseView.setPraise(1, false, tags.replys.prizecount);
                                }
                            }
                        }
                    });
                }
            } else {
                if (mCommentAndPraiseView != null) {
                    mCommentAndPraiseView.setVisibility(GONE);
                }
            }
        }
        // The whole view is hidden only when there are no labels and showcontrol is 3. With null
        // tags, or null replys and no labels, its own visibility is left as it was.
        if (tags != null && tags.replys != null) {
            if(mLabelListFooterView.getVisibility() == GONE && tags.replys.showcontrol == 3){
                setVisibility(GONE);
            }else{
                setVisibility(VISIBLE);
            }
        } else if (tags != null && mLabelListFooterView.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
}
