/*
 * Carries the share parameters from a page and turns them into a ShareInfoBean when constructed.
 * The bean takes the title, content, url and image URL, plus a car_friend value read from the
 * options JSON. It is built once, so changing the public fields afterwards does not change it. The
 * ten-argument constructor sets shareType and binaryimage only after the bean exists, so neither
 * is part of it.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

import android.text.TextUtils;

import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo2 {
	/**
	 * -1 means no type was given, and the bean's own type is then left alone.
	 */
	public int type = -1;
	public String platform;
	public String url;
	public String title;
	public String content;
	public String imgUrl;
	public String options;
	public String extOptions;
	public String shareType;
	public String binaryimage;
	
	public ShareInfoBean shareInfoBean;

	public ShareInfo2(String platform, String url, String title,
			String content, String imgUrl, String options, String extOptions,
			int type) {
		super();
		this.platform = platform;
		this.url = url;
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.options = options;
        this.extOptions = extOptions;
		this.type = type;
		// Runs last, so it sees all the fields assigned above.
		shareInfoBean = createShareInfoBean();
	}
	
	public ShareInfo2(String platform, String url, String title,
            String content, String imgUrl, String options, String extOptions,
            int type,String shareType,String binaryimage) {
	    // The bean is built inside this delegated call, before shareType and binaryimage are
	    // assigned.
	    this(platform,url,title,content,imgUrl,options,extOptions,type);
	    this.shareType = shareType;
	    this.binaryimage = binaryimage;
	}
	
	public ShareInfoBean getShareInfoBean() {
		return shareInfoBean;
	}

	/**
	 * Each call builds a new bean from the current fields but does not store it in shareInfoBean.
	 */
	public ShareInfoBean createShareInfoBean() {
		ShareInfoBean bean;
        String carfriend = parseCarFriendParams(options);
		bean = new ShareInfoBean(title, content, url, carfriend, imgUrl);
		if (type != -1) {
            bean.setType(type);
        }
		return bean;
	}

    /**
     * Returns null for empty or invalid options. For {"car_friend":"x"} it returns x, and an empty
     * string when the key is absent, as optString does.
     */
    private String parseCarFriendParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(params);
            return jsonObj.optString("car_friend");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Release builds get an empty string, so none of the share data is printed.
        if(!LogUtil.isDebug){
            return "";
        }
        return "ShareInfo2{" +
                "shareType='" + shareType + '\'' +
                ", binaryimage='" + binaryimage + '\'' +
                ", shareInfoBean=" + shareInfoBean +
                '}';
    }
}
