/*
 * Opens a QR scanner only after camera and storage permissions are granted, and returns the
 * decoded text to the caller. onCreate runs checkPermission, whose onGranted adds a
 * CaptureFragment and whose onDenied either finishes or, for permanently denied permissions,
 * offers the settings page. Coming back from settings sets isComeback and runs checkPermission
 * again, so a second denial closes the screen instead of looping. A successful scan sets RESULT_OK
 * with the text under the "result" extra and finishes.
 */
package com.calbedor.mainlib.common.qr;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.qr.AnalyzeCallback;
import com.calbedor.uikit.qr.CaptureFragment;
import com.calbedor.uikit.qr.view.AHCustomDialog;

import java.util.List;

public class ScanQRActivity extends FragmentActivity {
    private CaptureFragment captureFragment;
    /**
     * Set once the user comes back from the settings page and never cleared, so every later denial
     * finishes the activity.
     */
    private boolean isComeback = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the scanner is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ahlib_qr_scan_activity);
        // The scanner view is not created here; initView runs only from the onGranted action.
        checkPermission();
    }

    private void checkPermission() {
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .rationale(runtimeRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.d("qr-permsission", "********************允许");
                        initView();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // 从设置页面返回
                        if (isComeback) {
                            LogUtil.d("qr-permsission", "********************设置返回 拒绝");
                            finish();
                        } else {
                            // Only permissions the user has denied for good get the settings
                            // dialog; other denials close the screen at once.
                            if (AHPermission.hasAlwaysDeniedPermission(ScanQRActivity.this, data)) {
                                // 这些权限被用户永久拒绝了。
                                LogUtil.d("qr-permsission", "***************永久拒绝");
                                AHCustomDialog dialog = AHCustomDialog.showOKAndCancelDialog(ScanQRActivity.this, "提示", "相机及存储权限被永久禁止，请前往设置中打开，可继续使用扫描二维码功能。", "前往", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AHPermission.with(ScanQRActivity.this)
                                                .runtime()
                                                .setting()
                                                .onComeback(new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        LogUtil.d("qr-permsission", "***************从权限设置页面返回了");
                                                        isComeback = true;
                                                        // Re-runs the whole request so the settings change
                                                        // is checked; with isComeback now true, a denial
                                                        // finishes instead of showing this dialog again.
                                                        checkPermission();
                                                    }
                                                }).start();
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                                // Non-cancelable, so the dialog ends only through the settings
                                // button or through cancel, which finishes.
                                if (dialog != null) {
                                    dialog.setCancelable(false);
                                }
                            } else {
                                LogUtil.d("qr-permsission", "***************非永久拒绝");
                                finish();
                            }
                        }
                    }
                })
                .start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passed to rationale() as the prompt before the system request: agreeing calls execute and
     * cancelling calls cancel on the given executor, and the dialog cannot be dismissed any other
     * way.
     */
    RuntimeRationale runtimeRationale = new RuntimeRationale() {

        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            AHCustomDialog dialog = AHCustomDialog.showOKAndCancelDialog(context, "提示", "为了使用扫描二维码功能，请打开相机及存储权限。", "同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            executor.execute();
                        }
                    },
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            executor.cancel();
                        }
                    });
            if (dialog != null) {
                dialog.setCancelable(false);
            }
        }
    };

    private void initView() {
        captureFragment = new CaptureFragment();
        // A successful decode returns the text and closes the screen; a failure only shows a toast
        // and leaves the activity open.
        AnalyzeCallback analyzeCallback = new AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", result);
                ScanQRActivity.this.setResult(RESULT_OK, resultIntent);
                ScanQRActivity.this.finish();
            }

            @Override
            public void onAnalyzeFailed() {
                Toast.makeText(ScanQRActivity.this, "扫描二维码出错", Toast.LENGTH_SHORT).show();
            }
        };
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace drops any fragment already in zxing_container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.zxing_container, captureFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment exists only after permissions were granted, so results arriving before that
        // are not forwarded.
        if (captureFragment != null) {
            captureFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
