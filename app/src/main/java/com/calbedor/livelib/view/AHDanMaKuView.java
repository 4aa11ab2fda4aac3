/*
 * A live bullet-comment view: it sets itself up at construction with an empty parser and a custom
 * drawing context, then starts playback once preparation finishes. All items come from addDanmaku
 * at runtime. Each item randomly picks one of two gradient and icon pairs, which it carries in its
 * tag. The cache stuffer reads that tag when measuring padding and painting the rounded gradient
 * background. Icons are placed before the text through an image span that centers them vertically
 * on the line.
 */
package com.calbedor.livelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.calbedor.mainlib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class AHDanMaKuView extends DanmakuView {

    private BaseDanmakuParser mDanmakuParser;
    private DanmakuContext mDanmakuContext;

    /**
     * Icons come from the layout attributes or the setters and may stay null. Each new item copies
     * the current icon into its own tag, so a change affects only items added afterwards.
     */
    private Drawable mIconOne;
    private Drawable mIconTwo;

    private Random mRandom = new Random();
    /**
     * Two-stop horizontal gradient colors for the backgrounds. mBgOne is also the fallback when an
     * item carries no DanmakuAttribute tag.
     */
    private int[] mBgOne = new int[]{0xffc25e09, 0xffb00e63};
    private int[] mBgTwo = new int[]{0xffb00e63, 0xff1631b6};

    /**
     * Passed alongside BackgroundCacheStuffer in getDanmakuContext. Both hooks are empty, so no
     * per-item resources are prepared before drawing or freed afterwards.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    /**
     * Reads no attributes, so both icons stay null until setIconOne or setIconTwo is called.
     */
    public AHDanMaKuView(Context context) {
        super(context);
        init();
    }

    public AHDanMaKuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icons are read and the TypedArray recycled before init, so setup sees the attribute
        // icons.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AHDanMaKuView);
        mIconOne = ta.getDrawable(R.styleable.AHDanMaKuView_icon_one);
        mIconTwo = ta.getDrawable(R.styleable.AHDanMaKuView_icon_two);
        ta.recycle();
        init();
    }

    public AHDanMaKuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AHDanMaKuView);
        mIconOne = ta.getDrawable(R.styleable.AHDanMaKuView_icon_one);
        mIconTwo = ta.getDrawable(R.styleable.AHDanMaKuView_icon_two);
        ta.recycle();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 销毁弹幕
     */
    public void releaseDanMaKu(){
        release();
    }

    /**
     * 设置第一个icon
     */
    public void setIconOne(Drawable iconOne) {
        this.mIconOne = iconOne;
    }

    /**
     * 设置第二个icon
     */
    public void setIconTwo(Drawable iconTwo) {
        this.mIconTwo = iconTwo;
    }

    /**
     * 初始化弹幕视图
     */
    private void init() {
        // The parser and context are built and the callback is set before prepare, so the prepared
        // event reaches this callback. prepare then leads to start() once the library reports it
        // is ready.
        mDanmakuParser = getDefaultDanmakuParser();
        mDanmakuContext = getDanmakuContext();
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        prepare(mDanmakuParser, mDanmakuContext);
    }

    /**
     * 添加弹幕
     *
     * @param content 内容
     */
    public void addDanmaku(String content,int textColor) {
        if (mDanmakuContext == null || mDanmakuParser == null || mDanmakuContext.mDanmakuFactory == null) {
            return;
        }

        // Returns silently if the context, parser or factory is missing, or if the factory yields
        // no item.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }

        // nextInt(2) returns 0 or 1 with equal chance, choosing between the two gradient and icon
        // pairs.
        int index = mRandom.nextInt(2);

        DanmakuAttribute attribute = new DanmakuAttribute();
        if (index == 0) {
            attribute.colors = mBgOne;
            attribute.icon = mIconOne;
            danmaku.tag = attribute;
        } else {
            attribute.colors = mBgTwo;
            attribute.icon = mIconTwo;
            danmaku.tag = attribute;
        }

        if (attribute.icon != null) {
            // The icon is a square of 28 density units. At density 2.0 it is 56 by 56 px, and its
            // bounds set the span width and height.
            int dimension = (int) (28 * mDanmakuParser.getDisplayer().getDensity());
            attribute.icon.setBounds(0, 0, dimension, dimension);

            danmaku.text = createSpannable(attribute.icon, content);
        } else {
            // Without an icon, the text is padded with single spaces, and
            // BackgroundCacheStuffer.measure later gives such items 15 px of padding.
            danmaku.text = " " + content + " ";
        }

        danmaku.textColor = textColor;
        // Text size scales with density: 15 at density 2.0 gives 30 px.
        danmaku.textSize = 15 * (mDanmakuParser.getDisplayer().getDensity());
        danmaku.priority = 0;
        danmaku.padding = 0;
        danmaku.isLive = true;
        // Scheduled 500 ms after the view's current time, so the item scrolls in shortly after it
        // is added.
        danmaku.setTime(getCurrentTime() + 500);

        addDanmaku(danmaku);
    }

    private SpannableStringBuilder createSpannable(Drawable dr, String content) {
        // "bitmap" is a six-character placeholder that the span over 0..6 replaces with the icon.
        // The result is icon, two spaces, content, three spaces.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("bitmap");
        ImageSpan span = new VerticalImageSpan(dr);
        spannableStringBuilder.setSpan(span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append("  ");
        spannableStringBuilder.append(content);
        spannableStringBuilder.append("   ");

        return spannableStringBuilder;

    }

    /**
     * 获取DanmakuContext
     */
    public DanmakuContext getDanmakuContext() {
        // 初始化弹幕显示
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10);

        Map<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        DanmakuContext context = DanmakuContext.create();
        // 设置弹幕描边样式
        context.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_NONE, 3)
                // 设置是否合并重复弹幕
                .setDuplicateMergingEnabled(false)
                // 设置弹幕滚动速度系数,只对滚动弹幕有效
                .setScrollSpeedFactor(1.0f)
                // 设置缩放比例
                .setScaleTextSize(1.0f)
                // 设置弹幕样式
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                // 设置最大显示行数
                .setMaximumLines(maxLinesPair)
                // 设置防弹幕重叠,null为允许重叠
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(20);
        return context;
    }

    /**
     * 获取弹幕解析器
     */
    public BaseDanmakuParser getDefaultDanmakuParser() {

        // parse returns an empty collection, so nothing is preloaded and the view shows only items
        // added later.
        return new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * Stored in BaseDanmaku.tag so the stuffer can look up each item's gradient colors and icon
     * while drawing.
     */
    private class DanmakuAttribute {
        Drawable icon;
        int[] colors;
    }

    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        /**
         * One Paint is reused for every background, and its shader is replaced on each
         * drawBackground call.
         */
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Only items tagged with a DanmakuAttribute and no icon get 15 px of padding. Setting
            // it before super.measure makes the padding count in the measured size.
            if (danmaku == null || !(danmaku.tag instanceof DanmakuAttribute)
                    || ((DanmakuAttribute) danmaku.tag).icon != null) {
                //do nothing here
            } else {
                danmaku.padding = 15;
            }
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁止描边
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            if (danmaku == null || canvas == null) {
                return;
            }

            DanmakuAttribute attribute = null;
            if (danmaku.tag instanceof DanmakuAttribute) {
                attribute = (DanmakuAttribute) danmaku.tag;
            }

            Drawable icon = null;
            int[] colors = mBgOne;
            if (attribute != null) {
                colors = attribute.colors;
                icon = attribute.icon;
            }

            // The gradient runs left to right across the item's painted width, clamping the end
            // colors beyond it.
            LinearGradient shader = new LinearGradient(0, 0, danmaku.paintWidth, 0, colors, null, Shader.TileMode.CLAMP);

            paint.setAntiAlias(true);
            // An alpha of 0xCC (204 of 255) makes the background partly see-through.
            paint.setAlpha(0xCC);
            paint.setShader(shader);
            // The float-argument drawRoundRect needs API 21, so older devices get a plain
            // rectangle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //使用背景圆角来绘画，有图标时背景上下收缩以与图标对齐
                float offset = 0, bottom = 0;
                if (icon != null) {
                    // With an icon, the background shrinks 8 density units from the top and 1 from
                    // the bottom. At density 2.0 that is 16 px and 2 px, matching the extra top
                    // room the span adds. The radius of 100 px rounds the ends into a pill.
                    offset = 8 * mDanmakuParser.getDisplayer().getDensity();
                    bottom = 1 * mDanmakuParser.getDisplayer().getDensity();
                }
                canvas.drawRoundRect(left, top + offset, left + danmaku.paintWidth,
                        top + danmaku.paintHeight - bottom, 100, 100, paint);
            } else {
                canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, paint);
            }
        }
    }

    private class VerticalImageSpan extends ImageSpan {
        private Drawable drawable;

        public VerticalImageSpan(Drawable b) {
            super(b);
            drawable = b;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // image to draw
            Drawable d = getDrawable();

            if (d == null) {
                d = drawable;
            }

            Rect bounds = d.getBounds();
            if (fm != null) {
                // font metrics of text to be replaced
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                // Recenters the line on the icon. With a 40 px font and a 56 px icon: centerY = 10
                // and half = 28, so ascent = -38 and descent = bottom = 18. At density 2.0, top =
                // -38 - 16 = -54.
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = bounds.bottom - bounds.top;

                int centerY = fontHeight / 4;
                int halfDrHeight = drHeight / 2;

                fm.ascent = -(halfDrHeight + centerY);
                fm.top = fm.ascent - (int) (8 * mDanmakuParser.getDisplayer().getDensity());
                fm.bottom = halfDrHeight - centerY;
                fm.descent = halfDrHeight - centerY;
            }

            // The width is bounds.right, which equals the icon width because addDanmaku sets
            // bounds from 0.
            return bounds.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centers the icon in the line. For a line from top 0 to bottom 80 and an icon 56
            // tall: (80 - 56) / 2 + 0 = 12.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
