/*
 * Builds the long-press feedback list from NewFeedbackNegativeElement items and draws each with
 * one of three row layouts. setData hands in the list and refreshes. getItemViewType picks a
 * layout from the element's classid, type and child list, onCreateViewHolder inflates it, and
 * onBindViewHolder sends the holder to the matching set* method. Each set* method fills the row,
 * tags the root view with its element and registers the adapter as click listener. onClick maps
 * the tapped root view's id back to a view-type constant and forwards it, with the tagged element,
 * to the OnFeedBackClickListener given through setOnclickListener. Holders are recycled, so the
 * binders reset the margins and backgrounds they change.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;

import java.util.ArrayList;
import java.util.List;

/**
 功能描述: 长按卡片功能Adapter
 **/
public class AHFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Context used to inflate rows, read resources and convert dp to pixels.
     */
    private Context mContext;
    private OnFeedBackClickListener mOnFeedBackClickListener;

    /**
     * Rows in display order; setData replaces it with the caller's list itself, not a copy.
     */
    private List<NewFeedbackNegativeElement> mList = new ArrayList<>();

    /**
     * View types produced by getItemViewType; onClick also passes them to the listener so it can
     * tell which layout was tapped.
     */
    public static final int FEED_BACK_VIEW_TYPE = 0;
    public static final int NORMAL_FIRST_VIEW_TYPE = 1;
    public static final int NORMAL_SECOND_VIEW_TYPE = 2;
    /**
     * BACK_CLASS_PAGE is not read here; AHFeedbackAdapterNew compares an element's style with it
     * to choose its two-column grid. FEED_BACK_NONE_DATA is the element type drawn as the
     * fixed-icon row.
     */
    public static final int BACK_CLASS_PAGE = 101;
    public static final int FEED_BACK_NONE_DATA = 102;

    public AHFeedbackAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 0 or 1 falls through to the second-level layout.
        if (viewType == FEED_BACK_VIEW_TYPE) {
            View view = getView(R.layout.cardlib_feedback_item_normal_feed, viewGroup);
            return new FeedbackViewHolder(view);
        } else if (viewType == NORMAL_FIRST_VIEW_TYPE) {
            View view = getView(R.layout.cardlib_feedback_item_first, viewGroup);
            return new NormalFirstViewHolder(view);
        } else {
            View view = getView(R.layout.cardlib_feedback_item_second, viewGroup);
            return new NormalSecondViewHolder(view);
        }
    }

    /**
     * The int argument is a layout resource id. Inflating with attachToRoot false lets the parent
     * supply layout params while the RecyclerView attaches the row itself.
     */
    private View getView(int viewType, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(viewType, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class, which follows from the view type chosen in
        // onCreateViewHolder.
        if (viewHolder instanceof FeedbackViewHolder) {
            setFeedback((FeedbackViewHolder) viewHolder, position);
        } else if (viewHolder instanceof NormalFirstViewHolder) {
            setFirstType((NormalFirstViewHolder) viewHolder, position);
        } else if (viewHolder instanceof NormalSecondViewHolder) {
            setSecondType((NormalSecondViewHolder) viewHolder, position);
        }
    }

    /**
     * The icon is cleared and the root is tagged with the element before the asynchronous load
     * starts, so a recycled holder never shows the previous row's bitmap while it waits.
     */
    private void setFeedback(final FeedbackViewHolder feedbackViewHolder, int position) {
        final NewFeedbackNegativeElement element = mList.get(position);
        String icon = element.iconurl;
        feedbackViewHolder.mIcon.setImageDrawable(null);
        feedbackViewHolder.mRootView.setTag(element);
        if (!TextUtils.isEmpty(icon)) {
            AHPictureHelper.getInstance().loadBitmap(icon, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The tag check compares by identity: if the holder was rebound to another
                    // element before the load returned, the result is dropped instead of landing
                    // on the wrong row.
                    if (feedbackViewHolder.mRootView.getTag() != element) {
                        return;
                    }
                    feedbackViewHolder.mIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(String url, Throwable throwable) {
                    if (feedbackViewHolder.mRootView.getTag() != element) {
                        return;
                    }
                    // A failed load shows a fixed drawable; with an empty iconurl no load runs and
                    // the icon stays cleared.
                    feedbackViewHolder.mIcon.setImageResource(R.drawable.cardlib_btn_edit_black);
                }
            });
        }
        // The tag is the element that onClick hands to the listener.
        feedbackViewHolder.mTitle.setText(mList.get(position).title);
        feedbackViewHolder.mRootView.setTag(mList.get(position));
        feedbackViewHolder.mRootView.setOnClickListener(this);
    }

    /**
     * Holders are reused between type-102 rows and normal rows, so the normal branch clears the
     * icon background and reassigns margins that the 102 branch may have left.
     */
    private void setFirstType(NormalFirstViewHolder holder, int position) {
        // The type-102 row uses a fixed icon and the element's title. It has no arrow or divider
        // and gets 10dp above and below.
        if (mList.get(position).type == FEED_BACK_NONE_DATA) {
            holder.mTitle.setText(mList.get(position).title);
            holder.mDes.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.GONE);
            holder.mLine.setVisibility(View.GONE);
            holder.mRootView.setOnClickListener(this);
            holder.mRootView.setTag(mList.get(position));

            //没感兴趣
            holder.mIcon.setBackgroundResource(R.drawable.cardlib_new_feedback_no_interesting);
            // The existing LayoutParams object is changed in place; dpToPx returns a float that is
            // truncated to int.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
            params.setMargins(0, (int) ScreenUtils.dpToPx(mContext,10), 0, (int) ScreenUtils.dpToPx(mContext,10));
        } else {
            holder.mTitle.setText(mList.get(position).title);//标题
            // The arrow shows only when the element has children to open.
            holder.mArrow.setVisibility(!CollectionUtils.isEmpty(mList.get(position).list) ? View.VISIBLE : View.GONE);
            // Clears a background left by a type-102 row before the URL image is applied.
            holder.mIcon.setBackgroundResource(0);
            holder.mIcon.setPictureUrl(mList.get(position).iconurl);//图标

            //描述
            if (!TextUtils.isEmpty(mList.get(position).summary)) {
                holder.mDes.setText(mList.get(position).summary);
                holder.mDes.setVisibility(View.VISIBLE);
            } else {
                holder.mDes.setVisibility(View.GONE);
            }
            holder.mLine.setVisibility(View.GONE);
            holder.mRootView.setTag(mList.get(position));
            holder.mRootView.setOnClickListener(this);

            // Only the outer rows get 10dp of spacing. Middle rows are reset to zero because the
            // holder may last have been an outer row. With a single row, position 0 also equals
            // size - 1, but the first branch wins, so that row gets only the top margin.
            if (position == 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                params.setMargins(0, (int) ScreenUtils.dpToPx(mContext,10), 0, 0);
            } else if (position == mList.size() - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                params.setMargins(0, 0, 0, (int) ScreenUtils.dpToPx(mContext,10));
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * The arrow again depends on the element having children; the divider is always hidden.
     */
    private void setSecondType(NormalSecondViewHolder holder, int position) {
        holder.mTitle.setText(mList.get(position).title);
        holder.mArrow.setVisibility(!CollectionUtils.isEmpty(mList.get(position).list) ? View.VISIBLE : View.GONE);
        holder.mLine.setVisibility(View.GONE);
        holder.mRootView.setTag(mList.get(position));
        holder.mRootView.setOnClickListener(this);
        // The last row gets the cardlib_feed_back_bottom_bg background. Other rows get back the
        // background the layout had when the holder was created, since a recycled holder may still
        // carry the last-row one.
        if (position == mList.size() - 1) {
            holder.mRootView.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_feed_back_bottom_bg));
        } else {
            holder.mRootView.setBackground(holder.mDefaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Tests run in order. Type 1 always yields FEED_BACK_VIEW_TYPE, because the first two tests
     * exclude it. For other types, classid 0 gives the first-level layout, then an empty child
     * list gives the second-level one, then type 102 gives first-level, and anything left gives
     * second-level. Example: classid 5, type 102 and two children skips the first two tests and
     * ends as NORMAL_FIRST_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        if ((mList.get(position).classid == 0) && mList.get(position).type != NORMAL_FIRST_VIEW_TYPE) {
            return NORMAL_FIRST_VIEW_TYPE;
        } else if (CollectionUtils.isEmpty(mList.get(position).list) && mList.get(position).type != NORMAL_FIRST_VIEW_TYPE) {
            return NORMAL_SECOND_VIEW_TYPE;
        } else if (mList.get(position).type == NORMAL_FIRST_VIEW_TYPE) {
            return FEED_BACK_VIEW_TYPE;
        } else if (mList.get(position).type == FEED_BACK_NONE_DATA) {
            return NORMAL_FIRST_VIEW_TYPE;
        } else {
            return NORMAL_SECOND_VIEW_TYPE;
        }
    }

    public void setOnclickListener(OnFeedBackClickListener listener) {
        this.mOnFeedBackClickListener = listener;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears the view.
     */
    public void setData(List<NewFeedbackNegativeElement> back) {
        if (back == null) {
            return;
        }
        mList = back;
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
     * Receives the tapped element and the view-type constant of the layout it came from.
     */
    public interface OnFeedBackClickListener {
        void onClickListener(NewFeedbackNegativeElement data, int viewType);
    }

    /**
     * Holder for FEED_BACK_VIEW_TYPE rows, which only type-1 elements produce.
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        TextView mTitle;
        AHPictureView mIcon;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.feedback_item_normal_rootview);
            mTitle = (TextView) itemView.findViewById(R.id.feedback_content);
            mIcon = (AHPictureView) itemView.findViewById(R.id.feedback_back_icon);
        }
    }

    class NormalFirstViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        TextView mTitle;
        TextView mDes;
        AHPictureView mIcon;
        ImageView mArrow;
        View mLine;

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

    class NormalSecondViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        TextView mTitle;
        ImageView mArrow;
        View mLine;
        /**
         * Read from the inflated layout before any bind changes it, so setSecondType can restore
         * it.
         */
        Drawable mDefaultBackground;

        public NormalSecondViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.feedback_item_second_rootview);
            mDefaultBackground = mRootView.getBackground();
            mTitle = (TextView) itemView.findViewById(R.id.feedback_second_title);
            mArrow = (ImageView) itemView.findViewById(R.id.feedback_back_second_arrow);
            mLine = itemView.findViewById(R.id.feedback_second_line);
        }
    }

}
