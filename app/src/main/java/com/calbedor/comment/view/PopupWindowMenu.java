/*
 * Builds and shows a small popup menu with copy, share and delete entries, and reports taps,
 * showing and dismissal to a PopupMenuListener. Callers choose the entries with
 * setShowPopupMenuItem and then call createPopupMenu. That call inflates the layout, applies the
 * flags and wraps the view in a SmartPopupWindow built on the current activity from UserHelper.
 * Only after that can showPopupMenuAsDropDown place the menu. Flags changed after createPopupMenu
 * take effect only at the next createPopupMenu call, because visibility is applied only there.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.comment.popup.SmartPopupWindow;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.user.UserHelper;

public class PopupWindowMenu implements View.OnClickListener{

    private LinearLayout mPopupMenuView;
    private TextView mDelTextView;
    private View mMenuTriangleDown;
    private View mCopyLine;
    private TextView mCopyTextView;
    private View mShareLine;
    private TextView mShareTextView;
    private Context mContext;
    private SmartPopupWindow mPopupMenu;
    private PopupMenuListener mPopupMenuListener;

    /**
     * These default to true, so a menu created without setShowPopupMenuItem shows all three
     * entries.
     */
    private boolean mShowCopy = true;
    private boolean mShowDel = true;
    private boolean mShowShare = true;

    /**
     * The listener may be null; every callback is guarded, and setPopupMenuListener can supply one
     * later.
     */
    public PopupWindowMenu(Context context, PopupMenuListener listener) {
        mContext = context;
        mPopupMenuListener = listener;
    }

    /**
     * Called only from createPopupMenu. Each call inflates a fresh view, so these fields always
     * point at the latest menu, and onClick matches the clicked views by id.
     */
    private void init() {
        mPopupMenuView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_comment_menu_view, null, false);
        mCopyTextView = mPopupMenuView.findViewById(R.id.copy_menu);
        mCopyLine = mPopupMenuView.findViewById(R.id.copy_menu_line);
        mShareTextView = mPopupMenuView.findViewById(R.id.share_menu);
        mShareLine = mPopupMenuView.findViewById(R.id.share_menu_line);
        mDelTextView = mPopupMenuView.findViewById(R.id.del_menu);
        mMenuTriangleDown = mPopupMenuView.findViewById(R.id.menu_triangle_down);
        mCopyTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
        mDelTextView.setOnClickListener(this);
    }

    public void createPopupMenu() {
        init();
        showMenu();
        // The window wraps mPopupMenuView as already populated and filtered, so init and showMenu
        // must run before this line.
        mPopupMenu = SmartPopupWindow.Builder.build(UserHelper.getCurrentActivity(), mPopupMenuView).createPopupWindow();
        mPopupMenu.setDismissListener(new SmartPopupWindow.PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopupMenuListener != null) {
                    mPopupMenuListener.onDismiss();
                }
            }
        });
    }

    public void setPopupMenuListener(PopupMenuListener listener) {
        this.mPopupMenuListener = listener;
    }

    /**
     * 显示PopupMenu
     * @param anchor anchor
     * @param centerX centerX
     * @param y y
     */
    public void showPopupMenuAsDropDown(View anchor, int centerX, int y) {
        // Returns silently if createPopupMenu has not run yet, since both the view and the window
        // come from it.
        if (mPopupMenuView == null) {
            return;
        }
        // The view is measured here because it is not laid out yet, and its measured size is
        // needed to position the popup before it appears.
        mPopupMenuView.measure(SmartPopupWindow.makeDropDownMeasureSpec(mPopupMenu.getWidth()),
                SmartPopupWindow.makeDropDownMeasureSpec(mPopupMenu.getHeight()));
        int popHeight = mPopupMenuView.getMeasuredHeight();
        int popWidth = mPopupMenuView.getMeasuredWidth();
        // Centers the menu horizontally on centerX: a measured width of 200 with centerX 300 gives
        // x = 200.
        int x = centerX - popWidth / 2;
        // Lifts the menu by the distance from y to the anchor's bottom plus the menu's height: an
        // anchor 100 tall, y 30 and a menu 50 tall give -(100 - 30) - 50 = -120.
        int reachY = -(anchor.getHeight() - y) - popHeight;
        mPopupMenu.showAsDropDown(anchor, x, reachY);
        if (mPopupMenuListener != null) {
            mPopupMenuListener.onShow();
        }
        
    }

    /**
     * 是否显示复制、分享、删除
     */
    public boolean isShowPopupMenu(){
        // True when at least one entry is enabled, so callers can skip creating an empty menu.
        return (mShowCopy || mShowShare || mShowDel);
    }

    public void setShowPopupMenuItem(boolean showCopy, boolean showShare, boolean showDel) {
        this.mShowCopy = showCopy;
        this.mShowShare = showShare;
        this.mShowDel = showDel;
    }

    /**
     * Each divider line follows its entry and shows only when another visible entry comes after
     * it; for example, copy with delete shows the copy line, while copy alone hides it. When all
     * three flags are false, no branch matches and the views keep the visibility from the inflated
     * layout.
     */
    private void showMenu() {
        if (mShowCopy && mShowShare && mShowDel) {
            mCopyTextView.setVisibility(View.VISIBLE);
            mCopyLine.setVisibility(View.VISIBLE);
            mShareTextView.setVisibility(View.VISIBLE);
            mShareLine.setVisibility(View.VISIBLE);
            mDelTextView.setVisibility(View.VISIBLE);
        } else if (mShowCopy && mShowShare && !mShowDel) {
            mCopyTextView.setVisibility(View.VISIBLE);
            mCopyLine.setVisibility(View.VISIBLE);
            mShareTextView.setVisibility(View.VISIBLE);
            mShareLine.setVisibility(View.GONE);
            mDelTextView.setVisibility(View.GONE);
        } else if (mShowCopy && !mShowShare && !mShowDel) {
            mCopyTextView.setVisibility(View.VISIBLE);
            mCopyLine.setVisibility(View.GONE);
            mShareTextView.setVisibility(View.GONE);
            mShareLine.setVisibility(View.GONE);
            mDelTextView.setVisibility(View.GONE);
        } else if (mShowCopy && !mShowShare && mShowDel) {
            mCopyTextView.setVisibility(View.VISIBLE);
            mCopyLine.setVisibility(View.VISIBLE);
            mShareTextView.setVisibility(View.GONE);
            mShareLine.setVisibility(View.GONE);
            mDelTextView.setVisibility(View.VISIBLE);
        } else if (!mShowCopy && !mShowShare && mShowDel) {
            mCopyTextView.setVisibility(View.GONE);
            mCopyLine.setVisibility(View.GONE);
            mShareTextView.setVisibility(View.GONE);
            mShareLine.setVisibility(View.GONE);
            mDelTextView.setVisibility(View.VISIBLE);
        } else if (!mShowCopy && mShowShare && mShowDel) {
            mCopyTextView.setVisibility(View.GONE);
            mCopyLine.setVisibility(View.GONE);
            mShareTextView.setVisibility(View.VISIBLE);
            mShareLine.setVisibility(View.VISIBLE);
            mDelTextView.setVisibility(View.VISIBLE);
        } else if (!mShowCopy && mShowShare && !mShowDel) {
            mCopyTextView.setVisibility(View.GONE);
            mCopyLine.setVisibility(View.GONE);
            mShareTextView.setVisibility(View.VISIBLE);
            mShareLine.setVisibility(View.GONE);
            mDelTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch dismisses the window and then calls onDismiss on the listener directly,
        // before the entry's own callback, so the listener always sees onDismiss first.
        if (R.id.share_menu == view.getId()) {
            mPopupMenu.dismiss();
            if (mPopupMenuListener != null) {
                mPopupMenuListener.onDismiss();
                mPopupMenuListener.onClickShare();
            }
        } else if (R.id.del_menu == view.getId()) {
            mPopupMenu.dismiss();
            if (mPopupMenuListener != null) {
                mPopupMenuListener.onDismiss();
                mPopupMenuListener.onClickDel();
            }
        } else if (R.id.copy_menu == view.getId()) {
            mPopupMenu.dismiss();
            if (mPopupMenuListener != null) {
                mPopupMenuListener.onDismiss();
                mPopupMenuListener.onClickCopy();
            }
        }
    }

    public interface PopupMenuListener {

        void onClickCopy();

        void onClickShare();

        void onClickDel();

        void onShow();

        void onDismiss();
    }

}
