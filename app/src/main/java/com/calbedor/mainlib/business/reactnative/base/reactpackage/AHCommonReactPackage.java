/*
 * Supplies the React Native runtime with the app's built-in native modules and view managers. Each
 * call to createNativeModules or createViewManagers builds a new list of new instances. Most
 * constructors get the given context, and those that take it also get the inherited
 * mInstanceManager. The SVG components come from a separately created SvgPackage, and its results
 * are merged in at a fixed position. A fragment can be attached and read back through the getter
 * and setter, but nothing else in this class reads it. The static onRequestPermissionsResult lets
 * an outside caller route permission results to the calendar module.
 */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import com.calbedor.mainlib.business.reactnative.advert.AHRNAdEventModule;
import com.calbedor.mainlib.business.reactnative.advert.AHRNAdViewManager;
import com.calbedor.mainlib.business.reactnative.advert.loader.AHRNAdvertLoaderModule;
import com.calbedor.mainlib.business.reactnative.advert.loader.AHRNAdvertResponseModule;
import com.calbedor.mainlib.business.reactnative.advert.request.AHRNAdvertClickReportModule;
import com.calbedor.mainlib.business.reactnative.advert.request.AHRNAdvertRequestModule;
import com.calbedor.mainlib.business.reactnative.advert.view.AHRNAdvertViewManager;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitModule;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.module.AHImageLabelSizeModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNABModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNAlarmModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNAlbumImageSizeModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNAlbumMudule;
import com.calbedor.mainlib.business.reactnative.module.AHRNBottomSheetModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCallbackModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCameraModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCityChoiseModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNContextModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCookieModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNDataProviderModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNDatabaseModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNDeviceInfoModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNDialogModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNEncryptModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNFloatModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNImageToolsModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNImageWatcherModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNKeyboardModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNLocationModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNLogReportModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNMeasureTextModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNNetworkModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNOneKeyLoginModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNOneRateModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNPVModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNPayModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNPreferenceModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNPreloadingMudle;
import com.calbedor.mainlib.business.reactnative.module.AHRNRouteModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNScanModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNSelectCarModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNShakeModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNShareModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNSmartVideoModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNStatusBarModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNStringToolsModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNUIKitAlbumMudule;
import com.calbedor.mainlib.business.reactnative.module.AHRNUserInfoModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNVersionModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNVoiceInputModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNWebSocketModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.AHRToNMessagerModule;
import com.calbedor.mainlib.business.reactnative.module.AHUploadViewModule;
import com.calbedor.mainlib.business.reactnative.module.alarm.AHRNCalendarModule;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventDispatcherModule;
import com.calbedor.mainlib.business.reactnative.module.map.AHRNOuterMapModule;
import com.calbedor.mainlib.business.reactnative.module.redpacketrain.AHRNRedRainViewManager;
import com.calbedor.mainlib.business.reactnative.module.speech.AHRNSpeechModule;
import com.calbedor.mainlib.business.reactnative.utils.AHRNToolsModule;
import com.calbedor.mainlib.business.reactnative.view.AHImageLabel.AHImageLabelViewManager;
import com.calbedor.mainlib.business.reactnative.view.animview.AHRNLottieViewManager;
import com.calbedor.mainlib.business.reactnative.view.audioplay.AHRNAudioPlayViewManager;
import com.calbedor.mainlib.business.reactnative.view.bigtitle.AHRNBigTitleManager;
import com.calbedor.mainlib.business.reactnative.view.bigtitle.NewUIKitAHRNBigTitleManager;
import com.calbedor.mainlib.business.reactnative.view.cardview.RNCardViewManager;
import com.calbedor.mainlib.business.reactnative.view.embeddedbrowser.AHRNEmbeddedBrowserManager;
import com.calbedor.mainlib.business.reactnative.view.imageview.AHRNImageViewV2Manager;
import com.calbedor.mainlib.business.reactnative.view.lineargradientview.AHLinearGradientManager;
import com.calbedor.mainlib.business.reactnative.view.live.AHRNLiveStreamingManager;
import com.calbedor.mainlib.business.reactnative.view.loadhintview.AHRNLoadHintView;
import com.calbedor.mainlib.business.reactnative.view.lottery.AHRNLotteryManager;
import com.calbedor.mainlib.business.reactnative.view.mapview.AHRNMapViewManager;
import com.calbedor.mainlib.business.reactnative.view.messageview.AHRNMessagerViewManager;
import com.calbedor.mainlib.business.reactnative.view.navigationbar.AHRNNavigationBar;
import com.calbedor.mainlib.business.reactnative.view.navigationbar.AHRNPrimaryNavigationView;
import com.calbedor.mainlib.business.reactnative.view.navigationbar.AHRNSecondlyNavigationFilterView;
import com.calbedor.mainlib.business.reactnative.view.navigationbar.AHRNSecondlyNavigationView;
import com.calbedor.mainlib.business.reactnative.view.navigationbar.AHRNSlideNavigationBar;
import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.AHRNRangeSeekBarViewManager;
import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2.AHRNRangeSeekBarViewManagerV2;
import com.calbedor.mainlib.business.reactnative.view.ratingbar.AHRNRatingBarViewManager;
import com.calbedor.mainlib.business.reactnative.view.refreshview.AHRNRefreshHeaderManager;
import com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter.AHRNRefreshFooterManager;
import com.calbedor.mainlib.business.reactnative.view.reuselist.AHRNListViewManager;
import com.calbedor.mainlib.business.reactnative.view.richtextview.AHRNRichTextViewManager;
import com.calbedor.mainlib.business.reactnative.view.ringview.AHRNRingViewManager;
import com.calbedor.mainlib.business.reactnative.view.scaleImageView.AHRNScaleImageViewManager;
import com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview.AHRNSelectCarCustomDataViewManager;
import com.calbedor.mainlib.business.reactnative.view.shadowview.svg.SvgPackage;
import com.calbedor.mainlib.business.reactnative.view.shareview.AHRNShareViewManager;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusViewManager;
import com.calbedor.mainlib.business.reactnative.view.switchview.AHSwitchViewManager;
import com.calbedor.mainlib.business.reactnative.view.videoplay.AHVideoPlayViewManager;
import com.calbedor.mainlib.business.reactnative.view.viewpager.AHBannerViewManager;
import com.calbedor.mainlib.business.reactnative.view.viewpager.AHIndicatorViewManager;
import com.calbedor.mainlib.business.reactnative.view.viewtracker.AHTrackerViewManager;
import com.calbedor.mainlib.business.reactnative.view.webview.AHRNWebView;
import com.calbedor.mainlib.business.reactnative.view.zoomview.AHRNZoomImageViewManager;
import com.calbedor.mainlib.business.ttssdk.AHRNTTSModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AHBaseReactPackage, which supplies mInstanceManager. Every constructor below that takes
 * that field gets the value it holds at the moment the list is built, so a value assigned later
 * does not reach instances that were already built.
 */
public class AHCommonReactPackage extends AHBaseReactPackage {

    /**
     * Starts as null and keeps the last reference passed to the setter; no module or view manager
     * built in this class is given this fragment.
     */
    private AHCommRNFragment ahCommRNFragment;

    public AHCommRNFragment getAhCommRNFragment() {
        return ahCommRNFragment;
    }
    /**
     * Overwrites any fragment set before, and passing null clears it; because the lists below
     * never read it, setting it before or after they are built makes no difference to them.
     */
    public void setAhCommRNFragment(AHCommRNFragment ahCommRNFragment) {
        this.ahCommRNFragment = ahCommRNFragment;
    }

    /**
     * Returns a fresh list on every call, so each React context gets its own module instances
     * rather than sharing those built for an earlier context. React Native keys native modules by
     * the name each one reports. Two entries here, or an entry here and one from another
     * registered package, must not report the same name unless the module declares that it may
     * override the other.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new AHRNScanModule(reactContext));
        nativeModules.add(new AHRNAdvertRequestModule(reactContext));
        nativeModules.add(new AHRNAdEventModule(reactContext));
        nativeModules.add(new AHRNCameraModule(reactContext));
        nativeModules.add(new AHRNAlbumMudule(reactContext));
        nativeModules.add(new AHRNUIKitAlbumMudule(reactContext));
        // Whether a module also receives mInstanceManager is fixed by its constructor signature,
        // so moving a module between the one-argument and two-argument forms means changing that
        // module's constructor as well.
        nativeModules.add(new AHRNNetworkModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNPVModule(reactContext));
        nativeModules.add(new AHRNDialogModule(reactContext));
        nativeModules.add(new AHRNPreferenceModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNDatabaseModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNDataProviderModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNCookieModule(reactContext));
        nativeModules.add(new AHRToNMessagerModule(reactContext, mInstanceManager));
        nativeModules.add(new AHRNToastModule(reactContext));
        nativeModules.add(new AHRNAdvertLoaderModule(reactContext));
        nativeModules.add(new AHRNAdvertResponseModule(reactContext));
        nativeModules.add(new AHRNRouteModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNCallbackModule(reactContext));
        nativeModules.add(new AHRNDeviceInfoModule(reactContext));
        nativeModules.add(new AHRNUserInfoModule(reactContext));
        nativeModules.add(new AHRNShareModule(reactContext));
        nativeModules.add(new AHRNCityChoiseModule(reactContext));
        nativeModules.add(new AHRNSelectCarModule(reactContext));
        nativeModules.add(new AHRNLocationModule(reactContext, mInstanceManager));
        nativeModules.add(new AHRNPayModule(reactContext));
        nativeModules.add(new AHRNWindowModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNBottomSheetModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNLogReportModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNOuterMapModule(reactContext));
        nativeModules.add(new AHRNAdvertClickReportModule(reactContext));
        nativeModules.add(new AHRNPreloadingMudle(reactContext));
        nativeModules.add(new AHRNStringToolsModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNABModule(reactContext));
        nativeModules.add(new AHRNSpeechModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNStatusBarModule(reactContext));
        nativeModules.add(new AHRNBackExitModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNContextModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNVersionModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNEventDispatcherModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNEncryptModule(reactContext));
        nativeModules.add(new AHRNMeasureTextModule(reactContext));

        nativeModules.add(new AHRNImageToolsModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNSmartVideoModule(reactContext));
        nativeModules.add(new AHRNImageWatcherModule(reactContext));
        // A new SvgPackage is created just for this call, and its native modules are spliced in at
        // this point. createViewManagers builds a separate SvgPackage, so the SVG modules and
        // views do not come from a shared package object.
        nativeModules.addAll(new SvgPackage().createNativeModules(reactContext));
        nativeModules.add(new AHImageLabelSizeModule(reactContext));
        nativeModules.add(new AHRNToolsModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNShakeModule(reactContext));
        nativeModules.add(new AHRNWebSocketModule(reactContext));
        nativeModules.add(new AHRNVoiceInputModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNFloatModule(reactContext, mInstanceManager));
        nativeModules.add(new AHRNKeyboardModule(reactContext));
        nativeModules.add(new AHRNTTSModule(reactContext));
        nativeModules.add(new AHUploadViewModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNAlbumImageSizeModule(reactContext,mInstanceManager));
        nativeModules.add(new AHRNOneRateModule(reactContext));
        nativeModules.add(new AHRNOneKeyLoginModule(reactContext));

        // Besides being registered here, the calendar module is the only receiver of the
        // permission results forwarded by the static method below; that static path does not
        // depend on this list entry.
        nativeModules.add(new AHRNAlarmModule(reactContext, mInstanceManager));
        nativeModules.add(new AHRNCalendarModule(reactContext));
        // No copy is kept, so a second call builds a second full set of instances, and the caller
        // may change this list without affecting later calls.
        return nativeModules;
    }

    /**
     * Like createNativeModules, builds new view managers on every call. Apart from the SVG package
     * and the lottery manager, no manager receives reactContext; the others are built with no
     * arguments or with mInstanceManager only. React Native looks view managers up by the name
     * each reports, so names must stay unique across this list and any other registered package.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new AHIndicatorViewManager());
        viewManagers.add(new AHBannerViewManager(mInstanceManager));
        viewManagers.add(new AHSwitchViewManager());
        viewManagers.add(new AHRNAdvertViewManager());
        viewManagers.add(new AHRNAdViewManager());
        viewManagers.add(new AHVideoPlayViewManager());
        viewManagers.add(new AHRNListViewManager(mInstanceManager));
        viewManagers.add(new AHRNWebView());
        viewManagers.add(new AHRNLoadHintView());
        viewManagers.add(new AHRNSlideNavigationBar());
        viewManagers.add(new AHRNZoomImageViewManager());
        viewManagers.add(new AHRNNavigationBar(mInstanceManager));
        viewManagers.add(new AHRNPrimaryNavigationView(mInstanceManager));
        viewManagers.add(new AHRNSecondlyNavigationView(mInstanceManager));
        viewManagers.add(new AHRNSecondlyNavigationFilterView());
        viewManagers.add(new AHRNMapViewManager(mInstanceManager));
        viewManagers.add(new AHRNRingViewManager());
        viewManagers.add(new AHRNMessagerViewManager(mInstanceManager));
        viewManagers.add(new AHRNSurfaceStatusViewManager(mInstanceManager));
        viewManagers.add(new AHRNImageViewV2Manager(mInstanceManager));
        viewManagers.add(new AHLinearGradientManager());
        viewManagers.add(new AHRNRichTextViewManager());
        viewManagers.add(new AHRNSelectCarCustomDataViewManager(mInstanceManager));
        viewManagers.add(new AHRNRangeSeekBarViewManager(mInstanceManager));
        viewManagers.add(new AHRNRatingBarViewManager(mInstanceManager));
        viewManagers.add(new RNCardViewManager());
        viewManagers.add(new AHRNShareViewManager(mInstanceManager));
        // Another fresh SvgPackage, independent of the one used for native modules; its view
        // managers are merged in at this point, between the two range-seek-bar managers.
        viewManagers.addAll(new SvgPackage().createViewManagers(reactContext));
        viewManagers.add(new AHRNRangeSeekBarViewManagerV2(mInstanceManager));
        viewManagers.add(new AHRNAudioPlayViewManager());
        viewManagers.add(new AHRNRefreshFooterManager());
        viewManagers.add(new AHRNRefreshHeaderManager());
        viewManagers.add(new AHRNEmbeddedBrowserManager());
        viewManagers.add(new AHImageLabelViewManager());
        viewManagers.add(new AHRNBigTitleManager(mInstanceManager));
        viewManagers.add(new NewUIKitAHRNBigTitleManager(mInstanceManager));
        viewManagers.add(new AHRNLottieViewManager(mInstanceManager));
        viewManagers.add(new AHRNScaleImageViewManager());
        viewManagers.add(new AHRNLiveStreamingManager(mInstanceManager));
        // The only manager in this method built with both the context and mInstanceManager, so it
        // is the one that receives the context passed to this call.
        viewManagers.add(new AHRNLotteryManager(reactContext, mInstanceManager));
        viewManagers.add(new AHRNRedRainViewManager());
        viewManagers.add(new AHTrackerViewManager());
        // Returned without being cached; the order of the additions above is the order the caller
        // sees.
        return viewManagers;
    }

    /**
     * Static, so it can be called without any package instance. It passes the arguments unchanged
     * to AHRNCalendarModule's static handler and to nothing else, so any other module in the lists
     * above does not get its permission results through this method. That handler decides which
     * request codes it acts on.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        AHRNCalendarModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
