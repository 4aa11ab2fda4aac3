/*
 * Draws two bitmaps over the list's normal content while their Scrollers move them, for a
 * page-switch effect. dispatchDraw paints each bitmap at its Scroller's current position, and
 * computeScroll keeps requesting redraws while either Scroller is still running.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 翻页ListView
 *
 */
public class SwitchListView extends ListView
{
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;
	private Scroller firstScroller;
	private Scroller secondScroller;
	/**
	 * The floating bitmaps are drawn only when drawfloat is true and firstBitmap is set.
	 */
	boolean startScroll = false;
	boolean drawfloat=false;

	public SwitchListView(Context context)
	{
		super(context);
		firstScroller = new Scroller(context);
		secondScroller = new Scroller(context);
	}

	public SwitchListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		firstScroller = new Scroller(context);
		secondScroller = new Scroller(context);

	}

	public SwitchListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		firstScroller = new Scroller(context);
		secondScroller = new Scroller(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Draws after the children so the bitmaps sit on top of the list rows.
		super.dispatchDraw(canvas);
		if (drawfloat&&firstBitmap!=null)
		{
			Paint paint = new Paint();
			Paint paint1 = new Paint();
			paint1.setColor(0xFFFFFFFF);
			// computeScrollOffset advances the Scroller and returns false once it has finished, so
			// a bitmap stops being drawn when its motion ends.
			if (firstScroller.computeScrollOffset())
			{
				canvas.drawBitmap(firstBitmap, firstScroller.getCurrX(),
						firstScroller.getCurrY(), paint);
			}
			if (secondScroller.computeScrollOffset())
			{
				canvas.drawBitmap(secondBitmap, secondScroller.getCurrX(),
						secondScroller.getCurrY(), paint);
			}
		}
	}

	public void computeScroll()
	{
		// While either Scroller is running, postInvalidate schedules another frame so dispatchDraw
		// draws the bitmaps at their next positions.
		if (firstScroller.computeScrollOffset()
				|| secondScroller.computeScrollOffset())
		{
			postInvalidate();
		} else
		{
			getChildAt(0);
			getChildAt(1);
		}
		super.computeScroll();
	}

}
