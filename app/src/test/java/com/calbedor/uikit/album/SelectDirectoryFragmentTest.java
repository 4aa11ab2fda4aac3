package com.calbedor.uikit.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;
import com.calbedor.uikit.album.iface.NotificationSelectedResult;
import com.calbedor.uikit.album.view.ImagesGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectDirectoryFragmentTest {

    /** The phone's media store, holding two pictures in two folders. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE});
            cursor.addRow(new Object[]{2, "b", "/sdcard/Pictures/b.png", "b.png", "image/png", 20});
            cursor.addRow(new Object[]{1, "a", "/sdcard/DCIM/a.jpg", "a.jpg", "image/jpeg", 10});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final List<String> mResult = new ArrayList<>();

    @Test
    public void aPictureTappedInSingleChoiceIsTheResult() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        SelectedPictureEntity entity = new SelectedPictureEntity();
        entity.mSelecteType = 0;
        Intent intent = new Intent().putExtra(SelectDirectoryFragment.KEY_PICTURE_ENTITY, entity);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).create().start().get();
        SelectDirectoryFragment fragment = new SelectDirectoryFragment();
        fragment.setNotificationSelectedResult(new NotificationSelectedResult() {
            @Override
            public void onResult(ArrayList<String> url, boolean flag) {
                mResult.addAll(url);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.scanImages();
        ImagesGridView grid = (ImagesGridView) fragment.getView().findViewById(R.id.gridview);
        for (int i = 0; i < 500 && grid.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());

        assertTrue(grid.performItemClick(null, 1, 1));
        assertEquals("/sdcard/DCIM/a.jpg", mResult.get(0));
    }

    @Test
    public void aPhotoTakenWithTheLimitReachedIsNotAdded() {
        SelectedPictureEntity entity = new SelectedPictureEntity();
        entity.mSelecteType = 2;
        entity.mMaxSelectNum = 1;
        entity.mSelectImageList.add("/sdcard/DCIM/a.jpg");
        Intent intent = new Intent().putExtra(SelectDirectoryFragment.KEY_PICTURE_ENTITY, entity);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).create().start().get();
        SelectDirectoryFragment fragment = new SelectDirectoryFragment();
        fragment.setNotificationSelectedResult(new NotificationSelectedResult() {
            @Override
            public void onResult(ArrayList<String> url, boolean flag) {
                mResult.addAll(url);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // As on a phone, the app's external files lie inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                activity.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        fragment.takePhoto("com.miravex.autohome.FileProvider");
        fragment.onActivityResult(SelectDirectoryFragment.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
        assertTrue(mResult.isEmpty());
    }
}
