/*
 * Renders an article card with a 16:9 image, a title, a "more" area and a small chat box that,
 * given two or more chat entries, scrolls them upward one at a time in a loop. The outer view
 * inflates the body and footer layouts and keeps one holder per view in a tag. The holder binds
 * data, sizes the image cover and chat box to the screen, and drives the carousel: a Handler posts
 * a tick every 1500 ms, and each tick plays a 600 ms animation whose end callback rotates the item
 * views and entries and posts the next tick. Window attach and detach resume and pause the loop,
 * and the useIndex generation counter stops callbacks left over from an older setChatContent call
 * from touching newer content.
 */
package com.calbedor.main.article.view.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.view.ManualLayoutFrameLayout;
import com.calbedor.main.article.view.ManualLayoutLinearLayout;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;

import java.util.LinkedList;
import java.util.List;

public class HotChatCardView extends BaseCardView implements ICardViewHolder_V2<HotChatCardView.HotChatViewHolderAH> {

    public HotChatCardView(Context context) {
        super(context);
    }

    public HotChatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotChatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup parentView) {

    }

    @Override
    public void initBodyView(ViewGroup parentView){
        inflate(getContext(), R.layout.cardlib_hot_chat_card_view, parentView);
    }

    @Override
    public void initFooterView(ViewGroup parentView) {
        inflate(getContext(), R.layout.cardlib_card_common_footer, parentView);
    }

    /**
     * Creates the holder on first call and stores it under view_holder_key, so later calls,
     * including those from the attach and detach callbacks, reuse the same holder and its
     * animation state.
     */
    @Override
    public HotChatViewHolderAH getViewHolder(){
        HotChatViewHolderAH viewHolder = (HotChatViewHolderAH) this.getTag(com.calbedor.ahcardviewlib.R.id.view_holder_key);
        if (null == viewHolder) {
            viewHolder = new HotChatViewHolderAH(this);
            this.setTag(com.calbedor.ahcardviewlib.R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    /**
     * Owns the chat carousel state: two item views, one visible at offset 0 and one parked below,
     * plus parallel lists of their icon and text views that are kept in the same order as the
     * items.
     */
    public class HotChatViewHolderAH extends ArticleBaseCardViewHolderAH{
        public AHPictureView hotChatImg;
        public TextView hotChatTitle;
        public TextView hotChatMoreTip;

        private ArticleCardEntity data;
        private AHDisplayOptions displayImageOptions;
        /**
         * Orientation seen by the last adapterScreen call; a non-forced call compares against it
         * and only re-sizes when the orientation flips.
         */
        private boolean isLastLandscape;
        private int itemHeight;
        private int itemInterval;
        private Handler handler;
        /**
         * Entries waiting to be shown in rotation; index 0 is always the next entry to bind into
         * the hidden bottom item.
         */
        private List<ChatEntity> chatEntities;
        /**
         * Index 0 is the item currently shown and index 1 the one waiting below; null whenever
         * there is no carousel, which the tick and resume logic use as an off switch.
         */
        private List<ManualLayoutLinearLayout> chatItems;
        private List<AHPictureView> hotChatUserImgs;
        private List<TextView> hotChatUserContents;

        /**
         * Delay in milliseconds between the end of one scroll animation and the start of the next.
         */
        private final int LOOP_TIME = 1500;
        /**
         * Vertical offsets for an item above, in, and below the visible slot; one step is item
         * height plus gap, e.g. at density 3 it is 60 + 30 = 90 px, giving -90, 0 and 90.
         */
        private final int ANIMATION_TOP;
        private final int ANIMATION_MIDDLE;
        private final int ANIMATION_BOTTOM;
        private AnimatorSet animatorSet;
        /**
         * Generation counter bumped by every setChatContent call; ticks and animation callbacks
         * capture it and give up when it has changed since.
         */
        private int useIndex;

        private LinearLayout hotChatMoreLayout;
        private ManualLayoutFrameLayout hotChatContentLayout;
        private ManualLayoutLinearLayout hotChatContentItem;

        private AHPictureView hotChatUserImg;
        private TextView hotChatUserContent;

        private View hotChatCover;

        public HotChatViewHolderAH(View root) {
            super(root);
            useIndex = 0;
            itemHeight = ScreenUtils.dpToPxInt(mContext, 20);
            itemInterval = ScreenUtils.dpToPxInt(mContext, 10);
            ANIMATION_TOP = -itemHeight - itemInterval;
            ANIMATION_MIDDLE = 0;
            ANIMATION_BOTTOM = itemHeight + itemInterval;
            // The no-argument Handler binds to the calling thread's Looper, so the holder must be
            // built on a thread with a Looper, normally the main thread.
            handler = new Handler();
            hotChatImg = (AHPictureView) root.findViewById(R.id.hot_chat_image);
            hotChatImg.setAspectRatio(16f / 9f);
            hotChatTitle = (TextView) root.findViewById(R.id.hot_chat_title);
            hotChatMoreLayout = (LinearLayout) root.findViewById(R.id.hot_chat_more_layout);
            hotChatMoreTip = (TextView) root.findViewById(R.id.hot_chat_more_tip);
            hotChatContentLayout = (ManualLayoutFrameLayout) root.findViewById(R.id.hot_chat_content_layout);
            hotChatContentItem = (ManualLayoutLinearLayout) root.findViewById(R.id.hot_chat_content_item);

            hotChatUserImg = (AHPictureView) root.findViewById(R.id.hot_chat_user_icon);
            {
                hotChatUserImg.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources())
                        .setRoundingParams(AHRoundingParams.asCircle()
                                .setBorder(Color.parseColor("#0055FF"), ScreenUtils.dpToPx(getContext(), 1))));
            }
            hotChatUserContent = (TextView) root.findViewById(R.id.hot_chat_user_content);
            hotChatCover = root.findViewById(R.id.hot_chat_cover);
            ((GradientDrawable) hotChatCover.getBackground()).setColor(Color.parseColor("#66000000"));

            // Forced so the cover height and chat box width are computed once regardless of the
            // stored orientation.
            this.adapterScreen(true);
        }

        public void setData(ArticleCardEntity data){
            this.data = data;
        }

        public ArticleCardEntity getData(){
            return this.data;
        }

        /**
         * With forceAdapter false this returns early unless the orientation differs from the last
         * recorded one.
         */
        public void adapterScreen(boolean forceAdapter) {
            if (forceAdapter) {
                isLastLandscape = ScreenUtils.isLandscape(mContext);
            } else {
                boolean isCurrentLandscape = ScreenUtils.isLandscape(mContext);
                if (isLastLandscape == isCurrentLandscape) {
                    return;
                }
                isLastLandscape = isCurrentLandscape;
            }

            // Cover height matches a 16:9 box 40dp narrower than the screen, e.g. 1080 px wide at
            // density 3 gives (1080 - 120) * 9 / 16 = 540 px.
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            //计算背景遮罩高度
            int coverHeight = (int) ((screenWidth - ScreenUtils.dpToPx(mContext, 40)) * 9 / 16f);
            ((RelativeLayout.LayoutParams) hotChatCover.getLayoutParams()).height = coverHeight;

            // Posted so the more layout has been measured and getWidth returns its real width
            // rather than 0.
            hotChatMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hotChatContentLayout.getLayoutParams();
                    if(layoutParams!=null) {
                        //计算聊天列表最大允许宽度
                        int maxWidth = (int) Math.min(ScreenUtils.dpToPxInt(mContext, 150), ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext, 61f) - hotChatMoreLayout.getWidth());
                        // Width is min(150dp, screen - 61dp - more width), e.g. at density 3 with
                        // a 200 px more area: min(450, 1080 - 183 - 200 = 697) = 450; the clamp
                        // keeps a crowded screen from producing a negative width.
                        maxWidth = Math.max(0, maxWidth);
                        layoutParams.width = maxWidth;
                    }
                }
            });
        }

        /**
         * Fatigue style drops the 20dp gap under the image's parent container; any other style
         * restores it.
         */
        public void adapterFooter(boolean isFatigueStyle) {
            LinearLayout.LayoutParams bottomImgLayout = (LinearLayout.LayoutParams) ((RelativeLayout) hotChatImg.getParent()).getLayoutParams();
            if(bottomImgLayout!=null) {
                bottomImgLayout.bottomMargin = isFatigueStyle ? 0 : ScreenUtils.dpToPxInt(mContext, 20);
            }
        }

        /**
         * Precondition: chatEntities is non-null. With two or more entries this method keeps a
         * reference to the caller's list and rotates it in place as the carousel runs.
         */
        public void setChatContent(List<ChatEntity> chatEntities) {
            // Must come before resetLayout: cancelling the old AnimatorSet fires its
            // onAnimationEnd synchronously, and the changed generation makes that callback return
            // without swapping items.
            useIndex++;
            resetLayout();
            // No entries hides the chat box; chatItems was already nulled by resetLayout, so no
            // tick will run.
            if (chatEntities.size() == 0) {
                hotChatContentLayout.setVisibility(View.GONE);
                return;
            }

            hotChatContentLayout.setVisibility(View.VISIBLE);
            // A single entry is shown statically in the original item with no carousel.
            if (chatEntities.size() == 1) {
                hotChatUserImg.setPictureUrl(chatEntities.get(0).iconImg);
                hotChatUserContent.setText(chatEntities.get(0).content);
            } else if (chatEntities.size() > 1) {
                this.chatEntities = chatEntities;
                chatItems = new LinkedList<>();
                hotChatUserImgs = new LinkedList<>();
                hotChatUserContents = new LinkedList<>();

                chatItems.add(hotChatContentItem);
                hotChatUserImgs.add(hotChatUserImg);
                hotChatUserContents.add(hotChatUserContent);

                // Builds the second item from the same layout, with the same circular
                // blue-bordered icon, and parks it one step below the visible slot.
                ManualLayoutLinearLayout chatItem = (ManualLayoutLinearLayout) LayoutInflater.from(HotChatCardView.this.mContext).inflate(R.layout.cardlib_hot_chat_content_item, hotChatContentLayout, false);
                AHPictureView userIcon = (AHPictureView) chatItem.findViewById(R.id.hot_chat_user_icon);
                {
                    userIcon.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources())
                            .setRoundingParams(AHRoundingParams.asCircle()
                                    .setBorder(Color.parseColor("#0055FF"), ScreenUtils.dpToPx(getContext(), 1))));
                }
                TextView userContent = (TextView) chatItem.findViewById(R.id.hot_chat_user_content);
                chatItem.setTranslationY(ANIMATION_BOTTOM);
                hotChatContentLayout.addView(chatItem);
                chatItems.add(chatItem);
                hotChatUserImgs.add(userIcon);
                hotChatUserContents.add(userContent);

                // Binds entries 0 and 1 into the visible and parked items without a manual layout
                // pass.
                for (int i = 0; i < 2; i++) {
                    setChatContentValue(true, i, this.chatEntities.get(i));
                }
                // Rotating twice moves the two entries just shown to the back, e.g. [a, b, c]
                // becomes [c, a, b], so entry c is next; with exactly two entries the list returns
                // to [a, b] and they alternate.
                this.chatEntities.add(this.chatEntities.remove(0));
                this.chatEntities.add(this.chatEntities.remove(0));
                handler.postDelayed(runnable, LOOP_TIME);
            }
        }

        /**
         * Restores the original item's alpha and offset, which an interrupted animation may have
         * left faded or parked, and removes any inflated second item so the layout holds only the
         * original.
         */
        private void resetLayout() {
            removeAnimation();
            hotChatContentItem.setAlpha(1.0f);
            hotChatContentItem.setTranslationY(0);
            hotChatContentLayout.removeAllViews();
            hotChatContentLayout.addView(hotChatContentItem);
        }

        /**
         * Drops the pending tick; Animator.pause and resume exist only from API 19, so older
         * devices leave a running animation to finish.
         */
        private void pauseAnimation() {
            handler.removeCallbacks(runnable);
            if (animatorSet != null && Build.VERSION.SDK_INT >= 19)
                animatorSet.pause();
        }

        private void resumeAnimation() {
            // Re-posts a tick only when a carousel exists and no animation is in progress; a
            // paused set still counts as started, and its own end callback will post the next tick
            // after resume. Removing first avoids a double-posted tick.
            if (chatItems != null && (animatorSet == null || !animatorSet.isStarted())) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, LOOP_TIME);
            }
            if (animatorSet != null && Build.VERSION.SDK_INT >= 19)
                animatorSet.resume();
        }

        private void removeAnimation() {
            handler.removeCallbacks(runnable);
            // Clears every pending message on this handler, not just the tick.
            handler.removeCallbacksAndMessages(null);
            if (animatorSet != null)
                animatorSet.cancel();
            // Nulling the lists makes any tick that still fires return at its first check.
            chatItems = null;
            hotChatUserImgs = null;
            hotChatUserContents = null;
        }

        /**
         * Does nothing if position is beyond the current item count. Silent binds happen during
         * initial setup; non-silent binds during rotation also call manualLayout on the item.
         */
        private void setChatContentValue(boolean isSilent, int position, ChatEntity chatEntity) {
            if (position < chatItems.size()) {
                hotChatContentLayout.setNeedRequest(isSilent);
                hotChatUserImgs.get(position).setPictureUrl(chatEntity.iconImg);
                hotChatUserContents.get(position).setText(chatEntity.content);
                if(!isSilent)
                    chatItems.get(position).manualLayout();
            }
        }

        /**
         * One scroll step: the shown item fades out while moving up one step, and the parked item
         * moves from below into the visible slot.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int tempIndex = useIndex;
                if (chatItems == null)
                    return;
                // Skips the step when the card is off screen without re-posting; resumeAnimation
                // restarts the loop on the next attach.
                if (HotChatCardView.this.getWindowToken() == null)
                    return;
                PropertyValuesHolder top_alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                PropertyValuesHolder top_y = PropertyValuesHolder.ofFloat("translationY", ANIMATION_MIDDLE, ANIMATION_TOP);
                ObjectAnimator animator_top = ObjectAnimator.ofPropertyValuesHolder(chatItems.get(0), top_alpha, top_y);
                PropertyValuesHolder bottom_y = PropertyValuesHolder.ofFloat("translationY", ANIMATION_BOTTOM, ANIMATION_MIDDLE);
                ObjectAnimator animator_bottom = ObjectAnimator.ofPropertyValuesHolder(chatItems.get(1), bottom_y);
                if(tempIndex!=useIndex)
                    return;

                animatorSet = new AnimatorSet();
                animatorSet.play(animator_top).with(animator_bottom);
                animatorSet.setDuration(600);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (chatItems == null)
                            return;

                        // Stale end callbacks, including the one fired by a cancel during a new
                        // setChatContent, stop here.
                        if(tempIndex!=useIndex)
                            return;

                        //交换数据
                        ManualLayoutLinearLayout tempChatItem = chatItems.remove(0);
                        // The item that scrolled out is reset below the slot and becomes index 1,
                        // so the one that moved in is now index 0.
                        tempChatItem.setTranslationY(ANIMATION_BOTTOM);
                        tempChatItem.setAlpha(1f);
                        chatItems.add(tempChatItem);

                        hotChatUserImgs.add(hotChatUserImgs.remove(0));
                        hotChatUserContents.add(hotChatUserContents.remove(0));

                        // Loads the next entry into the parked item, then moves that entry to the
                        // back of the queue.
                        setChatContentValue(false, 1, chatEntities.get(0));
                        chatEntities.add(chatEntities.remove(0));

                        // Schedules the next step only if no newer content has been set meanwhile.
                        if(tempIndex == useIndex)
                            handler.postDelayed(runnable, LOOP_TIME);
                    }
                });
                animatorSet.start();
            }
        };
    }

    /**
     * Stops the loop while the card is detached, e.g. scrolled out of a recycled list.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewHolder().pauseAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewHolder().resumeAnimation();
    }

    /**
     * One chat line: an icon image URL passed to the user icon view and the text shown next to it.
     */
    public static class ChatEntity{
        public String iconImg;
        public String content;

        public ChatEntity(String iconImg, String content){
            this.iconImg = iconImg;
            this.content = content;
        }
    }
}
