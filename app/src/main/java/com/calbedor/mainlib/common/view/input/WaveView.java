/*
 * Draws a row of vertical bars centred on the view's middle that swell and shrink with reported
 * audio volume. onMeasure must run first: it fixes the bar count, resting height and centre line,
 * and setVolume builds the bars from those values the first time it finds the list empty.
 * setVolume changes bar ends at most once per 50 ms and requests a redraw, and onDraw draws each
 * bar at a fixed horizontal step. resetWaveSlow shrinks oversized bars a random step at a time,
 * rescheduling itself every 50 ms until none is taller than the resting height.
 */
package com.calbedor.mainlib.common.view.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.bean.LineBean;

import java.util.ArrayList;
import java.util.Random;

/**
 * Desc:音频显示波形对象
 */

public class WaveView extends View {

    public  static Random random = new Random();
    // 声音音量（也就是申明最大的声音振幅）
    private int volume = 0;
    // 绘制的波线对象
    private ArrayList<LineBean> lines = new ArrayList<LineBean>();
    // 画笔
    public Paint paint;
    // 当前view高度
    private int height;
    // 当前view宽度
    private int width;
    // 当前view值，距离parent顶部高度
    private int top;
    // 当前view值，底部距离parent顶部高度
    private int bottom;
    // 最新声音音量获取的系统时间，
    private long lastVolumeTime = 0l;
    // 绘制波线的宽度偏移量
    private int widthOffset = 15;
    // 左边预留空白区域
    private int leftOffset = 60;
    // 右边预留空白区域
    private int rightOffset = 60;
    // 波线的数量
    private int lineNums = 0;
    // 默认为0的时候 波线的高度
    private float defaultHeight = 0;
    // 中心点 Y轴底部到头部的中心点值
    private float verticalCenter = 0;

    public WaveView(Context context) {
        super(context);
		initView();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
		initView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView();
    }
   
	private void initView() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.tab_activie_title_color));// 设置画笔颜色
		paint.setStrokeWidth(6);// 线宽
	}

	/**
	 * Desc:设置声音音量，刷新View
	 * @param volume 音量值
	 */
	public void setVolume(int volume) {

		// 设置每根线起始值，最大值
		if (lines.size() <= 0) {
			// If lineNums is still 0 because no measure has run yet, nothing is added and the list
			// is built on a later call.
			for (int i = 0; i < lineNums; i++) {
				int offset = (int) (defaultHeight / 2);
				LineBean bean = new LineBean(0, verticalCenter -offset, verticalCenter +offset, random.nextInt(10));
				lines.add(bean);
			}
		}

		// 如果两次相隔50毫秒，在执行。
		long now = System.currentTimeMillis();
		if (now - lastVolumeTime >= 50) {
			lastVolumeTime = System.currentTimeMillis();

			// Only a volume that rises and is above 3 widens the bars, each end by a random 0 to
			// 13 pixels.
			if (volume > this.volume && volume > 3) {
				// 还在说话中，线条波动大
				for (int i = 0; i < lineNums; i++) {
					LineBean bean = lines.get(i);
					int offset = random.nextInt(14);
					bean.top -= offset;
					bean.bottom += offset;
					bean.volume = volume;
				}
			}else{
				for (int i = 0; i < lineNums; i++) {
					LineBean bean = lines.get(i);
					float offsetY; //偏移量
					//线条高度小于默认高度
					if (bean.bottom - bean.top < defaultHeight && bean.bottom - bean.top >= 0) {  //线条要放大
						offsetY = 1;
						bean.top -= offsetY;
						bean.bottom += offsetY;
					} else {
						int offset = random.nextInt(12);  //随机产生一个偏移量，然后进行缩小
						if (bean.bottom > bean.top) // 向中心缩进
						{
							bean.top += offset;
							bean.bottom -= offset;
						} else {  //向上下扩展
							bean.top -= offset;
							bean.bottom += offset;
						}
						bean.volume = volume;
					}
				}
			}
			this.volume = volume;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		//计算波线的数量
		lineNums = (width -leftOffset -rightOffset)/widthOffset +1;
        //计算默认Y轴高度
		defaultHeight = (float) (height *0.1);

		// With a height of 200, the centre is 100 and the resting height is 20, so each bar starts
		// from 90 to 110.
		verticalCenter = height /2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画波线
		top = getTop();
		bottom = getBottom();
		if (lines != null && lines.size() > 0) {
			for (int i = 0; i < lineNums; i ++) {
				LineBean bean = lines.get(i);
				canvas.drawLine(i*widthOffset +leftOffset, bean.top, i*widthOffset +leftOffset, bean.bottom, paint);
			}
		}
	}

    public void resetWaveSlow() {

        int num = 0;

        for(int i = 0; i < lineNums && i < lines.size(); i ++){
            LineBean bean = lines.get(i);
            int offset = random.nextInt(40);
            // The absolute value also catches inverted bars. A random step of up to 39 pixels per
            // end can overshoot and invert a bar, which a later pass corrects.
            if (Math.abs(bean.bottom-bean.top) > defaultHeight) {  //线条要缩放
                if(bean.bottom > bean.top) {
                    bean.top += offset;
                    bean.bottom -= offset;
                } else {
                    bean.top -= offset;
                    bean.bottom += offset;
                }

                if (Math.abs(bean.bottom-bean.top) > defaultHeight) {  //线条还是过长的话
                    ++num;
                }
            }
			postInvalidateDelayed(50);
        }

        // One step is drawn each 50 ms, until every line is back within the default height.
        if (num > 0) {
            // Repeats until the count of still-oversized bars reaches zero.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetWaveSlow();
                }
            }, 50);
        }
    }
}
