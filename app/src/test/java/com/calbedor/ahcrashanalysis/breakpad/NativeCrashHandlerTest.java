package com.calbedor.ahcrashanalysis.breakpad;

import static org.junit.Assert.assertTrue;

import com.miravex.autohome.logsystem.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashHandlerTest {

    @Test
    public void aNativeCrashIsSavedAsANativeCrashLogWithItsFileAndVisitPath() throws Exception {
        // The log folder is kept statically from the first start; it is made again if gone.
        new File(FileUtil.getRootFolder()).mkdirs();
        NativeCrashHandler.nativeCrashhandler("/data/tombstones/tombstone_07", "LogoActivity>MainActivity");

        File[] files = new File(FileUtil.getRootFolder()).listFiles();
        boolean saved = false;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".nativecrash")) {
                String log = new String(Files.readAllBytes(files[i].toPath()), "UTF-8");
                saved |= log.contains("tombstone_07") && log.contains("LogoActivity>MainActivity");
            }
        }
        assertTrue(saved);
    }
}
