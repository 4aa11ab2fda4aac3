/*
 * Draws a bar split into a left and a right part, the left one sized by the share left / (left +
 * right), with a slanted gap between them and corners rounded by a clip. The setters store the
 * ratio, colors and mode flags, set needInitDraw and call invalidate, and on the next onDraw
 * initDraw rebuilds the paints and paths from them. In step mode each part grows frame by frame,
 * and drawPartFunc posts a redraw 30 ms later until both parts are complete; with animation off,
 * both are drawn complete at once. After setAnimDuration, every frame is rebuilt and drawn at the
 * given fraction with no posted redraw.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 品牌pk progress view
 */
public class ProgressPkView extends View {

    //绘制线的宽度
    private int lineHeight;

    //绘制画笔
    private Paint paintLeft, paintRight;

    //绘制图形
    private Path leftPath, rightPath;

    //左侧数值长度
    private int leftWidth;

    //左侧部分颜色 (颜色+透明度）
    private int leftColor = Color.argb(175, 250, 89, 92);
    //右侧部分颜色 (颜色+透明度)
    private int rightColor = Color.argb(175, 40, 115, 255);

    //左右侧开始绘制后，左侧比例累加点
    private float maxLeftDrawLen, curDrawLeftLen;

    //左右侧开始绘制后，右侧累加点
    private float maxRightDrawLen, curDrawRightLen;

    //右侧比例开始点
    private int rightStartPoint;
    //左右两部分达到总长
    private int totalWidth;
    //ps 在这里，left = 左侧比例数值；right = 右侧比例数值

    //绘制线段 左侧：比例
    private float ratio = 0.3f;

    //线基于父布局会有一个padding
    private int linePaddingTop = -1;

    //左侧右侧绘制线条的时长参数，越大则绘制时间越长
    private float drawDuration = 400;
    //左右两侧坐标一次刷新值
    private float drawLenLeftUnit, drawLenRightUnit;
    //是否需要初始化绘制
    private boolean needInitDraw = false;

    //是否需要通过 进度来进行绘制 （服务器传入进度数据，设置使用）
    private boolean setProgressDraw = false;
    //通过服务或者控制进度绘制的值
    private float duration = -1;

    //四角的弧度值
    private float mClipRound = 8;

    public ProgressPkView(Context context) {
        super(context);
    }

    public ProgressPkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressPkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置左右侧数量，不执行动画
     *
     * @param left
     * @param right
     */
    public void setNumber(int left, int right) {
        // Passing false draws both parts at full length on the next frame, with no step animation.
        setNumber(left, right, false);
    }

    /**
     * 重新设置数量
     *
     * @param left 左侧数值
     * @param right 右侧数值
     */
    public void setNumber(long left, long right, boolean animEnable) {
        this.duration = -1;
        this.setProgressDraw = animEnable;
        needInitDraw = true;
        // The left share of the total, for example 3 and 7 give 0.3. When both counts are zero
        // this is NaN, which the int cast in initDraw turns into 0, so the minimum-width clamp
        // applies.
        this.ratio = (left + 0.0f) / (left + right);
        invalidate();
    }

    /**
     * 设置左右侧颜色
     *
     * @param left
     * @param right
     */
    public void setProgressColor(String left, String right) {
        this.duration = -1;
        leftColor = Color.parseColor(left);
        rightColor = Color.parseColor(right);
        // needInitDraw is set so that the new colors reach the paints at the next initDraw.
        needInitDraw = true;
        invalidate();
    }

    /**
     * 设置动画执行
     */
    public void startAnim() {
        this.duration = -1;
        this.setProgressDraw = true;
        needInitDraw = true;
        invalidate();
    }


    /**
     * 设置动画进度
     *
     * @param duration 0 ～ 1
     */
    public void setAnimDuration(float duration) {
        // In progress mode onDraw rebuilds everything on every frame and posts no redraw, so the
        // caller drives the motion by calling this repeatedly with values from 0 to 1.
        this.setProgressDraw = false;
        needInitDraw = true;
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing else in the class assigns lineHeight, so it becomes 8 dp on the first layout; it
        // sets the bar height, the slant and the gap width in initDraw.
        if (lineHeight == 0) {
            //默认高度
            lineHeight = dipToPx(8);
        }

        // The -1 sentinel means the top padding is read only once, at the first layout, so later
        // padding changes do not move the bar.
        if (linePaddingTop == -1) {
            //线条距离 基于父布局上面的 padding
            linePaddingTop = getPaddingTop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With duration 1 the left part ends at maxLeftDrawLen and the right part starts at
        // totalWidth - maxRightDrawLen, which equals rightStartPoint. With 0 the left part has
        // zero length and the right part starts at totalWidth, so only the two slanted corners
        // remain.
        if (duration >= 0) {
            //通过进度设置完整绘制
            boolean needAnim = false;
            //初始化 左侧比例放置到最终位置，右侧放置到初始位置，不进行动画
            initDraw(canvas);
            //左侧
            drawPartFunc(true, maxLeftDrawLen * duration, canvas, !needAnim);
            //右侧
            drawPartFunc(false, totalWidth - (maxRightDrawLen * duration), canvas, !needAnim);
        } else {
            drawLine(canvas);
        }
    }


    /**
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // The first frame after needInitDraw resets state and draws the first step, and later
        // frames advance each part by one unit. The rounded clip is applied on every frame.
        if (needInitDraw) {
            initDraw(canvas);
        } else {
            Path clip = new Path();
            RectF clipRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            clip.addRoundRect(clipRect, new float[]{mClipRound, mClipRound, mClipRound, mClipRound, mClipRound, mClipRound, mClipRound, mClipRound}, Path.Direction.CW);
            canvas.clipPath(clip);
            //左侧
            drawLineFunc(true, canvas, drawLenLeftUnit);
            //右侧
            drawLineFunc(false, canvas, drawLenRightUnit);
        }

    }

    /**
     * 初始化绘制画笔
     */
    private Paint initPaint() {
        Paint paint = new Paint();
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);//空心
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(1);//画笔宽度
        // The later FILL style replaces the earlier STROKE, so the shapes are filled rather than
        // outlined.
        paint.setStyle(Paint.Style.FILL);//填充
        return paint;
    }

    /**
     * 初始化绘制图形
     */
    private void initDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        path.addRoundRect(rectF, new float[]{mClipRound, mClipRound, mClipRound, mClipRound, mClipRound,mClipRound, mClipRound, mClipRound}, Path.Direction.CW);
        canvas.clipPath(path);
        // Clearing the flag here sends the next frame to the stepping branch of drawLine, and
        // rebuilding the paints and paths applies new colors and drops earlier shapes.
        needInitDraw = false;
        paintLeft = initPaint();
        paintRight = initPaint();
        paintLeft.setColor(leftColor);
        paintRight.setColor(rightColor);
        leftPath = new Path();
        rightPath = new Path();

        //左侧展示 宽度 = 当前的比例值
        leftWidth = (int) (this.ratio * getWidth());

        //左侧宽度如果小于高度 + 间隙 则以高度为开始点 （防止左侧界面展示异常 最小比例）
        //左侧宽度如果大于总线段 - 高度 - 间隙 则调整为 总线段 - 高度 - 间隙 （防止左侧界面展示异常 最大比例）
        if (leftWidth <= lineHeight) {
            // Example at density 1 with lineHeight 8: ratio 0 gives leftWidth 0, which is raised
            // to 10; ratio 0.99 on a 300 px view gives 297, which is lowered to 300 - 8 - 2 = 290.
            leftWidth = lineHeight + dipToPx(2);
        } else if (leftWidth >= getWidth() - lineHeight) {
            leftWidth = getWidth() - lineHeight - dipToPx(2);
        }

        //最终总宽度
        totalWidth = getWidth();
        //左侧 绘制最终长度
        maxLeftDrawLen = (leftWidth - lineHeight);
        //右侧 绘制 开始点
        rightStartPoint = leftWidth + lineHeight;
        //右侧 绘制 最终长度
        maxRightDrawLen = totalWidth - rightStartPoint;
        //左右侧 已经绘制长度置空
        curDrawLeftLen = 0;
        curDrawRightLen = 0;
        // Worked values for a 300 px view, ratio 0.3 and lineHeight 8: leftWidth 90,
        // maxLeftDrawLen 82, rightStartPoint 98, maxRightDrawLen 202. The left top edge ends at 82
        // and its slant reaches 90 at the bottom, while the right slant runs from 90 at the top to
        // 98 at the bottom, which leaves a slanted gap one lineHeight wide. In progress mode
        // onDraw draws the first frame itself, so the step setup is skipped.
        if(duration < 0){
            initDrawFunc(true, canvas);
            initDrawFunc(false, canvas);
        }
    }

    /**
     * 初始化左右侧 绘制参数
     *
     * @param isLeft
     * @param canvas
     */
    private void initDrawFunc(boolean isLeft, Canvas canvas) {
        //需要动画
        boolean needAnim = true;
        if (isLeft) {
            //如果有动画，则自动计算 1秒60次刷新 进度值
            if (drawDuration > 0 && setProgressDraw) {
                // The step is the full length times 60 / 400, so both parts finish in the same
                // number of frames: 82 / 400 * 60 = 12.3 px per frame on the left, about seven
                // frames 30 ms apart.
                drawLenLeftUnit = maxLeftDrawLen / drawDuration * 60;
            } else {
                drawLenLeftUnit = maxLeftDrawLen;
                needAnim = false;
            }
            //需要动画，本次进行增加长度计算
            curDrawLeftLen = curDrawLeftLen + drawLenLeftUnit;
            drawPartFunc(true, curDrawLeftLen, canvas, !needAnim);
        } else {
            //如果有动画，则自动计算 1秒60次刷新 进度值
            if (drawDuration > 0 && setProgressDraw) {
                // The right part starts empty at the right edge, and its left end moves leftward
                // by this unit each frame, 30.3 px for a 202 px span.
                drawLenRightUnit = maxRightDrawLen / drawDuration * 60;
                //右侧直接为结束点
                curDrawRightLen = totalWidth;
            } else {
                // A zero unit with the start at rightStartPoint draws the right part complete at
                // once.
                drawLenRightUnit = 0;
                needAnim = false;
                //右侧为绘制开始点
                curDrawRightLen = rightStartPoint;
            }
            drawPartFunc(false, curDrawRightLen, canvas, !needAnim);
        }
    }

    /**
     * 开始绘制动画
     *
     * @param isLeft 是否为左侧绘制
     * @param canvas
     */
    private void drawLineFunc(boolean isLeft, Canvas canvas, float drawUnit) {
        boolean needAnim = true;
        if (isLeft) {
            // The length grows one unit per frame and is clamped to maxLeftDrawLen; only after the
            // clamp is the slanted end drawn and the redraw chain ended for this part.
            if (curDrawLeftLen < maxLeftDrawLen) {
                //需要动画，本次进行增加长度计算
                curDrawLeftLen = curDrawLeftLen + drawUnit;
            }
            if (curDrawLeftLen >= maxLeftDrawLen) {
                //左侧画完，固定在最终长度
                curDrawLeftLen = maxLeftDrawLen;
                needAnim = false;
            }
            drawPartFunc(true, curDrawLeftLen, canvas, !needAnim);
        } else {
            // The right part's left edge moves down toward rightStartPoint and is clamped there,
            // which ends its animation in the same way.
            if (curDrawRightLen > rightStartPoint) {
                //需要动画，本次进行增加长度计算
                curDrawRightLen = curDrawRightLen - drawUnit;
            }
            if (curDrawRightLen <= rightStartPoint) {
                curDrawRightLen = rightStartPoint;
                needAnim = false;
            }
            drawPartFunc(false, curDrawRightLen, canvas, !needAnim);
        }

    }

    /**
     * 根据当前积累长度，绘制单次长度
     *
     * @param isLeft       是否为左侧绘制
     * @param curDrawLen   当前当前画笔在线上积累的长度
     * @param canvas
     * @param isComplented 画笔是否已经到达图形边角
     */
    private void drawPartFunc(boolean isLeft, float curDrawLen, Canvas canvas, boolean isComplented) {
        // leftPath and rightPath stay null until the first initDraw, so a draw before any setter
        // shows nothing and posts no redraw.
        if (isLeft) {
            if (leftPath == null) {
                return;
            }
            // Each call adds another closed shape to the path without resetting it, and each
            // earlier shape lies inside the later, longer one.
            leftPath.moveTo(0, linePaddingTop);
            leftPath.lineTo(curDrawLen, linePaddingTop);
            // When complete, the bottom edge reaches one lineHeight further than the top, which
            // gives the slanted right end; while it is still growing, the end is square.
            if (isComplented) {
                //左侧末端斜角 右下方向 +高度
                leftPath.lineTo(curDrawLen + lineHeight, linePaddingTop + lineHeight);
            }
            leftPath.lineTo(curDrawLen, linePaddingTop + lineHeight);
            leftPath.lineTo(0, linePaddingTop + lineHeight);
            leftPath.close();
            canvas.drawPath(leftPath, paintLeft);
        } else {
            if (rightPath == null) {
                return;
            }
            //右侧动画
            //右上角作为绘制起点（从右向左绘制）
            rightPath.moveTo(totalWidth, linePaddingTop);
            rightPath.lineTo(totalWidth, linePaddingTop + lineHeight);
            rightPath.lineTo(curDrawLen, linePaddingTop + lineHeight);
            // Mirrors the left slant: the top edge reaches one lineHeight further left than the
            // bottom.
            if (isComplented) {
                rightPath.lineTo(curDrawLen - lineHeight, linePaddingTop);
            }
            rightPath.lineTo(curDrawLen, linePaddingTop);
            rightPath.close();
            canvas.drawPath(rightPath, paintRight);
        }
        if (!isComplented) {
            //动画未完成时，30ms 后继续重绘
            postInvalidateDelayed(30);
        }
    }

    private int dipToPx(float dp) {
        // Rounds half away from zero: at density 2.75, 8 dp is 22 + 0.5, cast to 22, and 2 dp is
        // 5.5 + 0.5, cast to 6.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density
                + (dp >= 0 ? 0.5f : -0.5f));
    }


}
