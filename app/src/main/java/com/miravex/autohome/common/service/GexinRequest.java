/*
 * Wraps OwnerRequestManager calls for push device registration, unregistration and the
 * unread-message count, logging any ApiException instead of rethrowing it. registDevice stores the
 * returned setting entity, and pullSettingEntity hands back whatever the last non-throwing
 * registDevice stored, or null before any such call.
 */
package com.miravex.autohome.common.service;

import android.content.Context;

import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.push.GenxinSettingEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;
import com.miravex.autohome.common.util.LogUtil;

public class GexinRequest {

	private Context mContext = null;
	private GenxinSettingEntity mGexinSettingEntity = null;
	private OwnerRequestManager mOrm = OwnerRequestManager.getInstance();
	
	public GexinRequest(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns 0 when the manager returned a setting entity and 1 when it returned null or threw; a
	 * throw keeps the previously stored entity.
	 */
	public int registDevice(int rand){
		int ret = 1;
		try {
			mGexinSettingEntity = mOrm.registDevice(mContext,rand);
			if (mGexinSettingEntity != null) {
				ret = 0;
			} else {
				ret = 1;
			}
		} catch (ApiException e) {
			e.printStackTrace();
			LogUtil.d("GexinRequest", "registDevice is error :" + e.getMessage());
		}
		return ret;
	}
	
	public int unregistDevice(int rand){
		int ret = 1;
		try 
		{
			if (mOrm != null && mContext != null) 
			{
				CommonResultEntity e = mOrm.unregistDevice(mContext,rand);
				// Passes the server's return code through; if the manager or context is null, ret
				// stays 1.
				ret = e.getReturnCode();
			}
		} 
		catch (ApiException e) 
		{
			e.printStackTrace();
			LogUtil.d("GexinRequest", "registDevice is error :" + e.getMessage());
		}
		return ret;
	}
	
	public GenxinSettingEntity pullSettingEntity(){
		return mGexinSettingEntity;
	}
	
	/**
	 * Returns null when the request throws.
	 */
	public UnReadMsgListEntity sendRequestForUnReadNum() {
		UnReadMsgListEntity unReadEntity = null;
		try {
			unReadEntity = mOrm.getUnreadCount(mContext);
		} catch (ApiException e) {
			LogUtil.d("GexinRequest", "sendRequestForUnReadNum is error :" + e.getMessage());
			e.printStackTrace();
		}
		return unReadEntity;
	}

}
