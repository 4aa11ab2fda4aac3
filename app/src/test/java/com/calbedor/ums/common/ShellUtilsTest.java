package com.calbedor.ums.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellUtilsTest {

    @Test(timeout = 20000)
    public void outputLargerThanThePipeBufferIsReadWithoutHanging() {
        // 100000 lines of two bytes each, on both streams, are far more than a 64 KiB pipe holds.
        String command = "yes | head -n 100000; yes e | head -n 100000 >&2";

        ShellUtils.CommandResult result = ShellUtils.execCmd(command, false);
        assertEquals(0, result.result);
        assertEquals(100000, result.successMsg.length());
        assertEquals(100000, result.errorMsg.length());

        assertEquals(0, ShellUtils.execCmd(command, false, false).result);
    }
}
