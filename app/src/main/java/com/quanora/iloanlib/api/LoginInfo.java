/*
 * Keeps one process-wide set of customer login fields, all stored as strings. Callers fill it
 * through the setters and hand it to LoginPolicy.Builder. LoginPolicy.check() reads the mobile,
 * name, id, channel, coordinates, city and address from it for validation. clean() nulls every
 * field but keeps the same instance, so the object can be filled again for the next login without
 * being recreated.
 */
package com.quanora.iloanlib.api;

public class LoginInfo {
	private String loginId; // Id	身份证
	private String loginCustName; // 客户姓名
	private String loginMobile; // 手机号 不能漏传
	private String loginChannelId; // 渠道编号
	private String loginLng; // 经度
	private String loginLat; // 纬度
	private String loginCity; // 所在区域
	private String loginAddress; // 详细地址
	private String loginMachineId; // 手机终端唯一标识
	private String loginMachineSN; // 机器编码
	private String loginMobileOsVer; // 手机系统版本
	private String loginSdkReturnStr; // 同盾sdk返回参数串
	private String loginMobileBrand; // 手机型号

	private String loginIsEmulator; // 是否模拟器

	private String loginPlatform; // 平台（android or ios）

	private String loginOs; // 系统版本

	private String loginTimeStamp; // 时间戳

	private String loginKaipuleVer; // Kaipule版本号

	private String loginCurVer; // 当前APP版本号
	
	private String loginReqkaipule; // kaipule返回结果
	/**
	 * 预授信参数
	 */
	private String preCreditMsg;
	
	/**
	 * 二级映射
	 */
	private String secondMapping;

	/**
	 * volatile so that a thread reading it outside the lock in getInstance() sees a fully
	 * constructed object and never a half-built one.
	 */
	private static volatile LoginInfo loginInfo;

	/**
	 * Private so that getInstance() is the only way to obtain an instance.
	 */
	private LoginInfo() {

	}

	/**
	 * Double-checked locking: the first null test skips the lock once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from creating two objects.
	 * The setters are not synchronized, so only creation is guarded.
	 */
	public static LoginInfo getInstance() {
		if (loginInfo == null) {
			synchronized (LoginInfo.class) {
				if (loginInfo == null) {
					loginInfo = new LoginInfo();
				}
			}
		}
		return loginInfo;
	}

	public String getLoginId() {
		return loginId;
	}

	/**
	 * LoginPolicy validates this value with CardValidateUtils.checkIdcard, and only after every
	 * other field has passed its check.
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginCustName() {
		return loginCustName;
	}

	public void setLoginCustName(String loginCustName) {
		this.loginCustName = loginCustName;
	}

	public String getLoginMobile() {
		return loginMobile;
	}

	/**
	 * LoginPolicy.check() accepts only a non-empty value of exactly 11 characters.
	 */
	public void setLoginMobile(String loginMobile) {
		this.loginMobile = loginMobile;
	}

	public String getLoginChannelId() {
		return loginChannelId;
	}

	public void setLoginChannelId(String loginChannelId) {
		this.loginChannelId = loginChannelId;
	}

	public String getLoginLng() {
		return loginLng;
	}

	public void setLoginLng(String loginLng) {
		// LoginPolicy checks the coordinates only for emptiness; their format is not parsed.
		this.loginLng = loginLng;
	}

	public String getLoginLat() {
		return loginLat;
	}

	public void setLoginLat(String loginLat) {
		this.loginLat = loginLat;
	}

	public String getLoginCity() {
		return loginCity;
	}

	public void setLoginCity(String loginCity) {
		this.loginCity = loginCity;
	}

	public String getLoginAddress() {
		return loginAddress;
	}

	public void setLoginAddress(String loginAddress) {
		this.loginAddress = loginAddress;
	}

	public String getLoginMachineId() {
		return loginMachineId;
	}

	public void setLoginMachineId(String loginMachineId) {
		this.loginMachineId = loginMachineId;
	}

	public String getLoginMachineSN() {
		return loginMachineSN;
	}

	public void setLoginMachineSN(String loginMachineSN) {
		this.loginMachineSN = loginMachineSN;
	}

	public String getLoginMobileOsVer() {
		return loginMobileOsVer;
	}

	public void setLoginMobileOsVer(String loginMobileOsVer) {
		this.loginMobileOsVer = loginMobileOsVer;
	}

	public String getLoginSdkReturnStr() {
		return loginSdkReturnStr;
	}

	public void setLoginSdkReturnStr(String loginSdkReturnStr) {
		this.loginSdkReturnStr = loginSdkReturnStr;
	}

	public String getLoginMobileBrand() {
		return loginMobileBrand;
	}

	public void setLoginMobileBrand(String loginMobileBrand) {
		this.loginMobileBrand = loginMobileBrand;
	}

	public String getLoginIsEmulator() {
		return loginIsEmulator;
	}

	public void setLoginIsEmulator(String loginIsEmulator) {
		this.loginIsEmulator = loginIsEmulator;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public String getLoginOs() {
		return loginOs;
	}

	public void setLoginOs(String loginOs) {
		this.loginOs = loginOs;
	}

	public String getLoginTimeStamp() {
		return loginTimeStamp;
	}

	public void setLoginTimeStamp(String loginTimeStamp) {
		this.loginTimeStamp = loginTimeStamp;
	}

	public String getLoginKaipuleVer() {
		return loginKaipuleVer;
	}

	public void setLoginKaipuleVer(String loginKaipuleVer) {
		this.loginKaipuleVer = loginKaipuleVer;
	}

	public String getLoginCurVer() {
		return loginCurVer;
	}

	public void setLoginCurVer(String loginCurVer) {
		this.loginCurVer = loginCurVer;
	}

	public String getLoginReqkaipule() {
		return loginReqkaipule;
	}

	public void setLoginReqkaipule(String loginReqkaipule) {
		this.loginReqkaipule = loginReqkaipule;
	}

	public String getPreCreditMsg() {
		return preCreditMsg;
	}

	public void setPreCreditMsg(String preCreditMsg) {
		this.preCreditMsg = preCreditMsg;
	}

	public String getSecondMapping() {
		return secondMapping;
	}

	public void setSecondMapping(String secondMapping) {
		this.secondMapping = secondMapping;
	}

	/**
	 * Resets every field, including preCreditMsg and secondMapping, to null. The singleton itself
	 * stays, so getInstance() afterwards returns this same emptied object.
	 */
	public void clean() {
		loginId = null;
		loginCustName = null;
		loginMobile = null;
		loginChannelId = null;
		loginLng = null;
		loginLat = null;
		loginCity = null;
		loginAddress = null;
		loginMachineId = null;
		loginMachineSN = null;
		loginMobileOsVer = null;
		loginSdkReturnStr = null;
		loginMobileBrand = null;
		loginIsEmulator = null;
		loginPlatform = null;
		loginOs = null;
		loginTimeStamp = null;
		loginKaipuleVer = null;
		loginCurVer = null;
		loginReqkaipule = null;
		preCreditMsg=null;
		secondMapping = null;
	}
}
