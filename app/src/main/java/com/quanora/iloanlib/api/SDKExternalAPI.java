/*
 * Entry point for a host app. A singleton gathers a host activity, two policies and two callbacks
 * through chained setters, and then start runs a fixed sequence. start debounces calls and
 * validates both policies, then shows a progress dialog and initializes library resources. It then
 * lets KeplerPolicy prepare asynchronously, runs LoginPolicy login, and on the UI thread closes
 * the dialog and routes the result code to a screen and to the success or error callback.
 * destroySelf releases the policies and the activity and reports code 500 to the success callback,
 * while exit drops the singleton itself.
 */
package com.quanora.iloanlib.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.iloanlib.platform.components.login.AddIdentityActivity;
import com.quanora.iloanlib.platform.utils.IloanLibFactory;
import com.tendcloud.tenddata.kpl.TCAgent;

/**
 * SDK 对外 API <br/>
 * 使用步骤：<br/>
 * 1. 创建 KeplerPolicy 对象，设置 Kepler 注册登录信息<br/>
 * 2. 创建 LoginPolicy 对象，设置 iLoan 登录信息<br/>
 * 3. 调用<br/>
 * <code>
 * SDKExternalAPI.getInstance()
 * .fromActivity(this)
 * .prepare(new KeplerPolicy())
 * .login(new LoginPolicy())
 * .error(errAction)
 * .success(successActon)
 * .start();
 * </code><br/>
 * 4. Activity.onDestroy() 中执行<br/>
 * <code>
 * SDKExternalAPI.getInstance().destroySelf(TAG);
 * </code>
 */
public class SDKExternalAPI {

    private static final String TAG = "SDKExternalAPI";

    //查看页面需要传入信息
    public static final String IDENTITY_REQUEST_PARAMETER = "mobile";

    /**
     * Intent extra keys used by startIdentityActivity, together with IDENTITY_REQUEST_PARAMETER
     * for the mobile number.
     */
    public static final String IDENTITY_RESULT_NAME = "name";

    public static final String IDENTITY_RESULT_ID = "id";

    /** 认证界面请求码*/
    public static final int IDENTITY_REQUEST_CODE = 30;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SDKExternalAPI instance;

    /**
     * Host activity used for the dialog, screen launches and runOnUiThread; destroySelf clears it.
     */
    private Activity mActivity;

    private KeplerPolicy mKeplerPolicy;

    private LoginPolicy mLoginPolicy;

    private Action mErrorAction;

    private Action mSuccessAction;

    /**
     * Error codes passed to mErrorAction by checkBeforeStartSDK: 10 for no KeplerPolicy, 11 for a
     * failed KeplerPolicy check, and 21 for both LoginPolicy cases.
     */
    public static final int INIT_FAILED_KEPLER_POLICY_IS_NULL = 10;

    public static final int INIT__FAILED_LOGIN_POLICY_IS_NULL = 21;

    private static final int INIT_FAILED_KEPLER_POLICY_PARAM_ERROR = 11;

    private static final int INIT__FAILED_LOGIN_POLICY_PARAM_ERROR = 21;

    //最小调用间隔时间1秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    //上次点击时间
    private static long lastClickTime = 0;

    private SDKExternalAPI() {
    }

    public static SDKExternalAPI getInstance() {

        if (instance == null) {
            synchronized (SDKExternalAPI.class) {
                if (instance == null)
                    instance = new SDKExternalAPI();
            }
        }
        return instance;
    }

    /**
     * @param activity 宿主，用于卡普乐 SDK 启动页面
     * @return SDKExternalAPI
     */
    public SDKExternalAPI fromActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    /**
     * @param keplerPolicy Kepler 初始化策略，用于初始化 Kepler。
     * @return SDKExternalAPI
     */
    public SDKExternalAPI prepare(KeplerPolicy keplerPolicy) {
        this.mKeplerPolicy = keplerPolicy;
        return this;
    }

    /**
     * @param loginPolicy iLoan 登录策略
     * @return SDKExternalAPI
     */
    public SDKExternalAPI login(LoginPolicy loginPolicy) {
        this.mLoginPolicy = loginPolicy;
        return this;
    }

    /**
     * @param errorAction 错误回调
     * @return SDKExternalAPI
     */
    public SDKExternalAPI error(Action errorAction) {
        this.mErrorAction = errorAction;
        return this;
    }

    /**
     * @param successAction 成功回调
     * @return SDKExternalAPI
     */
    public SDKExternalAPI success(Action successAction) {
        this.mSuccessAction = successAction;
        return this;
    }

    /**
     * 启动 SDK
     */
    public void start() {
        // Debounce: a call within 1000 ms of the previous call is dropped, and the drop still
        // moves lastClickTime forward. Calls at 0, 600 and 1200 ms therefore run only the first,
        // because each gap is 600.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD < MIN_CLICK_DELAY_TIME) {
            PALog.e(TAG, "SDK调用间隔时间小于最小时间间隔, 屏蔽此次调用请求!");
            lastClickTime = currentTime;
        } else {
            lastClickTime = currentTime;
            // Validation runs first, so missing policies are reported through mErrorAction even if
            // there is no activity; a null or finishing activity returns without any callback.
            if (!checkBeforeStartSDK() || mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // 打开旋转对话框
            GlobalDialog.showDialog(mActivity, null, "请稍等...");

            PALog.i(TAG, "资源初始化开始");
            // 初始化所有资源
            IloanLibFactory.init(mActivity.getApplicationContext(), "ILoanLib_1.0.0");
            // 异步调用，开发者实现回调函数
            mKeplerPolicy.prepare(mActivity, new Action() {
                @Override
                public void doAction(final int errorcode, final String message, final Object data) {
                    // 3 表示资源缓存失败
                    if (errorcode != 3 && ModulesManager.getInstance().isHomeModuleInited() && ModulesManager.getInstance().isPluginModuleInit()) {
                        PALog.i(TAG, "资源初始化完成");
                        TCAgent.onEvent(mActivity, "00-启动", "0002SDK启动");
                        // 开始登录
                        mLoginPolicy.login(mActivity, new Action() {
                            @Override
                            public void doAction(final int errorcode, final String message, final Object data) {
                                // 回到 UI 线程
                                //关闭旋转对话框
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The dialog is closed before branching, so it closes on
                                        // every login outcome.
                                        GlobalDialog.closeDialog(mActivity);
                                        if (errorcode == LoginWork.SUCCESS) {
                                            mLoginPolicy.startIloanActivity(mActivity);
                                            mSuccessAction.doAction(errorcode, message, data);
                                            PALog.i(TAG, "进入iLoan成功：" + message);
                                        } else if (errorcode == LoginWork.DEVICE_CHANGED) {
                                            mLoginPolicy.startOTPVerifyActivity(mActivity);
                                            mSuccessAction.doAction(errorcode, message, data);
                                            PALog.i(TAG, "进入iLoan成功：" + message);
                                        } else {
                                            mErrorAction.doAction(errorcode, message, data);
                                            PALog.i(TAG, "进入iLoan失败：" + message);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // 回到 UI 线程
                        //错误
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mErrorAction.doAction(errorcode, "初始化失败 请重新启动", data);
                                PALog.i(TAG, "资源初始化失败：" + message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 检查 KeplerPolicy 和 LoginPolicy 两个对象的参数
     *
     * @return boolean
     */
    private boolean checkBeforeStartSDK() {
        // Checks stop at the first failure, so at most one error callback fires; both check
        // messages count as failures only when non-empty.
        boolean result = false;
        //检查卡普乐参数
        if (mKeplerPolicy == null) {
            mErrorAction.doAction(INIT_FAILED_KEPLER_POLICY_IS_NULL, "没有设置 KeplerPolicy",
                    null);
            return result;
        }
        String errorMsg = mKeplerPolicy.check();
        if (!TextUtils.isEmpty(errorMsg)) {
            mErrorAction.doAction(INIT_FAILED_KEPLER_POLICY_PARAM_ERROR, errorMsg, null);
            return result;
        }
        //检查登录参数
        if (mLoginPolicy == null) {
            mErrorAction.doAction(INIT__FAILED_LOGIN_POLICY_IS_NULL, "没有设置 mLoginPolicy", null);
            return result;
        }
        errorMsg = mLoginPolicy.check();
        if (!TextUtils.isEmpty(errorMsg)) {
            mErrorAction.doAction(INIT__FAILED_LOGIN_POLICY_PARAM_ERROR, errorMsg, null);
            return result;
        }

        return true;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public void destroy() {
    }

    /**
     * 销毁 SDK 资源
     */
    public void destroySelf() {
        // Passes an empty string as the object handed back with code 500.
        destroySelf("");
    }

    /**
     * 销毁 SDK 资源
     */
    public void destroySelf(Object obj) {
        // The dialog is closed while mActivity is still set; then library state is released, and
        // the policies and callbacks stay referenced afterwards.
        GlobalDialog.closeDialog(mActivity);
        IloanLibFactory.exit();
        if (mLoginPolicy != null) {
            mLoginPolicy.destroy();
        }
        if (mKeplerPolicy != null) {
            mKeplerPolicy.destroy();
        }
        // set null
        if (mActivity != null) {
            mActivity = null;
        }

        // The exit notice uses the success callback with code 500 and echoes obj as data.
        if (mSuccessAction != null) {
            mSuccessAction.doAction(500, "退出SDK", obj);
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one with every field null; the
     * static lastClickTime is not reset.
     */
    public static void exit() {
        if (instance != null) {
            instance = null;
            PALog.i(TAG, "SDKExternalAPI.instance = null!");
        }
    }

    /**
     * 跳转认证界面
     */
    public void startIdentityActivity() {
        //取出值
        LoginInfo loginInfo = LoginInfo.getInstance();
        // Values come from the LoginInfo singleton, not from the policies set on this object.
        String mobile = loginInfo.getLoginMobile();
        String id = loginInfo.getLoginId();
        String name = loginInfo.getLoginCustName();
        // An empty mobile number shows a toast and starts no activity; name and id are not
        // checked.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mActivity, "请输入合法客户手机号", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mActivity, AddIdentityActivity.class);
            intent.putExtra(IDENTITY_REQUEST_PARAMETER, mobile);
            intent.putExtra(IDENTITY_RESULT_ID, id);
            intent.putExtra(IDENTITY_RESULT_NAME, name);
            // Request code 30 lets the host match the identity result in its own onActivityResult.
            mActivity.startActivityForResult(intent, IDENTITY_REQUEST_CODE);
        }
    }

    public KeplerPolicy getKeplerPolicy() {
        return mKeplerPolicy;
    }
}
