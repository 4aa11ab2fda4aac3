/*
 * Callback contract through which the album picker hands host-specific work to its caller: toasts,
 * directory selection, permission requests, large-picture preview, opening the camera and
 * delivering chosen results.
 */
package com.calbedor.uikit.album.iface;

import android.app.Activity;
import android.content.Context;

import com.calbedor.uikit.album.bean.SelectedPictureEntity;

import java.util.ArrayList;

/**
 * 对外提供结果
 */
public interface AlbumOperationIface {

	/**
	 * The requestCode is passed through with the tip text, so implementations can vary the toast
	 * by request.
	 */
	void customToastTip(Context context, int requestCode, String tip);

	//去单目录选择
	void  goSelectDirectory(Activity context, boolean isFull, SelectedPictureEntity pictureEntities);

	//检查相册权限
	void requestAlbumPermissions();

	//检查相机权限
	void requestCameraPermissions();

	void onBigPicLook(Activity context, int currentNum, SelectedPictureEntity pictureEntities, int size);

	/**
	 * Deprecated, so new code should avoid it; results arrive as a string list.
	 */
	@Deprecated
	void onSelectedResult(ArrayList<String> files);

	//打开相机
 	 void openCamera(Activity activity, int requestCode, int width, boolean isCrop, boolean openEdit, String filterInfo,String filterLabel,String filterCopy);

}
