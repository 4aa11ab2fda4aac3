/*
 * A popup window that shows a list of negative-feedback options under or over an anchor view, with
 * an arrow image pointing at the anchor. The constructor fixes the width. setContentView wraps the
 * caller's layout between a top arrow and a bottom arrow and looks up the header and the two
 * RecyclerViews, so it must run before showAsPointer. showAsPointer then picks a landscape or
 * portrait path. Each path fills one list, computes a horizontal offset kept inside the screen
 * margins, and decides above or below. It then hides the unused arrow, pads the visible one and
 * shows the window.
 */
package com.calbedor.main.article.negative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Pointerwindow
 */
public class AHAutomaticPointerWindow extends AHCompatPopupWindow {


    /**
     * Feedback items shown in the list; fillData also uses them to choose between the two
     * adapters.
     */
    private List<NewFeedbackNegativeElement> mList = new ArrayList<>();
    private int mType = 0;
    private Context mContext;

    private int mMarginScreen;
    /**
     * popup width
     */
    private int mWidth;
    /**
     * root container
     */
    private LinearLayout mContainer;
    /**
     * content container
     */
    private FrameLayout mContent;
    /**
     * anchor image
     */
    private ImageView mAnchorImage;
    /**
     * bottom anchor image
     */
    private ImageView mBottomAnchorImage;
    /**
     * anchor view
     */
    private View mAnchor;
    /**
     * custom view
     */
    private View mContentView;

    /**
     * When true the popup is placed above the anchor with the bottom arrow. It is recomputed on
     * show only when mIsAnim is set; otherwise the value given through setmNeedShowUp is used as
     * is.
     */
    private boolean mNeedShowUp;

    /**
     * Never reassigned, so the offset is always computed by the AUTO_OFFSET branch.
     */
    private AlignMode mAlignMode = AlignMode.AUTO_OFFSET;

    private AHFeedbackAdapter mAdapter;

    /**
     * Arrow offset derived from the anchor width, arrow width and the final xo on each show;
     * exposed through getPaddingLeft.
     */
    private int mPaddingLeft;

    private String mTitle;
    private RecyclerView mRecyclerView;
    private RecyclerView recyclerViewNew;
    private AHSafeLinearLayoutManager mSafeLinearLayoutManager;
    private TextView mHeadTitle;
    private ImageView mBackIcon;
    private AHFeedbackAdapter.OnFeedBackClickListener mOnFeedBackClickListener;
    private RelativeLayout mHeaderView;
    private boolean mIsAnim;
    private AHFeedbackAdapterNew adapterNew;

    /**
     * A negative width is rejected because WRAP_CONTENT and MATCH_PARENT are negative constants,
     * and the offset math needs a real pixel width from getWidth().
     */
    private AHAutomaticPointerWindow(Context context, int w, int h) {
        super(w, h);
        if (w < 0) {
            throw new RuntimeException("必须指定一个宽度(不能使用WRAP_CONTENT MATCH_PARENT)!!!");
        }
        initData(context);
    }

    /**
     * mContext is assigned only after this(...) returns, so initData must not rely on it.
     */
    public AHAutomaticPointerWindow(Context context, int w, List<NewFeedbackNegativeElement> list, String title, int type, boolean isAnim) {
        this(context, w, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        mList = list;
        mWidth = w;
        mTitle = title;
        mType = type;
        mIsAnim = isAnim;
    }

    /**
     * mIsAnim on picks one of two styles by direction; mIsAnim off always uses the same style that
     * resetAnimation sets.
     */
    private void setAnimation(boolean isShowDown) {
            if (mIsAnim) {
                if (isShowDown) {
                    // 在AnchorView的下面
                    setAnimationStyle(7);
                } else {
                    setAnimationStyle(6);
                }
            } else {
                setAnimationStyle(8);
            }
    }

    public void resetAnimation(){
        setAnimationStyle(8);
    }

    /**
     * mContent must exist before setBackgroundDrawable runs, because the overridden
     * setBackgroundDrawable applies the drawable to mContent.
     */
    private void initData(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        mAnchorImage = new ImageView(context);

        mBottomAnchorImage = new ImageView(context);

        mContent = new FrameLayout(context);

        setBackgroundDrawable(new ColorDrawable());
        super.setOutsideTouchable(true);
        super.setFocusable(true);
        super.setClippingEnabled(true);
    }

    public void setMarginScreen(int margin) {
        mMarginScreen = margin;
    }

    public void setPointerImageRes(int resId) {
        mAnchorImage.setImageResource(resId);
        addBottomPointerImageRes();
    }

    /**
     * add bottom pointer background
     */
    private void addBottomPointerImageRes() {
        mBottomAnchorImage.setImageResource(R.drawable.cardlib_bottom_corner);
    }

    /**
     * Rebuilds the container on each call, clearing old children first so the arrows and content
     * are not added twice. The container holds, from top to bottom, the top arrow, the content
     * frame and the bottom arrow.
     */
    public void setContentView(View contentView) {
        if (contentView == null)
            return;
        mContentView = contentView;

        //add corner in action view when contentView has been set
        mContainer.removeAllViews();
        mContent.removeAllViews();

        mContainer.addView(mAnchorImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mBottomAnchorImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // After this step, a -3dp top margin on the content and on the bottom arrow pulls them up
        // so the arrows overlap the content edge. The views found below must exist in contentView,
        // or later calls on them fail.
        mContent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((ViewGroup.MarginLayoutParams) mContent.getLayoutParams()).setMargins(0, (int) ScreenUtils.dpToPx(mContext, -3), 0, 0);

        ((ViewGroup.MarginLayoutParams) mBottomAnchorImage.getLayoutParams()).setMargins(0, (int) ScreenUtils.dpToPx(mContext,-3), 0, 0);
        mHeadTitle = (TextView) contentView.findViewById(R.id.feedback_title);
        mHeaderView = (RelativeLayout) contentView.findViewById(R.id.feedback_header);
        mBackIcon = (ImageView) contentView.findViewById(R.id.feedback_back);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.feedback_recyclerview);
        recyclerViewNew = (RecyclerView) contentView.findViewById(R.id.feedback_recyclerview_new);
        if (!TextUtils.isEmpty(mTitle)) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeadTitle.setText(mTitle);
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
        // The back icon reports a null element with code 101 to the same listener the list items
        // use.
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFeedBackClickListener != null) {
                    mOnFeedBackClickListener.onClickListener(null,101);
                }
            }
        });

        // A 16dp horizontal padding on the content frame, applied after the child is added.
        int padding16 = (int) com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 16f);
        mContent.setPadding(padding16, 0, padding16, 0);
        super.setContentView(mContainer);
    }

    /**
     * The given drawable goes on the content frame only; the popup itself always gets an empty
     * ColorDrawable.
     */
    public void setBackgroundDrawable(Drawable background) {
        mContent.setBackgroundDrawable(background);
        super.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Shows the popup; setContentView and setPointerImageRes must come first, since both paths
     * read the arrows' intrinsic width and the found views.
     */
    public void showAsPointer(View anchor) {
        mAnchor = anchor;
        showAsPointer(anchor, 0);
    }

    /**
     * The landscape path is taken only when mContext is an Activity, which makes its Activity
     * casts hold.
     */
    private void showAsPointer(View anchor, int xOffset) {
        if (mContext != null && mContext instanceof Activity && isLandscape((Activity) mContext)) {
            showAsPointerforLandscape(anchor, 0, xOffset);
        } else {
            showAsPointer(anchor, 0, xOffset);
        }
    }

    /**
     * Tests the display rotation, 90 or 270 degrees, not the configuration orientation.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getWindowManager().
                getDefaultDisplay().getRotation() == Surface.ROTATION_90
                || activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    /**
     * Mirrors the portrait path, with two differences: no 5dp gap, and the window is shown at the
     * white-space width instead of anchor x plus xo. The arrow padding is taken from the anchor x,
     * not from mPaddingLeft.
     */
    private void showAsPointerforLandscape(View anchor, int xo, int yo) {
        fillData();

        Rect windowRect = new Rect();
        anchor.getWindowVisibleDisplayFrame(windowRect);

        final int screeWidth = windowRect.right - windowRect.left;

        final int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);

        if (mAlignMode == AlignMode.AUTO_OFFSET) {
            float arrowPos = windowRect.centerX() - anchorLoc[0];
            float arrowPercent = arrowPos / screeWidth;
            // xo is still computed here but only feeds mPaddingLeft, because the window x below
            // does not use it.
            xo = (int) (((anchor.getWidth() - getWidth()) / 2) + (arrowPercent * getWidth() / 2));
        } else if (mAlignMode == AlignMode.CENTER_FIX) {
            xo = (anchor.getWidth() - getWidth()) / 2;
        }

        final int bmargin = mMarginScreen;
        final int dyar = 0;

        // both bounds are checked against the position before adjustment
        final int popupLeft = anchorLoc[0] + xo;

        if (popupLeft + getWidth() > screeWidth - bmargin) {
            xo = screeWidth - bmargin - getWidth() - anchorLoc[0];
        }

        if (popupLeft < windowRect.left + bmargin) {
            xo = windowRect.left + bmargin - anchorLoc[0];
        }
        final int screenH = com.calbedor.commonlib.tools.ScreenUtils.getScreenHeight(mContext);
        // A spec of 0 is UNSPECIFIED, so the container reports its natural height for the
        // above-or-below test.
        mContainer.measure(0, 0);

        RectF anchorRect = calculateRectInWindow(anchor);
        int yGap;
        int posY;
        if(mIsAnim){
            mNeedShowUp = screenH - anchorLoc[1] - anchor.getHeight() - com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10) >= mContainer.getMeasuredHeight() ? false : true;
        }
        mAnchorImage.setVisibility(View.VISIBLE);
        mBottomAnchorImage.setVisibility(View.VISIBLE);
        if (mNeedShowUp) {
            setAnimation(!mNeedShowUp);
            yGap = mContainer.getMeasuredHeight();
            posY = (int) ((anchorRect.top - yGap) + anchor.getPaddingTop() - dyar);

            mAnchorImage.setVisibility(View.INVISIBLE);

            final int anchorW = anchor.getWidth();
            final int anchorImageW = mBottomAnchorImage.getDrawable().getIntrinsicWidth();

            mPaddingLeft = (anchorW - anchorImageW) / 2
                    - xo
                    - (int) com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10);
            // Puts the arrow at the anchor's window x minus the white-space width and one arrow
            // width.
            mBottomAnchorImage.setPadding(anchorLoc[0] - AHPadAdaptUtil.getWhiteSpaceWidth(((Activity) mContext)) - anchorImageW,
                    0, 0, 0);
        } else {
            setAnimation(!mNeedShowUp);
            posY = anchorLoc[1] + anchor.getHeight() - anchor.getPaddingBottom() + dyar;

            mBottomAnchorImage.setVisibility(View.INVISIBLE);

            final int anchorW = anchor.getWidth();
            final int anchorImageW = mAnchorImage.getDrawable().getIntrinsicWidth();

            mPaddingLeft = (anchorW - anchorImageW) / 2
                    - xo
                    - (int) com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10);
            mAnchorImage.setPadding(anchorLoc[0] - AHPadAdaptUtil.getWhiteSpaceWidth(((Activity) mContext)) - anchorImageW,
                    0, 0, 0);
        }
        // The window x is the white-space width from AHPadAdaptUtil rather than a value based on
        // the anchor.
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, AHPadAdaptUtil.getWhiteSpaceWidth((Activity) mContext), posY);
    }

    /**
     * Portrait placement; the window left is anchor x plus the clamped xo, and the popup sits 5dp
     * off the anchor.
     */
    private void showAsPointer(View anchor, int xo, int yo) {
        fillData();

        Rect windowRect = new Rect();
        anchor.getWindowVisibleDisplayFrame(windowRect);

        final int screeWidth = windowRect.right - windowRect.left;

        final int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);

        if (mAlignMode == AlignMode.AUTO_OFFSET) {
            float arrowPos = windowRect.centerX() - anchorLoc[0];
            float arrowPercent = arrowPos / screeWidth;
            // Example: the visible frame is 0..1000, the anchor sits at x 750 with width 100, and
            // the popup is 600 wide. arrowPos is 500-750=-250, the percent is -0.25, and xo is
            // (100-600)/2 + (-0.25*600/2) = -250-75 = -325.
            xo = (int) (((anchor.getWidth() - getWidth()) / 2) + (arrowPercent * getWidth() / 2));
        } else if (mAlignMode == AlignMode.CENTER_FIX) {
            xo = (anchor.getWidth() - getWidth()) / 2;
        }

        final int bmargin = mMarginScreen;
        // Vertical gap added below the anchor, or subtracted above it.
        final int dyar = (int) ScreenUtils.dpToPx(mContext, 5);

        // both bounds are checked against the position before adjustment
        final int popupLeft = anchorLoc[0] + xo;

        // Continuing with margin 20: popupLeft 425 plus 600 is 1025, more than 980, so xo becomes
        // 1000-20-600-750 = -370 and the window spans 380..980. The left test, 425 < 20, does not
        // fire.
        if (popupLeft + getWidth() > screeWidth - bmargin) {
            xo = screeWidth - bmargin - getWidth() - anchorLoc[0];
        }

        if (popupLeft < windowRect.left + bmargin) {
            xo = windowRect.left + bmargin - anchorLoc[0];
        }
        final int screenH = com.calbedor.commonlib.tools.ScreenUtils.getScreenHeight(mContext);
        mContainer.measure(0, 0);

        RectF anchorRect = calculateRectInWindow(anchor);
        int yGap;
        int posY;
        if(mIsAnim){
         // Shows below only if the space under the anchor, less 10dp, fits the measured height.
         // Example: screen 2000, anchor top 1500, height 100, 10dp = 30px leaves 370. A 400px
         // container therefore goes above.
         mNeedShowUp = screenH - anchorLoc[1] - anchor.getHeight() - com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10) >= mContainer.getMeasuredHeight() ? false : true;
        }
        mAnchorImage.setVisibility(View.VISIBLE);
        mBottomAnchorImage.setVisibility(View.VISIBLE);
        if (mNeedShowUp) {
            setAnimation(!mNeedShowUp);
            yGap = mContainer.getMeasuredHeight();
            posY = (int) ((anchorRect.top - yGap) + anchor.getPaddingTop() - dyar);

            mAnchorImage.setVisibility(View.INVISIBLE);

            final int anchorW = anchor.getWidth();
            final int anchorImageW = mBottomAnchorImage.getDrawable().getIntrinsicWidth();

            // With anchor width 100, arrow width 30, xo -370 and 10dp = 30px: 35+370-30 = 375. The
            // arrow padding adds 5dp, so 390 at 3x density.
            mPaddingLeft = (anchorW - anchorImageW) / 2
                    - xo
                    - (int) com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10);
            mBottomAnchorImage.setPadding(mPaddingLeft + (int) ScreenUtils.dpToPx(mContext, 5), 0, 0, 0);
        } else {
            setAnimation(!mNeedShowUp);
            posY = anchorLoc[1] + anchor.getHeight() - anchor.getPaddingBottom() + dyar;

            mBottomAnchorImage.setVisibility(View.INVISIBLE);

            final int anchorW = anchor.getWidth();
            final int anchorImageW = mAnchorImage.getDrawable().getIntrinsicWidth();

            mPaddingLeft = (anchorW - anchorImageW) / 2
                    - xo
                    - (int) com.calbedor.commonlib.tools.ScreenUtils.dpToPx(mContext, 10);
            mAnchorImage.setPadding(mPaddingLeft + (int) ScreenUtils.dpToPx(mContext, 5), 0, 0, 0);
        }
        // The window x is the anchor's x plus the computed xo.
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLoc[0] + xo, posY);
    }

    /**
     * Reflects the direction chosen by the last show when mIsAnim is set.
     */
    public boolean getNeedShowUp(){
        return mNeedShowUp;
    }

    /**
     * Sets the direction for the next show; it only takes effect when mIsAnim is false.
     */
    public void setmNeedShowUp(boolean isShow){
         mNeedShowUp = isShow;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public void setPaddingLeft(int mPaddingLeft) {
        this.mPaddingLeft = mPaddingLeft;
    }

    public void setFeedBackClickListener(AHFeedbackAdapter.OnFeedBackClickListener listener) {
        mOnFeedBackClickListener = listener;
    }

    /**
     * align mode
     */
    private static enum AlignMode {
        /**
         * the x offset is kept as given
         */
        DEFAULT,

        /**
         * the popup is centered on the anchor
         */
        CENTER_FIX,

        /**
         * the popup is centered on the anchor, but xoff will be adjusted
         */
        AUTO_OFFSET,
    }

    @Override
    public void setClippingEnabled(boolean enabled) {
        super.setClippingEnabled(enabled);
    }


    private void fillData() {
        // An empty list still goes to the new adapter. A list whose first style is 101 or 102, or
        // a single item of type 102, also uses the new one; anything else uses the old one.
        if (CollectionUtils.isEmpty(mList)) {
            initNewFeedBackRecyclerView();
        } else {
            if (mList.get(0).style == 101 ||
                    mList.get(0).style == 102 ||
                    (mList.size() == 1 && mList.get(0).type == 102)) {
                initNewFeedBackRecyclerView();
            } else {
                initOldFeedBackRecyclerView();
            }
        }
    }

    private void initOldFeedBackRecyclerView() {
        // The header keeps the visibility chosen by setContentView from the title. A new adapter
        // and layout manager are created on every show.
        recyclerViewNew.setVisibility(View.GONE);
        mSafeLinearLayoutManager = new AHSafeLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mSafeLinearLayoutManager);
        mAdapter = new AHFeedbackAdapter(mContext);
        mAdapter.setData(mList);
        mAdapter.setOnclickListener(new AHFeedbackAdapter.OnFeedBackClickListener() {
            @Override
            public void onClickListener(NewFeedbackNegativeElement ele, int position) {
                if (mOnFeedBackClickListener != null) {
                    mOnFeedBackClickListener.onClickListener(ele,position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initNewFeedBackRecyclerView() {
        // The new list always hides the header, even when a title was given.
        mHeaderView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mSafeLinearLayoutManager = new AHSafeLinearLayoutManager(mContext);
        recyclerViewNew.setLayoutManager(mSafeLinearLayoutManager);
        adapterNew = new AHFeedbackAdapterNew(mContext);
        adapterNew.setData(mList);
        adapterNew.setOnclickListener( new AHFeedbackAdapterNew.OnFeedBackClickListener() {
            @Override
            public void onClickListener(NewFeedbackNegativeElement ele, int position) {
                if (mOnFeedBackClickListener != null) {
                    mOnFeedBackClickListener.onClickListener(ele,position);
                }
            }
        });
        recyclerViewNew.setAdapter(adapterNew);
    }

    public int getType() {
        return mType;
    }

    /**
     * Uses measured size, not laid-out size; the callers only read top.
     */
    private static RectF calculateRectInWindow(View view) {
        final int[] locInWindow = new int[2];
        view.getLocationInWindow(locInWindow);

        return new RectF(locInWindow[0], locInWindow[1], locInWindow[0] + view.getMeasuredWidth(), locInWindow[1] + view.getMeasuredHeight());
    }
}
