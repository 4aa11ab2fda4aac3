/*
 * Deprecated base holder for card layouts. It looks up the header, title, introduction, tags,
 * footer fields, more button, icon, dividers and extend area by id, and an id missing from the
 * layout leaves a null field that later methods skip. Most getters make their view visible before
 * returning it, then recompute the footer dividers and call the checkCommonFooterData hook;
 * visibility changes requested off the main thread are posted to the view. resetAllViewState
 * clears text and hides views for reuse. showFooter together with appentExtendContainerMargin
 * decides whether the extend space gets an 18 dp top margin when the footer is hidden.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

@Deprecated
public abstract class BaseCardViewHolder {
    protected View holderView;
    protected View commonHeader;
    protected View commonFooter;
    protected TextView title;
    protected TextView introduction;
    protected TagView tag1;
    protected TagView tag2;

    protected LinearLayout vSummaryLayout;
    protected TextView category;
    protected TextView commentCount;
    protected TextView source;
    protected TextView more;
    protected AHPictureView ivIcon;
    /**
     * Private and without a getter, so only refreshFooterLayout reads it, as one of the footer
     * items that decide which separators show.
     */
    private TextView playNum;
    protected TextView dividerLine1,dividerLine2,dividerLine3;
    protected LinearLayout extendContainer;
    protected AHCommonDivider vAHCommonDivider;
    protected Space extendSpace;
    protected OnExtendClickListener onExtendClickListener;
    /**
     * When true, hiding the footer gives extendSpace an 18 dp top margin. It must be set before
     * showFooter runs, as the two-argument overload does.
     */
    boolean appentExtendContainerMargin = false;

    public BaseCardViewHolder(View holderView) {
        this.holderView = holderView;
        this.holderView.setBackgroundResource(R.drawable.ahlib_common_cardview_bg);

        commonHeader = holderView.findViewById(R.id.ahlib_common_header);
        commonFooter = holderView.findViewById(R.id.linear_cardbox_common_footer_root);
        title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
        introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
        tag1 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder1);
        tag2 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder2);

        vSummaryLayout = (LinearLayout) holderView.findViewById(R.id.carbox_summary_layout);
        category = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder3);
        commentCount = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);
        source = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);
        more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);
        ivIcon = (AHPictureView) holderView.findViewById(R.id.tv_cardbox_icon);
        playNum = (TextView)holderView.findViewById(R.id.tv_cardbox_playNum);

        dividerLine1 = (TextView)holderView.findViewById(R.id.divider_line1);
        dividerLine2 = (TextView)holderView.findViewById(R.id.divider_line2);
        dividerLine3 = (TextView)holderView.findViewById(R.id.divider_line3);
        extendContainer = (LinearLayout) holderView.findViewById(R.id.extend_container);
        vAHCommonDivider = (AHCommonDivider)holderView.findViewById(R.id.divider_bottom);
        extendSpace = (Space) holderView.findViewById(R.id.sp_extend);
        // Both calls run during construction, before any subclass constructor body, so a subclass
        // override of checkCommonFooterData sees its own fields still unset.
        refreshFooterLayout();
        checkCommonFooterData();
    }

    public AHCommonDivider getvAHCommonDivider() {
        showView(vAHCommonDivider);
        return vAHCommonDivider;
    }

    /**
     * The click listener is attached only if more exists and is already clickable, so call
     * setExtendible(true) first. A later call with a null listener leaves any earlier click
     * listener in place.
     */
    public void setOnExtendClickListener(final OnExtendClickListener onExtendClickListener) {
        this.onExtendClickListener = onExtendClickListener;
        if (more != null && more.isClickable() && onExtendClickListener != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExtendClickListener.onClick(v);
                }
            });
        }
    }

    public TextView getTextView(int resId){
        return (TextView)holderView.findViewById(resId);
    }

    public ImageView getImageView(int resId){
        return (ImageView)holderView.findViewById(resId);
    }

    public TextView getTitle() {
        showView(title);
        return title;
    }

    public TextView getIntroduction() {
        showView(introduction);
        return introduction;
    }
    public TextView getCommentCount() {
        showView(commentCount);
        return commentCount;
    }

    public TextView getSource() {
        showView(source);
        return source;
    }

    public TextView getMore() {
        showView(more);
        return more;
    }

    public TagView getTag1() {
        showView(tag1);
        return tag1;
    }

    public TagView getTag2() {
        showView(tag2);
        return tag2;
    }

    public TextView getCategory() {
        showView(category);
        return category;
    }

    public AHPictureView getIconImageView(){
        showView(ivIcon);
        return ivIcon;
    }

    /**
     * 获取扩展区内容布局容器
     */
    public LinearLayout getExtendContainer() {
        return extendContainer;
    }


    public void showBottomDivider(boolean show){
        setVisibility(vAHCommonDivider, show ? View.VISIBLE : View.GONE);
    }


    /**
     * Off the main thread, the visibility change, divider refresh and footer check are all posted
     * to the view's queue and the method returns; on the main thread they run at once. A null view
     * still triggers the refresh and the check.
     */
    protected void showView(final View view) {
        if (view != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(view, View.VISIBLE);
                        refreshFooterLayout();
                        checkCommonFooterData();
                    }
                });
                return;
            } else {
                setVisibility(view, View.VISIBLE);
            }
        }
        refreshFooterLayout();
        checkCommonFooterData();
    }

    /**
     * Hides the view the same way showView shows it, posting the change when called off the main
     * thread.
     */
    protected void hideView(final View view) {
        if (view != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(view, View.GONE);
                    }
                });
            } else {
                setVisibility(view, View.GONE);
            }
        }
        refreshFooterLayout();
        checkCommonFooterData();
    }

    protected void setupViewHolder() {

    }

    /**
     * Prepares the holder for reuse: text views lose their text and every listed view goes GONE.
     * playNum, the header, the footer and the extend container keep their current state.
     */
    public void resetAllViewState() {
        release(title);
        release(introduction);
        release(tag1);
        release(tag2);
        release(category);
        release(commentCount);
        release(source);
        release(more);
        release(ivIcon);
        if(dividerLine1!=null)dividerLine1.setVisibility(View.GONE);
        if(dividerLine2!=null)dividerLine2.setVisibility(View.GONE);
        if(dividerLine3!=null)dividerLine3.setVisibility(View.GONE);

        if(vAHCommonDivider!=null)vAHCommonDivider.setVisibility(View.GONE);
        // Resets the extend space margin to 0, which only takes effect when
        // appentExtendContainerMargin is true.
        if(extendSpace != null) showExtendSpaceHeight(false);
    }

    /**
     * With recyclable true, more is shown with no text, made clickable and given the more drawable
     * on its right. With false, it keeps its text but loses the drawable and clickability.
     */
    public void setExtendible(boolean recyclable){
        showView(more);
        if (recyclable) {
            more.setText(null);
            more.setClickable(true);
            more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ahlib_common_footer_more_selector, 0);
        }else{
            more.setClickable(false);
            more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Only the title changes colour; the read and unread colours come from the card library's
     * resources.
     */
    public void setReadedState(boolean isReaded) {
        if (isReaded) {
            readedStyle(title);
        } else {
            unReadedStyle(title);
        }
    }

    protected void readedStyle(TextView textView) {
        if (textView != null) {
            textView.setTextColor(textView.getContext().getResources().getColor(com.calbedor.ahcardviewlib.R.color.cardlib_title_read_color));
        }
    }

    protected void unReadedStyle(TextView textView) {
        if (textView != null) {
            textView.setTextColor(textView.getContext().getResources().getColor(com.calbedor.ahcardviewlib.R.color.cardlib_title_unread_color));
        }
    }

    public void showHeader(boolean show) {
        setVisibility(commonHeader, show?View.VISIBLE:View.GONE);
    }

    public void showFooter(boolean show, boolean appentExtendContainerMargin) {
        setAppentExtendContainerMargin(appentExtendContainerMargin);
        showFooter(show);
    }

    /**
     * The footer and more share the same visibility. The extend space gets its margin exactly when
     * the footer is hidden, and the footer data check runs only when showing.
     */
    public void showFooter(boolean show) {
        setVisibility(commonFooter, show?View.VISIBLE:View.GONE);
        setVisibility(more, show?View.VISIBLE:View.GONE);
        refreshFooterLayout();
        showExtendSpaceHeight(!show);
        if (show) {
            checkCommonFooterData();
        }
    }

    protected void showExtendSpaceHeight(boolean show) {
        if (extendSpace != null && appentExtendContainerMargin) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) extendSpace.getLayoutParams();
            // 18 dp is converted to pixels for the current display, and the cast requires
            // extendSpace to sit inside a RelativeLayout.
            lp.topMargin = show ? (int) ScreenUtils.dpToPx(extendSpace.getContext(), 18) : 0;
            extendSpace.setLayoutParams(lp);
        }
    }

    public void setAppentExtendContainerMargin(boolean appentExtendContainerMargin) {
        this.appentExtendContainerMargin = appentExtendContainerMargin;
    }

    /**
     * Each divider sits between two footer items and shows only when the item before it and at
     * least one item after it are shown, where shown means visible with non-empty text. Example:
     * category visible with text, playNum empty, and commentCount and source visible with text
     * gives divider1 VISIBLE, divider2 GONE and divider3 VISIBLE. Nothing changes if any of the
     * seven views is null.
     */
    public void refreshFooterLayout(){
        if (category != null && playNum != null&&commentCount!=null&&source!=null&&dividerLine1!=null&&dividerLine2!=null&&dividerLine3!=null) {
            if(isShown(category) && (isShown(playNum)||isShown(commentCount)||isShown(source))){
                setVisibility(dividerLine1, View.VISIBLE);
            }else{
                setVisibility(dividerLine1, View.GONE);
            }

            if(isShown(playNum) && (isShown(commentCount)||isShown(source))){
                setVisibility(dividerLine2, View.VISIBLE);
            }else{
                setVisibility(dividerLine2, View.GONE);
            }

            if(isShown(commentCount) && isShown(source)){
                setVisibility(dividerLine3, View.VISIBLE);
            }else{
                setVisibility(dividerLine3, View.GONE);
            }
        }
    }

    /**
     * A visible view with empty text counts as not shown, so clearing a field also hides its
     * neighbouring divider.
     */
    protected boolean isShown(TextView textView) {
        if(textView!=null){
            String text = textView.getText().toString();
            if(textView.getVisibility()==View.VISIBLE && !TextUtils.isEmpty(text)){
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the call when the visibility already matches, so an unchanged view gets no redundant
     * setVisibility.
     */
    protected void setVisibility(View view, int visibility){
        if(view!=null && view.getVisibility() != visibility){
            view.setVisibility(visibility);
        }
    }

    public interface OnExtendClickListener {
        public void onClick(View view);
    }

    /**
     * Text views lose their text as well as being hidden, so a reused card shows no stale text.
     */
    protected void release(View view){
        if(view!=null){
            if(view instanceof TextView){
                ((TextView) view).setText(null);
            }
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the footer without showing it. The cast requires the footer root to be a
     * LinearLayout, and a missing footer returns null.
     */
    public LinearLayout getFooterLayout() {
        return (LinearLayout) commonFooter;
    }

    public LinearLayout getSummaryLayout() {
        showView(vSummaryLayout);
        return vSummaryLayout;
    }

    /**
     * The tag and field setters below are empty here and do nothing unless a subclass overrides
     * them.
     */
    public void setBottomTag1(String text, int bgType){

    }

    public void setBottomTag2(String text, int bgType){

    }

    public void setLeftFooterTag(String text, int bgType) {

    }

    public void setLeftFooterTag(String text, String data,int bgType) {

    }

    /**
     * Hook run after construction, showView, hideView and showFooter(true); it is empty in this
     * class.
     */
    public void checkCommonFooterData() {

    }
    public void setCategory(String text){

    }
    public void setComment(String text){

    }
    public void setSource(String text){

    }
    public void setMore(String text){

    }
}
