package com.miravex.autohome.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class SysUtilTest {

    @Test
    public void aMessageFromJustAfterMidnightShowsAsToday() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 1);

        assertEquals("today", SysUtil.getTime(midnight.getTime(), "'today'", "'this year'", "'other'"));
    }
}
