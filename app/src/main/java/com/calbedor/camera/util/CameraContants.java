/*
 * Shared integer and boolean constants for photo quality levels and for default capture and
 * compression settings.
 */
package com.calbedor.camera.util;

/**
 * 照相和选图 常用常量
 */
public class CameraContants {

	//图片质量，最高图片质量（压缩时较多）、最低图片质量(压缩时较少)
	public static final int IMAGE_QUALITY_HIGHEST=1;
	/**
	 * Default.IMAGE_QUALITY resolves to IMAGE_QUALITY_HIGHEST, so the default value is 1.
	 */
	public static final int IMAGE_QUALITY_LOWEST=2;

	//默认值
	public static class Default{
		//默认预览区域比例，默认0.0
		public static final float IMAGE_PREVIEW_RATIO=0.0f;//注意 小数点\预览具体比例，默认0.0
		//默认图片质量：最高质量
		public static final int IMAGE_QUALITY= IMAGE_QUALITY_HIGHEST;
		//照片宽度
		public static final int MAX_IMG_WIDTH = 1920;//默认照片宽度，默认1920
		/**
		 * These defaults match PhotoImageItem's picMaxWidth, picMinWidth, picMaxSize and
		 * isUseMinWidth in name and type.
		 */
		public static final int MIN_IMG_WIDTH = 800;//默认照片宽度，默认800
		public static final int MAX_IMG_SIZE = 200;//默认照片上传大小，默认200
		public static final boolean ISUSEMINWIDTH = false;//默认是否使用最小宽度，默认不使用
		//默认图片是否增加透明底
		public static final boolean FULLSCREENPIC = true;
		//是否在相册生成图片
		public static final boolean INSERTMEDIASTORE = false;
		//是否从相冊调用
		public static final boolean ISALBUMCALL = true;
	}

}
