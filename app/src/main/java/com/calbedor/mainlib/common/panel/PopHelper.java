/*
 * Decides whether a pop-up identified by an id may appear, using the PopConfig stored for that id
 * and, optionally, per-request overrides. Policy 1 always queues, policy 2 queues only without a
 * conflict, policy 3 shows at once only without a conflict, and any other policy shows at once.
 * Queued requests travel to PopScheduler as a PopProxy that carries the callback. requestCheck
 * runs similar tests without a callback or scheduling, and its outcomes differ in places.
 * notifyShow records an actual display for frequency limits, requestDismiss tells the scheduler a
 * pop closed, and resetStaticResource clears the shared static state in PopScheduler and
 * AbsPopController.
 */
package com.calbedor.mainlib.common.panel;

import android.support.annotation.NonNull;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

public class PopHelper
{
    public static final int RESULT_CODE_NOT_ALLOW = -1;
    public static final int RESULT_CODE_ALLOW = 0;
    public static final int RESULT_CODE_IN_LINE = 1;
    public static final String KEY_ACTIVITY_IS_DIALOG = "key-dialog";

    /**
     * Same as passing null params, so the stored config is used unchanged.
     */
    public static int requestShow(int id, @NonNull Callback callback)
    {
        return requestShow(id, null, callback);
    }

    /**
     * 申请展示弹窗，配置方式默认用类目配置文件，如无对应配置，则弹出在这个类目上无效
     * @param id   弹窗ID
     * @param callback 回调
     * @return 是否允许展示弹窗, 值为 PopHelper.RESULT_CODE_NOT_ALLOW、PopHelper.RESULT_CODE_ALLOW 或者 PopHelper.RESULT_CODE_IN_LINE
     * @see PopHelper#RESULT_CODE_NOT_ALLOW
     * @see PopHelper#RESULT_CODE_ALLOW
     * @see PopHelper#RESULT_CODE_IN_LINE
     */
    public static int requestShow(int id, PopParams params, @NonNull Callback callback)
    {
        // An id with no config is rejected through the callback and never reaches the scheduler.
        PopConfig popConfig = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if(popConfig == null)
        {
            String msg = "没有找到对应的配置，by id=" + id;
            callback.onShowRejected(RESULT_CODE_NOT_ALLOW, msg);
            return RESULT_CODE_NOT_ALLOW;
        }
        else
        {
            if(callback == null)
            {
                throw new IllegalArgumentException("you must implements com.calbedor.mainlib.common.panel.Callback");
            }

            if(AHClientConfig.getInstance().isDebug())
            {
                LogUtil.d("PopLogTag", "弹窗请求：ID=" + id + "，" + popConfig.toString());
                PopScheduler.printPopStack();
            }

            PopProxy popProxy = new PopProxy();
            popProxy.setCallback(callback);

            if(params != null)
            {
                // Cloning keeps the overrides out of the stored config that other requests for
                // this id read. A priority of -1 keeps the configured priority, and a null
                // isOptional keeps the configured value.
                popConfig = popConfig.clone();

                if(params.priority != -1)
                {
                    popConfig.priority = params.priority;
                }
                if(params.isOptional != null)
                {
                    popConfig.isOptional = params.isOptional;
                }
            }

            popProxy.setPopConfig(popConfig);
            popProxy.setPopParams(params);
            popProxy.setId(id);

            int result = RESULT_CODE_NOT_ALLOW;
            switch(popConfig.policy)
            {
                case 1:// 排队展示
                    // The return value is taken before the proxy is queued: ALLOW if nothing is
                    // showing now, otherwise IN_LINE. The proxy is handed to the scheduler in both
                    // cases.
                    result = PopScheduler.isCurrentPopNone() ? RESULT_CODE_ALLOW : RESULT_CODE_IN_LINE;
                    PopScheduler.requestShow(popProxy);
                    break;
                case 2:// 无冲突时排队展示
                    // On a conflict the request is rejected at once through the callback and is
                    // never queued.
                    if(PopScheduler.isConflict(popProxy))
                    {
                        result = RESULT_CODE_NOT_ALLOW;
                        callback.onShowRejected(RESULT_CODE_NOT_ALLOW, "此窗口不再弹出，在窗口互斥的策略下，已经有其他窗口在弹出了");
                    }
                    else
                    {
                        result = PopScheduler.isCurrentPopNone() ? RESULT_CODE_ALLOW : RESULT_CODE_IN_LINE;
                        PopScheduler.requestShow(popProxy);
                    }
                    break;
                case 3:// 无冲突时直接展示
                    if(PopScheduler.isConflict(popProxy))
                    {
                        result = RESULT_CODE_NOT_ALLOW;
                        callback.onShowRejected(RESULT_CODE_NOT_ALLOW, "此窗口不再弹出，在窗口互斥的策略下，已经有其他窗口在弹出了");
                    }
                    else
                    {
                        // Shown without going through the scheduler, so it is neither queued nor
                        // tracked there by this call.
                        result = RESULT_CODE_ALLOW;
                        callback.onShowSuccess();
                    }
                    break;
                default:
                    // Any policy other than 1, 2 or 3 shows immediately without checks.
                    result = RESULT_CODE_ALLOW;
                    callback.onShowSuccess();
                    break;
            }
            return result;
        }
    }

    /**
     * 当前没有弹窗在展示
     */
    public static boolean isCurrentPopNone()
    {
        return PopScheduler.isCurrentPopNone();
    }

    /**
     * 检查弹窗是否能正常显示
     */
    public static int requestCheck(int id)
    {
        return requestCheck(id, null);
    }

    /**
     * 检查弹窗是否能正常显示
     */
    public static int requestCheck(int id, PopParams params)
    {
        // Unlike requestShow, a missing config counts as allowed here.
        PopConfig popConfig = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if(popConfig == null)
        {
            return RESULT_CODE_ALLOW;
        }

        // For policy 1 on a page that isn't one-level, the frequency checks are skipped and only
        // the final busy check applies.
        if(popConfig.policy == 1)
        {
            if(AbsPopController.isOneLevelPage())
            {
                if(popConfig.frequencyType == 1)// 每天展示次数控制
                {
                    // 是否超出展示次数
                    if(!PopScheduler.sController.isCanShowByCount())
                    {
                        LogUtil.d("PopLogTag", "requestCheck：ID=" + id + "，展示次数已达上限");
                        return RESULT_CODE_NOT_ALLOW;
                    }

                    // 已经展示过必要弹窗时，非必要弹窗本次忽略
                    if(!PopScheduler.sController.isCanShowByNecessity())
                    {
                        LogUtil.d("PopLogTag", "requestCheck：ID=" + id + "，已经展示过必要弹窗，非必要弹窗本次忽略");
                        return RESULT_CODE_NOT_ALLOW;
                    }
                }
                else if(popConfig.frequencyType == 2)// 按照次数累积
                {
                    if(!PopScheduler.sController.isCanShowByNumber(popConfig, params))
                    {
                        LogUtil.d("PopLogTag", "requestCheck：ID=" + id + "，展示次数已达上限");
                        return RESULT_CODE_NOT_ALLOW;
                    }
                    else
                    {// 当判断次数时，则不需要判断是否有其他弹出
                        // Frequency type 2 returns ALLOW as soon as the number check passes,
                        // without asking whether another pop is showing.
                        return RESULT_CODE_ALLOW;
                    }
                }
            }
        }
        else if(popConfig.policy == 3 || popConfig.policy == 2)
        {
            // A temporary proxy without a callback, used only for the conflict test; nothing is
            // scheduled.
            PopProxy popProxy = new PopProxy();
            popProxy.setPopConfig(popConfig);
            popProxy.setId(id);
            if(PopScheduler.isConflict(popProxy))
            {
                return RESULT_CODE_NOT_ALLOW;
            }
            return RESULT_CODE_ALLOW;
        }
        else
        {
            return RESULT_CODE_ALLOW;
        }

        // Reached only for policy 1. A busy scheduler gives NOT_ALLOW here, where requestShow
        // would return IN_LINE: for example, policy 1, frequency 1, under the limit, with another
        // pop showing, gives NOT_ALLOW.
        return PopScheduler.isCurrentPopNone() ? RESULT_CODE_ALLOW : RESULT_CODE_NOT_ALLOW;
    }

    /**
     * 通知弹窗隐藏
     */
    public static void requestDismiss(int id)
    {
        // Dismissals for ids without a config are not passed to the scheduler.
        PopConfig popConfig = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if(popConfig == null)
        {
            return;
        }

        PopScheduler.onDismiss(id);

        if(LogUtil.isDebug)
        {
            LogUtil.d("PopLogTag", "弹窗dismiss：ID=" + id + "，" + popConfig.toString());
            // Printed after onDismiss, so the stack shows the state after removal.
            PopScheduler.printPopStack();
        }
    }

    /**
     * 显示弹窗，这是是真正把弹窗显示给用户了
     * @param id   弹窗id
     */
    public static void notifyShow(int id, PopParams params)
    {
        // Reads the stored config, so an isOptional override given to requestShow does not change
        // which counter is updated here.
        PopConfig popConfig = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if(popConfig == null)
        {
            return;
        }

        // 弹窗是否是可选的；必要的弹窗则不限制是否已经展示过了
        if(popConfig.isOptional)
        {
            // Optional pops raise the counter for their frequency type; any type other than 1 or 2
            // records nothing.
            if(popConfig.frequencyType == 1)
            {// 1-每天展示次数控制
                PopScheduler.sController.increaseShowCount(popConfig);
            }
            if(popConfig.frequencyType == 2)
            {// 2-按照次数累计，达到条件后弹出
                PopScheduler.sController.increaseShowNumber(popConfig, params);
            }
        }
        else
        {
            // Non-optional pops are recorded as necessity shows instead of being counted.
            PopScheduler.sController.addNecessityShow(popConfig);
        }
    }

    /**
     * 重置所有资源，内部调用
     */
    public static void resetStaticResource()
    {
        // Resets the scheduler, then clears the necessity names and the start-up show count kept
        // on AbsPopController.
        PopScheduler.resetPopScheduler();// 重置所有数据
        AbsPopController.sNecessityDialogNames.clear();
        AbsPopController.sDialogShowCountFromStartUp = 0;
    }

    /**
     * 清除过期数据，DEBUG用，内部调用
     * @param date 时间
     */
    public static void clearExpiredData(String date)
    {
        // Outside debug mode this does nothing.
        if(LogUtils.isDebug)
        {
            PopDB.clearExpiredData(date);
        }
    }
}
