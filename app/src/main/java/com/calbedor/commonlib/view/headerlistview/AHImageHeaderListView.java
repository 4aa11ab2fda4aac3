/*
 * A ListView that can carry a picture header, built from a layout holding an image and a content
 * area, which stretches when pulled down and springs back on release. dispatchTouchEvent records
 * the image's bottom and height on ACTION_DOWN and uses them on later events. On ACTION_MOVE it
 * resizes the image by a damped share of the finger travel. On ACTION_UP it starts a Scroller, and
 * computeScroll steps that Scroller on each redraw. setPicHeaderMode must run first, because the
 * header views and the Scroller are only created there.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.imageview.AHImageView;

public class AHImageHeaderListView extends ListView {
	/**
	 *	判断是否有图片header效果
	 */
	private boolean picHeader = false;
	private Context mContext;

	private RelativeLayout mContentLayout;	//添加内容区域

	private LinearLayout mHeadLayout;	// The root layout
	private View mHeadView;	// The header view
	private AHImageView mHeaderImgView;// The header view's content, an ImageView
	private Scroller mScroller;

	/**
	 * startY is the Y of the ACTION_DOWN event and currentY the Y of the event being handled;
	 * their difference is the drag distance given to TouchTool.
	 */
	private float startY = 0.0f, currentY = 0.0f;
	/**
	 * Image height captured at ACTION_DOWN; the release animation brings the image bottom back to
	 * this value.
	 */
	private int headerIVH;
	/**
	 * True after ACTION_UP and false while dragging, so computeScroll only commits layout params
	 * during the spring-back.
	 */
	private boolean scrollerType;

	private boolean candrag = true;

	// 属性
	private static final int len = 200;// 效果图的总长度
	/**
	 * Image bottom at ACTION_DOWN, used as the lowest height the first ACTION_MOVE branch will
	 * apply.
	 */
	private int top;
	/**
	 * Rebuilt on every ACTION_DOWN and null before the first one, hence the null check in
	 * ACTION_MOVE.
	 */
	private TouchTool tool;

	public AHImageHeaderListView(Context context) {
		super(context);
		this.mContext = context;
	}

	public AHImageHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public AHImageHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public AHImageView getHeaderImgView(){
		return mHeaderImgView;
	}

	public void setPicHeaderMode() {
		picHeader = true;
		initPicHeader();
	}

	/**
	 * Only matters once picHeader is set; passing false hands every touch straight to ListView.
	 */
	public void setPicHeaderDragMode(boolean candrag) {
		this.candrag = candrag;
	}

	private void initPicHeader() {
		mScroller = new Scroller(mContext);

		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_image_header, null);
		mHeadLayout = (LinearLayout) mHeadView.findViewById(R.id.headerlayout);
		mHeaderImgView = (AHImageView) mHeadView.findViewById(R.id.headimage);
		mContentLayout = (RelativeLayout) mHeadView.findViewById(R.id.contentlayout);

		// Passing false makes the header non-selectable, and null means it carries no list data.
		addHeaderView(mHeadView, null, false);
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result;
		if(!picHeader){
			result = super.dispatchTouchEvent(event);
		}else {
			if (!candrag) {
				result = super.dispatchTouchEvent(event);
			} else {
				int action = event.getAction();
				if (!mScroller.isFinished()) {
					result = super.dispatchTouchEvent(event);
				} else {
					currentY = event.getY();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							top = mHeaderImgView.getBottom();
							headerIVH = mHeaderImgView.getHeight();
							startY = currentY;
							tool = new TouchTool(mHeaderImgView.getLeft(), mHeaderImgView.getBottom(),
									mHeaderImgView.getLeft(), mHeaderImgView.getBottom() + len);
							break;
						// The Scroller starts at (left, bottom) and moves by (-left, headerIVH -
						// bottom) over 200 ms, so it ends at x 0 and y headerIVH. For example,
						// with headerIVH 300 and bottom 380, y runs from 380 down to 300. The
						// invalidate call makes computeScroll run.
						case MotionEvent.ACTION_UP:
							scrollerType = true;
							mScroller.startScroll(mHeaderImgView.getLeft(), mHeaderImgView.getBottom(), 0
									- mHeaderImgView.getLeft(), headerIVH - mHeaderImgView.getBottom(), 200);
							invalidate();
							break;
						case MotionEvent.ACTION_MOVE:
							// This branch runs while the header is on screen and not scrolled
							// above the top. With a bottom of 300 at the down event, a 100 px drag
							// gives t = 300 + 100/2.5 = 340.
							if (mHeadView.isShown() && mHeadView.getTop() >= 0) {
								if (tool != null) {
									int t = tool.getScrollY(currentY - startY);
									System.out.println("move:" + t + "," + mHeadView.getTop() + ","
											+ mHeadView.getBottom());
									mHeadLayout.layout(0, 0, mHeaderImgView.getWidth(), headerIVH + t);
									// The new height is applied only while t stays between the
									// down-time bottom and the header bottom plus len.
									if (t >= top && t <= (mHeadView.getBottom() + len)) {
										mHeaderImgView.setLayoutParams(new LinearLayout.LayoutParams(mHeaderImgView
												.getWidth(), t));
									}
								}
								scrollerType = false;
							} else if (mHeaderImgView.getBottom() > headerIVH) {
								int t = tool.getScrollY(currentY - startY);
								mHeadLayout.layout(0, 0, mHeaderImgView.getWidth(), headerIVH + t);
								mHeaderImgView.setLayoutParams(new LinearLayout.LayoutParams(mHeaderImgView
										.getWidth(), t));
							}
							break;
					}
					result = super.dispatchTouchEvent(event);
				}
			}
		}
		return result;
    }

	@Override
	public void computeScroll() {
		// 调用startScroll的时候scroller.computeScrollOffset()返回true，
		if (candrag&&picHeader&&mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			mHeaderImgView.layout(0, 0, (mHeaderImgView.getWidth() + x), y);

			invalidate();
			if (scrollerType && y > len) {
				mHeaderImgView.setLayoutParams(new LinearLayout.LayoutParams(mHeaderImgView.getWidth(), y));
			}
		}
	}

	/**
	 * Throws unless setPicHeaderMode has run, because mContentLayout is created in initPicHeader.
	 */
	public void addContentView(View view){
		if(!picHeader){
			throw new RuntimeException("you must set picHeader Flag First!!");
		}
		mContentLayout.addView(view);
	}
	
	/** 设置头图url**/
	public void setHeaderImageUrl(String url){
		mHeaderImgView.setImageUrl(url);
	}
	
	/** 设置头图Resource**/
	public void setHeaderImageResource(int resId){
		mHeaderImgView.setImageResource(resId);
	}

	public void setHeaderImgClickListener(View.OnClickListener listener) {
		mHeaderImgView.setOnClickListener(listener);
	};
	
	/**
	 * Maps finger travel to image height. Only the start Y is kept, and the end point arguments
	 * are not stored.
	 */
	private class TouchTool{
		private int mStartX;
		private int mStartY;
		public TouchTool(int startX,int startY,int endX,int endY){
			mStartX = startX;
			mStartY = startY;
		}
		public int getScrollY(float dy){
			// The result is start Y plus two fifths of the drag, truncated toward zero: with start
			// 300 and dy 7 it is 302, and with dy -50 it is 280.
			int yy = (int)(mStartY+(dy/2.5f));
			return yy;
		}
	}

}
