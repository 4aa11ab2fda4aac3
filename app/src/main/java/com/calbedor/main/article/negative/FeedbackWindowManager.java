/*
 * Drives a chain of "not interested" feedback popups for one card and reports the user's choice
 * back through a listener. showFeedTagWindow stores the card, its unique id and type, then opens
 * the first popup; each click in a popup is routed by its state code to open a deeper level, go
 * back, jump to a scheme, open the text-input drawer, or report the card as removed. At most
 * levels, the new popup is shown before the old one is dismissed, and mPopwindowList tracks which
 * are open so the window dim stays on until the last one closes. A global layout listener on the
 * activity content view closes every popup when the width changes and shifts the edit drawer by
 * the height the keyboard covers. showFeedTagWindow must run first, because the click handlers and
 * the drawer's finish button read the id, type and card it stores.
 */
package com.calbedor.main.article.negative;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.listener.OnNegativeDeleteItemListener;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each getInstance call builds a new manager, so every instance registers its own layout listener
 * on the same activity content view.
 */
public class FeedbackWindowManager {

    /**
     * 卡片点击以后，不感兴趣弹出的一层数据
     */
    private List<NewFeedbackNegativeElement> mFeedbackNegativeList = new ArrayList<NewFeedbackNegativeElement>();
    /**
     * Remembered by setFirstPageClick when a first-level item has children, so a back click from a
     * deeper level can rebuild that level's list and title.
     */
    private NewFeedbackNegativeElement mSecondFeedbackElement;
    private OnNegativeDeleteItemListener mOnNegativeItemDeleteListener;
    private Object mUniqueId;
    private BaseCardView mCardView;
    private int mCardType;
    private ViewGroup vRootView;// Activity 的内容根布局
    /**
     * Popups currently open; onDismiss removes entries, and whether the list is empty decides
     * between dimming to 0.7 and restoring 1.
     */
    private ArrayList<AHAutomaticPointerWindow> mPopwindowList = new ArrayList<AHAutomaticPointerWindow>();
    /**
     * Both start at -1 to mean not measured yet, so the first layout pass records values without
     * closing popups.
     */
    private int mCurrHeight = -1;
    private int mCurrentWidth = -1;
    private Activity mActivity;
    private AHArticleEditDrawer mAEDrawer;// 反馈输入的编辑抽屉布局
    private AHFeedbackServant mFeedbackServant;

    private FeedbackWindowManager(Activity activity) {
        mActivity = activity;
        vRootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        vRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (vRootView == null) {
                    return;
                }
                Rect r = new Rect();
                vRootView.getWindowVisibleDisplayFrame(r);
                // Height of the root view hidden below the visible frame, e.g. root bottom 2000
                // with visible bottom 1200 gives 800 while the keyboard is up, and 0 once it
                // closes.
                int bottom = vRootView.getBottom() - r.bottom;
                int currentWidth = vRootView.getWidth();
                if (mCurrentWidth != currentWidth && mCurrentWidth != -1) { // 横竖屏切换时宽度改变，关闭所有弹窗
                    if (!CollectionUtils.isEmpty(mPopwindowList)) {
                        // Iterates over a copy because dismiss fires onDismiss, which removes the
                        // window from mPopwindowList during the loop.
                        for (AHAutomaticPointerWindow window : new ArrayList<AHAutomaticPointerWindow>(mPopwindowList)) {
                            if (window != null && window.isShowing()) {
                                window.dismiss();
                            }
                        }
                        mPopwindowList.clear();
                    }
                }
                mCurrentWidth = currentWidth;

                // Only the drawer scroll is skipped here; the width has already been recorded
                // above.
                if (mCurrHeight == bottom) { // 可视增高间距没变化，不执行
                    return;
                }
                mCurrHeight = bottom;
                if (mAEDrawer != null) {
                    // scrollTo with a positive y moves the drawer's content up by the covered
                    // height, and back to 0 when the keyboard hides.
                    mAEDrawer.scrollTo(0, bottom);
                }
            }
        });
    }

    public void setOnNegativeItemDeleteListener(OnNegativeDeleteItemListener onNegativeItemDeleteListener) {
        this.mOnNegativeItemDeleteListener = onNegativeItemDeleteListener;
    }

    public static FeedbackWindowManager getInstance(Activity activity) {
        return new FeedbackWindowManager(activity);
    }

    // 展示反馈界面弹窗
    public void showFeedTagWindow(BaseCardView view, View anchorView,
                                  List<NewFeedbackNegativeElement> client_showlabels, Object uniqueId,
                                  int dataType) {
        mUniqueId = uniqueId;
        mCardView = view;
        mCardType = dataType;
        // With no labels, a single element of type 102 is built so a popup still opens with one
        // entry.
        if (CollectionUtils.isEmpty(client_showlabels)) {
            List<NewFeedbackNegativeElement> thirdPopUpList = new ArrayList<NewFeedbackNegativeElement>();
            NewFeedbackNegativeElement feedbackElement = new NewFeedbackNegativeElement();
            feedbackElement.type = 102;
            thirdPopUpList.add(feedbackElement);
            mFeedbackNegativeList = thirdPopUpList;
            createPopwindow(null, view, anchorView, thirdPopUpList, "", 0, true);
        } else {
            mFeedbackNegativeList = client_showlabels;
            createPopwindow(null, view, anchorView, client_showlabels, "", 0, true);
        }
        // Once the first popup is open, the listener's onItemDelete is called with empty title and
        // pv data and a blank element.
        deleteFeedbackInfo(true, "", view, "", false, new NewFeedbackNegativeElement());
    }

    /**
     * 创建并展示反馈弹窗
     */
    private void createPopwindow(AHAutomaticPointerWindow popwindow, BaseCardView view, View anchorView,
                                 List<NewFeedbackNegativeElement> thirdPopUpList, String popTitle, int popuType,
                                 boolean isFirstPop) {
        // The drawer is created lazily on the first popup, which also creates the servant used
        // when submitting text.
        if (mAEDrawer == null) {
            initAEDrawer();
        }
        final AHAutomaticPointerWindow vNegativeFeedBackWindow = new AHAutomaticPointerWindow(
                mActivity, ScreenUtils.getScreenWidth(mActivity), thirdPopUpList, popTitle, popuType, isFirstPop);
        vNegativeFeedBackWindow.setFeedBackClickListener(new AHFeedbackAdapter.OnFeedBackClickListener() {

            @Override
            public void onClickListener(NewFeedbackNegativeElement feedbackElement, int showstate) {
                // State 101 goes back, 1 and 2 handle first- and second-level items, 0 opens the
                // edit drawer; any other code does nothing.
                switch (showstate) {
                    case 101:
                        setBackClick(vNegativeFeedBackWindow, view, anchorView);
                        break;
                    case 1:
                        setFirstPageClick(feedbackElement, vNegativeFeedBackWindow, view, anchorView);
                        break;
                    case 2:
                        setSecondPageClick(feedbackElement, vNegativeFeedBackWindow, view, anchorView);
                        break;
                    case 0:
                        setEditTypeClick(feedbackElement, vNegativeFeedBackWindow);
                        break;
                }

            }

        });
        View contentView = View.inflate(mActivity, R.layout.cardlib_feedback_content_view, null);
        vNegativeFeedBackWindow.setContentView(contentView);
        vNegativeFeedBackWindow.setPointerImageRes(R.drawable.cardlib_top_corner);
        vNegativeFeedBackWindow.setMarginScreen(-26);
        // Later levels copy the show-up setting from the oldest window still listed, which here is
        // the window being replaced, so the pointer side stays the same.
        if (!isFirstPop && !CollectionUtils.isEmpty(mPopwindowList)) {
            vNegativeFeedBackWindow.setmNeedShowUp(mPopwindowList.get(0).getNeedShowUp());
        }
        vNegativeFeedBackWindow.showAsPointer(anchorView);
        vNegativeFeedBackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mPopwindowList != null) {
                    mPopwindowList.remove(vNegativeFeedBackWindow);
                    if (mPopwindowList.size() > 0) {
                        changeBackgroundAlpha(0.7f);
                    } else {
                        changeBackgroundAlpha(1f);
                    }
                }
            }
        });
        // The previous window is dismissed after the new one shows; its onDismiss then finds the
        // list empty and resets alpha to 1, which the next line sets back to 0.7.
        if (popwindow != null) {
            popwindow.dismiss();
        }
        changeBackgroundAlpha(0.7f);
        mPopwindowList.add(vNegativeFeedBackWindow);
    }

    private void setBackClick(AHAutomaticPointerWindow vNegativeFeedBackWindow, BaseCardView view, View anchorView) {
        // Windows opened from a second-level click carry that element's type, while first-level
        // ones use 0, so a non-zero type returns to the stored second level and 0 returns to the
        // top list.
        if (vNegativeFeedBackWindow.getType() != 0) {
            createPopwindow(vNegativeFeedBackWindow, view, anchorView, mSecondFeedbackElement.list,
                    mSecondFeedbackElement.title, 0, false);
        } else {
            createPopwindow(vNegativeFeedBackWindow, view, anchorView, mFeedbackNegativeList, "", 0, false);
        }
    }

    private void setSecondPageClick(final NewFeedbackNegativeElement feedbackElement,
                                    AHAutomaticPointerWindow vNegativeFeedBackWindow, final BaseCardView view,
                                    final View anchorView) {
        // An item with children opens the next level with its own type; a leaf ends the flow.
        if (!CollectionUtils.isEmpty(feedbackElement.list)) {
            if (vNegativeFeedBackWindow != null)
                vNegativeFeedBackWindow.resetAnimation();
            createPopwindow(vNegativeFeedBackWindow, view, anchorView, feedbackElement.list, feedbackElement.title,
                    feedbackElement.type, false);
        } else { // 3层以后，不再有数据时 .隐藏卡片

            clearVideoView(view);

            if (vNegativeFeedBackWindow != null)
                vNegativeFeedBackWindow.dismiss();
            // The pv string joins dimid and id with a dash, e.g. dimid "3" and id 7 give "3-7"; a
            // null dimid is concatenated as the text null here, unlike the first-level branch.
            deleteFeedbackInfo(true, feedbackElement.title, view, feedbackElement.dimid + "-" + feedbackElement.id,
                    true, feedbackElement);

            if (mOnNegativeItemDeleteListener != null) {
                mOnNegativeItemDeleteListener.onFeedBackItemClick(view, mUniqueId, feedbackElement.title, true,
                        mCardType, feedbackElement.dimid + "-" + feedbackElement.id, true, feedbackElement);
            }
        }
    }

    private void clearVideoView(BaseCardView view) {
        // Only this card class has its video holder detached before the card is reported as
        // removed.
        if (view instanceof VideoCardView_v4) {
            VideoCardView_v4 videoCardView = (VideoCardView_v4) view;
            videoCardView.getViewHolder().removeFormVideoFather();
        }
    }

    private void setFirstPageClick(final NewFeedbackNegativeElement feedbackElement,
                                   AHAutomaticPointerWindow vNegativeFeedBackWindow, final BaseCardView view,
                                   final View anchorView) {
        // Children open the second level with type 0, so a back click from it returns to the first
        // list.
        if (!CollectionUtils.isEmpty(feedbackElement.list)) { // 有二层数据
            mSecondFeedbackElement = feedbackElement;
            if (vNegativeFeedBackWindow != null)
                vNegativeFeedBackWindow.resetAnimation();
            createPopwindow(vNegativeFeedBackWindow, view, anchorView, feedbackElement.list, feedbackElement.title,
                    0, false);
        } else if (!TextUtils.isEmpty(feedbackElement.scheme)) { // 跳转到落地页的item

            // A scheme item opens its page and reports with isL false, and the popup is left open.
            SchemaUtilAH.startActivity(mActivity, feedbackElement.scheme); // 跳转协议

            deleteFeedbackInfo(true, feedbackElement.title, view, feedbackElement.dimid + "-" + feedbackElement.id,
                    false, feedbackElement);
        } else { // 一层点击 ， 直接隐藏卡片
            if (vNegativeFeedBackWindow != null) {
                vNegativeFeedBackWindow.dismiss();
            }
            // An empty or null dimid becomes "0", so dimid null and id 5 give "0-5".
            String dimid = !TextUtils.isEmpty(feedbackElement.dimid) ? feedbackElement.dimid : "0";
            deleteFeedbackInfo(true, "不感兴趣", view, dimid + "-" + feedbackElement.id, true, feedbackElement);
            if (mOnNegativeItemDeleteListener != null) {
                mOnNegativeItemDeleteListener.onFeedBackItemClick(view, mUniqueId, "不感兴趣", true, mCardType,
                        dimid + "-" + feedbackElement.id, true, feedbackElement);
            }
        }
    }


    private void setEditTypeClick(final NewFeedbackNegativeElement feedbackElement,
                                  AHAutomaticPointerWindow vNegativeFeedBackWindow) {
        // The drawer is detached from the root and from any other parent before re-adding, because
        // addView throws when the view already has a parent; this also leaves exactly one copy on
        // top.
        if (vRootView != null) {
            vRootView.removeView(mAEDrawer);
        }
        if (vRootView != null) {
            if (mAEDrawer == null) {
                initAEDrawer();
            }
            if (mAEDrawer.getParent() != null) {
                ((ViewGroup) mAEDrawer.getParent()).removeView(mAEDrawer);
            }
            mAEDrawer.reset();
            vRootView.addView(mAEDrawer);
            // These tags carry the pv string and the element to the finish handler set in
            // initAEDrawer, which reads them back.
            mAEDrawer.setTag(R.id.feedback_pv_tag, feedbackElement.dimid + "-" + feedbackElement.id);
            mAEDrawer.setTag(R.id.feedback_toast_text, feedbackElement);
            if (vNegativeFeedBackWindow != null)
                vNegativeFeedBackWindow.dismiss();
            // The drawer opens 100 ms after it is attached and reset, rather than in the same
            // frame.
            mAEDrawer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAEDrawer.openDrawer();
                }
            }, 100);
        }
    }

    private void initAEDrawer() {
        mAEDrawer = new AHArticleEditDrawer(mActivity);
        mFeedbackServant = new AHFeedbackServant();
        // Finish sends the typed text through the servant, reports a removal for mCardView, the
        // card stored by the last showFeedTagWindow, then closes the drawer; an exception in any
        // step is caught and skips the rest, including closeDrawer.
        mAEDrawer.setOnFinishClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAEDrawer != null) {
                    try {
                        mFeedbackServant.getUpCommentData(mAEDrawer.getEditContent());
                        deleteFeedbackInfo(true, "", mCardView, mAEDrawer.getTag(R.id.feedback_pv_tag) + "", true,
                                (NewFeedbackNegativeElement) mAEDrawer.getTag(R.id.feedback_toast_text));
                        mAEDrawer.closeDrawer();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Hides the forward-move container and sets the input hint once, at creation.
        mAEDrawer.setForwardMoveContainerVisible(false);
        mAEDrawer.setEditorHint(mActivity.getString(R.string.feedback_hint_text));
    }

    /**
     * The second argument is passed on as feedbackId, and callers pass an element title, "不感兴趣" or
     * an empty string; the stored unique id and card type are added, and nothing happens without a
     * listener.
     */
    private void deleteFeedbackInfo(boolean state, String feedbackId, BaseCardView view, String pvData, boolean isL, NewFeedbackNegativeElement element) {
        if (mOnNegativeItemDeleteListener != null) {
            mOnNegativeItemDeleteListener.onItemDelete(view, mUniqueId, feedbackId, state,
                    mCardType, pvData, isL, element);
        }
    }

    /**
     * 设置APP背景透明度
     * background为透明度（0~1）
     */
    public void changeBackgroundAlpha(float background) {
        if (mActivity == null) {
            return;
        }
        // When this activity is hosted inside a parent activity, the parent's window is dimmed
        // instead, since that window holds the whole screen.
        Activity actActivity = mActivity.getParent();
        if (actActivity == null) {
            actActivity = mActivity;
        }
        Window mWindow = actActivity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Window alpha covers the whole window content; callers pass 0.7 while any popup is open
        // and 1 when none are.
        lp.alpha = background;
        mWindow.setAttributes(lp);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
