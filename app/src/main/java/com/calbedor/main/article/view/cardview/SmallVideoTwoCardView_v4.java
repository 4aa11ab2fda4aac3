/*
 * Renders a two-column video card whose body is a RecyclerView laid out as a vertical two-span
 * staggered grid whose adapter always reports two items, each a cover with title, author,
 * participation count and a play button. getViewHolder builds and caches the card holder, which
 * wires up the grid, its spacing decoration and a SmallVideoSlideAdapter; callers then pass a
 * SmallVideoTwoCardModel to setData and register an item click listener. Binding flows from the
 * adapter into the outer card's processSmallVideo and setVideoThumb, which clear recycled state
 * and set the thumbnail. Player views go into each item's video parent through addView2VideoFather
 * and are removed by removeFormVideoFather; both keep the first child and treat every later child
 * as added.
 */
package com.calbedor.main.article.view.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.listener.OnSmallVideoItemClickListener;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.main.article.play.view.MuteVideoInitialCompleteView;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频卡片--双列视频视图-小卡
 *
 */
public class SmallVideoTwoCardView_v4 extends BaseCardView implements ICardViewHolder_V2<SmallVideoTwoCardView_v4.SmallVideoTwoCardViewHolder> {


    public SmallVideoTwoCardView_v4(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
    }

    @Override
    public void initBodyView(ViewGroup parent) {
        // The holder built in getViewHolder looks up the title, more label and list inside this
        // layout with findViewById, so the layout must be inflated before the holder is first
        // requested.
        inflate(getContext(), R.layout.cardlib_small_video_two_card_layout_v4, parent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        //间断线卡片
        inflate(getContext(), R.layout.cardlib_space_line, footerView);
    }

    @Override
    public SmallVideoTwoCardViewHolder getViewHolder() {
        // The holder is cached under a keyed tag, so repeated binds reuse the same RecyclerView,
        // decoration and adapter instead of building new ones; the key keeps it apart from the
        // view's default tag.
        SmallVideoTwoCardViewHolder vh = (SmallVideoTwoCardViewHolder) getTag(R.id.view_holder_key);
        if (vh == null) {
            vh = new SmallVideoTwoCardViewHolder(this);
            setTag(R.id.view_holder_key, vh);
        }
        return vh;
    }

    /**
     * 双列卡片
     */
    public class SmallVideoTwoCardViewHolder extends BaseCardViewHolder_v4 {
        //标题
        public TextView vTitle;
        //更多视图
        public TextView vMore;
        private RelativeLayout vMoreTitle;
        public RecyclerView vSmallVideoList;
        public SmallVideoSlideAdapter mSmallVideoAdapter;
        public SmallVideoTwoCardModel cardModel;

        /**
         * Pixel value of 16dp, computed once in initRecyclerView and read by the item decoration
         * on every layout pass.
         */
        private int divider;

        @TargetApi(Build.VERSION_CODES.M)
        SmallVideoTwoCardViewHolder(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vMore = (TextView) itemView.findViewById(R.id.tv_more);
            vMoreTitle = (RelativeLayout) itemView.findViewById(R.id.slide_more_title);
            vSmallVideoList = (RecyclerView) itemView.findViewById(R.id.rv_small_video_slide);
            initRecyclerView();
        }

        private void initRecyclerView() {
            // Two spans stacked vertically; nested scrolling is turned off below so the grid does
            // not run a scroll of its own.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            divider = ScreenUtils.dpToPxInt(mContext, 16); // RecyclerView的item间隔
            vSmallVideoList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    // The outer edge gets the full divider and the inner edge a quarter, so both
                    // side margins match and the middle gap is half a divider. Example: at 2 px
                    // per dp the divider is 32, span 0 gets left 32 and right 8, span 1 gets left
                    // 8 and right 32, leaving 16 px between the columns.
                    int position = params.getSpanIndex();
                    if (0 == position) {
                        outRect.left = divider;
                        outRect.right = divider / 4;
                    } else {
                        outRect.right = divider;
                        outRect.left = divider / 4;
                    }
                }
            });
            
            vSmallVideoList.setLayoutManager(layoutManager);//布局管理器
            vSmallVideoList.setNestedScrollingEnabled(false);//禁用嵌套滚动
            // One adapter per holder; it stays empty until setData is called on it.
            mSmallVideoAdapter = new SmallVideoSlideAdapter();
            vSmallVideoList.setAdapter(mSmallVideoAdapter);
        }
        
        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
        }
    }


    /**
     * 双列-视频item
     */
    public class SmallVideoPlayViewHolder extends RecyclerView.ViewHolder {
        public ImageView vThumb;//视频封面
        public TextView vTitle;//视频标题
        
        public TextView vName;// 作者名
        public TextView vPlayCount;// 参与数
        public TextView vTvPart; //参与黄标
        public AHVideoBizViewFather vAhvideobizviewfather;// 封面图与播放器视图父容器
        /**
         * Holds the thumbnail, play button and featured tag that setVideoThumb updates.
         */
        public MuteVideoInitialCompleteView initialView;
        public TextView vJingxuan;
        
        SmallVideoPlayViewHolder(View itemView) {
            super(itemView);
            vThumb = (ImageView) itemView.findViewById(R.id.small_video_item_img);
            vTitle = (TextView) itemView.findViewById(R.id.small_video_item_title);
            vName = (TextView) itemView.findViewById(R.id.tv_name);
            vPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            vTvPart= (TextView) itemView.findViewById(R.id.tv_part);
            vAhvideobizviewfather = (AHVideoBizViewFather) itemView.findViewById(R.id.ahvideobizviewfather);
            initialView = (MuteVideoInitialCompleteView) itemView.findViewById(R.id.initial_layout);
            
            // The cover height is derived from the screen width, not the layout: subtract 20dp on
            // each side and a 10dp gap, halve the rest, then divide by 0.62. Example: a 1080 px
            // screen at 3 px per dp gives 1080 - 120 - 30 = 930, width 465, height 750. Only the
            // height is written; the width stays as the item layout defines it.
            ViewGroup.LayoutParams layoutParams = vAhvideobizviewfather.getLayoutParams();
            
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            int padding = ScreenUtils.dpToPxInt(mContext, 20) * 2;
            int space = ScreenUtils.dpToPxInt(mContext, 10);
            int right = screenWidth - padding - space;
            
            int width = right / 2;// 两列/双列
            int height = (int) (width / 0.62f);
            
            layoutParams.height = height;// 重置视图高度
            
            vAhvideobizviewfather.setLayoutParams(layoutParams);
            
            // 视图圆角
            vAhvideobizviewfather.setCornerRadius(ScreenUtils.dpToPx(mContext, 6));
            
        }
    }

    public class SmallVideoSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The only view type; getItemViewType returns it for every position, so onCreateViewHolder
         * never reaches its null return.
         */
        private int TYPE_PLAY = 0;//有视频播放的卡片
        /**
         * The adapter's own list of points; setData clears and refills it, so it holds references
         * to the model's elements but not the model's list itself.
         */
        private List<NewPointElement> pointElementList = new ArrayList<>();//资讯的数据集
        private OnSmallVideoItemClickListener mOnSmallVideoItemClickListener;
        private SmallVideoTwoCardModel articleCardEntity;
        private Object mUniqueId;

        /**
         * Must be set before items are bound, because renderPlayVideo attaches a click handler
         * only when a listener is already present.
         */
        public void setOnSmallVideoListener(OnSmallVideoItemClickListener listener) {
            mOnSmallVideoItemClickListener = listener;
        }

        /**
         * A null model is ignored and the previous items stay, but the unique id is still
         * replaced; a model with null points empties the list. A full refresh is issued only for a
         * non-null model.
         */
        public void setData(SmallVideoTwoCardModel articleCardEntity, Object mUniqueId) {
            this.mUniqueId = mUniqueId;
            if (articleCardEntity != null) {
                this.articleCardEntity = articleCardEntity;
                pointElementList.clear();
                if (articleCardEntity.points != null) {
                    pointElementList.addAll(articleCardEntity.points);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_PLAY) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_two_card_play_v4, parent, false);
                return new SmallVideoPlayViewHolder(view);
            } 
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_PLAY) {//视频卡片
                // Positions without a matching point are skipped and not bound.
                if (position < pointElementList.size()) {
                    NewPointElement pointElement = pointElementList.get(position);
                    renderPlayVideo((SmallVideoPlayViewHolder) holder, pointElement, position);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_PLAY;
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        private void renderPlayVideo(SmallVideoPlayViewHolder viewHolder, final NewPointElement pointElement, final int position) {
            if (viewHolder == null || pointElement == null) {
                return;
            }
            processSmallVideo(viewHolder, pointElement, position);
            // Position and pointElement are captured when the item is bound, so a click reports
            // the data of that bind.
            if (viewHolder.itemView != null && mOnSmallVideoItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtil.isFastDoubleClick()){
                            return;
                        } 
                        // The image URL falls back to an empty string when the point has no image
                        // or its URL is empty.
                        String url = "";
                        if(pointElement.img != null && !TextUtils.isEmpty(pointElement.img.url)){
                            url = pointElement.img.url;
                        }
                        // The outer card is passed as the source view, together with the card's
                        // unique id and the item position.
                        mOnSmallVideoItemClickListener.onItemClick(mUniqueId, position, SmallVideoTwoCardView_v4.this, url,false,"");
                    }
                });
            }
        }
    }

    private void processSmallVideo(SmallVideoPlayViewHolder playViewHolder, NewPointElement pointInfoEntity, int position) {
        if (pointInfoEntity == null) {
            return;
        }
        // Clearing first matters because holders are reused: without it, a point that has no
        // author or count would show the previous item's values.
        resetPoint(playViewHolder);
        
        boolean hasName = false;
        if (pointInfoEntity.author != null && !TextUtils.isEmpty(pointInfoEntity.author.username)) {
            String name = pointInfoEntity.author.username;
            playViewHolder.vName.setText(name);
            hasName = true;
        }
        boolean hasPlayCount = false;
        if (!TextUtils.isEmpty(pointInfoEntity.partinnum)) {
            String partinnum = pointInfoEntity.partinnum + "";
            playViewHolder.vPlayCount.setText(partinnum);
            hasPlayCount = true;
        }
        // The part label appears only when both the author name and the count are shown; a point
        // with a username but an empty partinnum leaves it hidden.
        boolean hasPart = hasName && hasPlayCount;
        if (hasPart) {
            playViewHolder.vTvPart.setVisibility(View.VISIBLE);
        } else {
            playViewHolder.vTvPart.setVisibility(View.GONE);
        }
        
        
        
        
        if (!TextUtils.isEmpty(pointInfoEntity.title)) {
            playViewHolder.vTitle.setText(pointInfoEntity.title);
        } else {
            // Null is set explicitly so a recycled holder drops the previous title.
            playViewHolder.vTitle.setText(null);
        }
        
        // The ImageInfo is built from a fresh, empty ArticleCardEntity, so it does not depend on
        // this point.
        ArticleCardEntity temp = new ArticleCardEntity();
        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(temp);
        setVideoThumb(playViewHolder, playViewHolder.initialView, pointInfoEntity, imageInfo);

        // The point is stored on the video parent's tag so code that holds only the view can
        // recover the item's data.
        playViewHolder.vAhvideobizviewfather.setTag(pointInfoEntity);
    }
    
    private void resetPoint(SmallVideoPlayViewHolder playViewHolder) {
        if (playViewHolder.vName != null) {
            playViewHolder.vName.setText(null);
        }
        if (playViewHolder.vPlayCount != null) {
            playViewHolder.vPlayCount.setText(null);
        }
        if (playViewHolder.vTvPart != null) {
            playViewHolder.vTvPart.setVisibility(View.GONE);
        }

    }

    /**
     * 视图是否可见
     * 
     * @param view
     * @return
     */
    public static boolean isVisibleLocal(View view) {
        Rect mRect = new Rect();
        view.getLocalVisibleRect(mRect);
        // True only when the local visible rectangle starts at the view's own origin, meaning
        // neither its top nor its left edge is clipped.
        return mRect.top == 0 && mRect.left == 0;
    }

    private void setVideoThumb(SmallVideoPlayViewHolder viewHolder, MuteVideoInitialCompleteView initialCompleteView, NewPointElement pointInfoEntity, ImageInfo imageInfo) {
        // Placeholder resize dimensions come from a shared helper with a 0.56 factor, separate
        // from the cover height computed in the holder.
        int[] thumbWidth = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions placeHolderOptions = AHResizeOptions.forDimensions(thumbWidth[0], thumbWidth[1]);

        // Extra children left in the video parent by a previous bind are removed before the
        // thumbnail is set.
        removeFormVideoFather(viewHolder);

        initialCompleteView.setThumbImage(pointInfoEntity.img != null ? pointInfoEntity.img.url : "", imageInfo, placeHolderOptions);
        initialCompleteView.getPlayButtonView().setVisibility(View.VISIBLE);
        // The featured tag shows only when isjingxuan equals 1; a missing extendmap hides it.
        if(pointInfoEntity.extendmap != null && pointInfoEntity.extendmap.isjingxuan == 1){
            initialCompleteView.getJingXuanTag().setVisibility(View.VISIBLE);
        } else {
            initialCompleteView.getJingXuanTag().setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the item's video parent so callers can attach player views to it or inspect them.
     */
    public ViewGroup getVideoFather(SmallVideoPlayViewHolder viewHolder) {
        return viewHolder.vAhvideobizviewfather;
    }

    /**
     * 添加组件视图至父容器
     * 
     * @param smallVideoView
     * @param viewHolder
     */
    public void addView2VideoFather(View smallVideoView, SmallVideoPlayViewHolder viewHolder) {
        if (viewHolder.vAhvideobizviewfather != null) {
            int childCount = viewHolder.vAhvideobizviewfather.getChildCount();
            // Index 0 is always kept; higher children are removed from the end so the remaining
            // indices stay valid. With more than one child, the old extras are replaced by the new
            // view; with exactly one, the view is simply appended; with none, nothing is added.
            if (childCount > 1) {
                for (int i = childCount - 1; i > 0; i--) {
                    viewHolder.vAhvideobizviewfather.removeViewAt(i);
                }
                viewHolder.vAhvideobizviewfather.addView(smallVideoView);
            } else if (childCount == 1) {
                viewHolder.vAhvideobizviewfather.addView(smallVideoView);
            }
        }
    }

    /**
     * 移除组件视图
     * @param viewHolder
     */
    public void removeFormVideoFather(SmallVideoPlayViewHolder viewHolder) {
        if (viewHolder.vAhvideobizviewfather != null) {
            int childCount = viewHolder.vAhvideobizviewfather.getChildCount();
            // Uses the same removal as addView2VideoFather but adds nothing, leaving only the
            // first child.
            if (childCount > 1) {
                for (int i = childCount - 1; i > 0; i--) {
                    viewHolder.vAhvideobizviewfather.removeViewAt(i);
                }
            }
        }
    }
    /**
     * 是否已添加视频视图
     * @param viewHolder
     * @return
     */
    public boolean hasVideoView(SmallVideoPlayViewHolder viewHolder) {
        if (viewHolder.vAhvideobizviewfather != null) {
            int childCount = viewHolder.vAhvideobizviewfather.getChildCount();
            // A second child means a view was added after the first, the same count rule the add
            // and remove methods use.
            return childCount > 1;
        }
        return false;
    }

}
