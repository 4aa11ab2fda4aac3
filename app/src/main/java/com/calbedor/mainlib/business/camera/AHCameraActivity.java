/*
 * Fits the shared CameraActivity to this app by supplying its UI hooks: the camera permission
 * dialog, error toasts, the save progress dialog, night mode header spacing and the album picker.
 * Each lifecycle override builds an AspectJ join point from a static part and passes it to tracer
 * and injector advices before calling super. A picked image comes back through onActivityResult
 * and is either returned to the caller or handed on to the camera flow.
 */
package com.calbedor.mainlib.business.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.mainlib.business.uikit.album.ui.AHPhotoPickerActivity;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.uianalysis.AHUIInjector;
import com.calbedor.uikit.toast.AHUIToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

public class AHCameraActivity extends CameraActivity {
    /**
     * Built on the first permission error and reused on later calls.
     */
    private AHCustomDialog tipDialog;
    private AHCustomProgressDialog vProgressDialog;
    /**
     * Only activity results with this request code are handled.
     */
    private static final int PIC_TYPE_GALLERY = 2001;//相册选择图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The advices run in a fixed order before super.onCreate. Anything thrown is passed on
            // unchanged through rethrow.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
            AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(joinPoint);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(joinPoint);
            super.onCreate(savedInstanceState);
            // 是否显示闪光灯，默认显示
            boolean isShowOpenLight = getIntent().getBooleanExtra(AHCameraConstant.SHOWOPENLIGHT, true);
            getOpenLight().setVisibility(isShowOpenLight ? View.VISIBLE : View.GONE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(joinPoint);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(joinPoint);
            super.onResume();
            // The floating ball is told about the resume only after super.onResume has finished.
            AHFloatingBall.instance().onResume(this);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            VisitPathTracer.aspectOf().onActivityDestroyBefore(joinPoint);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnDestroyBefore(joinPoint);
            super.onDestroy();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void showOpenCameraErrorDialogUI() {
        // Every way out of the dialog ends the activity: the OK button, the back key and any
        // dismissal all call finish.
        if (tipDialog == null) {
            tipDialog = AHCustomDialog.showOKDialog(this, "",
                    "请在系统设置打开相机权限",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Dismissing here also fires the dismiss listener below, which calls
                        // finish as well.
                        dialogInterface.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        } else {
            if (!tipDialog.isShowing()) {
                return;
            }
            tipDialog.show();
        }
    }

    @Override
    public void openCameraErrorToast() {
        // No toast is shown while the activity is finishing.
        if (!isFinishing()) {
            AHUIToast.makeNormalText(this, getResources().getString(R.string.ahcamera_open_camera_error), 0);
        }
    }

    @Override
    public void closeOpenCameraErrorDialogUI() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void nightNodeCustomHeaderUI(RelativeLayout header) {

        // 15 dp converted to pixels for the current screen.
        int mDivide = ScreenUtils.dpToPxInt(this, 15f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.getLayoutParams();

        // In night mode the header also clears the status bar. For example, if 15 dp gives 45 px
        // and the status bar is 72 px, topMargin becomes 117. A status bar height of 0 leaves the
        // layout's existing margin as it was.
        if (ResUtil.isNightMode()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            if (statusBarHeight != 0) {
                params.topMargin = mDivide + statusBarHeight;
            }
        } else {
            params.topMargin = mDivide;
        }
        header.setLayoutParams(params);
    }

    @Override
    public void showProgress() {
        // Each call creates a new dialog and replaces the reference, so hideProgress dismisses
        // only the latest one. Neither the back key nor a touch outside can cancel it.
        vProgressDialog = AHCustomProgressDialog.show(this, "正在保存图片");
        vProgressDialog.setCancelable(false);
        vProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideProgress() {
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        AHUIToast.makeNormalText(this, message, 1);
    }

    @Override
    public void noSDCardTipToastUI() {
        AHUIToast.makeNormalText(this, "请在系统设置打开存储权限", 1);
    }

    @Override
    public void saveImageErrorTipToastUI() {
        AHUIToast.makeNormalText(this, "保存图片失败", 1);
    }

    @Override
    public void selectImageBtnAction() {
        AHPhotoPickerActivity.invoke(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, and cancelled results, are ignored. A null Intent returns
        // early.
        if (resultCode == RESULT_OK && requestCode == PIC_TYPE_GALLERY) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ArrayList<SelectImageEntity> imgLists = bundle
                    .getParcelableArrayList("topic_selected_image_list");
            // Only the first image in the picker's list is used.
            SelectImageEntity selectItem = imgLists.get(0);
            if (selectItem != null) {
                // With isCall set, the path goes back to the caller under PHOTO_IMAGE_PATH and the
                // activity closes. Otherwise selectPhotoOver gets the path.
                if (isCall) {
                    Intent intent = new Intent();
                    intent.putExtra(PHOTO_IMAGE_PATH, selectItem.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    selectPhotoOver(selectItem.getPath());
                }

            } else {
                AHUIToast.makeNormalText(this, "选图失败!", 0);
            }
        }
    }

    // 原样抛出异常，不包装受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as it is. The RuntimeException return type only lets callers write throw
        // rethrow(...), so the compiler sees the branch end.
        throw (T) thrown;
    }


    /**
     * Built once in the static block below. Each one describes one lifecycle method's signature
     * for the advices.
     */
    private static final JoinPoint.StaticPart onCreateJoinPoint;
    private static final JoinPoint.StaticPart onResumeJoinPoint;
    private static final JoinPoint.StaticPart onDestroyJoinPoint;

    static {
        Factory factory = new Factory("AHCameraActivity.java", AHCameraActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.camera.AHCameraActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 37);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.business.camera.AHCameraActivity", "", "", "", "void"), 46);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.business.camera.AHCameraActivity", "", "", "", "void"), 52);
    }

}
