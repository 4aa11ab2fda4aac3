/*
 * Full-screen picture browser fragment: it inflates a layout holding an image pager, top and
 * bottom menu bars, a share drawer, a comment edit drawer and an error view, then forwards pager
 * taps, page changes and button clicks to listener interfaces the host sets. The host supplies
 * pictures through PictureContentAdapter with setAdapter, which must come after the view exists
 * because it and most setters use views bound in initView. mCurrentPosition is shared state: page
 * selection writes it, and saving reads it to choose the picture. Saving asks for storage
 * permission, decodes the cached file for the current picture's URL, writes it as JPEG to the SD
 * card save directory and registers it in MediaStore. onCreateView and onResume pass through
 * AspectJ aspects, using static join point descriptors built in the static initializer.
 */
package com.calbedor.mainlib.business.ui.picture.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHImagePager;
import com.calbedor.mainlib.common.view.drawerview.AHEditDrawer;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.uianalysis.AHUIInjector;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements View.OnClickListener so the back, share and save buttons share the single onClick
 * dispatcher below, which branches on view id.
 */
public class PictureFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = PictureFragment.class.getSimpleName();


    /**
     * Data source for the pager: getCount bounds setCurrentPage and detects the last page in
     * onPageSelected, while getList fills the pager and supplies the entity whose image is saved.
     */
    public static abstract class PictureContentAdapter {
        public abstract int getCount();

        public abstract List<PictureEntity> getList();
    }

    /**
     * Receives the new visibility after each toggle in changeTitleAndBottomBarState: false once
     * the bars are hidden, true once they are shown again.
     */
    public interface IOnTitleBottomBarListener {
        public void onShowTitleBottomBar(boolean isShow);
    }

    /**
     * Called at the end of onCreateView, after initView has bound every view, so the host can call
     * setAdapter and the other view-touching setters from inside it.
     */
    public interface IOnFragmentCreatedListener {
        public void onFragmentCreated(Fragment fragment);
    }


    private IOnTitleBottomBarListener mOnTitleBottomBarListener;
    private IOnFragmentCreatedListener mOnFragmentCreatedListener;
    // 图片交互监听
    private IPresenterListener mPresenterListener;
    // 错误点击interface
    private IOnErrorLayoutClickListener mOnErrorLayoutClickListener;
    // 更多顶部按钮点击listener
    private IOnTopBarItemClickListener mOnTopBarClickListener;
    // 完成按钮点击
    private View.OnClickListener mOnFinishClickListener;

    public static final int SHARE_SOURCE_NEWS_LIST_PICTURE = 0x00;
    public static final int SHARE_SOURCE_ARTICLE = 0x01;// 1,文章
    public static final int SHARE_SOURCE_ARTICLE_SPEAKER = 0x02;// 2,导语
    public static final int SHARE_SOURCE_ARTICLE_VIDEO = 0x03;// 3,视频
    public static final int SHARE_SOURCE_ARTICLE_PICTURE = 0x04;// 4,图片
    public static final int SHARE_SOURCE_TOPIC = 0x05;// 5,话题
    public static final int SHARE_SOURCE_TOPIC_PICTURE = 0x06;// 6,话题图片
    public static final int SHARE_SOURCE_CAR_SPEC_PICTURE = 0x07;// 7,车型下多图
    public static final int SHARE_SOURCE_CAR_SERIES_PICTURE = 0x08;// 8,车系下多图
    public static final int SHARE_SOURCE_CAR_KOUBEI_PICTURE = 0x09;// 9,口碑下多图
    public static final int SHARE_SOURCE_BULLETIN = 0x0b;// 11,车主圈公告
    public static final int SHARE_SOURCE_BULLETIN_MESSAGE = 0x0c;// 12,车主圈公告留言
    public static final int SHARE_SOURCE_CAR_SERIES_INFO = 0x0d;// 13,车系咨询
    public static final int SHARE_SOURCE_CAR_SPEC_INFO = 0x0e;// 14,车型落地报价
    public static final int SHARE_SOURCE_CAR_USER_INFO = 0x0f;// 15,车主二维码分享

    private View              mRootView;
    private TextView          mBackBtn;
    private TextView          mTitleTv;
    private ImageView         mShareBtn, mSaveBtn;
    private AHImagePager      mImagePager;
    private PictureContentAdapter mAdapter;
    /**
     * -1 means no page has been selected yet; while it holds, onPageSelected skips the next and
     * previous scroll callbacks. setAdapter resets it to 0.
     */
    private int               mCurrentPosition = -1;
    // 标记是否显示
    private boolean           mIsTitleBarShowing = true;
    // 底部菜单栏
    private LinearLayout      mBottomLayout;
    // 顶部菜单栏
    private View              mTopLayout;
    // 评论区（headerview+评论列表）
    private AHEditDrawer mCommentDrawer;
    // error layout
    private AHUILoadingView mErrorLayout;
    
    /**
     * Share panel that receives forwarded lifecycle, new intent and activity result calls; each
     * use is null-checked because it is only assigned in initView.
     */
    private AHShareDrawer mPicShareDrawer;


    /**
     * Real body of onCreateView, run through the aspect closure. The layout is inflated without a
     * parent, and initView binds views before the created listener is notified, so setters that
     * touch views work when called from that listener.
     */
    static final View onCreateView_aroundBody0(PictureFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint){
        LogUtil.i("870share", "onCreateView");
        fragment.mRootView = inflater.inflate(R.layout.ahlib_picture_content, null);
        fragment.initView();

        if(fragment.mOnFragmentCreatedListener != null){
            fragment.mOnFragmentCreatedListener.onFragmentCreated(fragment);
        }

        return fragment.mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Wraps the real body in a closure and hands it to AHUIInjector's around advice; the
            // join point carries the three lifecycle arguments so the aspect can see them.
            return AHUIInjector.aspectOf().aroundAllFragmentCreateView(new PictureFragment$AjcClosure1(new Object[]{
                this, inflater, container, savedInstanceState, Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable from the advice, including checked ones, escape this
            // method without a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * 设置标题栏和底部栏显示状态变化的监听
     * 
     * @param onTitleBottomBarListener
     */
    public void setOnTitleBottomBarListener(IOnTitleBottomBarListener onTitleBottomBarListener) {
        this.mOnTitleBottomBarListener = onTitleBottomBarListener;
    }

    /**
     * fragment for create
     * @param onFragmentCreatedListener
     */
    public void setOnFragmentCreatedListener(IOnFragmentCreatedListener onFragmentCreatedListener) {
        this.mOnFragmentCreatedListener = onFragmentCreatedListener;
    }

    /**
     * 设置顶部按钮点击事件监听
     * 
     * @param listener
     */
    public void setOnTopBarItemClickListener(IOnTopBarItemClickListener listener) {
        this.mOnTopBarClickListener = listener;
    }

    /**
     * 完成按钮点击事件
     * 
     * @param listener
     */
    public void setOnFinishClickListener(View.OnClickListener listener) {
        this.mOnFinishClickListener = listener;
    }

    /**
     * 是否显示分享按钮
     *
     * @param isShow
     */
    public void showShareButton(boolean isShow) {
        // When share is hidden, the save button is pinned to the parent's right edge so it takes
        // the freed slot; this only happens if its layout params are RelativeLayout params.
        if (isShow) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams =  mSaveBtn.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mSaveBtn.setLayoutParams(params);
            }
        }
    }

    /**
     * 是否显示下载按钮
     * 
     * @param isShow
     */
    public void showDownloadButton(boolean isShow) {
        if (isShow) {
            mSaveBtn.setVisibility(View.VISIBLE);
        } else {
            mSaveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获取编辑器（外部处理活客户传递数据、监听等）
     * 
     * @return
     */
    public AHEditDrawer getAHEditDrawer() {
        return mCommentDrawer;
    }

    /**
     * 图片浏览交互监听
     * 
     * @param presenterListener
     */
    public void setPresenterListener(IPresenterListener presenterListener) {
        this.mPresenterListener = presenterListener;
    }

    /**
     * 显示错误页面
     * 
     * @param mode
     */
    public void showErrorLayout(int mode) {
        // The view is made visible first, then mode is passed to AHUILoadingView.setLoadingType to
        // pick which error or loading state it shows.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setLoadingType(mode);
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorLayout() {
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 错误页面点击监听，外部实现重新加载逻辑
     * 
     * @param listener
     */
    public void setOnErrorLayoutClickListener(IOnErrorLayoutClickListener listener) {
        this.mOnErrorLayoutClickListener = listener;
    }

    /**
     * 是否显示头部，底部
     * 
     * @return
     */
    public boolean isTitleBarShowing() {
        return mIsTitleBarShowing;
    }
    
    /**
     * 当前页的位置
     * @return
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void onNewIntent(Intent intent){
        if(mPicShareDrawer != null){
            mPicShareDrawer.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPicShareDrawer != null){
            mPicShareDrawer.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mPicShareDrawer != null)
            mPicShareDrawer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mPicShareDrawer != null){
            // The host activity is passed along with the result so the share drawer can finish a
            // share flow that went through another activity.
            mPicShareDrawer.onActivityResult(this.getActivity(), requestCode, resultCode, data);
        }
    }
    

    @Override
    public void onResume() {
    	// The join point for this onResume is built before super.onResume so the path tracer and
    	// UI injector aspects run ahead of the fragment's own resume; any Throwable they raise is
    	// wrapped in a RuntimeException.
    	JoinPoint onResumeFragmentBefore = Factory.makeJP(ajc$tjp_1, this, this);

    	try {
        	VisitPathTracer.aspectOf().onFragmentResumeBefore(onResumeFragmentBefore);
    
        	AHUIInjector.aspectOf().onOtherFragmentOnResumeBefore(onResumeFragmentBefore);
    	} catch (Throwable e) {
    	    throw new RuntimeException(e);
    	}

        super.onResume();
        if(mPicShareDrawer != null){
            mPicShareDrawer.onResume();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        LogUtil.d(TAG, "initView");
        // The casts rely on the inflated layout having views of these types under these ids;
        // initView runs only after mRootView is inflated.
        mImagePager = (AHImagePager) mRootView.findViewById(R.id.pager);
        mSaveBtn = (ImageView) mRootView.findViewById(R.id.iv_save);
        mShareBtn = (ImageView) mRootView.findViewById(R.id.iv_share);
        mBackBtn = (TextView) mRootView.findViewById(R.id.tv_back);
        mTitleTv = (TextView) mRootView.findViewById(R.id.picCount);
        // error layout
        mErrorLayout = (AHUILoadingView) mRootView.findViewById(R.id.loadingLayout);
        // Tapping the error view only delegates reloading to the host; with no listener set the
        // tap does nothing.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnErrorLayoutClickListener != null) {
                    mOnErrorLayoutClickListener.onClick();
                }
            }
        });
        mBottomLayout = (LinearLayout) mRootView.findViewById(R.id.ll_menu_bar_bottom);
        mTopLayout = mRootView.findViewById(R.id.ll_menu_bar_top);
        mSaveBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        mPicShareDrawer = (AHShareDrawer) mRootView.findViewById(R.id.picShareDrawer);

        // A single tap on a picture shows or hides both menu bars.
        mImagePager.setOnSingleTapListener(new AHImagePager.onSingleTapListener() {

            @Override
            public void onSingleTap() {
                changeTitleAndBottomBarState();
            }
        });
        // 初始化评论有编辑区(初始状态为隐藏状态)
        mCommentDrawer = (AHEditDrawer) mRootView.findViewById(R.id.upDrawer);
        // Closing the comment drawer releases the portrait lock set in openCommentLayout; the null
        // check covers a close arriving after the fragment has left its activity.
        mCommentDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                if(getActivity() == null) {
                    return;
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
        // 自定义完成按钮点击事件
        mCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFinishClickListener != null) {
                    mOnFinishClickListener.onClick(v);
                }
            }
        });
        mImagePager.setOnDoubleClickListener(new AHImagePager.onAHDoubleClickListener() {

            @Override
            public void onDoubleClick() {
                if (mPresenterListener != null) {
                    mPresenterListener.onDoubleClick();
                }
            }
        });
        // Example: with mCurrentPosition 2, position 3 and a count of 5, the listener gets
        // onPageSelected(3), no first or last callback since 3 is neither 0 nor 4, then
        // onScrollNextPage because 3 minus 2 is positive; mCurrentPosition then becomes 3. With a
        // count of 1, position 0 fires only onFirstPageSelected.
        mImagePager.setOnAHPageChangeListener(new AHImagePager.OnAHPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.d(TAG, "currentPosition==" + mCurrentPosition + ";position= " + position + ";mAdapter.getCount()==" + mAdapter.getCount());
                if (mPresenterListener != null) {
                    mPresenterListener.onPageSelected(position);
                    if (position == 0) {
                        mPresenterListener.onFirstPageSelected();
                    } else if (position == (mAdapter.getCount() - 1)) {
                        mPresenterListener.onLastPageSelected();
                    }
                    if (mCurrentPosition != -1 && position - mCurrentPosition > 0) {
                        mPresenterListener.onScrollNextPage();
                    } else if (mCurrentPosition != -1 && position - mCurrentPosition < 0) {
                        mPresenterListener.onScrollPrePage();
                    }
                }
                // Updated even with no presenter listener, so saving always reads the page
                // actually shown.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * notify pager refresh data
     */
    public void notifyDataChanged() {
        mImagePager.notifyDataSetChanged();
    }
    
    /**
     * 标题和底部button的显示和隐藏
     */
    public void changeTitleAndBottomBarState() {
        // Each call flips the state: the bars are hidden or shown with their slide animations,
        // then the flag changes and the new value is reported to the title and bottom bar
        // listener.
        if (mIsTitleBarShowing) {
            mTopLayout.setVisibility(View.GONE);
            mTopLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ahlib_drop_up_channel));
            mBottomLayout.setVisibility(View.GONE);
            mBottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ahlib_drop_down_menu));
            mIsTitleBarShowing = false;
            if (mOnTitleBottomBarListener != null) {
                mOnTitleBottomBarListener.onShowTitleBottomBar(mIsTitleBarShowing);
            }
        } else {
            mTopLayout.setVisibility(View.VISIBLE);
            mTopLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ahlib_drop_down_channel));
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ahlib_drop_up_menu));
            mIsTitleBarShowing = true;
            if (mOnTitleBottomBarListener != null) {
                mOnTitleBottomBarListener.onShowTitleBottomBar(mIsTitleBarShowing);
            }
        }

    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Host callbacks for pager interaction, fired from the single tap, double tap and page change
     * listeners set in initView.
     */
    public interface IPresenterListener {

        public void onPageSelected(int position);

        public void onFirstPageSelected();

        public void onLastPageSelected();

        public void onScrollNextPage();

        public void onScrollPrePage();

        public void onDoubleClick();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is told before the activity finishes, so it runs while the activity is
        // still alive.
        if (id == R.id.tv_back) {
            if (mOnTopBarClickListener != null) {
                mOnTopBarClickListener.onClickFinish();
            }
            getActivity().finish();
        } else if (id == R.id.iv_share) {
            // The drawer opens first, then the listener is notified; onClickShare does nothing
            // until an adapter is set.
            onClickShare();
            if (mOnTopBarClickListener != null) {
                mOnTopBarClickListener.onClickShare();
            }
        } else if (id == R.id.iv_save) {
            // Storage permission flow: if granted, the picture is saved. If denied for good, a
            // dialog offers the settings screen and tries to save again after returning from it.
            // Any other denial, or cancelling the dialog, shows a failure toast.
            AHPermission.with(getActivity())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
        			public void onAction(List<String> permissions) {
                        onClickDownload();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (AHPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            AHCustomDialog.showOKAndCancelDialog(getActivity(), "提示", PermissionTextUtils.join(getActivity(), permissions),
                                "同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AHPermission.with(getActivity())
                                            .runtime()
                                            .setting()
                                            .onComeback(new Setting.Action() {
                                                @Override
                                                public void onAction() {
                                                    onClickDownload();
                                                }
                                            })
                                            .start();
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "权限拒绝保存失败！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        } else {
                            Toast.makeText(getActivity(), "权限拒绝保存失败！", Toast.LENGTH_SHORT).show();
                        }

                    }

                })
                .start();

            // The listener is notified as soon as the permission request starts, not after the
            // save finishes, and is called whatever the outcome.
            if (mOnTopBarClickListener != null) {
                mOnTopBarClickListener.onClickDownLoad();
            }
        }
    }

    /**
     * 分享图片
     */
    private void onClickShare() {
        if(mAdapter == null)
            return;
        if(mPicShareDrawer != null){
            mPicShareDrawer.openDrawer();
        }
    }

    /**
     * 下载图片 step1:list.select(mCurrentIndex) step2:saveBitmap
     */
    private void onClickDownload() {
        // Picks the current picture's URL, derives a file name from it, and saves only a copy
        // already in the image cache; every exception is just printed.
        try {
            if(mAdapter == null)
                return;
            // A value of 1 means an SD card is present; anything else shows the no-card toast.
            if (DataCache.getIsHaveSDCARD() == 1) {
                String fileUrl = "";
                List<PictureEntity> list = mAdapter.getList();
                // An out-of-range position leaves fileUrl empty, so the method returns without any
                // toast.
                if (mCurrentPosition >= 0 && mCurrentPosition < list.size()) {
                    PictureEntity entity = list.get(mCurrentPosition);
                    //取高清图
                    if(entity.isEnableHD()){
                        fileUrl = entity.getHighPic();
                    }else{
                        fileUrl = entity.getBigImageUrl();
                    }
                }
                
                if (TextUtils.isEmpty(fileUrl)) {
                    return;
                }
                String fileName;

                // The query string is dropped before taking the last path segment; for example
                // "a/b/pic.jpg?w=100" gives "a/b/pic.jpg" and then the name "pic.jpg".
                if(fileUrl.contains("?")) {//有可能带?参数需=排除
                    String cacheUrl = fileUrl.substring(0,fileUrl.indexOf("?"));
                    fileName = cacheUrl.substring(cacheUrl.lastIndexOf('/') + 1);
                }else
                    fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

                // The cache lookup uses the full URL, query included; if no cached file exists,
                // the failure toast shows. If decoding returns null, nothing is shown.
                File cacheFile = AHPictureHelper.getInstance().getFromCache(fileUrl);
                if (cacheFile != null && cacheFile.exists()) {
                    Bitmap bmp = AHBitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                    if ( bmp !=  null ){
                        String path = saveBitmap(bmp, fileName);
                        if (TextUtils.isEmpty(path)) {
                            AHUIToast.makeNormalText(getActivity(), "保存失败", 1);
                        } else {
                            AHUIToast.makeNormalText(getActivity(), "图片成功保存于:"+path, 1);
                        }
                    }
                } else {
                    AHUIToast.makeNormalText(getActivity(), "保存失败", 1);
                }
            } else {
                AHUIToast.makeNormalText(getActivity(), "未检测到SD卡", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片 step1:将bitmap保存到sdcard ,返回路径 step2:存入图片表，返回路径
     * 
     * @param bmp
     * @param bmpName
     * @return
     */
    private String saveBitmap(Bitmap bmp, String bmpName) {
        // The path from the SD card write is handed straight to the MediaStore insert, so an empty
        // result means either step failed.
        return insertImageToContentProvider(saveBitmap2SDCard(bmp, bmpName));

    }

    /**
     * 图片存入数据表
     * 
     * @param path
     * @return
     */
    private String insertImageToContentProvider(String path) {
        // Registers the file only if it exists as a regular file; otherwise, or on any exception,
        // it returns an empty string. The path is returned even when no content resolver is
        // available.
        try {
            File mediaFile = new File(path);
            if (mediaFile.exists() && mediaFile.isFile()) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The capacity of 7 matches the seven values put below. DATE_TAKEN uses the file's
                // last-modified time in milliseconds, and the title and display name are a fixed
                // label.
                ContentValues mediaValues = new ContentValues(7);
                mediaValues.put(MediaStore.Images.Media.TITLE, "示例图库");
                mediaValues.put(MediaStore.Images.Media.DISPLAY_NAME, "示例图库");
                mediaValues.put(MediaStore.Images.Media.DATE_TAKEN, mediaFile.lastModified());
                mediaValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                mediaValues.put(MediaStore.Images.Media.ORIENTATION, 0);
                mediaValues.put(MediaStore.Images.Media.DATA, path);
                mediaValues.put(MediaStore.Images.Media.SIZE, mediaFile.length());
                ContentResolver cr = getActivity().getContentResolver();
                if (cr != null) {
                    cr.insert(uri, mediaValues);
                }
                return path;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 将bitmap存入sdcard
     * 
     * @param bmp
     * @param bmpName
     * @return
     */
    private String saveBitmap2SDCard(Bitmap bmp, String bmpName) {
        // Finds a name not yet used in the save directory. If "pic.jpg" exists it tries
        // "0_pic.jpg", then "1_0_pic.jpg", and so on, each new index being prefixed to the
        // previous candidate.
        File file = null;
        String disName = bmpName;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            file = new File(DiskUtil.SaveDir.getSDCARD(), disName);
            if (!file.exists()) {
                break;
            }
            disName = i + "_" + disName;
        }

        // Without free space only a toast is shown and the chosen path is still returned; nothing
        // was written there, so the MediaStore insert finds no file and returns an empty string.
        if (DiskUtil.sdCardHaveSpace()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG quality 100; the stream is flushed and closed only when compress succeeds,
                // and the finally block closes it in every case.
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "SD卡空间不足，可能会影响使用，请清理SD卡！", Toast.LENGTH_SHORT).show();
        }
        // The bitmap is recycled on every path, so the caller must not use it after this call.
        bmp.recycle();
        return file.getPath();
    }

    /**
     * 设置图片数据源
     * 
     */
    public void setAdapter(PictureContentAdapter adapter) {
        // A null adapter or a null list is ignored, and any previous adapter stays in place.
        if (adapter == null || adapter.getList() == null) {
            return;
        }
        mAdapter = adapter;
        LogUtil.d(TAG, "setAdapter----list.size==" + mAdapter.getList().size());
        mImagePager.setList(getActivity(), mAdapter.getList());
        // The position is set to 0 directly, without any presenter listener callback.
        mCurrentPosition = 0;
    }

    /**
     * 设置当前页面
     * 
     * @param position
     */
    public void setCurrentPage(int position) {
        // Ignored without an adapter or when out of range. The position is stored before the pager
        // moves, so if the pager reports that selection the difference is zero and neither scroll
        // callback fires.
        if (mAdapter != null) {
            if (position >= 0 && position < mAdapter.getCount()) {
                mCurrentPosition = position;
                mImagePager.setCurrentItem(position);
            }
        }
    }
    
    /**
     * 添加底部布局
     * 
     * @param panelView
     */
    public void addBottomView(View panelView) {
        if (panelView == null) {
            return;
        }
        // Replaces any previous bottom panel; a null panel is ignored and leaves the current one.
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(panelView);
    }

    /**
     * 分享点击拦截
     * @param interceptor
     */
    public void setShareClickInteceptor(AHBaseShareDrawer.ShareClickInteceptor interceptor){
        if(mPicShareDrawer != null){
            mPicShareDrawer.setShareClickInteceptor(interceptor);
        }
    }

    /**
     * onShareComplete
     * @param callback
     */
    public void setShareCallback(AHBaseShareDrawer.ShareCallback callback){
        if(mPicShareDrawer != null){
            mPicShareDrawer.setShareCallback(callback);
        }
    }

    /**
     * setShareInfo
     * @param shareTitle
     * @param shareSummary
     * @param shareUrl
     * @param imgUrl
     */
    public void setShareInfo(String shareTitle, String shareSummary, String shareUrl, String imgUrl){
        // ShareInfoBean takes the image URL before the share URL, so the last two arguments are
        // passed here in reverse order.
        ShareInfoBean shareInfoBean = new ShareInfoBean(shareTitle, shareSummary, imgUrl, shareUrl);
        if(mPicShareDrawer != null){
            mPicShareDrawer.setShareInfo(shareInfoBean);
        }
    }

    /**
     * Host hooks for the top bar buttons, each called from onClick next to the fragment's own
     * handling.
     */
    public interface IOnTopBarItemClickListener {

        /**
         * 点击分享
         */
        public void onClickShare();

        /**
         * 点击保存
         */
        public void onClickDownLoad();

        /**
         * 点击mainLibFinish
         */
        public void onClickFinish();
    }

    /**
     * 打开评论编辑区并弹出软键盘
     */
    public void openCommentLayout() {
        // Runs after a 100 ms delay and does nothing if the fragment has left its activity by
        // then. It opens the drawer, locks portrait until the drawer closes, clears the text and
        // forces the soft keyboard up for the edit field.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(getActivity() == null) {
                    return;
                }
                mCommentDrawer.openDrawer();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mCommentDrawer.setEditText("");
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(mCommentDrawer.getEdit(), InputMethodManager.SHOW_FORCED);
                m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    /**
     * Host hook for taps on the error view, used to restart loading.
     */
    public interface IOnErrorLayoutClickListener {
        public void onClick();
    }

    // 重新抛出异常而无需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static descriptors for the onCreateView and onResume join points, filled once in the static
     * initializer and reused by each instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs at class load, so both descriptors are set before any instance builds a join point
        // from them.
        ajc$preClinit();
    }

    private static void ajc$preClinit(){
        Factory ajc$b = new Factory("PictureFragment.java", PictureFragment.class);
        // Each descriptor records the method's modifiers, name, declaring class, parameter types
        // and names, and return type for the aspects to read.
        ajc$tjp_0 = ajc$b.makeSJP("method-execution", ajc$b.makeMethodSig("1", "onCreateView", "com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 126);
        ajc$tjp_1 = ajc$b.makeSJP("method-execution", ajc$b.makeMethodSig("1", "onResume", "com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment", "", "", "", "void"), 272);
    }
}
