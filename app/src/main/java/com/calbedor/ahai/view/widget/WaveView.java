package com.calbedor.ahai.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving water wave (a sine curve over a filled body) that shows the assistant is listening.
 * WaveHelper animates its ratios by property name: waveShiftRatio (0..1 moves the wave by one
 * length), waveWaterLevelRatio (height of the water), waveLengthRatio and amplitudeRatio (both
 * relative to the view's size).
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mShowWave;
    private float mWaveShiftRatio;
    private float mWaterLevelRatio = 0.25f;
    private float mWaveLengthRatio = 1f;
    private float mAmplitudeRatio = 0.05f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0x66, 0x29, 0x79, 0xff));
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        mWaveShiftRatio = ratio;
        invalidate();
    }

    public void setWaveWaterLevelRatio(float ratio) {
        mWaterLevelRatio = ratio;
        invalidate();
    }

    public void setWaveLengthRatio(float ratio) {
        mWaveLengthRatio = ratio;
        invalidate();
    }

    public void setAmplitudeRatio(float ratio) {
        mAmplitudeRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (!mShowWave || width == 0 || height == 0) {
            return;
        }
        float waveLength = Math.max(1f, width * mWaveLengthRatio);
        float amplitude = height * mAmplitudeRatio;
        float level = height * (1f - mWaterLevelRatio);
        float shift = mWaveShiftRatio * waveLength;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * (x + shift) / waveLength;
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
