/*
 * Concrete floating ball that inflates a layout with icon, badge, title and close button and
 * switches between folded and extended backgrounds. Its cancel hit test treats the bottom view's
 * area value as a squared radius around the bottom-right corner, cached in bottomArea until a
 * configuration change clears it. Badge changes re-snap a right-side ball so the badge stays on
 * screen. destroy hides the dynamic window, marks the layout removed, detaches the control and
 * broadcasts removal.
 */
package com.calbedor.uikit.floating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.floating.AHFloatBallControl;
import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.uikit.view.AHFloatCircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("MissingPermission")
public class FloatLayout extends BaseFloatLayout implements View.OnClickListener {

    private View mFloatContainer;
    private ImageView mFlotBgView;
    private ImageView mExtendBgView;
    private AHBadgeView mBadgeView;
    private AHFloatCircularImageView mFloatIcon;
    private TextView mFloatText;
    private ImageView mFloatCloseView;
    private View mView;

    /**
     * Squared radius of the cancel circle; zero or below means it must be read again from the
     * bottom window manager.
     */
    private int bottomArea;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so context and screen sizes are already set.
        initUI(context);
    }

    public void initUI(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.uikit_float_ball_layout, this);
        mFlotBgView = (ImageView) mView.findViewById(R.id.float_fold_bg);
        mExtendBgView = (ImageView) mView.findViewById(R.id.float_expand_bg);
        mFloatContainer = mView.findViewById(R.id.float_container);
        mBadgeView = (AHBadgeView) mView.findViewById(R.id.badge_text);
        mFloatIcon = (AHFloatCircularImageView) mView.findViewById(R.id.float_icon);
        mFloatText = (TextView) mView.findViewById(R.id.float_text);
        mFloatCloseView = (ImageView) mView.findViewById(R.id.float_close_view);
        mFloatCloseView.setOnClickListener(this);

        // Empty values show the default icon, hide the badge and clear the title.
        refreshView("", "", "");
    }

    @Override
    public int getFloatContainerWidth() {
        return ScreenUtils.dpToPxInt(context, 52);
    }

    public void refreshView(String iconURL, String badgeText, String title) {
        setIcon(iconURL);
        setBadge(badgeText);
        setTitle(title);
    }

    public AHBadgeView getBadgeView() {
        return mBadgeView;
    }

    public void setBadge(final String badgeText) {
        mBadgeView.post(new Runnable() {
            @Override
            public void run() {
                // Empty text and "0" both hide the badge.
                if (TextUtils.isEmpty(badgeText) || "0".equals(badgeText)) {
                    mBadgeView.setVisibility(GONE);
                } else {
                    mBadgeView.showTextBadge(badgeText);
                    mBadgeView.setVisibility(VISIBLE);
                }
            }
        });
        // 气泡宽度变化后需要调整位置
        mBadgeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isExtended) {
                    updatePositionX();
                }
            }
        }, 10);
    }

    public void setIcon(final String iconURL) {
        mFloatIcon.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(iconURL)) {
                    // Cancelling the pending load stops a slow earlier URL from replacing the
                    // default icon later.
                    ImageLoader.getInstance().cancelDisplayTask(mFloatIcon);
                    mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_ball_default_icon));
                } else {
                    ImageLoader.getInstance().displayImage(iconURL, mFloatIcon);
                }
            }
        });
    }

    public void setIcon(@DrawableRes int iconRes) {
        // 0 is treated as no resource and shows the default icon.
        if (iconRes == 0) {
            mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_ball_default_icon));
        } else {
            mFloatIcon.setImageDrawable(getResources().getDrawable(iconRes));
        }
    }

    public void setTitle(String text) {
        mFloatText.setText(text);
    }

    public Bitmap getFloatThumb() {
        // The returned bitmap is the container's drawing cache, not a separate copy made here.
        mFloatContainer.setDrawingCacheEnabled(true);
        return mFloatContainer.getDrawingCache();
    }

    @Override
    public void hideTransparentFloatView() {
        if (transparentFloatManager != null) {
            transparentFloatManager.dispatchHide();
        }
    }

    @Override
    public void destroy() {
        dynamicWindowManager.hide();
        isRemoved = true;
        isExtended = false;

        AHFloatBallControl.instance().detach();
        notifyChange(ACTION_REMOVE_EVENT);
    }

    private int getViewWidth(View v) {
        if (v != null) {
            Rect r = new Rect();
            // Width of the part currently visible on screen; a null view yields 0.
            v.getLocalVisibleRect(r);
            return r.right - r.left;
        } else {
            return 0;
        }
    }

    /**
     * Example: screenWidth 1080, ballWidth 156 and a badge sticking out 30 px give gap 30 and x =
     * 1080 - 10 - 156 - 30 = 884; left-half balls are left alone.
     */
    private void updatePositionX() {
        if (wmParams.x >= screenWidth / 2) {
            if (mBadgeView.isShown()) {
                gap = getViewWidth(mView) - mFloatContainer.getWidth();
            } else {
                gap = 0;
            }
            wmParams.x = screenWidth - MARGIN - ballWidth - gap;
            updateViewPosition();
        }
    }

    public boolean isInAreaMeasuer() {
        // Tests the view's centre against the corner (x0, y0). Example: corner (1080,1920), centre
        // (900,1700) gives 180² + 220² = 80800, under 129600, so it is inside.
        int x = wmParams.x + mView.getWidth() / 2;
        int y = wmParams.y + mView.getHeight() / 2;
        if (bottomArea <= 0) {
            bottomArea = bottomFloatWindowManager.getArea();
        }
        
        return (x - x0) * (x - x0) + (y - y0) * (y - y0) < bottomArea;
    }

    public void setBottomWindowManager(BottomFloatWindowManager bottomWindowManager) {
        super.setBottomWindowManager(bottomWindowManager);
        // The manager must be non-null, since its area is read at once.
        bottomArea = bottomFloatWindowManager.getArea();
    }

    public BottomFloatWindowManager getBottomWindowManager() {
        return bottomFloatWindowManager;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any cancel-area vibration still running when the view leaves the window.
        vibrator.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.float_close_view) {
            destroy();
        }
    }

    public void extendedFloat(boolean isOpen) {
        isExtended = isOpen;
        if (isOpen) {
            mFlotBgView.setVisibility(GONE);
            mExtendBgView.setVisibility(VISIBLE);
            mFloatText.setVisibility(VISIBLE);
            mFloatCloseView.setVisibility(VISIBLE);
            // transparentFloatManager must be set before opening; closing does not hide it, which
            // happens through hideTransparentFloatView on the next press.
            transparentFloatManager.dispatchShow();
        } else {
            mFlotBgView.setVisibility(VISIBLE);
            mExtendBgView.setVisibility(GONE);
            mFloatText.setVisibility(GONE);
            mFloatCloseView.setVisibility(GONE);
        }
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super has already re-snapped; the next hit test re-reads the area for the new
        // screen width.
        bottomArea = -1;
    }
}
