/*
 * Lets the user rotate a chosen picture, then returns its new path, thumbnail path and pixel size
 * to the caller. onCreate takes the image from the 'url' extra or, failing that, from 'returnUrl'
 * through ImageUtils.checkDownLoadUrl, and shows it in a NativeImageView. Each rotate tap passes
 * smallUrl to NativeImageView.rotate, whose listener stores the rotated paths and reads the new
 * dimensions. The finish tap writes these into the launching intent with RESULT_OK.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.NativeImageView;

public class PicRotateActivity extends BaseActivity implements View.OnClickListener{

	private NativeImageView image;
	private TextView tvCancel,tvFinish;
	private ImageView imageRotate;
	/**
	 * url is the image shown and returned, and smallUrl is the input to the next rotation. Both
	 * are replaced after each rotation.
	 */
	String url="";
	String smallUrl="";
	String returnUrl="";
	private PublishEntity entity;
	/**
	 * Filled in only by a rotation, so finishing without rotating returns 0 for both.
	 */
	private int mWidth;
	private int mHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picrotate_act);
		
		url = getIntent().getStringExtra("url");
		smallUrl = getIntent().getStringExtra("smallUrl");
        
		returnUrl = getIntent().getStringExtra("returnUrl");
		
		tvCancel = (TextView) findViewById(R.id.pic_cancel);
		tvFinish = (TextView) findViewById(R.id.pic_finish);
		image = (NativeImageView) findViewById(R.id.pic_photo);
		imageRotate = (ImageView) findViewById(R.id.pic_rotate);
		tvCancel.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		imageRotate.setOnClickListener(this);
		entity = new PublishEntity();
		// A non-empty 'url' extra wins over 'returnUrl'. In either case smallUrl is overwritten
		// with the same path, so the 'smallUrl' extra survives only when both are empty.
		if(!TextUtils.isEmpty(url)){
			smallUrl = url;
		}else if(!TextUtils.isEmpty(returnUrl)){
			url = ImageUtils.checkDownLoadUrl(returnUrl, PicRotateActivity.this);
			
			smallUrl = url;
		}
		image.setTag(url+"0");
		image.setEditBigPicture(url, 0, 90, -1, entity);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onSkinChangedActivity() {

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_cancel://取消
			finish();
			break;
		case R.id.pic_rotate://旋转
			image.rotate(true, smallUrl, new NativeImageView.rotateListener() {
				

				@Override
				public void onRotated(String url, String smallUrl, Bitmap bitmap) {
					PicRotateActivity.this.url = url;
					PicRotateActivity.this.smallUrl = smallUrl;
					
					BitmapFactory.Options optionsElse = new BitmapFactory.Options();
					// inJustDecodeBounds reads only the image header, so outWidth and outHeight
					// are filled without allocating pixels. They come back as -1 if the file can't
					// be decoded.
					optionsElse.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(PicRotateActivity.this.url, optionsElse);
					mHeight = optionsElse.outHeight;
					mWidth = optionsElse.outWidth;
				}
			});
			break;
		case R.id.pic_finish://完成
			// Results go back on the launching intent itself, so its original extras also return
			// to the caller.
			Intent intent = getIntent();
			intent.putExtra("url", url);
			intent.putExtra("urlWidth", mWidth);
			intent.putExtra("urlHeight", mHeight);
			intent.putExtra("smallUrl", smallUrl);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
	
}
