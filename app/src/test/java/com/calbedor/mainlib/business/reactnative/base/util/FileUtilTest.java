package com.calbedor.mainlib.business.reactnative.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void unZipWritesAnEmptyEntryAsAnEmptyFile() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        File zip = new File(application.getCacheDir(), "home.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("home/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("home/dataprovider.config"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("home/home.jsbundle"));
        out.write("bundle".getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        File target = new File(application.getFilesDir(), "unzip");

        assertTrue(FileUtil.unZip(application, zip.getPath(), target.getPath()));

        File config = new File(target, "home/dataprovider.config");
        assertTrue(config.isFile());
        assertEquals(0, config.length());
        assertEquals(6, new File(target, "home/home.jsbundle").length());
    }
}
