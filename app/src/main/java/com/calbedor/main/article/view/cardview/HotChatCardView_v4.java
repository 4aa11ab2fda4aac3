/*
 * Builds a card with a cover image, a title, a more tip and a chat area that rotates through its
 * entries one at a time when given two or more. The card view inflates body and footer layouts,
 * caches one HotChatViewHolder in a tag, and pauses or resumes that holder's rotation as the view
 * leaves or rejoins the window. setChatContent resets the chat area, then either fills one fixed
 * item or builds two stacked items and starts a Handler loop. In each step an AnimatorSet slides
 * the top item up and out while the lower item moves into place, then the end callback recycles
 * the top item to the bottom with the next entry and posts the next step 1500 ms later. A counter
 * bumped on every setChatContent call lets steps left over from an earlier list stop without
 * rescheduling.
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
import com.calbedor.main.article.view.ManualLayoutFrameLayout;
import com.calbedor.main.article.view.ManualLayoutLinearLayout;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;

import java.util.LinkedList;
import java.util.List;

public class HotChatCardView_v4 extends BaseCardView implements ICardViewHolder_V2<HotChatCardView_v4.HotChatViewHolder> {

    public HotChatCardView_v4(Context context) {
        super(context);
    }

    public HotChatCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotChatCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No header is inflated for this card; the hook is left empty.
     */
    @Override
    public void initHeaderView(ViewGroup parentView) {

    }

    @Override
    public void initBodyView(ViewGroup parentView) {
        inflate(getContext(), R.layout.cardlib_hot_chat_card_view, parentView);
    }

    @Override
    public void initFooterView(ViewGroup parentView) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, parentView);
    }

    @Override
    public HotChatViewHolder getViewHolder() {
        // The holder is cached under the view_holder_key tag, so every call after the first
        // returns the same holder, together with its rotation state.
        HotChatViewHolder viewHolder = (HotChatViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new HotChatViewHolder(this);

            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing on detach and resuming on attach keeps the rotation from running while
        // off-window; the pending step is always dropped and rescheduled, while pausing and
        // resuming the set itself only acts on API 19 and above, where AnimatorSet supports
        // pause and resume.
        getViewHolder().pauseAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop restarts only if rotation lists exist, so a card bound with zero or one entry
        // stays still after reattaching.
        getViewHolder().resumeAnimation();
    }

    /**
     * class describe：热议讨论项的ViewHolder
     */
    public class HotChatViewHolder extends BaseCardViewHolder_v4 {

        public AHPictureView hotChatImg;
        public TextView hotChatTitle;
        private LinearLayout hotChatMoreLayout;
        public TextView hotChatMoreTip;
        private ManualLayoutFrameLayout hotChatContentLayout;
        private ManualLayoutLinearLayout hotChatContentItem;//为了适配老的格式默认显示
        private AHPictureView hotChatUserImg;
        private TextView hotChatUserContent;
        private View hotChatCover;

        private AHDisplayOptions displayImageOptions;

        private int itemHeight = ScreenUtils.dpToPxInt(mContext, 20);//热聊讨论每一项的高度。
        private int itemInterval = ScreenUtils.dpToPxInt(mContext, 10);//热聊讨论项间的间距。
        private boolean isLastLandscape;//手机屏幕的横纵向
        /**
         * Built with the no-argument constructor, so it posts to the looper of the thread that
         * creates the holder; every rotation step and its removal go through it.
         */
        private Handler handler = new Handler();
        private AnimatorSet animatorSet;
        private final int LOOP_TIME = 1500;//热聊讨论两项切换的间隔时间。
        /**
         * These rely on itemHeight and itemInterval being declared above them, because field
         * initializers run in textual order; with 20dp and 10dp the step is 30dp, so TOP is -30dp
         * and BOTTOM is +30dp.
         */
        private final int ANIMATION_TOP = -itemHeight - itemInterval;//上面一项向上移动距离。
        private final int ANIMATION_MIDDLE = 0;//中间一项位移变量。
        private final int ANIMATION_BOTTOM = itemHeight + itemInterval;//下面一项向上移动距离。
        /**
         * The list passed to setChatContent is held by reference and rotated in place by the loop,
         * so its order changes while the card runs.
         */
        private List<ChatEntity> chatEntities; //热聊讨论项的实体信息数组。
        /**
         * chatItems, hotChatUserImgs and hotChatUserContents are parallel lists: index 0 is the
         * item in view, index 1 the item waiting below, and all three rotate together; they are
         * null while no rotation is set up.
         */
        private List<ManualLayoutLinearLayout> chatItems; //热聊讨论项数组。
        private List<AHPictureView> hotChatUserImgs;
        private List<TextView> hotChatUserContents;
        /**
         * Generation counter: each setChatContent call increments it, and a pending step or end
         * callback compares its captured copy to decide whether it still belongs to the current
         * list.
         */
        private int useIndex = 0;//刷新列表使用的index。
        private Object data;

        public HotChatViewHolder(View itemView) {
            super(itemView);
            hotChatImg = (AHPictureView) itemView.findViewById(R.id.hot_chat_image);
            // 1.7777778 is 16/9, the same proportion the cover height below is computed from.
            hotChatImg.setAspectRatio(1.7777778f);
            hotChatTitle = (TextView) itemView.findViewById(R.id.hot_chat_title);
            hotChatMoreLayout = (LinearLayout) itemView.findViewById(R.id.hot_chat_more_layout);
            hotChatMoreTip = (TextView) itemView.findViewById(R.id.hot_chat_more_tip);
            hotChatContentLayout = (ManualLayoutFrameLayout) itemView.findViewById(R.id.hot_chat_content_layout);
            hotChatContentItem = (ManualLayoutLinearLayout) itemView.findViewById(R.id.hot_chat_content_item);
            hotChatUserImg = (AHPictureView) itemView.findViewById(R.id.hot_chat_user_icon);
            hotChatUserImg.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle().setBorder(Color.parseColor("#0055FF"), ScreenUtils.dpToPx(getContext(), 1))));
            hotChatUserContent = (TextView) itemView.findViewById(R.id.hot_chat_user_content);
            hotChatCover = itemView.findViewById(R.id.hot_chat_cover);
            ((GradientDrawable) (hotChatCover.getBackground())).setColor(Color.parseColor("#66000000"));
            // Passing true records the current orientation and always sizes the cover, instead of
            // comparing with an earlier orientation.
            adapterScreen(true);
        }

        //需要使用的数据绑定到ViewHolder上
        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        /*横竖屏变化时重新计算封面高度和讨论区宽度*/
        public void adapterScreen(boolean isInit) {
            // On later calls nothing is recomputed unless the orientation has flipped since the
            // last recorded one.
            if (isInit) {
                isLastLandscape = ScreenUtils.isLandscape(mContext);
            } else {
                boolean isCurrLandscape = ScreenUtils.isLandscape(mContext);
                if (isLastLandscape == isCurrLandscape) {
                    return;
                } else {
                    isLastLandscape = isCurrLandscape;
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hotChatCover.getLayoutParams();
            // Cover height is 9/16 of the screen width minus 16dp on each side; a 1080px screen at
            // density 3 gives (1080 - 48 - 48) * 9 / 16 = 553.5, cast to 553.
            layoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext, 16)
                    - ScreenUtils.dpToPx(mContext, 16)) * 9 / 16f);
            // Posted because the more layout's width is known only after a layout pass; the chat
            // area takes what is left after 61dp and that width, capped at 150dp and never below
            // 0. With 1080px, density 3 and a 300px more layout: min(450, 1080 - 183 - 300 = 597)
            // = 450.
            hotChatMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) hotChatContentLayout.getLayoutParams();
                    if (contentLayoutParams != null) {
                        contentLayoutParams.width = Math.max(0, (int) Math.min(ScreenUtils.dpToPxInt(mContext, 150),
                                ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext, 61) - hotChatMoreLayout.getWidth()));
                    }
                }
            });
        }

        /**
         * 滑动板块：ViewHolder对于Footer显示的部分进行操作。
         * isLast为true时去掉图片区域的底部间距。
         */
        public void adapterFooter(boolean isLast) {
            // Assumes the image sits in a RelativeLayout that is itself a child of a LinearLayout;
            // the margin goes on that parent, not on the image.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) hotChatImg.getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = isLast ? 0 : ScreenUtils.dpToPxInt(mContext, 20);
            }
        }

        /**
         * 滑动板块：
         * ViewHolder对于热议讨论的刷新处理。
         */
        public void setChatContent(List<ChatEntity> chatList) {
            // Incremented before resetLayout, so any end callback reported while the old set is
            // cancelled sees a stale generation and does not reschedule.
            useIndex++;
            resetLayout();
            // An empty list hides the chat area; the list itself must not be null, since its size
            // is read directly.
            if (chatList.size() == 0) {
                hotChatContentLayout.setVisibility(View.GONE);
            } else {
                hotChatContentLayout.setVisibility(View.VISIBLE);
            }
            // With exactly one entry the original item shows it and no loop starts, because
            // resetLayout left the rotation lists null.
            if (chatList.size() == 1) {
                hotChatUserImg.setPictureUrl(chatList.get(0).iconImg);
                hotChatUserContent.setText(chatList.get(0).content);
            } else if (chatList.size() > 1) {
                this.chatEntities = chatList;
                //渲染视图（两项，第二项放在下方等待移入）
                chatItems = new LinkedList<>();
                hotChatUserImgs = new LinkedList<>();
                hotChatUserContents = new LinkedList<>();
                chatItems.add(hotChatContentItem);
                hotChatUserImgs.add(hotChatUserImg);
                hotChatUserContents.add(hotChatUserContent);
                ManualLayoutLinearLayout item;
                AHPictureView userImg;
                TextView userContent;
                // The second item is inflated without attaching, given the same circular border
                // plus a placeholder picture, and parked ANIMATION_BOTTOM below the first before
                // it is added.
                item = (ManualLayoutLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.cardlib_hot_chat_content_item, hotChatContentLayout, false);
                userImg = (AHPictureView) item.findViewById(R.id.hot_chat_user_icon);
                userImg.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources())
                        .setRoundingParams(AHRoundingParams.asCircle().setBorder(Color.parseColor("#0055FF"), ScreenUtils.dpToPx(getContext(), 1)))
                        .setPlaceholderImage(R.drawable.cardlib_user_default_pic));
                userContent = (TextView) item.findViewById(R.id.hot_chat_user_content);
                item.setTranslationY(ANIMATION_BOTTOM);
                hotChatContentLayout.addView(item);
                chatItems.add(item);
                hotChatUserImgs.add(userImg);
                hotChatUserContents.add(userContent);

                //渲染数据
                for (int i = 0; i < 2; i++) {
                    setChatContentValue(true, i, chatEntities.get(i));
                }
                //更换显示对应；
                chatEntities.add(chatEntities.remove(0));
                chatEntities.add(chatEntities.remove(0));
                handler.postDelayed(runnable, LOOP_TIME);
            }
        }

        /**
         * One rotation step: the top item is animated out and the lower one in over 600 ms; on
         * end, the top item is recycled and the next step is queued.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Captured now so the end callback, which runs later, can tell whether
                // setChatContent was called in between.
                final int tempIndex = useIndex;
                if (chatItems == null) {
                    return;
                }
                PropertyValuesHolder topAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                // The top item fades from opaque to clear while rising from 0 to ANIMATION_TOP; at
                // the same time the lower item rises from ANIMATION_BOTTOM to 0 without fading.
                PropertyValuesHolder topScaleYHolder = PropertyValuesHolder.ofFloat("translationY", ANIMATION_MIDDLE, ANIMATION_TOP);
                ObjectAnimator topAnimator = ObjectAnimator.ofPropertyValuesHolder(chatItems.get(0), topAlphaHolder, topScaleYHolder);
                PropertyValuesHolder bottomScaleYHolder = PropertyValuesHolder.ofFloat("translationY", ANIMATION_BOTTOM, ANIMATION_MIDDLE);
                ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(chatItems.get(1), bottomScaleYHolder);
                if (tempIndex != useIndex) {
                    return;
                }
                animatorSet = new AnimatorSet();
                animatorSet.play(topAnimator).with(bottomAnimator);
                animatorSet.setDuration(600);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Either check ends the loop: when the lists were cleared, or when a new
                        // list was bound.
                        if (chatItems == null) {
                            return;
                        }
                        if (tempIndex != useIndex) {
                            return;
                        }
                        // Trace with entries [C, A, B], A on top and B below: the A item moves to
                        // the end of the lists, returns to full opacity below, and is refilled
                        // with C; the list becomes [A, B, C], so the next step brings C up and
                        // refills with A.
                        ManualLayoutLinearLayout moved = chatItems.remove(0);
                        moved.setTranslationY(ANIMATION_BOTTOM);
                        moved.setAlpha(1);
                        chatItems.add(moved);
                        hotChatUserImgs.add(hotChatUserImgs.remove(0));
                        hotChatUserContents.add(hotChatUserContents.remove(0));
                        setChatContentValue(false, 1, chatEntities.get(0));
                        //更换静态数据的实体。
                        chatEntities.add(chatEntities.remove(0));
                        if (tempIndex == useIndex) {
                            handler.postDelayed(runnable, LOOP_TIME);
                        }
                    }
                });
                animatorSet.start();
            }
        };

        /**
         * Returns the chat area to one item: stops any loop, clears the original item's leftover
         * fade and offset, and drops the inflated second item from the container.
         */
        private void resetLayout() {
            removeAnimation();
            hotChatContentItem.setAlpha(1);
            hotChatContentItem.setTranslationY(0);
            hotChatContentLayout.removeAllViews();
            hotChatContentLayout.addView(hotChatContentItem);
        }

        /**
         * Below API 19 the set keeps running while detached, so its end callback may still post a
         * step; resumeAnimation removes that before posting its own.
         */
        private void pauseAnimation() {
            handler.removeCallbacks(runnable);
            if (animatorSet != null && Build.VERSION.SDK_INT >= 19) {
                animatorSet.pause();
            }
        }

        private void resumeAnimation() {
            if (animatorSet != null && Build.VERSION.SDK_INT >= 19) {
                animatorSet.resume();
            }
            // Removing before posting keeps a step that was posted while detached from being
            // queued twice.
            if (chatItems != null && (animatorSet == null || !animatorSet.isRunning())) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, LOOP_TIME);
            }
        }

        private void removeAnimation() {
            // Every callback and message on this holder's handler is cleared before the set is
            // cancelled; the lists are nulled afterwards, so later steps see null and return.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            chatItems = null;
            hotChatUserImgs = null;
            hotChatUserContents = null;
        }

        /**
         * Writes only when num is a valid index, and the lists must be non-null. The flag is
         * handed to the container before the picture and text change; when it is false the item
         * then lays itself out through manualLayout.
         */
        private void setChatContentValue(boolean needRequest, int num, ChatEntity entity) {
            if (num < chatItems.size()) {
                hotChatContentLayout.setNeedRequest(needRequest);
                hotChatUserImgs.get(num).setPictureUrl(entity.iconImg);
                hotChatUserContents.get(num).setText(entity.content);
                if (!needRequest) {
                    chatItems.get(num).manualLayout();
                }
            }
        }
    }

    /**
     * class describe：热议讨论项的数据实体
     */
    public static class ChatEntity {
        public String iconImg;
        public String content;

        public ChatEntity(String iconImg, String content) {
            this.iconImg = iconImg;
            this.content = content;
        }
    }
}
