package com.android.volley;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.dns.util.LogUtil;

/**
 * <p>
 * 重设requeue的超时时间
 * </p>
 */
public class AHCustomRetryPolicy implements RetryPolicy {

    /**
     * The current timeout in milliseconds.
     */
    private int mCurrentTimeoutMs;

    /**
     * The current retry count.
     */
    private int mCurrentRetryCount;
    /**
     * 最大重试次数
     */
    private int mMaxNumRetries;
    /**
     * 退避乘数
     */
    private final float mBackoffMultiplier;

    /**
     * The default socket timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * The default number of retries
     */
    public static final int DEFAULT_MAX_RETRIES = 3;

    /**
     * The default backoff multiplier
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * 是否可以重试
     */
    private boolean mIsRetryEnable = true;
    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public AHCustomRetryPolicy() {
        // With these defaults, each retry doubles the timeout: 2500, 5000, 10000, 20000 ms.
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * <p>
     * Constructs a new retry policy.
     * </p>
     * @param initialTimeoutMs  The initial timeout for the policy.
     * @param maxNumRetries  The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public AHCustomRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        // No checks are made here. A multiplier of 0 keeps the timeout fixed, and a negative retry
        // count disables retries.
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        //退避乘数
        mBackoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }
    /**
     * @return 返回当前重试次数
     */
    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout. 
     *
     * @param error The error code of the last attempt.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The global switch is checked before any counting. When it is off, the count and timeout
        // stay as they were and the first failure is rethrown.
        if(!AHNetConfigs.getInstance().isEnableRetry()){//如果当前是不可以重试的
            throw  error;
        }
        LogUtil.i("retrylog","retry "+hashCode());
        LogUtil.i("retrylog","retried times:"+mCurrentRetryCount+"");
        //已经重试的次数++
        mCurrentRetryCount++;
        //超时时间按退避乘数递增
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        // The count is raised before the check, and the check uses <=. With a maximum of 3,
        // retries 1 to 3 go ahead and the fourth failure is rethrown. With a maximum of 0, no
        // retry happens.
        boolean hasRetry = hasAttemptRemaining();
        LogUtil.i("retrylog","can retry:"+hasRetry);
        if (!hasRetry) {//如果已经超过重试次数，重新抛出VolleyError
            throw error;
        }
    }
    
    
    /**
     * Same rule as hasAttemptRemaining, but without logging.
     */
    public boolean canRetry() {
        return mIsRetryEnable && mCurrentRetryCount <= mMaxNumRetries;
    }
    
    /**
     * The maximum is read again at every check, so a change applies from the next retry on.
     */
    public void setMaxNumRetries(int maxNumRetries) {
        this.mMaxNumRetries = maxNumRetries;
    }
    


    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     * 覆写这个方法
     */
    protected boolean hasAttemptRemaining() {
        int mMaxCurrentInt = mMaxNumRetries;
        LogUtil.i("retrylog","retry enable:"+mIsRetryEnable +" max retry times:"+mMaxCurrentInt);
        return mIsRetryEnable &&  mCurrentRetryCount <= mMaxCurrentInt;
    }
    
    /**
     * 设置是否允许重试
     * @param retryEnable 
     */
    public void setRetryEnable(boolean retryEnable) {
        // When this is false, the next retry still raises the count and the timeout, then
        // rethrows.
        this.mIsRetryEnable = retryEnable;
    }
    
    
    public boolean isRetryEnable() {
    	return mIsRetryEnable;
    }
}
