/*
 * Adapts the PointElement items of one article card to rows showing a circular portrait, a name, a
 * summary and a number text. setData copies the card's points into the adapter's own list and
 * refreshes. onBindViewHolder fills one row from that list and wires its click to the listener set
 * through setOnItemClickListener, passing along the whole card entity.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;

import java.util.ArrayList;
import java.util.List;

public class NewCarFriendInnerPointAdapter extends RecyclerView.Adapter<NewCarFriendInnerPointAdapter.RecommendCardAdapterViewHolder> {

    private MultiItemCardView.OnItemClickListener multiItemClickListener;
    private ArticleCardEntity commonExpandableNewsEntity;
    /**
     * The adapter's own copy of the points; setData replaces its contents rather than the list, so
     * getItemCount reflects the last setData call.
     */
    private List<PointElement> data = new ArrayList<PointElement>();

    @Override
    public NewCarFriendInnerPointAdapter.RecommendCardAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_car_friend_card_item_view, parent, false);
        NewCarFriendInnerPointAdapter.RecommendCardAdapterViewHolder holder = new NewCarFriendInnerPointAdapter.RecommendCardAdapterViewHolder(view);
        return holder;
    }

    public class RecommendCardAdapterViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public AHPictureView portrait;
        public TextView name, summary, number;
        public ImageView close;

        public RecommendCardAdapterViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            portrait = (AHPictureView) itemView.findViewById(R.id.aciv_portrait);
            // Portraits are drawn clipped to a circle.
            portrait.setDisplayOptions(AHDisplayOptions.newInstance(itemView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle()));
            name = (TextView) itemView.findViewById(R.id.tv_car_friend_name);
            summary = (TextView) itemView.findViewById(R.id.tv_summary);
            number = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    public void setData(ArticleCardEntity data) {
        commonExpandableNewsEntity = data;
        List<PointElement> list = null;
        if (data != null) {
            list = data.data.cardinfo.points;
        }
        // The list is cleared and the adapter notified even when the entity or its points are
        // null, so the row shows no items instead of stale ones.
        this.data.clear();
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NewCarFriendInnerPointAdapter.RecommendCardAdapterViewHolder holder, final int position) {
        final PointElement point = data.get(position);
        if (point == null)
            return;

        // Holders are recycled, so the placeholder is set first on every bind; without it a row
        // whose point has no image URL would keep the previous point's portrait.
        holder.portrait.setImageResource(R.drawable.cardlib_icon_logo_bg_color);
        if (!TextUtils.isEmpty(point.img.url)) {
            // Image options come from the whole card entity, not from the point.
            ImageInfo imageInfo = NewsEntityFactoryAH.generateAhImageInfo(commonExpandableNewsEntity);
            holder.portrait.setPictureUrl(point.img.url,imageInfo);
        }
        holder.name.setText(point.title);
        holder.summary.setText(point.content);
        String partinnum = point.partinnum;
        holder.number.setText(partinnum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiItemClickListener != null) {
                    // -1 is passed as the first argument; position is the adapter position
                    // captured at bind time.
                    multiItemClickListener.onItemClick(-1, commonExpandableNewsEntity, point, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener listener) {
        this.multiItemClickListener = listener;
    }
}
