/*
 * Hosts the large-picture viewer. The activity registers with the EventBus on creation and
 * receives its data as a sticky AHBigPicEntity, from which it builds a BigPictureFragment and
 * places it in the fragment container. Once that fragment exists, back-key handling goes to it. Of
 * the album callbacks given to the fragment, only the return to directory selection does work: it
 * posts the selection and original-image flag as a sticky AHSelectedPicEntity and closes this
 * screen. Registration happens in onCreate and is undone in onDestroy.
 */
package com.calbedor.mainlib.business.uikit.album.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.uikit.bean.AHBigPicEntity;
import com.calbedor.mainlib.business.uikit.bean.AHSelectedPicEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.album.BigPictureFragment;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;
import com.calbedor.uikit.album.iface.AlbumOperationIface;

import java.util.ArrayList;

public class AHBigPictureActivity extends FragmentActivity {

    private static final String TAG = AHBigPictureActivity.class.getSimpleName();

    private BigPictureFragment mBigPictureFragment;

    private AlbumOperationIface mAlbumOperationIface = new AlbumOperationIface() {

        @Override
        public void openCamera(Activity activity, int requestCode, int num, boolean isCorp, boolean isOriginalImage, String topicId, String sourcePage, String key) {

        }

        @Override
        public void onSelectedResult(ArrayList<String> mImageList) {

        }

        @Override
        public void requestCameraPermissions() {

        }

        @Override
        public void requestAlbumPermissions() {

        }

        @Override
        public void goSelectDirectory(Activity activity, boolean isOriginalImage, SelectedPictureEntity mSelectedPictureEntity) {
            // The selection is handed back through a sticky event rather than an activity result,
            // so a subscriber that registers later still receives it.
            AHSelectedPicEntity picEntity = new AHSelectedPicEntity();
            picEntity.flag = isOriginalImage;
            picEntity.setEntity(mSelectedPictureEntity);
            EventBus.getDefault().postSticky(picEntity);
            AHBigPictureActivity.this.finish();
        }

        @Override
        public void customToastTip(Context mContext, int selectType, String maxSelectTip) {

        }

        @Override
        public void onBigPicLook(Activity activity, int num, SelectedPictureEntity pictrueEntity, int selectType) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);
        LogUtil.d(TAG, "onCreate_________");
        // Registering a subscriber that has a sticky handler lets an AHBigPicEntity posted before
        // this screen opened still reach onStickyEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mBigPictureFragment is set by the sticky event; until then the default handling applies.
        if (mBigPictureFragment == null) {
            return super.onKeyDown(keyCode, event);
        }
        return mBigPictureFragment.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(AHBigPicEntity bigPRictureEntity) {
        LogUtil.d(TAG, "getBigPicData--------------->" + bigPRictureEntity.currentPosition);
        // Each delivery creates a fresh fragment and replaces the previous one in the container,
        // so a repeated post resets the viewer to that entity's position and list.
        mBigPictureFragment = new BigPictureFragment();
        mBigPictureFragment.setData(bigPRictureEntity.currentPosition, bigPRictureEntity.entity);
        mBigPictureFragment.setAlbumOperationIface(mAlbumOperationIface);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mBigPictureFragment).commit();
    }
}
