package com.miravex.autohome.userinfo;

/** 记录页面及该页所点击的按钮 */
public class UserInfoPageRecorder
{
	/** 保存界面Id */
	public int pageId;
	
	/** 保存按钮Id */
	public int selectBtnId;
	
	/**
	 * Package-private. Both values are stored exactly as given.
	 */
	UserInfoPageRecorder( int pageId , int selectBtnId)
	{
		this.pageId = pageId;
		this.selectBtnId = selectBtnId;
	}
}
