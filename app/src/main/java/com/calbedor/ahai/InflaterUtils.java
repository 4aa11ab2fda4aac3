/*
 * Static helpers that inflate the AI card, list, footer and guide layouts and load their
 * drawables, each tied to one fixed resource. Helpers given a parent ViewGroup inflate with
 * attachToRoot false, so the parent supplies layout params but the caller adds the view. The
 * others inflate with no parent, so the root layout attributes of those layouts get no params from
 * a parent.
 */
package com.calbedor.ahai;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * utils for inflater
 *
 */
public class InflaterUtils {

    public static View inflate(Context applicationContext, int layoutId) {
        View view = null;
        // A layout id of zero or below is skipped, and null is returned instead of a view.
        if (layoutId > 0) {
            // Inflates with whatever context is passed, so the theme comes from that context.
            LayoutInflater inflate = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflate.inflate(layoutId, null);
        }
        return view;
    }

    /**
     * 获取首页AI车系item布局
     *
     * @param context
     * @param viewGroup
     * @return
     */
    public static View getLayoutForSelectCarItem(Context context, ViewGroup viewGroup) {
        // The parent is used only to build layout params; the caller or RecyclerView attaches the
        // view.
        return LayoutInflater.from(context).inflate(R.layout.ai_card_select_car_item, viewGroup, false);
    }

    /**
     * 获取首页AI推新车item布局
     *
     * @param context
     * @param viewGroup
     * @return
     */
    public static View getLayoutForNewCarItem(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.ai_card_new_car_item, viewGroup, false);
    }

    /**
     * 获取选车界面
     *
     * @param context
     * @return
     */
    public static View getAICenterLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_selectcar_recycler_layout, null);
    }

    /**
     * 获取选车界面RecyclerView
     *
     * @return
     */
    public static RecyclerView getAICenterRecycleView(View AiCenterLayout) {
        // Expects a view from getAICenterLayout; returns null if the id is not in the given tree,
        // and the cast fails if the found view is not a RecyclerView.
        return (RecyclerView) AiCenterLayout.findViewById(R.id.ai_select_car_recycle_view);
    }

    /**
     * 获取问答item布局
     *
     *
     * @param context
     * @return
     */
    public static View getLayoutForQuestionCardItem(Context context) {
        // No parent is given, so the root's layout size attributes are not applied until the
        // caller sets params.
        return LayoutInflater.from(context).inflate(R.layout.ai_card_question_item_layout, null);
    }

    /**
     * 获取选车界面Footview布局
     *
     * @param context
     * @return
     */
    public static View getLayoutForAIFooterItem(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_recyler_footer_layout, null);
    }

    /**
     * 获取选车界面Footview Loading布局
     *
     * @param context
     * @return
     */
    public static View getLayoutForAIFooterLoadingItem(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_recyler_footer_loading_layout, null);
    }

    /**
     * 获取选车界面Footview End布局
     *
     * @param context
     * @return
     */
    public static View getLayoutForAIFooterEndItem(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_recyler_footer_end_layout, null);
    }

    /**
     * 蓝色箭头
     * @param mActivity
     * @return
     */
    public static Drawable getDrawableForAIBlueArrow(Context mActivity) {
        // Loaded through the single-argument getDrawable, which does not apply a theme.
        return mActivity.getResources().getDrawable(R.drawable.ai_arrow_blue_version3);
    }

    /**
     * 默认图
     * @param context
     * @return
     */
    public static Drawable getDrawableForAIdefault(Context context) {
        return context.getResources().getDrawable(R.drawable.ai_logo_default);
    }
    /**
     * Larger version of the default logo drawable.
     */
    public static Drawable getDrawableForAIdefaultBig(Context context) {
        return context.getResources().getDrawable(R.drawable.ai_logo_default_big);
    }

    /**
     * 获取首页AI的订阅item
     *
     * @param context
     * @return
     */
    public static View getLayoutForAISubscribeMessageItem(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_subscribe_meaage_item, null);
    }


    /**
     * 获取首页AI的 个十订阅的查看更多的item(最后一条)
     *
     * @param context
     * @return
     */
    public static View getLayoutForAISubscribeMoreItem(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_subscribe_meaage_more, null);
    }
    /**
     * AI类型的引导面板
     *
     * @param context
     * @return
     */
    public static View getLayoutForAIGuideNoticeLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ai_float_guide_layout, null);
    }

}
