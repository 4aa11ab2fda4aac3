/*
 * Process-wide singleton holding the shared state of the plugin bar views: plugin lists, a
 * per-page plugin map, the visible screen, bar heights, visibility flags and some timing fields.
 * Getters hand out the live collections, and the list setters copy elements into those same list
 * objects, so earlier references see the new contents. The external AnyDoorViewConfig must be set
 * before the height setters run, because they read its bottom padding without a null check.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.view.View;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewConfig {
    public static final String TOP = "top";
    /**
     * Values stored in mCurrentScreen; the default is SCREEN_CENTER.
     */
    public static class SCREEN
    {
        public static final int SCREEN_LEFT = 1;
        public static final int SCREEN_CENTER = 2;
        public static final int SCREEN_RIGHT = 3;
    }

    public static class NATIVEFOUNCTION{
        public static final String NF_ACT_VIEW_PAGE = "ViewPage";
        public static final String NF_ACT_LOGIN_CHANGED = "SSOTicketChanged";
    }
    public float density;
    /**
     * 是否单行模式
     */
    private boolean mSingleLine = false;

    /**
     * 当前显示的屏幕
     */
    private int mCurrentScreen = SCREEN.SCREEN_CENTER;
    private boolean isShowBluerBar = false;
    private boolean pluginVisible = true;//标识插件栏目的显示和隐藏
    private float anydoorBuleViewHeight;//铃铛栏在屏幕中的高
    private float anydoorMainViewHeight;//插件栏在屏幕中的高

    public void setAnydoorMainViewHeight(float anydoorMainViewHeight) {
        // Stores the given height plus the bottom padding, for example 100 with padding 20 stores
        // 120; throws NullPointerException if no AnyDoorViewConfig has been set.
        this.anydoorMainViewHeight =  anydoorMainViewHeight + getAnyDoorViewConfig().getmBottomPadding();
        Logger.d("ViewConfig-------->", "anydoorMainViewHeight=" + this.anydoorMainViewHeight);
    }
    public float getAnydoorMainViewHeight() {
        return anydoorMainViewHeight;
    }

    public void setAnydoorBuleViewHeight(float anydoorBuleViewHeight) {
        // Same rule as the main view height: the padding is added on each call, and a missing view
        // config throws.
        this.anydoorBuleViewHeight = anydoorBuleViewHeight + getAnyDoorViewConfig().getmBottomPadding();
        Logger.d("ViewConfig-------->", "anydoorBuleViewHeight=" + this.anydoorBuleViewHeight);
    }
    public float getAnydoorBuleViewHeight() {
        return anydoorBuleViewHeight;
    }

    private static class SingletonHolder {
        private static ViewConfig INSTANCE = new ViewConfig();
    }

    private ViewConfig(){

    }

    public static ViewConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public boolean getSingleLine(){
        return mSingleLine;
    }

    /**
     * 所有的插件集合
     */
    private ArrayList<PluginInfo> pluginInfos = new ArrayList<>();

    public ArrayList<PluginInfo> getPluginInfos() {
        return pluginInfos;
    }

    public void setPluginInfos(ArrayList<PluginInfo> _pluginInfos) {
        // Clears and refills the same list instead of replacing it; a null argument throws in the
        // loop after the list has already been emptied.
        pluginInfos.clear();
        for (PluginInfo item : _pluginInfos) {
            pluginInfos.add(item);
        }
    }

    /**
     * 可切换的插件集合
     */
    private ArrayList<PluginInfo> pluginSwitchInfos = new ArrayList<>();
    public ArrayList<PluginInfo> getPluginSwitchInfos() {
        return pluginSwitchInfos;
    }

    public void setPluginSwitchInfos(ArrayList<PluginInfo> _pluginSwitchInfos) {
        // Same copy-into-place behaviour as setPluginInfos.
        pluginSwitchInfos.clear();
        for (PluginInfo item : _pluginSwitchInfos) {
            pluginSwitchInfos.add(item);
        }
    }
    /**
     * 所有插件图标的集合--根据页卡位置区分，key：页卡标识；value:插件集合
     */
    private HashMap<Integer,ArrayList<PluginInfo>> switchPInfoMap = new HashMap<Integer,ArrayList<PluginInfo>>();
    public HashMap<Integer, ArrayList<PluginInfo>> getSwitchPInfoMap() {
        return switchPInfoMap;
    }

    public void setSwitchPInfoMap(HashMap<Integer, ArrayList<PluginInfo>> switchPInfoMap) {
        // Empties the map currently held, then keeps the caller's map object itself, so later
        // changes through either reference affect both.
        this.switchPInfoMap.clear();
        this.switchPInfoMap = switchPInfoMap;
    }

    /**
     * 设置是否单行
     */
    public void setSingleLine(boolean _mSingleLine){
        this.mSingleLine = _mSingleLine;
    }

    public boolean isShowBluerBar() {
        return isShowBluerBar;
    }

    public void setShowBluerBar(boolean showBluerBar) {
        isShowBluerBar = showBluerBar;
    }

    public boolean isPluginVisible() {
        return pluginVisible;
    }

    public void setPluginVisible(boolean pluginVisible) {
        this.pluginVisible = pluginVisible;
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setmCurrentScreen(int _mCurrentScreen) {
        this.mCurrentScreen = _mCurrentScreen;
    }

    /**
     * 对外暴露的view配置
     */
    private AnyDoorViewConfig mAnyDoorViewConfig;
    public void setAnyDoorViewConfig(AnyDoorViewConfig _mAnyDoorViewConfig){
        this.mAnyDoorViewConfig = _mAnyDoorViewConfig;
        // A null config is stored but skips the preference read, leaving mSingleLine as it was.
        if(mAnyDoorViewConfig==null){
            return;
        }
        // Single-line mode is reloaded from the boolean preference plugin_type_is_single, false
        // when absent, replacing any value set earlier by setSingleLine.
        mSingleLine = SharedPrefUtil2.getBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single",false);
    }
    public AnyDoorViewConfig getAnyDoorViewConfig(){
        return mAnyDoorViewConfig;
    }
    public int getBottomPadding(){
        // Unlike the height setters, this falls back to 0 when no view config is set.
        if(mAnyDoorViewConfig!=null){
            return mAnyDoorViewConfig.getmBottomPadding();
        }
        return 0;
    }

    public void clearData(){
        // Clears contents only; the list and map objects stay the same, and after
        // setSwitchPInfoMap this also empties the map the caller passed in.
        pluginInfos.clear();
        pluginSwitchInfos.clear();
        switchPInfoMap.clear();
    }


    public long mInitTime = 0;

    public long mCreateTime = 0;

    public long mInitFinishTime = 0;

    public long mInitAnydoorTime = 0;
    /**
     * 控制铃铛和信息栏的显示和隐藏
     */
    private int infoBarVisible = View.INVISIBLE;

    public void setInfoBarVisible(int infoBarVisible) {
        this.infoBarVisible = infoBarVisible;
    }

    public int getInfoBarVisible() {
        return infoBarVisible;
    }

    /**
     * 控制anydoor内部默认铃铛栏的可见性
     */
    private boolean isDefaultShowBlueBar = false;

    public void setDefaultShowBlueBar(boolean defaultShowBlueBar) {
        isDefaultShowBlueBar = defaultShowBlueBar;
    }

    public boolean isShowDefaultBlueBar() {
        return isDefaultShowBlueBar;
    }

    public int isShakeViewVisibility = 0;

    public boolean needShowHostLeftView = false;
}
