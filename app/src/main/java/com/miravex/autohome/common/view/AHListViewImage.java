/*
 * A list view that, after setPicHeaderMode is called, shows a header holding an image above a
 * content area, and lets the user drag down to make the image taller. When it springs back on
 * release depends on the Scroller state and the candrag flag. dispatchTouchEvent records where the
 * drag starts on ACTION_DOWN and resizes the header on ACTION_MOVE, using TouchTool to turn drag
 * distance into a height. On ACTION_UP it starts a Scroller from the image's current bottom back
 * to its height at touch-down. computeScroll then reads the Scroller each frame to lay out the
 * image again. None of this runs unless candrag is true.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.miravex.autohome.R;
import com.miravex.autohome.common.view.quickindex.TouchTool;

public class AHListViewImage extends AHListView
{
	private Context mContext;
	private Scroller mScroller;
	/** listviewHeadImg **/
	private LinearLayout headLayout;
	private RemoteImageView headerImgView;
	private RelativeLayout contentLayout;
	private View headView;
	/**
	 * When false, every touch event goes straight to the superclass unchanged.
	 */
	private boolean picHeader = false;
	private TouchTool tool;
	private int top;
	private float startY;
	private float currentY;
	/**
	 * Extra pull allowed below the image's bottom, in pixels; it also sets the far end of the
	 * TouchTool range.
	 */
	private int MAX_LENGHT = 200;
	/**
	 * Image height captured at ACTION_DOWN; the release animation scrolls the bottom back to this
	 * value.
	 */
	private int headerIVH;
	/**
	 * Set on release and cleared while dragging; computeScroll only changes the image's layout
	 * params while it is true.
	 */
	private boolean scrollerType;
	private boolean candrag = false;

	
	public AHListViewImage(Context context) {
		super(context);
		mContext = context;
	}

	public AHListViewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AHListViewImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Must be called before addContentView or the header setters, since those use views that only
	 * initPicHeader assigns.
	 */
	public void setPicHeaderMode()
	{
		this.picHeader = true;
		
		initPicHeader();
	}
	
	private void initPicHeader()
	{
		mScroller = new Scroller(mContext);
		headView = LayoutInflater.from(mContext).inflate(R.layout.common_shownpic_head_listview,
		        null);
		headLayout = (LinearLayout) headView.findViewById(R.id.listview_head_layout);
		headerImgView = (RemoteImageView) headView.findViewById(R.id.listview_head_image);
		contentLayout = (RelativeLayout) headView.findViewById(R.id.listview_content_layout);
		
		// The header is added as non-selectable, so it does not act as a clickable list row.
		addHeaderView(headView,null,false);
	}

	/** 图片头部模式且允许拖动时，处理头部图片的拉伸与回弹 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		boolean res = false;
		
		if(!picHeader) {
			res = super.dispatchTouchEvent(ev);
		}else {
			
			if(candrag){
				int action = ev.getAction();
				// While the spring-back is still running, the event goes to onTouchEvent instead,
				// so the header is not resized mid-animation.
				if (!mScroller.isFinished()) {
					res = super.onTouchEvent(ev);
				}else{
					currentY = ev.getY();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							top = headerImgView.getBottom();
							headerIVH = headerImgView.getHeight();
							startY = currentY;
							
							// The range runs from the image's current bottom to that bottom plus
							// MAX_LENGHT; getScrollY's result is used below as the new image
							// height.
							tool = new TouchTool(headerImgView.getLeft(), 
			        						headerImgView.getBottom(), headerImgView.getLeft(),
			        						headerImgView.getBottom()+MAX_LENGHT);
							break;
						case MotionEvent.ACTION_MOVE:
							// Stretching happens only while the header is on screen and its top
							// has not scrolled above the list's top.
							if (headView.isShown() && headView.getTop() >= 0) {
				        		// 如果ImageView已经到顶，就要开始拉伸了
				        		if (tool != null) {
				        			int iScrlleY = tool.getScrollY(currentY - startY);
				        			headLayout.layout(0, 0, headerImgView.getWidth(), iScrlleY+headerIVH);
				        			// The height is applied only inside [top, header bottom +
				        			// MAX_LENGHT]; with top 300 and header bottom 400, that is 300
				        			// to 600.
				        			if(iScrlleY >= top && iScrlleY <= headView.getBottom()+MAX_LENGHT){
				        				headerImgView.setLayoutParams(new LinearLayout.LayoutParams(headerImgView.getWidth(), iScrlleY));
				        			}
				        		}
				        		
				        		scrollerType = false;
				        	}else if (headerImgView.getBottom() > headerIVH) {
				        		// 如果ImageView还没到顶，但是已经拉伸开了，就要伸缩了    		
				        		int iScrlleY = tool.getScrollY(currentY - startY);
			        			headLayout.layout(0, 0, headerImgView.getWidth(), iScrlleY+headerIVH);
			        			headerImgView.setLayoutParams(new LinearLayout.LayoutParams(headerImgView.getWidth(), iScrlleY));
				        	}
							break;
						case MotionEvent.ACTION_UP:
							int iDelta = (int) (currentY - startY);
							if (iDelta > MAX_LENGHT) {
								final int iDistance = headView.getTop();
							}
							// 打开滑动动画
							scrollerType = true;
							// Animates from (left, bottom) by dy = headerIVH - bottom over 200 ms;
							// a bottom of 450 with headerIVH 300 gives dy -150.
							mScroller.startScroll(headerImgView.getLeft(), headerImgView.getBottom(),
									0 -headerImgView.getLeft(), headerIVH - headerImgView.getBottom(),
									200);
							
							// Invalidating schedules a redraw, which calls computeScroll and
							// drives the animation.
							invalidate();
							break;
						default:
							break;
					}  
					
					// The event still reaches the list, so normal scrolling works alongside the
					// stretch.
					res = super.dispatchTouchEvent(ev);
				}
			} else {
				res = super.dispatchTouchEvent(ev);
			}
		}
		
		return res;
	}
	
	@Override
    public void computeScroll() 
    {
		if(!candrag) {
			return;
		}
		
        // 调用startScroll后，由computeScrollOffset计算当前的滚动位置
        if(picHeader && mScroller.computeScrollOffset()) 
        {
             int scrollerX = mScroller.getCurrX();
             int scrollerY = mScroller.getCurrY();
             
             // Lays the image out at the Scroller's current position each frame.
             headerImgView.layout(0, 0, headerImgView.getWidth()+scrollerX, scrollerY);
              
             invalidate();
            
             // Layout params shrink with the animation only while it is running and its y is above
             // MAX_LENGHT.
             if (!mScroller.isFinished() && scrollerType 
            		 && scrollerY > MAX_LENGHT) {
            	 headerImgView.setLayoutParams(new LinearLayout.LayoutParams(headerImgView.getWidth(), 
            			 scrollerY));
             }
        }
    }
	
	public void addContentView(View contentView)
	{
		if(!picHeader) {
			throw new RuntimeException("you must set picHeader Flag First!!");
		}
		
		contentLayout.addView(contentView);
	}
	
	public void setHeaderImageUrl(String imgUrl)
	{
		headerImgView.setImageUrl(imgUrl);
	}
	
	public void setHeaderImageResource(int resId)
	{
		headerImgView.setImageResource(resId);
	}
	
	public void setHeaderImgClickListener(OnClickListener listener)
	{
		headerImgView.setOnClickListener(listener);
	}
}
