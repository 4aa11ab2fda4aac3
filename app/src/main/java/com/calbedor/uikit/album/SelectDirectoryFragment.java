package com.calbedor.uikit.album;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.adapter.SelectDirectoryAdapter;
import com.calbedor.uikit.album.adapter.SelectImagesAdapter;
import com.calbedor.uikit.album.bean.DirectoryEntity;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.uikit.album.bean.ImageProvider;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;
import com.calbedor.uikit.album.iface.AlbumOperationIface;
import com.calbedor.uikit.album.iface.NotificationSelectedResult;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.uikit.album.view.ImagesGridView;
import com.calbedor.uikit.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo picker's grid: the device's pictures by folder, with a folder chooser, a check per
 * picture up to the entity's limit, a camera cell in type 2, and the finish button that hands the
 * checked paths to the NotificationSelectedResult. The SelectedPictureEntity comes from the
 * activity's intent ("pictrue_entity"); the pictures are read once scanImages runs, which the host
 * calls when the storage permission is granted.
 */
public class SelectDirectoryFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SelectDirectoryFragment";
    public static final String KEY_PICTURE_ENTITY = "pictrue_entity";
    public static final int REQUEST_TAKE_PHOTO = 52;
    private static final String ALL_IMAGES = "所有图片";

    /**
     * A tap on a picture's check, with the picture's place in the grid.
     */
    public interface CheckClicklistener {
        void onClick(int index);
    }

    private View mRootView;
    private ImagesGridView mGridView;
    private TextView mTitle;
    private TextView mFinish;
    private AHCompatPopupWindow mDirectoryWindow;
    private SelectImagesAdapter mImagesAdapter;
    private SelectDirectoryAdapter mDirectoryAdapter;

    private AlbumOperationIface mAlbumOperationIface;
    private NotificationSelectedResult mNotificationSelectedResult;
    private SelectedPictureEntity mPictureEntity;
    private ImageProvider mImageProvider;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<DirectoryEntity> mDirectories = new ArrayList<>();
    private final List<ArrayList<Image>> mDirectoryImages = new ArrayList<>();
    private ArrayList<Image> mShownImages = new ArrayList<>();
    private String mPhotoPath;
    private boolean isComeBack = false;

    public void setAlbumOperationIface(AlbumOperationIface iface) {
        mAlbumOperationIface = iface;
    }

    public void setNotificationSelectedResult(NotificationSelectedResult result) {
        mNotificationSelectedResult = result;
    }

    public boolean isComeBack() {
        return isComeBack;
    }

    public void setComeBack(boolean comeBack) {
        isComeBack = comeBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ahalbum_select_directory_fragment, container, false);
        Activity activity = getActivity();
        mPictureEntity = activity.getIntent().getParcelableExtra(KEY_PICTURE_ENTITY);
        if (mPictureEntity == null) {
            mPictureEntity = new SelectedPictureEntity();
        }
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mTitle.setText(ALL_IMAGES);
        mTitle.setOnClickListener(this);
        mFinish = (TextView) mRootView.findViewById(R.id.select_image_layout_finish);
        mFinish.setOnClickListener(this);
        mRootView.findViewById(R.id.iv_cancel).setOnClickListener(this);

        mImagesAdapter = new SelectImagesAdapter(activity, mPictureEntity.mSelecteType, mPictureEntity.mMaxSelectNum);
        mImagesAdapter.getRecordSelected().addAll(mPictureEntity.mSelectImageList);
        mImagesAdapter.setClickListener(new CheckClicklistener() {
            @Override
            public void onClick(int index) {
                toggleSelected(index);
            }
        });
        mGridView = (ImagesGridView) mRootView.findViewById(R.id.gridview);
        mImagesAdapter.setGridview(mGridView);
        mGridView.setAdapter(mImagesAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(position);
            }
        });
        mDirectoryAdapter = new SelectDirectoryAdapter(activity);
        setSelectCount();
        // The host asks for the storage permission and calls scanImages once it is granted.
        if (mAlbumOperationIface != null) {
            mAlbumOperationIface.requestAlbumPermissions();
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_image_layout_finish) {
            notifyResult(new ArrayList<>(mImagesAdapter.getRecordSelected()), false);
        } else if (id == R.id.iv_cancel) {
            getActivity().finish();
        } else if (id == R.id.title) {
            showDirectories();
        }
    }

    /**
     * Reads the pictures on a worker thread, then shows all of them and lists their folders.
     */
    public void scanImages() {
        if (mImageProvider != null) {
            mImageProvider.setCanceledFlag(true);
        }
        final ImageProvider provider = new ImageProvider(getActivity());
        mImageProvider = provider;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, ArrayList<Image>> images = provider.getImages();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageProvider == provider && isAdded()) {
                            onImagesScanned(images);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private void onImagesScanned(Map<String, ArrayList<Image>> images) {
        mDirectories.clear();
        mDirectoryImages.clear();
        ArrayList<Image> all = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Image>> entry : images.entrySet()) {
            all.addAll(entry.getValue());
            mDirectories.add(newDirectory(entry.getKey(), entry.getValue()));
            mDirectoryImages.add(entry.getValue());
        }
        mDirectories.add(0, newDirectory(ALL_IMAGES, all));
        mDirectoryImages.add(0, all);
        LogUtil.d(TAG, "scanned " + all.size() + " images in " + images.size() + " folders");
        showDirectory(0);
    }

    private DirectoryEntity newDirectory(String path, ArrayList<Image> images) {
        DirectoryEntity entity = new DirectoryEntity();
        entity.setPath(path);
        entity.setCount(images.size());
        if (!images.isEmpty()) {
            entity.setHeadImagePath(images.get(0).getPath());
        }
        return entity;
    }

    private void showDirectory(int index) {
        for (int i = 0; i < mDirectories.size(); i++) {
            mDirectories.get(i).setSelect(i == index);
        }
        String path = mDirectories.get(index).getPath();
        mTitle.setText(path.substring(path.lastIndexOf("/") + 1));
        mShownImages = new ArrayList<>(mDirectoryImages.get(index));
        ArrayList<Image> list = new ArrayList<>(mShownImages);
        // Type 2 shows the camera in the first cell.
        if (mPictureEntity.mSelecteType == 2) {
            list.add(0, new Image());
        }
        mImagesAdapter.setList(list);
        mDirectoryAdapter.setList(mDirectories);
    }

    private void showDirectories() {
        if (mDirectories.isEmpty()) {
            return;
        }
        if (mDirectoryWindow == null) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.ahalbum_select_directory_list, null);
            ListView listView = (ListView) content.findViewById(R.id.image_directory_list);
            mDirectoryAdapter.setListView(listView);
            listView.setAdapter(mDirectoryAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDirectoryWindow.dismiss();
                    showDirectory(position);
                }
            });
            mDirectoryWindow = new AHCompatPopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (mDirectoryWindow.isShowing()) {
            mDirectoryWindow.dismiss();
        } else {
            mDirectoryWindow.showAsDropDown(mTitle);
        }
    }

    /**
     * The camera cell opens the camera; in single choice a picture is the result, otherwise it is
     * shown large among the folder's pictures.
     */
    private void onImageClick(int position) {
        int index = position;
        if (mPictureEntity.mSelecteType == 2) {
            if (position == 0) {
                if (mAlbumOperationIface != null) {
                    mAlbumOperationIface.openCamera(getActivity(), CameraContants.Default.MAX_IMG_WIDTH,
                            CameraContants.Default.MIN_IMG_WIDTH, false, false, "", "", "");
                }
                return;
            }
            index = position - 1;
        }
        if (mPictureEntity.mSelecteType == 0) {
            ArrayList<String> result = new ArrayList<>();
            result.add(mShownImages.get(index).getPath());
            notifyResult(result, false);
            return;
        }
        if (mAlbumOperationIface != null) {
            syncEntity();
            mPictureEntity.mSelectGridImages = new ArrayList<>(mShownImages);
            mAlbumOperationIface.onBigPicLook(getActivity(), index, mPictureEntity, mPictureEntity.mMaxSelectNum);
        }
    }

    private void toggleSelected(int position) {
        String path = ((Image) mImagesAdapter.getItem(position)).getPath();
        List<String> selected = mImagesAdapter.getRecordSelected();
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < mPictureEntity.mMaxSelectNum) {
            selected.add(path);
        } else {
            showMaxTip();
            return;
        }
        syncEntity();
        mImagesAdapter.notifyDataSetChanged();
        setSelectCount();
    }

    private void showMaxTip() {
        String tip = mPictureEntity.mMaxSelectNumTip;
        if (TextUtils.isEmpty(tip)) {
            tip = "最多添加" + mPictureEntity.mMaxSelectNum + "张图片";
        }
        if (mAlbumOperationIface != null) {
            mAlbumOperationIface.customToastTip(getActivity(), Toast.LENGTH_SHORT, tip);
        }
    }

    private void syncEntity() {
        List<String> selected = mImagesAdapter.getRecordSelected();
        mPictureEntity.mSelectImageList = new ArrayList<>(selected);
        mPictureEntity.mRecordSelectedList = new ArrayList<>(selected);
    }

    private void setSelectCount() {
        int count = mImagesAdapter.getRecordSelected().size();
        mFinish.setText(count > 0 ? "完成(" + count + ")" : "完成");
        mFinish.setEnabled(count > 0);
    }

    /**
     * Takes a picture with the camera app into a file that the given FileProvider serves.
     */
    public void takePhoto(String authority) {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getActivity().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        mPhotoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(getActivity(), authority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && mPhotoPath != null) {
            String path = mPhotoPath;
            mPhotoPath = null;
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
            ArrayList<String> result = new ArrayList<>();
            if (mPictureEntity.mSelecteType != 0) {
                if (mImagesAdapter.getRecordSelected().size() >= mPictureEntity.mMaxSelectNum) {
                    showMaxTip();
                    return;
                }
                result.addAll(mImagesAdapter.getRecordSelected());
            }
            result.add(path);
            notifyResult(result, true);
        } else if (requestCode == BigPictureFragment.REQUEST_SELECT_BIG_PICTURE && data != null) {
            // The large view hands back the entity with its checks, and whether it was finished.
            SelectedPictureEntity entity = data.getParcelableExtra(KEY_PICTURE_ENTITY);
            if (entity != null) {
                List<String> selected = mImagesAdapter.getRecordSelected();
                selected.clear();
                selected.addAll(entity.mSelectImageList);
                syncEntity();
                mImagesAdapter.notifyDataSetChanged();
                setSelectCount();
            }
            if (data.getBooleanExtra(BigPictureFragment.BUNDLE_FLAG_FINISH, false)) {
                notifyResult(new ArrayList<>(mImagesAdapter.getRecordSelected()), false);
            }
        }
    }

    private void notifyResult(ArrayList<String> selected, boolean fromCamera) {
        if (mNotificationSelectedResult != null) {
            mNotificationSelectedResult.onResult(selected, fromCamera);
        }
    }

    public void clearSelected() {
        if (mImagesAdapter == null) {
            return;
        }
        mImagesAdapter.getRecordSelected().clear();
        syncEntity();
        mImagesAdapter.notifyDataSetChanged();
        setSelectCount();
    }

    /**
     * Leaves the picker with nothing chosen, e.g. when the storage permission stays refused.
     */
    public void finishAndClear() {
        clearSelected();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mImageProvider != null) {
            mImageProvider.setCanceledFlag(true);
            mImageProvider = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
