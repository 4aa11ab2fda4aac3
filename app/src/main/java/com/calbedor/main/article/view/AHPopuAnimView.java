/*
 * Shows a small floating bubble animation. Up to four ImageViews rise, sway sideways, shrink and
 * fade in an endless loop inside a fixed 60x110 dp frame. On first use startAnim builds the
 * children and one AnimatorSet per child, kept in animatorMap, and then starts them 300 ms apart
 * through a Handler. Each time a child's loop starts or repeats, its background changes to the
 * next picture from a shuffled rotation held in two lists. Hiding the view with
 * setAnimVisibility(GONE), or detaching it, drops the pending starts and ends the animators.
 */
package com.calbedor.main.article.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;
import java.util.Random;

public class AHPopuAnimView extends FrameLayout {

    /**
     * Number of bubbles; WIDTH and HEIGHT size the frame in dp. ICON_SIZE sets each bubble's size
     * in dp and, halved, how far it sways.
     */
    private static final int MAX_COUNT = 4;
    private static final int WIDTH = 60;
    private static final int HEIGHT = 110;
    private static final int ICON_SIZE = 24;
    private final Context mContext;
    /**
     * Filled by animatorStyle and read by startAnim and stopAnim. It is cleared only when the
     * children are being built.
     */
    private ArrayMap<ImageView, AnimatorSet> animatorMap = new ArrayMap<>();
    /**
     * Each animator's own duration. The set later replaces it with DURATION * 4 / 3.
     */
    private static final int DURATION = 1200;
    /**
     * sourcePic2 holds the pictures left in the current round and sourcePic1 the ones already
     * shown. getSourcePic moves each picture from the second list to the first.
     */
    private ArrayList<Integer> sourcePic1 = new ArrayList<>();
    private ArrayList<Integer> sourcePic2 = new ArrayList<>();
    /**
     * Runs the staggered starts on the looper of the thread that built the view. Its queue is
     * cleared when the view is hidden or detached.
     */
    private Handler handler = new Handler();
    public AHPopuAnimView(Context context) {
        this(context, null);
    }

    public AHPopuAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHPopuAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    long animStartTime;

    public void startAnim() {
        // Does nothing unless the view is visible, so a hidden view creates no children and starts
        // nothing.
        if (getVisibility() != VISIBLE) {
            return;
        }
        animStartTime = System.currentTimeMillis();
        LogUtils.e("AHPopuAnimView startAnim 1 " + animStartTime);
        // The fixed dp size replaces any size set in XML. New params are created when none are
        // attached yet.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = ScreenUtils.dpToPxInt(mContext, WIDTH);
        layoutParams.height = ScreenUtils.dpToPxInt(mContext, HEIGHT);
        setLayoutParams(layoutParams);
        // Children, animator sets and the picture lists are built only on the first call. Later
        // calls only start the existing sets again.
        if (getChildCount() == 0) {
            initSource();
            animatorMap.clear();
            for (int i = 0; i < MAX_COUNT; i++) {
                ImageView child = new ImageView(mContext);
                addView(child);
                // Each bubble is a 24 dp square centred in the frame; its animators move it away
                // from that centre.
                LayoutParams childLayoutParam = (LayoutParams) child.getLayoutParams();
                if (childLayoutParam == null) {
                    childLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                childLayoutParam.gravity = Gravity.CENTER;
                childLayoutParam.width = ScreenUtils.dpToPxInt(mContext, ICON_SIZE);
                childLayoutParam.height = ScreenUtils.dpToPxInt(mContext, ICON_SIZE);
                child.setScaleType(ImageView.ScaleType.CENTER);
                child.setLayoutParams(childLayoutParam);
                animatorStyle(child, i);
            }
        }
        LogUtils.e("AHPopuAnimView startAnim 4 " + (System.currentTimeMillis() - animStartTime));
        // Child i starts 300 * i ms later, at 0, 300, 600 and 900 ms, so the bubbles rise one
        // after another.
        for (int i = 0; i < getChildCount(); i++) {
            final View childAt = getChildAt(i);
            final AnimatorSet animatorSet = animatorMap.get(childAt);
            if (animatorSet != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
                        if (animatorList == null || animatorList.isEmpty()) {
                            return;
                        }
                        // The listener sits on the first child animator (translationX), which
                        // loops together with the others. Start sets the first picture and each
                        // repeat changes to the next one.
                        animatorList.get(0).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                childAt.setBackgroundResource(getSourcePic());
                                LogUtils.e("AHPopuAnimView startAnim 8 " + (System.currentTimeMillis() - animStartTime));
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                LogUtils.e("AHPopuAnimView onAnimationEnd");
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                LogUtils.e("AHPopuAnimView onAnimationCancel");
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                childAt.setBackgroundResource(getSourcePic());
                            }
                        });
                        animatorSet.start();
                        LogUtils.e("AHPopuAnimView startAnim 7 " + (System.currentTimeMillis() - animStartTime));
                    }
                }, 300 * i);
            }
        }
        LogUtils.e("AHPopuAnimView startAnim 5 " + (System.currentTimeMillis() - animStartTime));
    }

    /**
     * Example with pictures shuffled into sourcePic2 as [B, A, C]: three calls return B, A, C and
     * leave sourcePic1 as [B, A, C]. The fourth call finds sourcePic2 empty, swaps the lists and
     * returns B, so after the first round the same shuffled order repeats.
     */
    private synchronized Integer getSourcePic() {
        int remove = 0;
        if (sourcePic2.isEmpty()) {
            ArrayList<Integer> temp = sourcePic2;
            sourcePic2 = sourcePic1;
            sourcePic1 = temp;
        }
        remove = sourcePic2.remove(0);
        sourcePic1.add(remove);
        return remove;
    }

    private void animatorStyle(ImageView view, int index) {
        int direction = 0;
        // Odd indices sway right first and even ones left first, so neighbouring bubbles mirror
        // each other.
        if (index % 2 == 1) {
            direction = 1;
        } else {
            direction = -1;
        }
        // For an odd index the X keyframes are 0, +12 dp, -12 dp, 0 (half of ICON_SIZE). The pixel
        // value is divided as an integer.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0f, ScreenUtils.dpToPxInt(mContext, ICON_SIZE) * direction / 2, -direction * ScreenUtils.dpToPxInt(mContext, ICON_SIZE) / 2, 0f);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setDuration(DURATION);
        // The Y keyframes start 40 dp below centre, dip to 45 dp, then climb in 5 dp steps to 35
        // dp above.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",
                ScreenUtils.dpToPx(mContext, 40),
                ScreenUtils.dpToPx(mContext, 45),
                ScreenUtils.dpToPx(mContext, 40),
                ScreenUtils.dpToPx(mContext, 35),
                ScreenUtils.dpToPx(mContext, 30),
                ScreenUtils.dpToPx(mContext, 25),
                ScreenUtils.dpToPx(mContext, 20),
                ScreenUtils.dpToPx(mContext, 15),
                ScreenUtils.dpToPx(mContext, 10),
                ScreenUtils.dpToPx(mContext, 5),
                0f,
                -ScreenUtils.dpToPx(mContext, 5),
                -ScreenUtils.dpToPx(mContext, 10),
                -ScreenUtils.dpToPx(mContext, 15),
                -ScreenUtils.dpToPx(mContext, 20),
                -ScreenUtils.dpToPx(mContext, 25),
                -ScreenUtils.dpToPx(mContext, 30),
                -ScreenUtils.dpToPx(mContext, 35)
        );
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setDuration(DURATION);
        translationY.removeAllListeners();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.6f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(DURATION);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.6f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setDuration(DURATION);
        // Alpha reaches 0 at the end of each loop, so the jump back to the start position cannot
        // be seen.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.8f, 0.6f, 0.4f, 0f);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setDuration(DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY, alpha);
        // AnimatorSet.setDuration applies to every child, so each loop lasts 1600 ms rather than
        // 1200. The decelerate interpolator is likewise passed on to the children.
        animatorSet.setDuration(DURATION * 4 / 3);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorMap.put(view, animatorSet);
    }

    /**
     * Adds 20 drawables, then moves a random one from sourcePic1 to sourcePic2 until sourcePic1 is
     * empty, which fills sourcePic2 in shuffled order.
     */
    private void initSource() {
        LogUtils.e("AHPopuAnimView startAnim 2 " + (System.currentTimeMillis() - animStartTime));
        sourcePic1.add(R.drawable.cardlib_bubble_icon_0);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_1);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_2);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_3);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_4);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_5);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_6);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_7);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_8);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_9);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_10);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_11);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_12);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_13);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_14);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_15);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_16);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_17);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_18);
        sourcePic1.add(R.drawable.cardlib_bubble_icon_19);
        int size = sourcePic1.size();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int nextInt = random.nextInt(sourcePic1.size());
            sourcePic2.add(sourcePic1.remove(nextInt));
        }
        LogUtils.e("AHPopuAnimView startAnim 3 " + (System.currentTimeMillis() - animStartTime));
    }

    /**
     * Listeners are removed before end() so that ending the animators does not run the
     * picture-changing callbacks.
     */
    private void stopAnim() {
        LogUtils.e("AHPopuAnimView stopAnim");
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            AnimatorSet animatorSet = animatorMap.get(childAt);
            if (animatorSet != null) {
                ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
                for (Animator animator : animatorList) {
                    animator.removeAllListeners();
                    animator.end();
                }
                animatorSet.end();
            }
        }
    }

    /**
     * Pending delayed starts are removed first so they cannot restart bubbles after the stop.
     * Making the view visible does not animate it; startAnim must still be called.
     */
    public void setAnimVisibility(int visibility) {
        if (visibility == GONE) {
            handler.removeCallbacksAndMessages(null);
            stopAnim();
        }
        setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        handler.removeCallbacksAndMessages(null);
    }
}
