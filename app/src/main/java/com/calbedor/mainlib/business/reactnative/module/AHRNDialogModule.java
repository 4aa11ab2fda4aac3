/*
 * Exposes native dialogs to React Native JavaScript under the module name AHRNAlertViewModule. It
 * offers alert variants with OK, cancel and close buttons, a menu of strings, and one shared
 * blocking progress dialog. Each alert method builds a fresh AHCustomDialog on the current
 * activity, wires each button click to invoke the matching JS callback, then shows the dialog; any
 * exception is printed and swallowed, so JS is not told of the failure. The progress dialog lives
 * in vProgressDialog: showProgressDialog replaces any existing one and registers a lifecycle
 * listener. hideProgressDialog, that listener's onActivityDestroyed and bridge teardown each
 * dismiss the dialog and unregister the listener.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;

public class AHRNDialogModule extends ReactContextBaseJavaModule {
    /**
     * The single progress dialog this module manages. It is not reset to null after hiding, so
     * later hide calls cancel and dismiss the same instance again.
     */
    AHCustomProgressDialog vProgressDialog;

    public AHRNDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string, which differs from the class name;
        // changing it breaks every JS caller.
        return "AHRNAlertViewModule";
    }


    /**
     * @param title    标题
     * @param message  并排显示的内容
     * @param okTitle  点击按钮的名称
     * @param callback 点击按钮的回调
     */
    @ReactMethod
    public void showOKDialog(String title, String message, String okTitle, final Callback callback) {
        try {
            // Building and showing the dialog sit inside this try, so a failure here is only
            // printed and the callback is never wired up or fired.
            AHCustomDialog ahCustomDialog = new AHCustomDialog(getCurrentActivity());
            // A null or empty title skips setTitle, so JS cannot set a blank title this way.
            if (!TextUtils.isEmpty(title)) {
                ahCustomDialog.setTitle(title);
            }
            ahCustomDialog.setOkBtnOnClickListener(okTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets no arguments; JS only learns that the OK button was
                    // pressed.
                    callback.invoke();
                }
            });
            // Unlike the title, the message is set unconditionally, so a null or empty message is
            // passed straight through.
            ahCustomDialog.setMessage(message);
            ahCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param title    标题
     * @param message  并排显示的内容
     * @param okTitle  点击按钮的名称
     * @param showClose 是否显示关闭按钮
     * @param callback 点击按钮的回调
     */
    @ReactMethod
    public void showCloseBtnWithOKDialog(String title, String message, String okTitle, boolean showClose, final Callback callback) {
        try {
            // Same build steps as showOKDialog, plus the close-view toggle before show.
            AHCustomDialog ahCustomDialog = new AHCustomDialog(getCurrentActivity());
            if (!TextUtils.isEmpty(title)) {
                ahCustomDialog.setTitle(title);
            }
            ahCustomDialog.setOkBtnOnClickListener(okTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke();
                }
            });
            ahCustomDialog.setMessage(message);

            // The close view gets no listener here, so closing the dialog through it invokes no JS
            // callback.
            ahCustomDialog.showCloseView(showClose);

            ahCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param title    标题
     * @param message  内容
     * @param cancelTitle 取消按钮title
     * @param callback 点击取消的回调
     */
    @ReactMethod
    public void showCancelDialog(String title, String message, String cancelTitle, final Callback callback) {
        try {
            AHCustomDialog ahCustomDialog = new AHCustomDialog(getCurrentActivity());
            if (!TextUtils.isEmpty(title)) {
                ahCustomDialog.setTitle(title);
            }
            // Only a cancel button is configured; clicking it is the only path that reaches the JS
            // callback.
            ahCustomDialog.setCancelBtnOnClickListener(cancelTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke();
                }
            });
            ahCustomDialog.setMessage(message);
            ahCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param title    标题
     * @param message  内容
     * @param okTitle 确定按钮title
     * @param cancelTitle 取消按钮title
     * @param okCallback 点击确定的回调
     * @param cancelCallback 点击取消的回调
     */
    @ReactMethod
    public void showOKAndCancelDialog(String title, String message,String okTitle,String cancelTitle, final Callback okCallback, final Callback cancelCallback) {
        try {
            AHCustomDialog ahCustomDialog = new AHCustomDialog(getCurrentActivity());
            if (!TextUtils.isEmpty(title)) {
                ahCustomDialog.setTitle(title);
            }
            // OK and cancel each get their own callback, so JS can tell which button was pressed.
            ahCustomDialog.setOkBtnOnClickListener(okTitle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    okCallback.invoke();
                }
            });
            ahCustomDialog.setCancelBtnOnClickListener(cancelTitle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelCallback.invoke();
                }
            });
            ahCustomDialog.setMessage(message);
            ahCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param title    标题
     * @param message  并排显示的内容
     * @param okTitle  点击按钮的名称
     * @param cancelTitle 取消按钮title
     * @param showClose 是否显示关闭按钮
     * @param okCallback 点击确定的回调
     * @param cancelCallback 点击取消的回调
     */
    @ReactMethod
    public void showCloseBtnWithOKAndCancelDialog(String title, String message,String okTitle,String cancelTitle, boolean showClose, final Callback okCallback, final Callback cancelCallback) {
        try {
            AHCustomDialog ahCustomDialog = new AHCustomDialog(getCurrentActivity());
            if (!TextUtils.isEmpty(title)) {
                ahCustomDialog.setTitle(title);
            }
            // Same wiring as showOKAndCancelDialog; only the close-view toggle differs.
            ahCustomDialog.setOkBtnOnClickListener(okTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okCallback.invoke();
                }
            });
            ahCustomDialog.setCancelBtnOnClickListener(cancelTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCallback.invoke();
                }
            });
            ahCustomDialog.setMessage(message);

            // showClose comes straight from JS, and closing through that view fires neither
            // callback.
            ahCustomDialog.showCloseView(showClose);

            ahCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param actions 名称列表
     * @param menuDialogOnClickCallback 点击名称所对应的选项的回调
     */
    @ReactMethod
    public void showMenuDialog(ReadableArray actions, final Callback menuDialogOnClickCallback) {
        try {
            // An empty list or a missing callback returns silently: nothing is shown and JS gets
            // no reply.
            if (actions == null || actions.size() == 0||menuDialogOnClickCallback==null){
                return;
            }
            ArrayList<Object> objects = actions.toArrayList();
            ArrayList<String> actionList = new ArrayList<>();
            // Non-string entries are dropped, so the menu array can be shorter than actions: for
            // ["A", 5, "B"] it holds only A and B, and any index reported back refers to that
            // shorter array.
            for (Object object : objects) {
                if (object instanceof String) {
                    actionList.add(object.toString());
                }
            }
            // If every entry was non-string, no menu appears and the callback never fires.
            if (actionList.size()>0){
                AHCustomDialog.showMenuDialog(getCurrentActivity(), actionList.toArray(new String[actionList.size()]), new AHCustomDialog.MenuDialogOnClickListener() {
                    @Override
                    public void onMenuItemClick(String action, int which) {
                        // Only the index goes back to JS; the action text is discarded.
                        menuDialogOnClickCallback.invoke(which);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示loading
     * @param content
     */
    @ReactMethod
    public void showProgressDialog(String content) {
        // Empty content shows nothing and leaves any progress dialog that is already up in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // A second call replaces rather than stacks: the previous dialog is cancelled and
            // dismissed before the new one is shown.
            if (vProgressDialog != null) {
                vProgressDialog.cancel();
                vProgressDialog.dismiss();
            }
            vProgressDialog = AHCustomProgressDialog.show(getCurrentActivity(), content);
            // Neither the back key nor an outside touch closes it, so it stays until
            // hideProgressDialog, bridge teardown or the destruction of the current activity.
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
            // The listener goes on the current activity's Application, so the dialog is dismissed
            // if that activity is destroyed before JS hides it.
            registerActivityLifecycleCallbacks(getCurrentActivity().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏loading
     */
    @ReactMethod
    public void hideProgressDialog() {
        // Does nothing if showProgressDialog never created a dialog.
        if (vProgressDialog != null) {
            try {
                // Cancel, dismiss, then drop the lifecycle listener; removing a listener that is
                // not registered is harmless for Application.
                vProgressDialog.cancel();
                vProgressDialog.dismiss();
                ((Application) getReactApplicationContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns early for a null Application, so no listener is registered in that case.
     */
    private void registerActivityLifecycleCallbacks(Application application) {
        if (application == null) {
            return;
        }
        // Unregistering first keeps a single registration of this listener across repeated
        // showProgressDialog calls; Application would otherwise add it again each time.
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Only onActivityDestroyed does anything; every other lifecycle callback is empty.
     */
    Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Acts only when the destroyed activity is the module's current activity, so
            // destroying some other activity leaves the dialog up.
            if (vProgressDialog != null && activity == getCurrentActivity()) {
                try {
                    vProgressDialog.cancel();
                    vProgressDialog.dismiss();
                    // The listener removes itself once the dialog is gone, so it stops receiving
                    // lifecycle events.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Bridge teardown also closes the progress dialog and unregisters the listener, so neither
        // outlives the JS instance.
        hideProgressDialog();
    }
}
