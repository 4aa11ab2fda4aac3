package com.calbedor.ahblock.sampler;

import com.calbedor.ahblock.factory.HandlerThreadFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes a sample every interval on the monitor's background thread between start and stop.
 */
public abstract class AbstractSampler {

    protected long mSampleInterval;
    protected AtomicBoolean mShouldSample = new AtomicBoolean(false);

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doSample();
            synchronized (AbstractSampler.this) {
                if (mShouldSample.get()) {
                    HandlerThreadFactory.getHandler().removeCallbacks(mRunnable);
                    HandlerThreadFactory.getHandler().postDelayed(mRunnable, mSampleInterval);
                }
            }
        }
    };

    public AbstractSampler(long sampleInterval) {
        mSampleInterval = sampleInterval > 0 ? sampleInterval : 300;
    }

    public synchronized void start() {
        if (mShouldSample.getAndSet(true)) {
            return;
        }
        HandlerThreadFactory.getHandler().removeCallbacks(mRunnable);
        HandlerThreadFactory.getHandler().postDelayed(mRunnable, mSampleInterval);
    }

    public synchronized void stop() {
        if (!mShouldSample.getAndSet(false)) {
            return;
        }
        HandlerThreadFactory.getHandler().removeCallbacks(mRunnable);
    }

    public abstract void doSample();
}
