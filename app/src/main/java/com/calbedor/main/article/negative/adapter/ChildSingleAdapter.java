/*
 * Binds NewFeedbackNegativeElement items to either an icon row or a plain title row in a
 * RecyclerView and reports taps to an OnFeedBackClickListener. The element's type field picks the
 * row kind through getItemViewType, and onCreateViewHolder inflates the layout for that kind.
 * onBindViewHolder sets the title, loads the icon when there is one, and tags the clickable root
 * with its element. On a tap, the handler sends that element with code 0 for icon rows; plain rows
 * send code 1 when a scheme is set and code 2 when it is not. setData must supply the list before
 * any rows appear.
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

public class ChildSingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

        private Context mContext;
        /**
         * Empty until setData assigns the caller's list by reference, so getItemCount is 0 before
         * then; later changes the caller makes to that list are seen on the next bind.
         */
        private List<NewFeedbackNegativeElement> mList = new ArrayList<>();
        /**
         * Can be null; each handler then does nothing on a tap.
         */
        private AHFeedbackAdapterNew.OnFeedBackClickListener mOnFeedBackClickListener;

        /**
         * Only element type 1 maps here; the value is shared by getItemViewType and
         * onCreateViewHolder.
         */
        private final int TYPE_FEEDBACK = 1;
        private final int TYPE_NORMAL = 2;

        public ChildSingleAdapter(Context context, AHFeedbackAdapterNew.OnFeedBackClickListener onFeedBackClickListener) {
            this.mContext = context;
            this.mOnFeedBackClickListener = onFeedBackClickListener;

        }

        //类目展示
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every other view type inflates the plain title layout and its holder.
            if (viewType == TYPE_FEEDBACK){
                View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_feedback_item_normal_feed_new, parent, false);
                return new FeedbackViewHolder(view);
            }else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.cardlib_chid_item_feedback, parent, false);
                return new ChildSingleViewHolder(view);
            }
        }

        //绑定数据,（获取该item view 中需要对应不同数据类型的view，填充值）
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof FeedbackViewHolder){
                final FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
                // Null or empty titles become an empty string, so a reused row never keeps the
                // previous element's title.
                feedbackViewHolder.mTitle.setText(TextUtils.isEmpty(mList.get(position).title) ? "" : mList.get(position).title);

                String iconurl = mList.get(position).iconurl;
                // An empty URL skips loading and leaves the picture view as it is; otherwise the
                // listener shows the loaded bitmap, or the gray edit drawable if loading fails.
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

                // The element rides on the root view as a tag, and the click handler casts it back
                // from the tapped view.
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

            }else {

                // The scheme is read once here and captured by the handler below, so the code sent
                // reflects the element as bound.
                final String scheme = mList.get(position).scheme;

                // Any holder that is not a FeedbackViewHolder is cast here; onCreateViewHolder
                // only makes these two holder kinds, so the cast matches.
                final ChildSingleViewHolder childHolder = (ChildSingleViewHolder)holder;
                childHolder.mTitle.setText(TextUtils.isEmpty(mList.get(position).title) ? "": mList.get(position).title);
                childHolder.linRoot.setTag(mList.get(position));
                childHolder.linRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Null or empty scheme sends code 2; a non-empty scheme sends code 1.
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
            // For example, type 1 maps to TYPE_FEEDBACK, while 0, 2 or any other value maps to
            // TYPE_NORMAL.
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
            // Null leaves the current list and display unchanged.
            if (elements == null) {
                return;
            }
            mList = elements;
            // Refreshes all rows, since the whole list may have been replaced.
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Holds the plain row's root and title, found once when the view is inflated.
         */
        public class ChildSingleViewHolder extends RecyclerView.ViewHolder{
            public LinearLayout linRoot;
            public TextView mTitle;

            public ChildSingleViewHolder(View itemView) {
                super(itemView);
                linRoot = itemView.findViewById(R.id.lin_child_item_root);
                mTitle = itemView.findViewById(R.id.tv_feedback_child_title);
            }
        }

        /**
         * Holds the icon row's title, clickable root and icon, found once when the view is
         * inflated.
         */
        public class FeedbackViewHolder extends RecyclerView.ViewHolder {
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
