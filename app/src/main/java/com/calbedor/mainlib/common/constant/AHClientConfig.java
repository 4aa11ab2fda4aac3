/*
 * Process-wide, lazily created singleton holding build and version settings. Its fields start with
 * built-in defaults, are overwritten through setters and are read anywhere through getInstance().
 * Some values are copied from others at creation time, so later setter calls do not reach them.
 */
package com.calbedor.mainlib.common.constant;

import android.os.Build;

public class AHClientConfig {

    /**
     * Evaluated once, when the class is initialized, by joining the model, OS release, a fixed tag
     * and the client version with tabs. The client version is the value at that moment, so later
     * calls to setAhClientVersion leave this string unchanged. It calls getInstance during this
     * class's own initialization, which Java allows on the same thread.
     */
    public static final String DEVICE_NAME = Build.MODEL + "\t" + Build.VERSION.RELEASE
            + "\tautohome\t" + AHClientConfig.getInstance().getAhClientVersion();

    /**
     * 是否是墨镇的APP
     */
    private boolean isMotownApp = false;
	/**
	 * 是否是调试包，通过setDebug配置
	 */
	private boolean isDebug = true; //default

    /**
     * 是否是无入口的APK
     */
    @Deprecated
    private boolean isActivityAPK = false;
    /**
     * 活动id
     */
	@Deprecated
    private String activityID = "1534";
	/**
	 * RNLibrary模块库当前版本
	 */
    private String rnFrameworkVersion = "0.49.5";

    /**
     * 客户端版本
     */
    private String ahClientVersion = "10.3.5"; //default

    /**
     * 提交给服务端的客户端版本，默认与客户端版本相同
     */
    private String ahClientServerVersion = ahClientVersion;
    /**
     * 最后打包的时间
     */
    private String developPackTime = "2016-02-19 16:25"; //default

	/**
	 * 是否是性能测试
	 */
	private boolean isPerformanceTest = false;
    /**
     * 打包工具写入的编译版本号
     */

    private int mBuildId = -1;
    /*
    * 打包工具编译出包时的时间戳
    * */
    private long mBuildTime = -1;

    @Deprecated
    private String URLVersion = "5.9.0"; // url 版本号
	
	@Deprecated
	private String VVsersion = "5.7.0";//统计vv版本号
    /*
    * 地方的视频开关是否展示
    * */
    @Deprecated
    private boolean isShowVideo = true;

    /**
     * Private, so the holder's instance is the only one.
     */
    private AHClientConfig() {
    }
    
	/**
	 * Holder idiom: the JVM creates the instance on the first getInstance call and runs that
	 * creation exactly once, without explicit locking.
	 */
	private static class AHClientConfigInstance {
		private static final AHClientConfig mAHClientConfig = new AHClientConfig();
	}
	
	/*
	 * 获取实例对象
	 */
	public static AHClientConfig getInstance() {
		return AHClientConfigInstance.mAHClientConfig;
	}

    /**
     * Returns true until setDebug(false) is called.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Deprecated
    public boolean isActivityAPK() {
        return isActivityAPK;
    }

    @Deprecated
    public void setActivityAPK(boolean activityAPK) {
        isActivityAPK = activityAPK;
    }

    @Deprecated
    public String getActivityID() {
        return activityID;
    }

    @Deprecated
    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getRnFrameworkVersion() {
        return rnFrameworkVersion;
    }

    public void setRnFrameworkVersion(String rnFrameworkVersion) {
        this.rnFrameworkVersion = rnFrameworkVersion;
    }

    public String getAhClientVersion() {
        return ahClientVersion;
    }

    /**
     * Only this field changes; ahClientServerVersion and DEVICE_NAME keep the value copied
     * earlier, so set the server version separately if it must follow.
     */
    public void setAhClientVersion(String ahClientVersion) {
        this.ahClientVersion = ahClientVersion;
    }

    public String getAhClientServerVersion() {
        return ahClientServerVersion;
    }

    /**
     * Starts equal to the default client version, copied when the instance is constructed.
     */
    public void setAhClientServerVersion(String ahClientServerVersion) {
        this.ahClientServerVersion = ahClientServerVersion;
    }

	public boolean isPerformanceTest() {
		return isPerformanceTest;
	}

	public void setPerformanceTest(boolean performanceTest) {
		isPerformanceTest = performanceTest;
	}

	@Deprecated
    public String getURLVersion() {
        return URLVersion;
    }
	@Deprecated
	public void setURLVersion(String uRLVersion) {
		URLVersion = uRLVersion;
	}

	@Deprecated
	public String getVVsersion() {
		return VVsersion;
	}
	@Deprecated
	public void setVVsersion(String vVsersion) {
		VVsersion = vVsersion;
	}

    @Deprecated
    public boolean isShowVideo() {
        return isShowVideo;
    }

    @Deprecated
    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }
	
    public String getDevelopPackTime() {
		return developPackTime;
	}

	public void setDevelopPackTime(String developPackTime) {
		this.developPackTime = developPackTime;
	}

    public boolean isMotownApp() {
        return isMotownApp;
    }

    public void setMotownApp(boolean motownApp) {
        isMotownApp = motownApp;
    }

    /**
     * Build id and build time both stay at -1 until these setters are called.
     */
    public void setBuildId(int mBuildId) {
        this.mBuildId = mBuildId;
    }
    public void setBuildTime(long mBuildTime) {
        this.mBuildTime = mBuildTime;
    }

    public int getBuildId() {
        return mBuildId;
    }

    public long getBuildTime() {

        return mBuildTime;
    }
}
