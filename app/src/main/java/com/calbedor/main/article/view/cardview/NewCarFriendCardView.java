/*
 * Builds a card whose body is a horizontal list of points from an article card, with a title above
 * it and empty header and footer. The card inflates its body layout, then lazily creates one
 * ViewHolder and caches it in its own tag, so every later call reuses the same views and adapter.
 * bindData sets the title and hands the card entity to the inner adapter, and item click listeners
 * are forwarded to that adapter.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;

public class NewCarFriendCardView extends BaseCardView implements ICardViewHolder_V2<NewCarFriendCardView.ViewHolder>, MultiItemCardView.View {

    //=============================================
    //                  Constructor
    //=============================================
    public NewCarFriendCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerContainer) {

    }

    @Override
    public void initBodyView(ViewGroup bodyContainer) {
        // The ViewHolder looks its views up inside this card, so this inflation must have happened
        // before the first getViewHolder call or findViewById returns null.
        inflate(getContext(), R.layout.cardlib_expand_card_view, bodyContainer);
    }

    @Override
    public void initFooterView(ViewGroup footerContainer) {

    }

    @Override
    public ViewHolder getViewHolder() {
        // The holder is cached under R.id.view_holder_key so the item decoration, layout manager
        // and adapter are set up once per card view, not on each call.
        ViewHolder viewHolder = (ViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener onItemListener) {
        // getViewHolder creates the holder if needed, so a listener set before bindData still
        // reaches the adapter.
        ViewHolder viewHolder = getViewHolder();
        if (viewHolder != null && viewHolder.adapter != null)
            viewHolder.adapter.setOnItemClickListener(onItemListener);
    }

    public class ViewHolder extends BaseCardViewHolder_V2 {

        public TextView title;
        public LinearLayoutManager layoutManager;

        public RecyclerView recyclerView;

        private NewCarFriendInnerPointAdapter adapter;
        //item列表padding值
        private static final int paddingOutSide = 10;
        //item间距(dp)
        private static final int columnSpace = 2;

        public ViewHolder(View itemView) {
            super(itemView);

            more = (TextView) NewCarFriendCardView.this.findViewById(R.id.tv_more);
            title = (TextView) NewCarFriendCardView.this.findViewById(R.id.title);
            recyclerView = (RecyclerView) NewCarFriendCardView.this.findViewById(R.id.card_recycler);
            // Offsets in dp: the first item gets 5 dp on the left (10 - 5), every other item -10
            // dp on the left so it shifts toward its neighbour, each item -8 dp on top (-(10 -
            // 2)), and the last item 5 dp on the right; a single item is both first and last and
            // gets 5 dp on each side.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int childPosition = parent.getChildLayoutPosition(view);

                    if (childPosition == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(NewCarFriendCardView.this.mContext, paddingOutSide - 5);
                    } else {
                        outRect.left = ScreenUtils.dpToPxInt(NewCarFriendCardView.this.mContext, -paddingOutSide);
                    }
                    outRect.top = ScreenUtils.dpToPxInt(NewCarFriendCardView.this.mContext, -(paddingOutSide - columnSpace));

                    if (childPosition == (parent.getAdapter().getItemCount() - 1)) {
                        outRect.right = ScreenUtils.dpToPxInt(NewCarFriendCardView.this.mContext, paddingOutSide - 5);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(NewCarFriendCardView.this.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Nested scrolling is switched off so this horizontal list does not take part in the
            // enclosing container's nested scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NewCarFriendInnerPointAdapter();
            recyclerView.setAdapter(adapter);
        }

        public void bindData(ArticleCardEntity data) {
            ViewHolder viewholder = getViewHolder();
            if (data == null || viewholder == null)
                return;

            // An empty or null card title falls back to the fixed default text; data.data.cardinfo
            // itself must be non-null.
            viewholder.title.setText(TextUtils.isEmpty(data.data.cardinfo.title) ? "可能感兴趣" : data.data.cardinfo.title);
            viewholder.adapter.setData(data);
        }

    }
}
