/*
 * Supplies pages to both pager holders: each element of mList is one page, and that element is
 * itself a list handed whole to the page's holder. The holder kind comes from the type fixed in
 * the constructor, not from the view type, so every page in one adapter is built alike. Link taps
 * from either holder kind open the tapped URL through SchemaInvokeUtil and record a click event.
 * The optional multi-area mode narrows each page to half the usable screen width.
 */
package com.calbedor.ahai.view.viewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.ahai.utils.CountPvClickUtil;
import com.calbedor.ahai.utils.SchemaInvokeUtil;
import com.calbedor.ahai.view.viewHolder.AIQuestionViewHolder;
import com.calbedor.ahai.view.viewHolder.AISubscribeMessageViewHolder;
import com.calbedor.ahai.view.viewHolder.EmptyBaseViewHolder;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.List;

public class ViewPagerRecyclerAdapter extends RecyclerView.Adapter<EmptyBaseViewHolder> {

    String TAG = "ViewPagerAdapter";

    private List<Object> mList;
    private Context mContext;

    private int mType;

    /**
     * This is only read when holders are created, so it must be set before the pager lays out its
     * first pages.
     */
    private boolean isMutilArea = false;

    public ViewPagerRecyclerAdapter(Context context, List<Object> list, int type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    public void setMutilArea(boolean mutilArea) {
        isMutilArea = mutilArea;
    }

    /**
     * Replaces the whole list and redraws every page; no item-level change is reported.
     */
    public void setmList(List<Object> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EmptyBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        EmptyBaseViewHolder holder = null;
        LinearLayout linearLayout;
        switch (mType) {
            case 129:
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                holder = new AIQuestionViewHolder(mContext, linearLayout);
                ((AIQuestionViewHolder) holder).setOnLinkClickListener(new AIQuestionViewHolder.LinkClickListener() {
                    @Override
                    public void onClick(boolean isSingleQuestions, String linkUrl) {
                        // Question links first invoke a fixed assistant scheme and then open the
                        // question's own URL, in that order.
                        SchemaInvokeUtil.invokeAiScheme(mContext, "autohome://assistant/voiceassistant?actiontype=invoke&isshow=false", "0");
                        SchemaInvokeUtil.invoke(mContext, linkUrl);

                        //统计
                        if (isSingleQuestions) {
                            CountPvClickUtil.recordCommonClick("car_aide_jjxm_test_window_que");
                        } else {
                            CountPvClickUtil.recordCommonClick("car_aide_jjxm_test_window_ques");
                        }


                    }
                });
                break;
            case 130:
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                holder = new AISubscribeMessageViewHolder(mContext, linearLayout);
                ((AISubscribeMessageViewHolder) holder).setOnLinkClickListener(new AISubscribeMessageViewHolder.LinkClickListener() {
                    @Override
                    public void onClick(String linkUrl) {
                        // Message rows and the more row share one event name and are told apart by
                        // type id 0 versus 1.
                        SchemaInvokeUtil.invoke(mContext, linkUrl);
                        //统计
                        CountPvClickUtil.recordCommonClickWithTypeId("0", "car_aide_new_icon_details");
                    }

                    @Override
                    public void onClickMore(String linkUrl) {
                        SchemaInvokeUtil.invoke(mContext, linkUrl);
                        //统计
                        CountPvClickUtil.recordCommonClickWithTypeId("1", "car_aide_new_icon_details");
                    }
                });
                break;
            default:
                break;
        }

        //如果是多区域需要重新设置一下宽度
        if (isMutilArea) {
            // 屏幕宽度减去29dp后平分为两列
            int itemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 29)) / 2;
            // For example, with a 1080 px wide screen and 29 dp converting to 87 px, each page is
            // (1080 − 87) / 2 = 496 px wide after integer division, and its height fills the
            // parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(EmptyBaseViewHolder EmptyBaseViewHolder, int currentPosition) {
        Log.i(TAG, "onBindViewHolder: " + "postion=>" + currentPosition);
        // Because the holder type is raw, the element at this position is passed unchecked, so it
        // must be the list type the holder was built for.
        EmptyBaseViewHolder.onBindViewHolder(mList.get(currentPosition), currentPosition);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private String tabIndicator;

    public void setTabIndicator(String tab_indicator) {
        tabIndicator = tab_indicator;
    }
}
