/*
 * Scans QR codes either live, through an embedded camera fragment, or from an image picked from
 * the gallery. A live decode is turned into a view intent by goSchemeJump. A picked image is
 * resolved to a file path and decoded on a worker thread. Its decoded text is then returned to the
 * caller as a result extra before the activity finishes.
 */
package com.calbedor.mainlib.business.ui.qrcode;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.utils.QrcodeUtils;
import com.calbedor.uikit.qr.AnalyzeCallback;
import com.calbedor.uikit.qr.CaptureFragment;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CaptureActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker; the same value is also passed as the result code when a
     * decoded image result is returned.
     */
    private static final int REQUEST_CODE = 0x0072;
    private ImageView close, album;
    /**
     * Path of the picked image, written on the main thread in onActivityResult and read by the
     * decoding thread started there.
     */
    String photo_path;
    private RelativeLayout mContainer;
    /**
     * Receives decodes from the camera fragment; a success is routed straight to goSchemeJump,
     * while a failure does nothing here.
     */
    AnalyzeCallback analyzeCallback = new AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            goSchemeJump(result);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);


        CaptureFragment captureFragment = new CaptureFragment();

        // The callback is attached before the transaction commits, so the fragment has it from its
        // first decode.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        //begin transaction
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        close = (ImageView) findViewById(R.id.close);
        album = (ImageView) findViewById(R.id.album);
        mContainer = (RelativeLayout) findViewById(R.id.scan_container);

        close.setOnClickListener(this);
        album.setOnClickListener(this);
    }

    public void goSchemeJump(String content) {
        if (content.startsWith("http://") || content.startsWith("https://")) {
            try {
                content = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            content = "autohome://insidebrowser?url=" + content;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
        IntentHelper.startActivity(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("qichezhijia", "onDestory-------------");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album) {
            openAlbum();
        } else if (id == R.id.close) {
            finish();
        }
    }

    /**
     * 开启图库
     */
    private void openAlbum() {
        Intent innerIntent = new Intent();
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        startActivityForResult(wrapperIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理选中的单张图片
         */
        if (resultCode == RESULT_OK) {
            // Any OK result is handled regardless of requestCode. The file path is read from the
            // media DATA column, and when the provider returns null there, QrcodeUtils.getPath
            // resolves it from the content URI instead. If the cursor has no row, photo_path keeps
            // whatever value it held before.
            String[] proj = {MediaStore.Images.Media.DATA};
            // 获取选中图片的路径
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);

            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                photo_path = cursor.getString(column_index);
                if (photo_path == null) {
                    photo_path = QrcodeUtils.getPath(getApplicationContext(), data.getData());
                }
            }
            cursor.close();

            // Decoding a bitmap from a file can be slow, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result result = QrcodeUtils.scanningImage(photo_path);
                    if (result == null) {
                        // Toast needs a Looper on the calling thread; Looper.loop then keeps this
                        // worker thread running to process its messages.
                        Looper.prepare();
                        Toast.makeText(getApplicationContext(), "图片格式有误", Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    } else {
                        // 数据返回
                        String recode = QrcodeUtils.recode(result.toString());
                        // The decoded text, passed through QrcodeUtils.recode, goes back under the
                        // "result" extra, and the activity closes.
                        Intent data = new Intent();
                        data.putExtra("result", recode);
                        setResult(REQUEST_CODE, data);
                        finish();
                    }
                }
            }).start();
        }
    }
}
