package tinker.sample.android.callback;

import android.content.Context;

/**
 * AH封装的一些其他回调
 * <p>
 */
public interface IAHTinkerStateCallback {

    /**
     * 检查是否需要自动重启
     *
     * @param context
     */
    void onCheckIfNeedKill(Context context);

    /***
     * 在tinker加载完成之后触发
     */
    void onTinkerLoadReady();

    /***
     * 重启app
     * 主动进程KILL
     *
     * @param context
     */
    void restartProcess(Context context);

}
