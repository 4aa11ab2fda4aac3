/*
 * Turns a list of NewFeedbackNegativeElement items into RecyclerView rows. Every row is inflated
 * from one layout and filled by setFirstType with a title, an icon, an optional summary and an
 * arrow that appears only when the element has a non-empty child list. setData swaps in the list
 * and rebinds every row. Binding tags each row's root view with its element and sets this adapter
 * as that view's click listener. Outer spacing comes from margins on the first and last rows.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;

import java.util.ArrayList;
import java.util.List;

public class AHFeedbackAdapterParent extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Starts empty, so getItemCount returns 0 and nothing binds before setData is called.
     */
    private List<NewFeedbackNegativeElement> mList = new ArrayList<>();

    private Context mContext;
    private OnFeedBackClickListener mOnFeedBackClickListener;


    public AHFeedbackAdapterParent(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_parent, parent, false);
        return new NormalFirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NormalFirstViewHolder.
        setFirstType((NormalFirstViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnclickListener(OnFeedBackClickListener onFeedBackClickListener) {
        this.mOnFeedBackClickListener = onFeedBackClickListener;
    }

    /**
     * A null list is ignored and the previous rows stay; otherwise the caller's list is held by
     * reference, so later changes to it show only after another notify call.
     */
    public void setData(List<NewFeedbackNegativeElement> list) {
        if (list == null) {
            return;
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:

                break;
        }
    }


    class NormalFirstViewHolder extends RecyclerView.ViewHolder {
        public TextView mDes;
        public AHPictureView mIcon;
        public TextView mTitle;
        public ImageView mArrow;
        public View mLine;
        public View mRootView;


        public NormalFirstViewHolder(View itemView) {
            super(itemView);
            mIcon = (AHPictureView) itemView.findViewById(R.id.feedback_back_first_icon);
            mRootView = itemView.findViewById(R.id.feedback_item_first_rootview);
            mTitle = (TextView) itemView.findViewById(R.id.feedback_first_title);
            mDes = (TextView) itemView.findViewById(R.id.feedback_first_des);
            mArrow = (ImageView) itemView.findViewById(R.id.feedback_back_first_arrow);
            mLine = itemView.findViewById(R.id.feedback_first_line);
        }
    }

    public interface OnFeedBackClickListener {
        void onClickListener(NewFeedbackNegativeElement element, int position);
    }

    private void setFirstType(NormalFirstViewHolder holder, int position) {

        holder.mTitle.setText(mList.get(position).title);
        // CollectionUtils.isEmpty decides the arrow, so an element without child entries gets no
        // arrow.
        holder.mArrow.setVisibility((CollectionUtils.isEmpty(mList.get(position).list) ? View.GONE : View.VISIBLE));
        holder.mIcon.setPictureUrl(mList.get(position).iconurl);
        // TextUtils.isEmpty treats null and empty alike, so either one hides the summary view and
        // it keeps no stale text from a recycled row.
        if (!TextUtils.isEmpty(mList.get(position).summary)) {
            holder.mDes.setText(mList.get(position).summary);
            holder.mDes.setVisibility(View.VISIBLE);
        } else {
            holder.mDes.setVisibility(View.GONE);
        }

        holder.mLine.setVisibility(View.GONE);
        holder.mRootView.setTag(mList.get(position));
        holder.mRootView.setOnClickListener(this);
        // Every branch writes all four margins, so a recycled view never keeps spacing from an
        // earlier position. With three items, row 0 gets a 10dp top margin, row 2 a 10dp bottom
        // margin and row 1 none. A single item is caught by the position 0 test and gets only the
        // top margin.
        if (position == 0) {
            ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams()).setMargins(0, (int) ScreenUtils.dpToPx(mContext, 10), 0, 0);
        } else if (position == mList.size() - 1) {
            ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams()).setMargins(0, 0, 0, (int) ScreenUtils.dpToPx(mContext, 10));
        } else {
            ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }
}
