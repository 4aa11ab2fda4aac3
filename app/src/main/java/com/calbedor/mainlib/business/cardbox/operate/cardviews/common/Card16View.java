/*
 * Shows a card as a grid of up to 15 Card16ItemView cells, each a fifth of the screen width less
 * 5dp of padding on each side. addDefaultBarItems builds all cells once through addBarItem.
 * setList then sets the grid padding, rebinds the first cells to the data list in order, and hides
 * the unused ones through handleOverView. Each bound cell gets a FlexIndex made of this view's
 * index and its slot. updateItemRedDot matches the keys of the red-dot map against those indexes
 * to show or hide each cell's bubble.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexIndex;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Card16View extends GridLayoutCardView {
    /**
     * Parent index of this card; it becomes the first part of every cell's FlexIndex and is also
     * stored as the view tag.
     */
    private int index = 0;
    private int itemWidth = 0;
    
    private FlexCardViewHotDotListener mFlexHotDotListener;
    /**
     * Red-dot flags keyed by parent and cell index; getItemRedDotData hands out this same map, so
     * callers fill it and then call updateItemRedDot.
     */
    private HashMap<FlexIndex,Boolean> mItemRedDotData = new HashMap<FlexIndex, Boolean>();
    private int horizontalPadding;
    private int verticalpadding;

    public HashMap<FlexIndex, Boolean> getItemRedDotData() {
        return mItemRedDotData;
    }

    public Card16View(Context context) {
        this(context, null);
    }
    
    public Card16View(Context context, AttributeSet attrs) {
        super(context, attrs);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        horizontalPadding = ScreenUtils.dpToPxInt(mContext, 5);
        // Example: on a 1080px screen with 15px padding, (1080 - 30) / 5 gives a cell width of
        // 210px, truncated once at the cast.
        itemWidth = (int) ((screenWidth - horizontalPadding * 2f) / 5);
        verticalpadding = ScreenUtils.dpToPxInt(mContext, 7.5f);
    }

    @Override
    protected void addDefaultBarItems() {
        // One cell per slot, so setList can rebind existing children instead of adding views.
        for (int i = 0; i < getCurrentItemCount(); i++) {
            addBarItem();
        }
    }
    
    public void setIndex(int pIndex){
        index = pIndex;
        setTag(pIndex);
    }
    
    public Integer getIndex(){
    	return index;
    }
    
    protected int getItemWidth(){
    	return itemWidth;
    }
    
    public int getContentType(){
        int content = 0;
        // An empty or null cardcontent gives type 0; a value of 2 makes setList drop all grid
        // padding.
        if(!TextUtils.isEmpty(mBaseCardEntity.cardcontent)){
            content = Integer.parseInt(mBaseCardEntity.cardcontent);
        }
        return content;
    }
    
    public int getItemSize() {
        horizontalPadding = ScreenUtils.dpToPxInt(mContext, 5);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Recomputed from the current screen width on every call, so cells created later follow a
        // changed width; the formula matches the constructor's.
        int itemSize = (int) ((screenWidth * 1.0f - horizontalPadding * 2) / 5);
        return itemSize;
    }
    
    public float getImageRatio() {
        float imageSize = 1.0f;
        if (mBaseCardEntity != null && !TextUtils.isEmpty(mBaseCardEntity.scaling)) {
            // Example: "16:9" gives 16 / 9 ≈ 1.78; a value without exactly two digit-only parts,
            // such as "3:4:5" or "a:b", leaves the ratio at 1.0.
            String[] str = mBaseCardEntity.scaling.split(":");
            if (str.length == 2 && !TextUtils.isEmpty(str[0]) && isNumeric(str[0]) && isNumeric(str[1])) {
                //说明是数字
                imageSize = Integer.parseInt(str[0]) * 1.0f / Integer.parseInt(str[1]);
            }
        }
        return imageSize;
    }
    
    @Override
    protected View addBarItem() {
        // Each cell is sized to the current width and gets the card's click listener and position
        // before it joins the grid; all cells share one view id.
        itemWidth = getItemSize();
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        Card16ItemView view = new Card16ItemView(mContext);
        view.setCardViewClickListener(getCardViewClickListener());
        view.setPosition(getPosition());
        mGridLayout.addView(view, lp);
        int cInde = mGridLayout.getChildCount();
        view.setId(R.id.card16item_id);
        return view;
    }
    
    @Override
    protected void handleOverView(int startIndex, int currentItemCount) {
        //不显示
        for (int i = startIndex; i < currentItemCount; i++) {
            // The cast relies on every grid child having been created by addBarItem.
            Card16ItemView childAt = (Card16ItemView) mGridLayout.getChildAt(i);
            childAt.setVisibility(View.GONE);
        }
    }

    /**
     * <br><b>description</b> :设置Index红点监听器
     */
    public void setFlexHotDotListener(FlexCardViewHotDotListener flexHotDotListener){
        mFlexHotDotListener = flexHotDotListener;
    }
    
    /***
     * 判断是否为数字
     */
    public boolean isNumeric(String str) {
        // The pattern allows only digits, so signs, decimal points and spaces make the check fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    
    @Override
    protected void setList(List<CardItemData> complexItemData) {
        // Null data leaves the cells and padding as they were.
        if(complexItemData == null){
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        horizontalPadding = ScreenUtils.dpToPxInt(mContext, 5);
        itemWidth = (int) ((screenWidth - horizontalPadding * 2f) / 5);
        verticalpadding = ScreenUtils.dpToPxInt(mContext, 7.5f);
        // Content type 2 removes all padding; otherwise horizontal padding is kept, and 7.5dp top
        // and bottom padding is added only while the header title is visible.
        if(getContentType() == 2){
            //大图情况下 可以消减掉
            mGridLayout.setPadding(0, 0, 0, 0);
        } else{
            int h = ScreenUtils.dpToPxInt(mContext, 7.5f);
            TextView tvTitle = mHeaderView.getTitleView();
            if(tvTitle != null && tvTitle.getVisibility() == View.VISIBLE){
                mGridLayout.setPadding(horizontalPadding, h, horizontalPadding, h);
            } else {
                mGridLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
        }

        int dataSize = complexItemData.size();
        currentItemCount = getCurrentItemCount();
        for (int i = 0; i < dataSize; i++) {
            Card16ItemView child = null;
            // Only the first currentItemCount (15) entries get a cell; with 20 entries the last 5
            // are skipped because child stays null.
            if (i < currentItemCount) {
                child = (Card16ItemView) mGridLayout.getChildAt(i);
            } 
            if (child != null) {
                child.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)));
                child.setVisibility(View.VISIBLE);
                CardItemData data = complexItemData.get(i);
                // Pairs this card's index with the slot, e.g. card 3 slot 4 becomes FlexIndex(3,
                // 4), which is the key updateItemRedDot looks for.
                FlexIndex mFlexIndex = new FlexIndex(index, i);
                child.setAttachView(this);
                child.setIndex(mFlexIndex);
                child.setFlexCardViewHotDotListener(mFlexHotDotListener);
                child.setPosition(getPosition());
                child.setCardViewClickListener(getCardViewClickListener());
                child.bindData(data);
            }
        }
        // Example: 8 entries hide cells 8 to 14, so cells from an earlier, larger list do not stay
        // visible.
        if (dataSize < currentItemCount) {
            handleOverView(dataSize, currentItemCount);
        }

    }
    
    public void updateItemRedDot(){
        for(FlexIndex flexIndex : mItemRedDotData.keySet()){
            // Keys for other cards are ignored; a key whose child index is past the last child
            // matches no cell and changes nothing.
            if(index == flexIndex.getPIndex() ){
                int count = mGridLayout.getChildCount();
                for(int i = 0; i < count; i ++){
                    if(i == flexIndex.getCIndex()){
                        Card16ItemView child = (Card16ItemView) mGridLayout.getChildAt(i);
                        if(child != null){
                            child.showBubble(mItemRedDotData.get(flexIndex));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCurrentItemCount() {
        // Fixed slot count, used both to build the grid and to cap how many entries setList binds.
        return 15;
    }

}
