package com.calbedor.uikit.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.uikit.qr.camera.CameraManager;
import com.calbedor.uikit.qr.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫码页面：the camera's preview behind the scan frame; preview frames are decoded one after the
 * other (zxing) until a code is read, and the callback gets its text. A picture picked from the
 * album comes back through onActivityResult and is decoded the same way.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {

    private AnalyzeCallback mAnalyzeCallback;
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader mReader = new MultiFormatReader();
    private boolean mResultSent;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(new ViewfinderView(inflater.getContext(), null),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResultSent = false;
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    public void onPause() {
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void requestFrame() {
        if (mCamera == null || mResultSent) {
            return;
        }
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                final Camera.Size size = camera.getParameters().getPreviewSize();
                Handler handler = mDecodeHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String text = decodePreview(data, size.width, size.height);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (text != null) {
                                    sendSuccess(null, text);
                                } else {
                                    requestFrame();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The preview is landscape while the frame is placed on the portrait screen, so the frame is
     * turned into preview coordinates before the luminance inside it is read.
     */
    private String decodePreview(byte[] data, int width, int height) {
        LuminanceSource source;
        Rect frame = CameraManager.get().getFramingRect();
        try {
            if (frame != null && getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0) {
                float scaleX = (float) width / getView().getHeight();
                float scaleY = (float) height / getView().getWidth();
                int left = Math.max(0, (int) (frame.top * scaleX));
                int top = Math.max(0, (int) ((getView().getWidth() - frame.right) * scaleY));
                int w = Math.min(width - left, (int) (frame.height() * scaleX));
                int h = Math.min(height - top, (int) (frame.width() * scaleY));
                source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            return decode(source);
        } catch (Exception e) {
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void sendSuccess(Bitmap bitmap, String text) {
        if (mResultSent) {
            return;
        }
        mResultSent = true;
        if (mAnalyzeCallback != null) {
            mAnalyzeCallback.onAnalyzeSuccess(bitmap, text);
        }
    }

    /**
     * A picture picked from the album: its code is read, or the callback hears that none was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || getActivity() == null) {
            return;
        }
        Bitmap bitmap = null;
        String text = null;
        try {
            Uri uri = data.getData();
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            if (bitmap != null) {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text != null) {
            sendSuccess(bitmap, text);
        } else if (mAnalyzeCallback != null) {
            mAnalyzeCallback.onAnalyzeFailed();
        }
    }
}
