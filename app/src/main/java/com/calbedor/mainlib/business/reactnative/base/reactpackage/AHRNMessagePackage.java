/*
 * Bundles one native messaging module and one messenger view manager into a React Native package,
 * and gives both the same module name. The receiver for messages coming from JavaScript goes to
 * the native module. The messenger that sends to JavaScript goes to the view manager. This wires
 * both directions of one module's messaging from a single object.
 */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import com.calbedor.mainlib.business.reactnative.module.AHRToNMessagerModule;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.calbedor.mainlib.business.reactnative.view.messageview.AHRNMessagerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class AHRNMessagePackage implements ReactPackage {
    private String moduleName;
    AHRToNMessager mToNReceiver;
    AHNToRMessager mToRMessager;
    public AHRNMessagePackage(String modulename,AHRToNMessager toNReceiver,AHNToRMessager toRMessager){
        moduleName=modulename;
        mToNReceiver=toNReceiver;
        mToRMessager=toRMessager;
    }
    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> moduleList=new ArrayList<NativeModule>();
        // A new module is built on each call and bound to the given React context, but every
        // module shares the receiver passed in at construction.
        AHRToNMessagerModule module =new AHRToNMessagerModule(moduleName,reactContext,mToNReceiver);
        moduleList.add(module);
        return  moduleList;
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        List<ViewManager> viewManagerList=new ArrayList<ViewManager>();
        AHRNMessagerViewManager messagerViewManager=new AHRNMessagerViewManager(mToRMessager);
        messagerViewManager.setModulename(moduleName);
        viewManagerList.add(messagerViewManager);

        return viewManagerList;
    }
}
