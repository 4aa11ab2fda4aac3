/*
 * Builds the grouped feedback panel, where each kept element becomes a section whose children
 * appear in a one-column list and in a two- or three-column grid. setData filters the input in two
 * passes: first by the element's type and style, then by the style of its children. Sections left
 * without children are dropped, and an empty-data item stands in when nothing remains, before the
 * view refreshes. getItemViewType gives the default view for type-102 elements and the section
 * view for the rest. The section holder splits children by style and shows the grid matching the
 * parent's style. Taps on the default row go straight to the OnFeedBackClickListener. The child
 * adapters receive that listener when each section holder is built.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.negative.adapter.ChildMultiAdapter;
import com.calbedor.main.article.negative.adapter.ChildSingleAdapter;
import com.calbedor.main.article.negative.decoration.SpacesMultiItemDecoration;
import com.calbedor.main.article.negative.decoration.SpacesSingleDecoration;
import com.calbedor.main.article.negative.decoration.SpacesTwoDecoration;
import com.calbedor.main.article.negative.utils.AHFeedBackUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文 件 名: AHFeedbackAdapterNew
 * 功能描述: * 长按卡片功能-适配器--带二级标题
 */

public class AHFeedbackAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * getItemViewType returns TYPE_DEFAULT_VIEW for type-102 elements and TYPE_HAS_SECOND for all
     * others.
     */
    public static final int TYPE_HAS_SECOND = 10000;//有二项标题
    public static final int TYPE_NO_SECOND = 10001;//无二级标题
    public static final int TYPE_DEFAULT_VIEW = 10002;//默认

    /**
     * Parent styles that setData accepts: children of a 101 section go to the two-column grid,
     * children of a 102 section to the three-column grid.
     */
    public static final int CODE_SHOW_TWO = 101;//筛选卡片 显示两块
    public static final int CODE_SHOW_THREE = 102;//筛选卡片 显示三块

    private static final String TAG = AHFeedbackAdapterNew.class.getSimpleName();

    private Context mContext;
    private OnFeedBackClickListener mOnFeedBackClickListener;
    /**
     * Filtered rows built by setData in a new list, so the caller's list keeps its length and
     * order, though child lists inside its elements can lose items.
     */
    private List<NewFeedbackNegativeElement> mList = new ArrayList<>();

    /**
     * Same codes as in AHFeedbackAdapter; FEED_BACK_NONE_DATA is the type that selects the default
     * view.
     */
    public static final int FEED_BACK_VIEW_TYPE = 0;
    public static final int NORMAL_FIRST_VIEW_TYPE = 1;
    public static final int NORMAL_SECOND_VIEW_TYPE = 2;
    public static final int BACK_CLASS_PAGE = 101;
    public static final int FEED_BACK_NONE_DATA = 102;


    public AHFeedbackAdapterNew(Context context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_DEFAULT_VIEW gets the plain default row, TYPE_HAS_SECOND the section layout, and
        // any other value the no-child layout.
        if (viewType == TYPE_DEFAULT_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_default, parent, false);
            return new DefaultViewViewHolder(view);
        } else {
            if (viewType == TYPE_HAS_SECOND) {
                //有二级标题的
                View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_parent, parent, false);
                return new HasChildViewHolder(view);
            } else {
                //无二级标题的
                View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_parent_no_child, parent, false);
                return new NoChildViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header spacer is hidden for the first section so the panel starts without a gap, and
        // shown again for every other position because holders are recycled.
        if (holder instanceof HasChildViewHolder) {
            HasChildViewHolder viewHolder = (HasChildViewHolder) holder;
            viewHolder.mTitle.setText(mList.get(position).title);
            viewHolder.setData(mList.get(position).list, mList.get(position).style);
            LogUtils.d("devtester", mList.get(position).title + position);
            if (position == 0) {
                viewHolder.viewHeaderSpace.setVisibility(View.GONE);
            } else {
                viewHolder.viewHeaderSpace.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof DefaultViewViewHolder) {
            // The default row reports taps itself with view type 1, the same value as
            // NORMAL_FIRST_VIEW_TYPE; the element travels as the title's tag.
            DefaultViewViewHolder viewHolder = (DefaultViewViewHolder) holder;
            viewHolder.title.setTag(mList.get(position));
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedBackClickListener != null) {
                        mOnFeedBackClickListener.onClickListener((NewFeedbackNegativeElement) v.getTag(), 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).type == FEED_BACK_NONE_DATA) {
            //返回 默认类型
            return TYPE_DEFAULT_VIEW;
        } else {
            return TYPE_HAS_SECOND;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 有二级标题的
     */
    public class HasChildViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linRoot;
        public View viewHeaderSpace;
        public TextView mTitle;
        public RecyclerView recyclerViewSingle;
        public RecyclerView recyclerViewTwo;
        public RecyclerView recyclerViewMulti;
        public ChildSingleAdapter adapterSingle;
        public ChildMultiAdapter adapterMulti;

        /**
         * Rebuilt on every setData call: style-202 children go to singleList, all others to
         * multiList.
         */
        private List<NewFeedbackNegativeElement> singleList;
        private List<NewFeedbackNegativeElement> multiList;

        public HasChildViewHolder(View itemView) {
            super(itemView);
            linRoot = (LinearLayout) itemView.findViewById(R.id.feedback_item_second_rootview);
            viewHeaderSpace = itemView.findViewById(R.id.view_header_space);
            mTitle = (TextView) itemView.findViewById(R.id.feedback_parent_title);

            //单列标签
            recyclerViewSingle = (RecyclerView) itemView.findViewById(R.id.feedback_child_single_recyclerview);
            //两列标签
            recyclerViewTwo = (RecyclerView) itemView.findViewById(R.id.feedback_child_two_recyclerview);
            //三列标签
            recyclerViewMulti = (RecyclerView) itemView.findViewById(R.id.feedback_child_recyclerview);

            // Both child adapters get whatever listener the field holds at this moment. A later
            // setOnclickListener call does not change the argument already passed, so the listener
            // should be set before sections are created.
            adapterSingle = new ChildSingleAdapter(mContext, mOnFeedBackClickListener);
            adapterMulti = new ChildMultiAdapter(mContext, mOnFeedBackClickListener);
            // Layout managers and spacing decorations are attached here, once per holder, so
            // rebinding does not stack decorations. The two- and three-column grids share
            // adapterMulti, and setData keeps at most one of them visible.
            initRecyclerViewSingle(recyclerViewSingle, adapterSingle);
            initRecyclerViewTwo(recyclerViewTwo, adapterMulti);
            initRecyclerViewMulti(recyclerViewMulti, adapterMulti);
        }

        /**
         * The list must be non-null; the adapter's setData keeps only sections that still have
         * children of style 201 or 202.
         */
        public void setData(List<NewFeedbackNegativeElement> list, int style) {
            singleList = new ArrayList<>();
            multiList = new ArrayList<>();
            // Example: children with styles [202, 201, 201] give one single-column row and two
            // grid cells.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).style == 202) {
                    singleList.add(list.get(i));
                } else {
                    multiList.add(list.get(i));
                }
            }
            if (CollectionUtils.isEmpty(singleList)) {
                recyclerViewSingle.setVisibility(View.GONE);
            } else {
                recyclerViewSingle.setVisibility(View.VISIBLE);
                adapterSingle.setData(singleList);
            }

            // 101 is the value of both BACK_CLASS_PAGE and CODE_SHOW_TWO, so a style-101 parent
            // shows the two-column grid, and any other style shows the three-column one. An empty
            // part only hides its lists.
            boolean isTwoColumn = style == AHFeedbackAdapter.BACK_CLASS_PAGE;
            if (CollectionUtils.isEmpty(multiList)) {
                recyclerViewTwo.setVisibility(View.GONE);
                recyclerViewMulti.setVisibility(View.GONE);
            } else {
                recyclerViewTwo.setVisibility(isTwoColumn ? View.VISIBLE : View.GONE);
                recyclerViewMulti.setVisibility(isTwoColumn ? View.GONE : View.VISIBLE);

                adapterMulti.setData(multiList);
            }
        }

    }

    /**
     * 无二级标题的
     */
    public class NoChildViewHolder extends RecyclerView.ViewHolder {
        public NoChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 默认界面
     */
    public class DefaultViewViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its tag carries the element given to the listener.
         */
        TextView title;

        public DefaultViewViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_feedback_child_title);
        }
    }

    /**
     * Vertical one-column list for style-202 children, with 8dp spacing.
     */
    private void initRecyclerViewSingle(RecyclerView childRecyclerview, ChildSingleAdapter adapter) {

        //设置布局的属性
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        childRecyclerview.setLayoutManager(gridLayoutManager);
        //添加默认布局间距
        childRecyclerview.addItemDecoration(new SpacesSingleDecoration(ScreenUtils.dpToPxInt(mContext, 8)));
        childRecyclerview.setAdapter(adapter);
    }

    /**
     * Two-column grid for the other children, with 8dp spacing.
     */
    private void initRecyclerViewTwo(RecyclerView childRecyclerview, ChildMultiAdapter adapter) {
        //设置两列布局的属性
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        childRecyclerview.setLayoutManager(gridLayoutManager);
        //添加默认布局间距
        childRecyclerview.addItemDecoration(new SpacesTwoDecoration(ScreenUtils.dpToPxInt(mContext, 8)));
        childRecyclerview.setAdapter(adapter);
    }

    /**
     * Three-column grid for the other children, with 7dp spacing.
     */
    private void initRecyclerViewMulti(RecyclerView childRecyclerview, ChildMultiAdapter adapter) {

        //设置三列布局的属性
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        childRecyclerview.setLayoutManager(gridLayoutManager);
        //添加默认布局间距
        childRecyclerview.addItemDecoration(new SpacesMultiItemDecoration(ScreenUtils.dpToPxInt(mContext, 7)));
        childRecyclerview.setAdapter(adapter);
    }

    public void setOnclickListener(OnFeedBackClickListener listener) {
        this.mOnFeedBackClickListener = listener;
    }

    /**
     * Null is ignored and the current rows stay. An empty list becomes a single empty-data item
     * from AHFeedBackUtils, so after any non-null call the panel has at least one row.
     */
    public void setData(List<NewFeedbackNegativeElement> back) {
        if (back == null) {
            return;
        }
        List<NewFeedbackNegativeElement> feedbackNegativeElements = new ArrayList<>();
        if (CollectionUtils.isEmpty(back)) {
            feedbackNegativeElements.add(AHFeedBackUtils.getInstance().getEmptyData());
        } else {
            //去掉没有内容和不符合要求的分类
            for (int i = 0; i < back.size(); i++) {
                //没兴趣单独保留
                if (back.get(i).type == FEED_BACK_NONE_DATA) {
                    feedbackNegativeElements.add(back.get(i));
                } else {
                    //只添加符合条件的类型
                    if ((back.get(i).style == CODE_SHOW_TWO && !CollectionUtils.isEmpty(back.get(i).list)) ||
                            (back.get(i).style == CODE_SHOW_THREE && !CollectionUtils.isEmpty(back.get(i).list))) {
                        feedbackNegativeElements.add(back.get(i));
                    }
                }
            }
            //最后去除二级标题中style不对的类型
            Iterator<NewFeedbackNegativeElement> titles = feedbackNegativeElements.iterator();
            while (titles.hasNext()) {
                NewFeedbackNegativeElement feedbackNegativeElement = titles.next();
                List<NewFeedbackNegativeElement> items = feedbackNegativeElement.list;
                if (items == null) {
                    items = new ArrayList<>();
                }
                Iterator<NewFeedbackNegativeElement> iterator = items.iterator();
                while (iterator.hasNext()) {
                    NewFeedbackNegativeElement itemTmp = iterator.next();
                    //多标签和单标签
                    if (!(itemTmp.style == 201 || itemTmp.style == 202)) {
                        iterator.remove();
                    }
                }

                if (CollectionUtils.isEmpty(items)) {
                    titles.remove();
                }
            }
            // If both passes removed everything, the empty-data item is shown instead.
            if (CollectionUtils.isEmpty(feedbackNegativeElements)) {//如果都被删干净了 展示空数据
                feedbackNegativeElements.add(AHFeedBackUtils.getInstance().getEmptyData());
            }
        }

        mList = feedbackNegativeElements;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.feedback_item_first_rootview) {
            if (mOnFeedBackClickListener != null) {
                mOnFeedBackClickListener.onClickListener((NewFeedbackNegativeElement) v.getTag(), NORMAL_FIRST_VIEW_TYPE);
            }
        } else if (i == R.id.feedback_item_second_rootview) {
            if (mOnFeedBackClickListener != null) {
                mOnFeedBackClickListener.onClickListener((NewFeedbackNegativeElement) v.getTag(), NORMAL_SECOND_VIEW_TYPE);
            }
        } else if (i == R.id.feedback_item_normal_rootview) {
            if (mOnFeedBackClickListener != null) {
                mOnFeedBackClickListener.onClickListener((NewFeedbackNegativeElement) v.getTag(), FEED_BACK_VIEW_TYPE);
            }
        }
    }

    /**
     * Receives the tapped element and a view-type code.
     */
    public interface OnFeedBackClickListener {
        void onClickListener(NewFeedbackNegativeElement data, int viewType);
    }
}
