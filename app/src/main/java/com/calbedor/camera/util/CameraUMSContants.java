/*
 * String names for camera OCR pages and events, plus the parameter keys sent with them and one
 * fixed value.
 */
package com.calbedor.camera.util;

public class CameraUMSContants {
	
	/**
	 * Event and page names for the photo selection, capture, retake and crop steps.
	 */
	public static final String IMGOCR_SELECTIMG="imgocr_selectimg";
	public static final String IMGOCR_CAMERA_PAGE="imgocr_camera_page";
	public static final String IMGOCR_TAKEPHOTO="imgocr_takephoto";
	public static final String IMGOCR_RETAKEPHOTO="imgocr_retakephoto";
	public static final String IMGOCR_CROP="imgocr_crop";
	
	public final static String IMGOCR_IMAGECROP_PAGE = "imgocr_imagecrop_page";
	public final static String IMGOCR_CROPIMAGE = "imgocr_cropimage";

	/**
	 * Parameter keys; SERVICE_TYPE_VALUE is the value paired with SERVICE_TYPE.
	 */
	public static final String SERVICE_TYPE = "service_type";
	public static final String SERVICE_TYPE_VALUE = "mainapp_android";
	public static final String USER_ID = "userid";
	public static final String TIMESTAMP = "timestamp";
	public static final String TYPEID = "typeid";
	public static final String SERIESID = "seriesid";
	public static final String POS = "pos";
	public static final String CLICK_TYPE = "click_type";
	public static final String CARPVID = "pvid";
	
	

}
