/*
 * Percentage levels of app memory, from 50 up to 95, held as int constants.
 */
package com.calbedor.mainlib.common.memory;

public interface AHAppMemoryPercent {

    int APP_MEMORY_PERCENT_50 = 50;
    int APP_MEMORY_PERCENT_60 = 60;
    int APP_MEMORY_PERCENT_70 = 70;
    int APP_MEMORY_PERCENT_80 = 80;
    int APP_MEMORY_PERCENT_90 = 90;
    int APP_MEMORY_PERCENT_95 = 95;

}
