/*
 * Shows a full-screen pager over a SelectedPictureEntity's grid images and lets the user toggle
 * each page's image into the selection, up to mMaxSelectNum. setData must run before the view is
 * created, because initView reads the entity's grid list and updateUIData jumps to the stored
 * page. Selection lives on the shared entity as image paths in mSelectImageList and
 * mRecordSelectedList, which are always changed together here. Finish and back both hand the
 * entity to AlbumOperationIface, with Finish passing true. The Finish button shows the count and
 * is enabled only while at least one path is selected.
 */
package com.calbedor.uikit.album;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;
import com.calbedor.uikit.album.iface.AlbumOperationIface;
import com.calbedor.uikit.album.view.AHSelectImagePager;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.picture.view.imageview.AHResizeOptions;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.uikit.utils.LogUtil;

public class BigPictureFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "BigPictureFragment";
    public static final int REQUEST_SELECT_BIG_PICTURE = 51;//大图界面回点完成时的requestCode
    public static final String BUNDLE_CURRENT_PAGE = "current_page";
    public static final String BUNDLE_FLAG_FINISH = "bundle_flag_finish";

    private View mRootView;
    private RadioButton mSelectRadio;// 选择按钮
    private TextView mSelectImageLayoutFinish; // 确认按钮
    private ImageView mBackBtn;
    private AlbumOperationIface mAlbumOperationIface;

    private SelectedPictureEntity mPictureEntity;
    /**
     * The index of the page on screen. It is set by setData and by page changes, and read when
     * toggling selection.
     */
    private int currentPage = 0;
    private AHUILoadingView errorlayout;

    public void setAlbumOperationIface(AlbumOperationIface iface){
        mAlbumOperationIface = iface;
    }
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Finish and back share one path; only Finish passes true.
        if (vId == R.id.select_image_layout_finish || vId == R.id.bigpicture_back) {
            boolean flag = false;
            if(vId == R.id.select_image_layout_finish){
                flag =  true;
            }
            goSelectDirectory(flag);
        } else if (vId == R.id.bigpicture_radio_select) {
            setSelectImageList();// 添加和删除操作
        }
    }
    /**
     * This is not a Fragment callback, so the host must forward keys to it. It returns false even
     * after handling back, reporting the key as not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goSelectDirectory(false);
        }
        return false;
    }
    private void goSelectDirectory(boolean isFinish){
        // With no interface set, back and Finish do nothing.
        if(null != mAlbumOperationIface){
            mAlbumOperationIface.goSelectDirectory(getActivity(),isFinish,mPictureEntity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        mRootView = inflater.inflate(R.layout.ahalbum_bigpicture_content, null);
        LogUtil.d(TAG, "onCreateView--------------->");
        // The order matters: initView creates the pager and its listeners, updateUIData then moves
        // to currentPage, and setSelectCount labels the button.
        initView();
        updateUIData();
        setSelectCount();
        return mRootView;
    }

    private void setSelectCount(){
        if(null != mPictureEntity && null != mPictureEntity.mSelectImageList
                &&  mPictureEntity.mSelectImageList.size() > 0) {
            // 完成按钮显示选择数
            int count = mPictureEntity.mSelectImageList.size();
            // Example: three selected paths show the count 3 in parentheses, and the button
            // becomes enabled.
            mSelectImageLayoutFinish.setText("完成(" + count + ")");
            mSelectImageLayoutFinish.setTextColor(getResources().getColor(R.color.ahalbum_color22));
            mSelectImageLayoutFinish.setEnabled(true);
        }else{
            mSelectImageLayoutFinish.setText("完成");
            mSelectImageLayoutFinish.setTextColor(getResources().getColor(R.color.ahalbum_color06));
            mSelectImageLayoutFinish.setEnabled(false);
        }
    }

    private void initView() {
        LogUtil.d(TAG, "initView--------------->");
        // If mPictureEntity is null, the NullPointerException at setList is caught, and the page
        // listener and first-page radio state are never set.
        try {
            mSelectImageLayoutFinish = (TextView) mRootView.findViewById(R.id.select_image_layout_finish);
            mSelectImageLayoutFinish.setOnClickListener(this);
            mSelectImageLayoutFinish.setEnabled(false);
            pager = (AHSelectImagePager) mRootView.findViewById(R.id.pager);
            AHResizeOptions options = new AHResizeOptions(true, Bitmap.Config.RGB_565);
            pager.setResizeOptions(options);
            mBackBtn = (ImageView) mRootView.findViewById(R.id.bigpicture_back);
            mSelectRadio = (RadioButton) mRootView.findViewById(R.id.bigpicture_radio_select);
            Drawable drawable = getResources().getDrawable(R.drawable.ahalbum_radio_bigpic_selector);
            mSelectRadio.setButtonDrawable(drawable);
            mSelectRadio.setOnClickListener(this);
            errorlayout = (AHUILoadingView) mRootView.findViewById(R.id.loadingLayout);
            mBackBtn.setOnClickListener(this);
            // Empty listener, so single taps on an image do nothing.
            pager.setOnSingleTapListener(new AHSelectImagePager.onSingleTapListener() {
                @Override
                public void onSingleTap() {
                }
            });

            // The pager uses the entity's grid list, so page positions index into it.
            pager.setList(mPictureEntity.mSelectGridImages);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "onPageSelected position = " + position);
                    pageChanged(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Selecting the start page 0 does not fire onPageSelected, so its radio state is set
            // here. Other start pages get theirs when updateUIData changes the current item.
            initFirstPage();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private AHSelectImagePager pager;

    /**
     * This only stores the values; after the view exists, updateUIData must be called to move the
     * pager.
     */
    public void setData(int position,SelectedPictureEntity entity){
        LogUtil.d(TAG, "setData 3--------------->" + position);
        currentPage = position;
        mPictureEntity = entity;
    }

    /**
     * Does nothing before the view is created or while the pager has no adapter.
     */
    public void updateUIData(){
        if (pager == null){
            return;
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(currentPage, false);
        }
    }

    private void pageChanged(int position) {
        Log.e(TAG,"pageChanged="+position);
        // Stored even when the pager is null, so a later selection toggle uses it.
        currentPage = position;
        if (pager == null) {
            return;
        }
        setRadiobuttonState(position);
    }

    private void setRadiobuttonState(int position) {
        // Skips out-of-range positions, such as any position when the list is empty.
        if(position < 0 || position >= pager.getList().size()){
            return;
        }

        Image image = pager.getList().get(position);
        String path = image.getPath();

        // The radio reflects membership of the path in mRecordSelectedList.
        if (mPictureEntity.mRecordSelectedList.contains(path)) {
            mSelectRadio.setChecked(true);
        } else {
            mSelectRadio.setChecked(false);
        }
    }

    private void initFirstPage() {
        if (currentPage == 0) {
            pageChanged(0);
        }
    }

    private void setSelectImageList() {
        // Returns when the list has no item at currentPage, for example an empty list with page 0.
        if (currentPage >= pager.getList().size()) {
            return;
        }
        Image image = pager.getList().get(currentPage);
        // A selected path is removed from both lists. Otherwise it is added to both, but only
        // while below the limit.
        if (mPictureEntity.mRecordSelectedList.contains(image.getPath())) {
            mPictureEntity.mSelectImageList.remove(image.getPath());
            mPictureEntity.mRecordSelectedList.remove(image.getPath());
            if(null != mSelectRadio) mSelectRadio.setChecked(false);
        } else {
            // 如果选择数量没有达到最大数，则可以添加
            if (mPictureEntity.mSelectImageList.size() < mPictureEntity.mMaxSelectNum) {
                mPictureEntity.mSelectImageList.add(image.getPath());
                mPictureEntity.mRecordSelectedList.add(image.getPath());
                if(null != mSelectRadio) mSelectRadio.setChecked(true);
            } else {
                // The RadioButton checks itself when clicked, so it is reset to unchecked when the
                // limit blocks the add.
                if(null != mSelectRadio) mSelectRadio.setChecked(false);
                showMaxTip();
            }
        }
        // Refreshes the Finish label and its enabled state after every toggle.
        setSelectCount();
    }

    /**
     * 提示信息
     */
    private void showMaxTip() {
        // A custom tip from the entity wins; otherwise a default message is built from the limit.
        if(TextUtils.isEmpty(mPictureEntity.mMaxSelectNumTip)){
            AHUIToast.makeNormalText(getContext(), "最多添加"+mPictureEntity.mMaxSelectNum+"张图片", 0);
        }else {
            AHUIToast.makeNormalText(getContext(), mPictureEntity.mMaxSelectNumTip, 0);
        }
    }

}
