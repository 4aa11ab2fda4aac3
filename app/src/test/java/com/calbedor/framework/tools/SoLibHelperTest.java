package com.calbedor.framework.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoLibHelperTest {

    /**
     * A plugin that ships its library for armeabi and armeabi-v7a gets the armeabi one, the ABI
     * that the app registers, in its lib folder.
     */
    @Test
    public void pluginInstallTakesTheLibraryOfTheAppsAbi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "videoplugin.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/armeabi/libplayer.so"));
            zip.write("armeabi".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("lib/armeabi-v7a/libplayer.so"));
            zip.write("armeabi-v7a".getBytes(StandardCharsets.UTF_8));
        }

        SoLibHelper.installSoLib(apk, "com.calbedor.plugin.video", 3);

        File lib = new File(context.getDir("rt", Context.MODE_PRIVATE),
                "com.calbedor.plugin.video/3/lib/libplayer.so");
        assertEquals("armeabi", new String(Files.readAllBytes(lib.toPath()), StandardCharsets.UTF_8));
    }
}
