/*
 * Runs permission requests one at a time through a shared static queue whose head is the request
 * in progress. start appends a request and only starts it when the queue was empty. Each result
 * comes back through onAction. It runs the caller's Action, removes the finished request and every
 * equal queued request (giving each the same result), then starts the new head.
 */
package com.calbedor.business.permission;

import com.calbedor.business.permission.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 权限申请串行管理分发类
 * <p>
 * 单例。控制同一时间点，只有一个权限申请
 * <p>
 * 请求[AbsSerialRequest]加入队列，回调到onAction后当前请求被移除，队列中与之相同(equals)的请求直接回调同一结果并移除，
 * 然后调用队列头部的AbsSerialRequest#rawStart()执行下一个申请
 */
public class SerialRequestManager {
    //排队中的权限申请，队列头部为正在执行的申请
    private static List<AbsSerialRequest> sRequestList = new ArrayList<>();
    /**
     * Guards every read and write of sRequestList, so start and onAction never interleave.
     */
    private static byte[] sLock = new byte[0];
    private static SerialRequestManager sManager;


    private SerialRequestManager() {
    }


    public static SerialRequestManager getInstance() {
        if (sManager == null) {
            synchronized (SerialRequestManager.class) {
                if (sManager == null) {
                    sManager = new SerialRequestManager();
                }
            }
        }
        return sManager;
    }

    /**
     * 加入队列，队列为空时立即开始申请，否则排队等待
     * @param request a new obj
     */
    public void start(AbsSerialRequest request) {
        synchronized (sLock) {
            if (LogUtil.sLogEnable)
                LogUtil.d("权限请求start " + Arrays.toString(request.getPermissions()) + " 当前排队数：" + sRequestList.size());
            // An empty queue means nothing is running, so this request becomes the head and starts
            // at once.
            if (sRequestList.isEmpty()) {
                sRequestList.add(request);
                request.rawStart();
            } else {
                //等待前面的申请完成后再执行
                sRequestList.add(request);
            }
        }
    }

    /**
     * 处理agent包裹的请求的权限回调，并调度下一个申请
     *
     * @param agent
     * @param strings
     */
    public void onAction(AbsActionAgent agent, List<String> strings) {
        synchronized (sLock) {
            //先回调原来的Action
            if (LogUtil.sLogEnable)
                LogUtil.d("执行权限回调" + strings);
            // The Action runs before the queue is changed. If it calls start on this thread, the
            // lock is reentrant and the queue is not yet empty, so the new request only waits at
            // the tail.
            agent.getAction().onAction(strings);
            // remove uses equals, so it drops the first equal entry in the queue.
            sRequestList.remove(agent.getTheAgent());
            if (!sRequestList.isEmpty()) {
                //存在重复权限申请，直接回调结果
                Iterator<AbsSerialRequest> iterator = sRequestList.iterator();
                while (iterator.hasNext()) {
                    AbsSerialRequest next = iterator.next();
                    // Example: for the queue [camera, mic, camera], a camera result removes the
                    // first camera entry. The second camera entry then gets the same result and is
                    // removed, leaving mic to start.
                    if (agent.getTheAgent().equals(next)) {
                        if (LogUtil.sLogEnable)
                            LogUtil.d("存在重复权限申请，直接回调:" + strings);
                        agent.rawOnAction(next, strings);
                        iterator.remove();
                    }
                }
            }
            if (LogUtil.sLogEnable)
                LogUtil.d("尝试调度下一个权限申请，当前队列size=" + sRequestList.size());
            if (!sRequestList.isEmpty()) {
                // Only the head is started; any later entries wait for its result.
                sRequestList.get(0).rawStart();
            }
        }
    }

}
