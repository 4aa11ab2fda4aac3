package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolderAH;
import com.calbedor.main.article.view.cardview.CardCenterLayoutView;
import com.calbedor.main.article.view.cardview.MultipleImageBottomView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.cardlist.db.AHCardListHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the binders that put an ArticleCardEntity on its card view. It keeps the context
 * and the callback for the actions handled outside the card, and fills the common footer: tags at
 * position 1000 (left), 2000 (right, "x" for the feedback button) and 3000 (center), the read
 * state and the extend container.
 */
public abstract class BaseCardViewBinder<V extends BaseCardView, E extends AbsCardEntity> {
    protected static final int TAG_BOTTOM_LEFT = 1000;
    protected static final int TAG_BOTTOM_RIGHT = 2000;
    protected static final int TAG_BOTTOM_CENTER = 3000;

    protected Context mContext;
    protected BindCardViewCallBack mListener;
    protected List<TagElement> mTagCenterInfo = new ArrayList<>();
    protected View mTempView;

    public BaseCardViewBinder(Context context) {
        this.mContext = context;
    }

    public void setBindCardViewCallBack(BindCardViewCallBack listener) {
        this.mListener = listener;
    }

    /**
     * Runs first in every bind: the center tags gathered for the previous card are dropped.
     */
    public void bind(V view, E entity) {
        mTagCenterInfo.clear();
    }

    public abstract void bind(V view, E entity, int position);

    /**
     * Feedback button of the footer. A position 2000 tag reading "x" makes "more" the button that
     * asks the listener for the feedback window; any other position 2000 text is shown in "more".
     * Returns whether "more" shows something.
     */
    public static boolean showNegativeFeedbackIcon(final BaseCardViewHolder_V2 holder, final ArticleCardEntity entity, final BindCardViewCallBack listener) {
        if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null
                || CollectionUtilsAH.isEmpty(entity.data.cardinfo.taginfo)) {
            return false;
        }
        boolean isShow = false;
        boolean isFeedback = false;
        for (TagElement tag : entity.data.cardinfo.taginfo) {
            if (tag == null || tag.position != TAG_BOTTOM_RIGHT) {
                continue;
            }
            if ("x".equalsIgnoreCase(tag.text)) {
                isFeedback = true;
            } else {
                holder.setExtendible(false);
                holder.getMore().setText(tag.text);
                isShow = true;
            }
        }
        if (!isFeedback) {
            return isShow;
        }
        holder.setExtendible(true);
        if (holder instanceof ArticleBaseCardViewHolderAH) {
            ((ArticleBaseCardViewHolderAH) holder).setOnExtendClickListener(new ArticleBaseCardViewHolderAH.OnExtendClickListener() {
                @Override
                public void onClick(View v) {
                    showNegativeFeedbackWindow(holder, entity, listener);
                }
            });
        } else {
            holder.setOnExtendClickListener(new BaseCardViewHolder_V2.OnExtendClickListener() {
                @Override
                public void onClick(View v) {
                    showNegativeFeedbackWindow(holder, entity, listener);
                }
            });
        }
        return true;
    }

    private static void showNegativeFeedbackWindow(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, BindCardViewCallBack listener) {
        if (ClickUtil.isFastDoubleClick() || listener == null) {
            return;
        }
        listener.showNegativeFeedbackWindow(holder, entity);
    }

    protected boolean showNegativeFeedbackIcon(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
        return showNegativeFeedbackIcon(holder, entity, mListener);
    }

    /**
     * Footer of the older cards: tag1 and tag2 from the first two position 1000 tags, "more" from
     * position 2000 until an "x", and category, comment count and source from the first three
     * position 3000 tags. Returns whether any slot shows text.
     */
    protected boolean setCommonData(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
        if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
            return false;
        }
        holder.getTag1().setVisibility(View.GONE);
        holder.getTag2().setVisibility(View.GONE);
        holder.getCategory().setVisibility(View.GONE);
        holder.getCommentCount().setVisibility(View.GONE);
        holder.getSource().setVisibility(View.GONE);
        holder.getIconImageView().setVisibility(View.GONE);
        boolean visible = false;
        List<TagElement> taginfo = entity.data.cardinfo.taginfo;
        if (!CollectionUtilsAH.isEmpty(taginfo)) {
            int left = 0;
            int center = 0;
            boolean isFeedback = false;
            for (TagElement tag : taginfo) {
                if (tag == null || TextUtils.isEmpty(tag.text)) {
                    continue;
                }
                if (tag.position == TAG_BOTTOM_LEFT) {
                    TagView tagView = left == 0 ? holder.getTag1() : left == 1 ? holder.getTag2() : null;
                    left++;
                    visible |= showTag(tagView, tag);
                } else if (tag.position == TAG_BOTTOM_RIGHT) {
                    if ("x".equalsIgnoreCase(tag.text)) {
                        isFeedback = true;
                    }
                    if (!isFeedback) {
                        holder.getMore().setText(tag.text);
                        setTagClick(holder.getMore(), tag.scheme);
                        visible = true;
                    }
                } else if (tag.position == TAG_BOTTOM_CENTER) {
                    TextView tagView = center == 0 ? holder.getCategory() : center == 1 ? holder.getCommentCount()
                            : center == 2 ? holder.getSource() : null;
                    center++;
                    visible |= showTag(tagView, tag);
                }
            }
        }
        setCommonReadData(holder, entity);
        return visible;
    }

    private boolean showTag(TextView tagView, TagElement tag) {
        if (tagView == null) {
            return false;
        }
        tagView.setVisibility(View.VISIBLE);
        tagView.setText(tag.text);
        setTagViewBg(mContext, tagView, tag.styletype);
        setTagClick(tagView, tag.scheme);
        return true;
    }

    /**
     * Footer of the newer cards: the first two position 1000 tags go to tag1 and tag2, position
     * 2000 to "more" until an "x", and the position 3000 tags to one CardCenterLayoutView in the
     * summary layout. Returns whether any of them shows something.
     */
    protected boolean setNewCommonData(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
        if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
            return false;
        }
        LinearLayout summaryLayout = holder.getSummaryLayout();
        if (summaryLayout != null && summaryLayout.getChildAt(0) instanceof CardCenterLayoutView) {
            ((CardCenterLayoutView) summaryLayout.getChildAt(0)).setViewHint();
        }
        List<TagElement> taginfo = entity.data.cardinfo.taginfo;
        if (CollectionUtilsAH.isEmpty(taginfo)) {
            setCommonReadData(holder, entity);
            return false;
        }
        boolean visible = false;
        boolean isFeedback = false;
        int left = 0;
        mTagCenterInfo.clear();
        for (TagElement tag : taginfo) {
            if (tag == null || TextUtils.isEmpty(tag.text)) {
                continue;
            }
            if (tag.position == TAG_BOTTOM_LEFT) {
                if (left == 0) {
                    holder.setBottomTag1(tag.text, -1);
                    holder.setLeftFooterTag(tag.text, -1);
                    setTagClick(holder.getTag1(), tag.scheme);
                } else if (left == 1) {
                    holder.setBottomTag2(tag.text, -1);
                    setTagClick(holder.getTag2(), tag.scheme);
                }
                left++;
                visible = true;
            } else if (tag.position == TAG_BOTTOM_RIGHT) {
                if ("x".equalsIgnoreCase(tag.text)) {
                    isFeedback = true;
                }
                if (!isFeedback) {
                    holder.setMore(tag.text);
                    visible = true;
                }
            } else if (tag.position == TAG_BOTTOM_CENTER) {
                mTagCenterInfo.add(tag);
            }
        }
        if (summaryLayout != null && !CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
            mTempView = summaryLayout.getChildAt(0);
            CardCenterLayoutView centerView;
            if (mTempView instanceof CardCenterLayoutView) {
                centerView = (CardCenterLayoutView) mTempView;
            } else {
                summaryLayout.removeAllViews();
                centerView = new CardCenterLayoutView(mContext);
                summaryLayout.addView(centerView);
            }
            summaryLayout.setVisibility(View.VISIBLE);
            visible |= centerView.setData(mTagCenterInfo);
        }
        setCommonReadData(holder, entity);
        return visible;
    }

    /**
     * A card that was read before shows its title in the read style.
     */
    protected void setCommonReadData(BaseCardViewHolder_V2 holder, ArticleCardEntity entity) {
        if (holder == null || entity == null || entity.data == null || entity.data.objinfo == null) {
            return;
        }
        holder.setReadedState(isRead(DBTypeEnum.PlatForm.value(), StringUtil.getInt(entity.data.objinfo.id)));
    }

    /**
     * Whether the card list has the content in its read history.
     */
    protected boolean isRead(int type, int id) {
        return AHCardListHistory.getInstance().isHistory(String.valueOf(id), String.valueOf(type));
    }

    /**
     * The container below the card shows the theme's row (previous or next article) once the card
     * was clicked and its theme has a keyword; otherwise it is emptied and hidden.
     */
    protected void setExtendContainer(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, int position) {
        if (holder == null || holder.getExtendContainer() == null || entity == null || entity.data == null
                || entity.data.cardinfo == null) {
            return;
        }
        LinearLayout container = holder.getExtendContainer();
        container.removeAllViews();
        if (entity.data.cardinfo.theme != null && !TextUtils.isEmpty(entity.data.cardinfo.theme.keyword) && entity.isClick) {
            MultipleImageBottomView bottomView = new MultipleImageBottomView(mContext);
            bottomView.updateView(entity, position);
            container.addView(bottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            container.setVisibility(View.VISIBLE);
            entity.isExtendShow = true;
        } else {
            container.setVisibility(View.GONE);
            entity.isExtendShow = false;
        }
    }

    /**
     * A tag with a scheme opens it when tapped; without one the tag is not clickable.
     */
    protected void setTagClick(View view, String scheme) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }
        view.setTag(scheme);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                SchemaUtilAH.startActivity(mContext, (String) v.getTag());
            }
        });
    }

    protected TextView setTagViewBg(Context context, TextView view, int styleType) {
        return ViewUtilsAH.setTagViewBg(context, view, styleType);
    }

    /**
     * The default look of a tag: visible, in the default style.
     */
    protected TagView setTagViewBgDefault(Context context, TagView view) {
        ViewUtilsAH.setTagViewBg(context, view, 0);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Actions of the cards that the page handles: the feedback window, image and vote taps, and the
     * attention card's follow buttons.
     */
    public interface BindCardViewCallBack {
        void showNegativeFeedbackWindow(BaseCardViewHolder_V2 holder, ArticleCardEntity entity);

        void multipleImageCardClick(Context context, View view, String scheme, ArticleCardEntity entity);

        void onTopicPKOppositeButtonClick(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, boolean upVote);

        boolean onTopicPKisVoted(BaseCardViewHolder_V2 holder, ArticleCardEntity entity);

        void disappearCardView(ArticleCardEntity entity, boolean isRemove);

        void onAttentionVipClick(BaseCardViewHolder_V2 holder, ArticleCardEntity entity, String type, int position);
    }
}
