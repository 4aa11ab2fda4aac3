/*
 * Records when an activity instance was last used, as epoch milliseconds, stamped on creation and
 * later refreshed to now or overwritten.
 */
package com.calbedor.mainlib.core;

class ActivityInstance {
    private long lastUsedTime;

    /**
     * Stamping here means a new instance never reports zero.
     */
    public ActivityInstance() {
        this.setLastUsedTimeNow();
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTimeNow() {
        lastUsedTime = System.currentTimeMillis();
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    @Override
    public String toString() {
        return "ActivityInstance{" +
                "lastUsedTime=" + lastUsedTime +
                '}';
    }
}
