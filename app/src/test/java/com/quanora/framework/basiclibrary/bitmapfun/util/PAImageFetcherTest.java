package com.quanora.framework.basiclibrary.bitmapfun.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PAImageFetcherTest {

    /** A picture uploaded by the page is cached as it is and at its shown size, until the page goes. */
    @Test
    public void keepsTheUploadedPictureAndItsShownSize() throws Exception {
        PAImageFetcher.init(RuntimeEnvironment.getApplication(), null);
        PAImageFetcher fetcher = PAImageFetcher.getInstance();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String url = "http://img.example/" + System.nanoTime() + ".png";
        ImageWorkspace page = new ImageWorkspace(Robolectric.buildActivity(Activity.class).get());

        fetcher.addCacheToStorage(url, picture, 50, 50, false, page);

        LoadImageUrl shown = new LoadImageUrl(page, url, 50, 50, false);
        assertArrayEquals(new int[] {50, 25}, fetcher.getCacheImageSize(shown));
        assertEquals(50, fetcher.getThumbsBitmap(url).getWidth());
        assertNotNull(fetcher.getLocalPathByUrl(url));
        assertEquals(picture.length(), new File(fetcher.getLocalPathByUrl(url)).length());
        assertNotNull(fetcher.getBitmapFromMemCache(shown.getCacheKey()));

        fetcher.destoryWorkspace(page);

        assertNull(fetcher.getBitmapFromMemCache(shown.getCacheKey()));
    }
}
