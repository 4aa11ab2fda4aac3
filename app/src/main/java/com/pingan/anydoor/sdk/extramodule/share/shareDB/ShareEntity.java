/*
 * Turns a share request into the fields a share needs: message type, texts, link, image URL and
 * image bytes. Requests come either from a Bundle keyed by the PAAnydoorShare constants or from
 * explicit strings. In both cases an embedded base64 image is cut after its "base64," marker and
 * decoded. The result becomes the thumbnail as-is below 32000 bytes; otherwise it is decoded to a
 * Bitmap, scaled to at most 28000 pixels and re-encoded as JPEG. A missing or unreadable image
 * leaves the byte fields null instead of failing construction.
 */
package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;

import java.io.ByteArrayOutputStream;

public class ShareEntity {
	private static final String TAG = "ShareEntity";
	// 图片内容base64编码形式之前的内容
	private static final String BASE64_IMAGE_HEADER = "base64,";	
	// "base64," 头的长度
	private static final int BASE64_STRING_LENGTH = 7;
	// 图片最大字节数
	private static final int MAX_BYTES_THUMB_IMG = 32000;
	// 图片最大像素数
	private static final int MAX_PIXELS_THUMB_IMG = 28000;

	/** 分享消息类型，文本 */
	public static final int SHARE_MSG_TYPE_TEXT = 1;
	/** 分享消息类型，图片 */
	public static final int SHARE_MSG_TYPE_IMAGE = 2;
	/** 分享消息类型，图文 */
	public static final int SHARE_MSG_TYPE_IMG_TXT = 3;
	/** 分享消息类型，链接 */
	public static final int SHARE_MSG_TYPE_URL = 4;
	/** 分享消息类型，音乐 */
	public static final int SHARE_MSG_TYPE_MUSIC = 5;
	/** 分享消息类型，视频 */
	public static final int SHARE_MSG_TYPE_VIDEO = 6;
	/** 分享消息类型,小程序 */
	public static final int SHARE_MSG_TYPE_MINI_PROGRAM = 7;
	/** 目前支持的分享消息类型最大值 */
	public static final int SHARE_MSG_TYPE_MAX = 7;
	/** 默认分享消息类型 */
	public static final int SHARE_MSG_TYPE_DEFUALT = 4;

	public boolean isDefautShare; //是否使用默认分享
	
	public int mMsgType = SHARE_MSG_TYPE_DEFUALT;// 默认是链接类型
	public String mUrl; //跳转URL
	public String mTitle; //标题
	public String mImgUrl; //图片URL
	public String mDescription; // 描述
	public byte[] mImageData; //图片 bytes
	public byte[] mThumbImageData;//缩略图bytes
	/**
	 * The callback names are private and only logged; nothing in this class reads them after
	 * construction.
	 */
	private String mSuccessCallback; //成功回调函数名
	private String mErrorCallback; // 错误回调函数名
	public boolean mLoadingImgUrl; //正在加载图片
	public Bitmap mBitmap;	
	public String mImagePath; // 图片路径
	public String userName;//小程序的username
	public String path;//小程序路径
	public boolean withShareTicket; //是否需要分享ticket
	public String musicDataUrl;//音乐dataUrl
	public int miniProgramType;//小程序类型


	/**
	 * 外部shareData 指令
	 */
	public ShareEntity(Bundle shareData){
		// A null Bundle leaves every field at its default: type 4 (link), with null strings and
		// bytes.
		if(shareData == null){
			return;
		}
		String msgType = shareData.getString(PAAnydoorShare.SHARE_MSG_TYPE);
		try {
			// A missing key yields null, which parseInt rejects, so an absent or non-numeric type
			// falls back to 4.
			mMsgType = Integer.parseInt(msgType);
			
		} catch (Exception e) {
			Logger.i(TAG, "SHARE_MSG_TYPE is null");
			mMsgType = SHARE_MSG_TYPE_DEFUALT; //默认走类型4
		}
		Logger.i(TAG, "mMsgType = " + mMsgType);
		// Parsed values outside 1..7 are also forced to 4, so "0" or "8" both become 4 and later
		// code sees only known types.
		if (mMsgType <= 0 || mMsgType > SHARE_MSG_TYPE_MAX) {
			mMsgType = SHARE_MSG_TYPE_DEFUALT;
		}
		
		mUrl = shareData.getString(PAAnydoorShare.SHARE_MSG_URL); //跳转URL
		mTitle = shareData.getString(PAAnydoorShare.SHARE_MSG_TITLE); //标题
		mImgUrl = shareData.getString(PAAnydoorShare.SHARE_MSG_IMGURL); //图片URL
		mDescription = shareData.getString(PAAnydoorShare.SHARE_MSG_DESCRIPTION); // 描述
		String base64Str = shareData.getString(PAAnydoorShare.SHARE_MSG_IMAGE_BASE64); // base64
				
		// Without the marker the string becomes null; the try below keeps a failed decode from
		// ending construction and leaves mImageData null.
		base64Str = filterImageBase64(base64Str);
		
		try {//防止黑屏，崩溃
			mImageData = Base64.decode(base64Str, Base64.DEFAULT); 						
		} catch (Exception e) {
			Logger.e(TAG, "Base64.decode failed! Exception " + e.toString());
		}
		
		if (null != mImageData) {
			int imageByteSize = mImageData.length;
			Logger.i(TAG, "mImageData length = " + mImageData.length);
			// Images under 32000 bytes become the thumbnail directly. Larger ones go through
			// compressImage, which returns null when the bytes cannot be decoded as a Bitmap.
			if (imageByteSize < MAX_BYTES_THUMB_IMG) {
				mThumbImageData = mImageData;
			}else {
				mThumbImageData = compressImage(mImageData);
			}			
		}
		
		mSuccessCallback = shareData.getString(PAAnydoorShare.SHARE_MSG_SUCCESS_CALLBACK); //成功回调函数名
		mErrorCallback = shareData.getString(PAAnydoorShare.SHARE_MSG_ERROR_CALLBACK); // 错误回调函数名		
		Logger.i(TAG, "mUrl = " + mUrl + ", mTitle = " + mTitle + ", mImgUrl = " + mImgUrl 
				+ ", mDescription = " + mDescription + ", mBase64 = " + base64Str 
				+ ", mSuccessCallback = " + mSuccessCallback + ", mErrorCallback = " + mErrorCallback);
	}

	/**
	 * 内部配置数据消息
	 */
	public ShareEntity(String title, String description, String url, String imgUrl) {		
		this.mTitle = title;//标题
		this.mDescription = description;// 描述
		this.mUrl = url; //跳转URL
		this.mImgUrl = imgUrl; // 图片url
		this.mLoadingImgUrl = false;
	}

	/**
	 * 内部配置数据消息，带base64图片
	 */
	public ShareEntity(String title, String description, String url, String imgUrl, String base64Str) {
		this.mTitle = title;//标题
		this.mDescription = description;// 描述
		this.mUrl = url; //跳转URL
		this.mImgUrl = imgUrl; // 图片url
		this.mLoadingImgUrl = false;

		// Same image handling as the Bundle constructor; the message type stays at its default of
		// 4.
		base64Str = filterImageBase64(base64Str);
		
		try {//防止黑屏，崩溃
			mImageData = Base64.decode(base64Str, Base64.DEFAULT); 			
		} catch (Exception e) {
			Logger.e(TAG, "Base64.decode failed! Exception " + e.toString());
		}
		
		if (null != mImageData) {
			int imageByteSize = mImageData.length;
			Logger.i(TAG, "mImageData length = " + mImageData.length);
			if (imageByteSize < MAX_BYTES_THUMB_IMG) {
				mThumbImageData = mImageData;
			}else {
				mThumbImageData = compressImage(mImageData);
			}			
		}
	}

	/**
	 * 从Bitmap得到图片二进制数组
	 * @param bitmap Bitmap对象
	 * @return 返回图片二进制数组
	 */
	private byte[] bmpToByteArray(Bitmap bitmap) {		
		if (bitmap == null) {
			Logger.i(TAG, "Bitmap is null, and can not get byte array!");
			return null;
		}	
		byte[] result = null;		
		ByteArrayOutputStream output = null;

		try {
			// An exception from compress is not caught here and reaches the caller; the finally
			// block only closes the stream.
			output = new ByteArrayOutputStream();
			//压缩格式JPEG
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			result = output.toByteArray();	
		} finally{
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 压缩图片，使压缩结果小于指定的最大像素数
	 * @param primitiveByte 二进制图片数据
	 * @return 压缩后的图片字节数组
	 */
	private byte[] compressImage(byte[] primitiveByte) {
		Bitmap primitiveBp = null;
		byte[] compressBytes = null;// 压缩图片字节数组
		Bitmap afterCompressBp = null;// 压缩后的Bitmap
		// *************************从二进制数组获取Bitmap***************************
		if (primitiveByte == null) {
			Logger.i(TAG, "No image, and can not compress!");
			return null;
		}
		
		// 从二进制数据获取Bitmap
		try {
			if ((primitiveBp = BitmapFactory.decodeByteArray(primitiveByte, 0, primitiveByte.length)) == null) {
				Logger.e(TAG, "Failed to get primitiveBp");
				return null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "Failed to get primitiveBp");
			return null;
		}
		
		// *************************判断是否需要压缩，即图片不满足要求时***************************
		//原图的长和宽
		double primitiveHeight = primitiveBp.getHeight();
		double primitiveWidth = primitiveBp.getWidth();
		Logger.i(TAG, "compressImage(), primitiveWidth = " + primitiveWidth 
				+ ", primitiveHeight = " + primitiveHeight);

		// 像素数未超过上限时不缩放，直接将原图转换为二进制
		if (primitiveWidth * primitiveHeight / MAX_PIXELS_THUMB_IMG <= 1) {
			compressBytes = bmpToByteArray(primitiveBp);
			// 将Bitmap释放内存
			if (!primitiveBp.isRecycled()) {
				primitiveBp.recycle();
			}
			return compressBytes;			
		}
		
		// *************************需要压缩时***************************
		
		// 规定长宽，保持长宽等比例压缩
		double compressionRatio = Math.sqrt(primitiveWidth * primitiveHeight / MAX_PIXELS_THUMB_IMG);
		Logger.i(TAG, "compressImage(), the compressionRatio = " + compressionRatio);

		// 按压缩比率计算宽高，保持宽高之比
		int compressHeight = (int) (primitiveHeight / compressionRatio);
		int compressWidth = (int) (primitiveWidth / compressionRatio);
		Logger.i(TAG, "compressImage(), compressWidth = " + compressWidth + ", compressHeight = " + compressHeight);

		// 根据比例压缩图片
		afterCompressBp = Bitmap.createScaledBitmap(primitiveBp, compressWidth, compressHeight, true);
		
		compressBytes = bmpToByteArray(afterCompressBp);
		if (compressBytes != null) {
			Logger.i(TAG, "compressImage(), compressBytes length = " + compressBytes.length);
		}

		// 将Bitmap释放内存
		if (!primitiveBp.isRecycled()) {
			primitiveBp.recycle();
		}

		if (!afterCompressBp.isRecycled()) {
			afterCompressBp.recycle();
		}

		return compressBytes;
	}
	
	/**
	 * 截取 "base64," 之后的图片内容
	 * @param base64Str 
	 * @return 图片base64字符串，未找到时返回null
	 */
	private String filterImageBase64(String base64Str) {
		if (base64Str == null) {
			return null;
		}
		// 过滤得到图片base64String
		int index = base64Str.indexOf(BASE64_IMAGE_HEADER);	
		// Returns null when the marker is absent, so a bare base64 string with no "...;base64,"
		// prefix yields no image.
		if (index < 0) {
			return null;		
		}

		// Skips the 7 characters of "base64,": for "data:image/png;base64,XYZ" the marker is at
		// 15, so the result starts at 22 and gives "XYZ".
		String imageBase64Str = base64Str.substring(index + BASE64_STRING_LENGTH);
		return imageBase64Str;
	}

	/**
	 * 更新分享数据
	 */
	public void update(String title, String description, String url, String imgUrl) {		
		// Replaces only the text fields and the loading flag; mImageData, mThumbImageData and
		// mMsgType keep their earlier values.
		this.mTitle = title;//标题
		this.mDescription = description;// 描述
		this.mUrl = url; //跳转URL
		this.mImgUrl = imgUrl; // 图片url
		this.mLoadingImgUrl = false;
	}
}
