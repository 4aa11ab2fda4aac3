/*
 * Keeps one process-wide card-view callback listener in a static field, which callers write and
 * read through the static setter and getter. The getter returns null until a listener has been
 * set. A second helper maps a numeric label type to a background for a live tag view.
 */
package com.calbedor.main.article.factory;

import android.content.Context;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;

public class BindCardViewUtilsAH {
    public static BindCardViewCallBackListener getBindCardViewCallBackListener() {
        return mListener;
    }

    public static void setBindCardViewCallBackListener(BindCardViewCallBackListener listener) {
        mListener = listener;
    }

    private static BindCardViewCallBackListener mListener;

    /**
     * Types 8, 9 and 10 each load their own drawable. Type 11 clears the drawable and then applies
     * a transparent color resource. Any other value only removes the background, so 0 leaves the
     * view with no background.
     */
    public static void setLiveVideoTagViewBg(Context context, View view, int redLabelType) {
        switch (redLabelType) {
            case 8:
                view.setBackground(context.getResources().getDrawable(R.drawable.cardlib_bg_live_tag_cb10));
                break;
            case 9:
                view.setBackground(context.getResources().getDrawable(R.drawable.cardlib_bg_live_tag_ff6600));
                break;
            case 10:
                view.setBackground(context.getResources().getDrawable(R.drawable.cardlib_bg_live_tag_ffaa00));
                break;
            case 11:
                view.setBackground(null);
                view.setBackgroundColor(context.getResources().getColor(R.color.cardlib_transparent));
                break;
            default:
                view.setBackground(null);
        }
    }

    /**
     * Callbacks the stored listener has to handle. The two showNegativeFeedbackWindow overloads
     * differ only in their first argument: one takes the clicked View and the other the whole card
     * view holder, each along with the entity.
     */
    public interface BindCardViewCallBackListener {
        /**
         * topic新增评论区域的对立按钮点击回调
         *
         * @param cardViewHolder
         * @param bean
         */
        void onTopicPKOppositeButtonClick(BaseCardViewHolder_V2 cardViewHolder, BaseNewsEntityAH bean);

        /**
         * 显示不感兴趣框
         *
         * @param v
         */
        void showNegativeFeedbackWindow(View v, BaseNewsEntityAH entityAH);

        /**
         * CardView
         *
         * @param cardViewHolder
         */
        void showNegativeFeedbackWindow(BaseCardViewHolder_V2 cardViewHolder, BaseNewsEntityAH entity);
    }
}
