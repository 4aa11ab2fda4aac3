/*
 * Holds the data for one share: text fields, message type, raw and thumbnail image bytes,
 * mini-program fields and callback ids. It can be built from plain values or from a Bundle keyed
 * by ShareConstants. The Bundle path clamps the type, strips a data-URI prefix from a base64 image
 * and decodes it. It then derives the thumbnail either as the raw bytes or as a JPEG re-encoding
 * produced by compressImage and bmpToByteArray, downscaled only when the image is too large. All
 * fields are plain public or private members with no synchronisation.
 */
package com.pingan.mini.sdk.extramodule.share.shareDB;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.pingan.mini.base.log.Logger;

import java.io.ByteArrayOutputStream;

public class ShareEntity {
    private static final String TAG = "ShareEntity";
    private static final String BASE64_IMAGE_HEADER = "base64,";
    private static final int BASE64_STRING_LENGTH = 7;              // "base64," string length


    public static final int SHARE_MSG_TYPE_TEXT = 1;
    public static final int SHARE_MSG_TYPE_IMAGE = 2;
    public static final int SHARE_MSG_TYPE_IMG_TXT = 3;
    public static final int SHARE_MSG_TYPE_URL = 4;
    public static final int SHARE_MSG_TYPE_MUSIC = 5;
    public static final int SHARE_MSG_TYPE_VIDEO = 6;
    public static final int SHARE_MSG_TYPE_MINI_PROGRAM = 7;
    public static final int SHARE_MSG_TYPE_DEFUALT = 4;             // default is SHARE_MSG_TYPE_URL
    public static final int SHARE_MSG_TYPE_MAX = 4;

    /**
     * Stays 0 unless built from a non-null Bundle, which always leaves it between 1 and 4.
     */
    public int mMsgType = 0;
    public String mUrl;
    public String mTitle;
    @Deprecated
    public String mImgUrl;

    public boolean mLoadingImgUrl;

    public String mDescription;
    /**
     * Set directly by the byte-array constructor, or decoded from the Bundle's base64 image; it is
     * null if decoding failed or no prefixed image was given.
     */
    public byte[] mImageData;

    /**
     * 小程序的原始id
     */
    public String userName;
    /**
     * 小程序的页面路径
     */
    public String path;
    /**
     * 小程序新版本的预览版
     */
    public int miniProgramType;
    /**
     * 是否使用带 shareTicket 的转发
     */
    public boolean withShareTicket;

    /**
     * 缩略图data
     */
    public byte[] mThumbImageData;

    /**
     * 目前用于小程序分享的图片
     */
    @Deprecated
    public Bitmap mBitmap;


    /**
     * 目前用于小程序分享的图片的路径
     */
    public String mImagePath;

    public String musicDataUrl;
    /**
     * success callback id string
     */
    private String mSuccessCallback;
    /**
     * error callback id string
     */
    private String mErrorCallback;

    public ShareEntity(String title, String description, String targetUrl, String imageUrl) {
        mTitle = title;
        mDescription = description;
        mUrl = targetUrl;
        mImgUrl = imageUrl;

        mLoadingImgUrl = false;
    }

    /**
     * Overwrites only the four text fields and resets mLoadingImgUrl; type, image bytes and
     * thumbnail keep their values.
     */
    public void update(String title, String description, String targetUrl, String imageUrl) {
        mTitle = title;
        mDescription = description;
        mUrl = targetUrl;
        mImgUrl = imageUrl;

        mLoadingImgUrl = false;
    }

    public ShareEntity() {
    }

    /**
     * No thumbnail is derived here, so mThumbImageData stays null.
     */
    public ShareEntity(String title, String description, String targetUrl, byte[] imageData) {
        mTitle = title;
        mDescription = description;
        mUrl = targetUrl;
        mImageData = imageData;

        mLoadingImgUrl = false;
    }

    public ShareEntity(Bundle args) {
        // A null Bundle leaves every field at its default, including mMsgType at 0.
        if (args == null) return;

        String typeStr = args.getString(ShareConstants.SHARE_MSG_TYPE);
        try {
            // A missing or non-numeric type makes parseInt throw, and the catch falls back to type
            // 4.
            mMsgType =Integer.parseInt(typeStr);
        } catch (Exception e) {
            Logger.debug(TAG, "SHARE_MSG_TYPE is null");
            mMsgType = SHARE_MSG_TYPE_DEFUALT;
        }
        Logger.debug(TAG, "mMsgType = " + mMsgType);
        // Any parsed value outside 1 to 4 is forced to 4; for example "0" and "7" both end up as
        // 4.
        if (mMsgType <= 0 || mMsgType > SHARE_MSG_TYPE_MAX) {
            mMsgType = SHARE_MSG_TYPE_DEFUALT;
        }

        mUrl = args.getString(ShareConstants.SHARE_MSG_URL);
        mTitle = args.getString(ShareConstants.SHARE_MSG_TITLE);
        mImgUrl = args.getString(ShareConstants.SHARE_MSG_IMGURL);
        mDescription = args.getString(ShareConstants.SHARE_MSG_DESCRIPTION);

        String base64Image = args.getString(ShareConstants.SHARE_MSG_IMAGE_BASE64);
        // Removes everything up to and including "base64,"; a string without that marker becomes
        // null.
        base64Image = filterImageBase64(base64Image);
        try {
            // When decoding fails the error is logged and mImageData stays null, so the thumbnail
            // step below is skipped.
            mImageData = Base64.decode(base64Image, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(TAG, "Base64.decode failed! Exception " + e.toString());
        }

        if (null != mImageData) {
            int length = mImageData.length;
            Logger.debug(TAG, "mImageData length = " + mImageData.length);
            // Images under 32000 bytes are shared as the thumbnail array unchanged. Larger ones,
            // say 50000 bytes, go through compressImage, which returns null if the bytes cannot be
            // decoded as a bitmap.
            if (length < MAX_BYTES_THUMB_IMG) {
                mThumbImageData = mImageData;
            } else {
                mThumbImageData = compressImage(mImageData);            // compress image
            }
        }

        mSuccessCallback = args.getString(ShareConstants.SHARE_MSG_SUCCESS_CALLBACK);
        mErrorCallback = args.getString(ShareConstants.SHARE_MSG_ERROR_CALLBACK);

        Logger.debug(TAG, "mUrl = " + mUrl + ", mTitle = " + mTitle + ", mImgUrl = " + mImgUrl
                + ", mDescription = " + mDescription + ", mBase64 = " + base64Image
                + ", mSuccessCallback = " + mSuccessCallback + ", mErrorCallback = " + mErrorCallback);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory; the stream is closed in finally and
     * close errors are ignored.
     */
    private byte[] bmpToByteArray(Bitmap bitmap) {
        byte[] imageBytes = null;
        if (null == bitmap) {
            Logger.debug(TAG, "Bitmap is null, and can not get byte array!");
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imageBytes = baos.toByteArray();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }
        return imageBytes;
    }

    private static final int MAX_PIXELS_THUMB_IMG = 28000;            // 7000 * 4.0
    /**
     * Byte size from which the constructor re-encodes the image instead of using it as the
     * thumbnail directly.
     */
    private static final int MAX_BYTES_THUMB_IMG = 32000;
    /**
     * Decodes the bytes and returns null if that fails. Images over 28000 pixels are scaled down
     * to about that area, and smaller ones are only re-encoded; either way the result is a JPEG
     * from bmpToByteArray.
     */
    private byte[] compressImage(byte[] imgBytes) {
        if (null == imgBytes) {
            Logger.debug(TAG, "No image, and can not compress!");
            return null;
        }

        Bitmap primitiveBp;
        byte[] compressByte = null;
        try {
            primitiveBp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to get primitiveBp");
            return null;
        }
        // the data could not be decoded as an image
        if (primitiveBp == null) {
            Logger.error(TAG, "Failed to get primitiveBp");
            return null;
        }

        //get primitive size
        double primitiveHeight = primitiveBp.getHeight();
        double primitiveWidth = primitiveBp.getWidth();
        Logger.debug(TAG, "compressImage(), primitiveWidth = " + primitiveWidth + ", primitiveHeight = " + primitiveHeight);
        // Ratio of the image area to the pixel budget; above 1 means the image must shrink.
        double pixel = ((primitiveWidth) * (primitiveHeight)) / MAX_PIXELS_THUMB_IMG;
        if (pixel > 1) {
            // Each side is divided by the square root, so the area drops by the full ratio. For
            // example, 400x280 is 112000 pixels, the ratio is 4, each side is divided by 2, and
            // the result is 200x140 = 28000.
            double compressionRatio = Math.sqrt(pixel);
            Logger.debug(TAG, "compressImage(), the compressionRatio = " + compressionRatio);

            // The int cast truncates, so the scaled area can fall slightly below the budget.
            int compressHeight = (int) (primitiveHeight / compressionRatio);
            int compressWidth = (int) (primitiveWidth / compressionRatio);
            Logger.debug(TAG, "compressImage(), compressWidth = " + compressWidth
                    + ", compressHeight = " + compressHeight);

            //get compress bitmap
            Bitmap compressBp = Bitmap.createScaledBitmap(primitiveBp, compressWidth, compressHeight, true);
            compressByte = bmpToByteArray(compressBp);   // compress image

            if (null != compressByte) {
                Logger.debug(TAG, "compressImage(), compressBytes length = " + compressByte.length);
            }

            // Both bitmaps are recycled only after their bytes have been encoded, releasing pixel
            // memory that is no longer needed.
            if (!primitiveBp.isRecycled()) {
                primitiveBp.recycle();
            }

            if (!compressBp.isRecycled()) {
                compressBp.recycle();
            }

            return compressByte;
        } else {                                // primitive image is OK, and it is only convert
            // Images within the pixel budget keep their size but are still re-encoded as JPEG.
            byte[] normalBytes = bmpToByteArray(primitiveBp);

            if (!primitiveBp.isRecycled()) {
                primitiveBp.recycle();
            }

            return normalBytes;
        }
    }

    /**
     * Returns the text after the first "base64,". For "data:image/png;base64,AAAA" the marker
     * starts at index 15, so substring(22) gives "AAAA"; null input or no marker gives null.
     */
    private String filterImageBase64(String imgBase64) {
        if (imgBase64 == null) {
            return null;
        }
        int searchIndex = imgBase64.indexOf(BASE64_IMAGE_HEADER);
        if (searchIndex < 0) {
            return null;
        }

        return imgBase64.substring(searchIndex + BASE64_STRING_LENGTH);
    }

}
