/*
 * Shows feedback options as rows in a RecyclerView and turns taps on them into calls to a shared
 * OnFeedBackClickListener. setData installs the element list. getItemViewType maps element type 1
 * to the icon row and every other type to the plain title row. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. Each row's root carries its element as a tag,
 * so a click handler passes that element on with a code: 0 for icon rows, 1 for plain rows with a
 * scheme, 2 for plain rows without one.
 */
package com.calbedor.main.article.negative.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.negative.AHFeedbackAdapterNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈类弹窗 的 二级反馈adapter
 * 包含 只存在 scheme 跳转的；
 * 往外抛出点击事件的
 */

public class ChildMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData runs; setData then replaces this
     * reference with the caller's list itself rather than a copy.
     */
    private List<NewFeedbackNegativeElement> mList = new ArrayList<>();
    /**
     * May be null; every click handler checks it first and otherwise ignores the tap.
     */
    private AHFeedbackAdapterNew.OnFeedBackClickListener mOnFeedBackClickListener;

    /**
     * Returned by getItemViewType and compared in onCreateViewHolder; only element type 1 produces
     * TYPE_FEEDBACK.
     */
    public static final int TYPE_FEEDBACK = 1;
    public static final int TYPE_NORMAL = 2;

    public ChildMultiAdapter(Context context,AHFeedbackAdapterNew.OnFeedBackClickListener onFeedBackClickListener) {
        this.mContext = context;
        this.mOnFeedBackClickListener = onFeedBackClickListener;

    }

    //类目展示
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_FEEDBACK gets the plain title layout.
        if (viewType == TYPE_FEEDBACK){
            View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_normal_feed_new, parent, false);
            return new FeedbackViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_chid_item_feedback, parent, false);
            return new ChildMultiViewHolder(view);
        }
    }

    //绑定数据,（获取该item view 中需要对应不同数据类型的view，填充值）
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeedbackViewHolder){
            FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
            // A null or empty title is written as an empty string, so each bind overwrites the
            // text left by the row's previous element.
            feedbackViewHolder.mTitle.setText(TextUtils.isEmpty(mList.get(position).title) ? "" : mList.get(position).title);

            String iconurl = mList.get(position).iconurl;
            // With no icon URL the picture view is not touched; otherwise the result arrives
            // through the listener, which shows the bitmap or the gray edit drawable on failure.
            if (!TextUtils.isEmpty(iconurl)){
                AHPictureHelper.getInstance().loadBitmap(iconurl, new BitmapLoadListener() {

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        feedbackViewHolder.pictureView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        feedbackViewHolder.pictureView.setImageResource(R.drawable.cardlib_btn_edit_gray);
                    }
                });

            }

            // The element is kept on the root view so the handler reads it from the tapped view at
            // click time.
            feedbackViewHolder.reRoot.setTag(mList.get(position));
            feedbackViewHolder.reRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFeedBackClickListener != null){
                        NewFeedbackNegativeElement element = (NewFeedbackNegativeElement)view.getTag();
                        mOnFeedBackClickListener.onClickListener(element,0);
                    }
                }
            });

        }else if(holder instanceof ChildMultiViewHolder){
            final ChildMultiViewHolder childHolder = (ChildMultiViewHolder)holder;

            childHolder.mTitle.setText(TextUtils.isEmpty(mList.get(position).title) ? "": mList.get(position).title);
            childHolder.linRoot.setTag(mList.get(position));

            // Captured at bind time; on click, a non-empty scheme sends code 1, while null or
            // empty sends code 2, since TextUtils.isEmpty treats null as empty.
            final String scheme = mList.get(position).scheme;
            childHolder.linRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(scheme)){

                        if (mOnFeedBackClickListener != null){
                            NewFeedbackNegativeElement element = (NewFeedbackNegativeElement)view.getTag();
                            mOnFeedBackClickListener.onClickListener(element,2);
                        }

                    }else {

                        if (mOnFeedBackClickListener != null){
                            NewFeedbackNegativeElement element = (NewFeedbackNegativeElement)view.getTag();
                            mOnFeedBackClickListener.onClickListener(element,1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, type 1 gives TYPE_FEEDBACK, while types 0 or 3 both give TYPE_NORMAL.
        if (mList.get(position).type == 1){
            return TYPE_FEEDBACK;
        }else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<NewFeedbackNegativeElement> elements) {
        // A null argument is ignored, and the list already shown stays in place.
        if (elements == null) {
            return;
        }
        mList = elements;
        // Rebinds every row, because no finer-grained change information is available here.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Caches the plain row's clickable root and title, looked up once for each inflated view.
     */
    public class ChildMultiViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout linRoot;
        public TextView mTitle;

        public ChildMultiViewHolder(View itemView) {
            super(itemView);
            linRoot = itemView.findViewById(R.id.lin_child_item_root);
            mTitle = itemView.findViewById(R.id.tv_feedback_child_title);
        }
    }

    /**
     * Caches the icon row's title, clickable root and icon views, looked up once for each inflated
     * view.
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        RelativeLayout reRoot;
        AHPictureView pictureView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.feedback_content);
            reRoot = itemView.findViewById(R.id.feedback_item_normal_rootview);
            pictureView = itemView.findViewById(R.id.feedback_back_icon);

        }
    }
}
