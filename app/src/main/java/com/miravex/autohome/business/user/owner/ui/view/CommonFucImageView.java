/*
 * Shows a bitmap that comes either from a local file or from a URL, loading it on a worker thread
 * and handing the result to the UI through a Handler. The inner thread first tries the file named
 * fileName under DownLoadFileUtils.ALBUM_PATH. If that file is missing or will not decode, it
 * posts the fallback resource (unless resId is -1) and then downloads the image, saving it under
 * the same name. A result reaches the view as a message with what 1 and the Bitmap in obj, and a
 * failure as what -1.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miravex.autohome.common.util.DownLoadFileUtils;

public class CommonFucImageView extends ImageView {

	/**
	 * The thread removed from the view's callbacks when a download fails.
	 */
	private DownLoadImageTask mTask;

	public CommonFucImageView(Context context) {
		super(context);
	}

	public CommonFucImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonFucImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	   * 从网络获取图片，保存到本地后通知显示
	   * 
	   * @param url
	   *            图片地址
	   * @param name
	   *            文件名字
	   */
	private void loadImageViewBitmap(String url, String name) {
		try {
			// Called from DownLoadImageTask.run, so the network and decode work stay off the
			// thread that owns the view.
			byte[] data = DownLoadFileUtils.getImage(url);
			if (data != null) {
				Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				// Saved before posting, so a later run can take the cached-file branch instead of
				// downloading again.
				DownLoadFileUtils.saveFile(mBitmap, name);
				final Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = mBitmap;
				mHandler.sendMessage(msg);
			} else {// 错误
				mHandler.sendEmptyMessage(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from downloading, decoding or saving, is reported the same way as a
			// null download.
			mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Created in a field initializer with no Looper argument, so it is bound to the Looper of the
	 * thread that constructs the view; setImageBitmap therefore runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 成功获取图片
				Bitmap mBitmap = (Bitmap) msg.obj;
				setImageBitmap(mBitmap);
				invalidate();
				break;
			case -1:// 获取网络图片有问题
				removeCallbacks(mTask);
				break;
			default:
				break;
			}
		}
	};

	private class DownLoadImageTask extends Thread {
		private String url;
		private String fileName;
		private int resId;// 没有图片时，设置的图片，-1代表不设置

		@Override
		public void run() {
			super.run();
			if (DownLoadFileUtils.isExitFile(fileName)) {
				String imgFileName = DownLoadFileUtils.ALBUM_PATH + fileName;
				Bitmap mBitmap = BitmapFactory.decodeFile(imgFileName);
				if (mBitmap != null) {
					final Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = mBitmap;
					mHandler.sendMessage(msg);
				} else {
					// The placeholder is posted before the download starts, so the view is not
					// blank while it waits.
					if (-1 != resId) {
						Bitmap mBitmap2 = BitmapFactory.decodeResource(
								getResources(), resId);
						final Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = mBitmap2;
						mHandler.sendMessage(msg);
					}
					loadImageViewBitmap(url, fileName);
				}
			} else {
				if (-1 != resId) {
					Bitmap mBitmap = BitmapFactory.decodeResource(
							getResources(), resId);
					final Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = mBitmap;
					mHandler.sendMessage(msg);
				}
				loadImageViewBitmap(url, fileName);
			}
		}

	}
}
