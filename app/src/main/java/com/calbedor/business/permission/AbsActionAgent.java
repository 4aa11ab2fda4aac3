/*
 * Wraps a caller's permission-result Action together with the request it belongs to. The result
 * then goes through SerialRequestManager, which runs the wrapped Action, drops the request, and
 * answers any equal queued requests through rawOnAction before starting the next one.
 */
package com.calbedor.business.permission;

import java.util.List;

/**
 * 外部Action的代理对象
 * <p>
 * 权限结果回调到此代理的onAction时，交给SerialRequestManager处理：先触发原来的Action，再调度队列中的其他请求。{@link SerialRequestManager}
 */
public abstract class AbsActionAgent implements Action<List<String>> {
    private AbsSerialRequest theAgent;
    private Action<List<String>> action;

    public AbsActionAgent(AbsSerialRequest theAgent, Action<List<String>> action) {
        this.theAgent = theAgent;
        this.action = action;
    }

    public AbsSerialRequest getTheAgent() {
        return theAgent;
    }

    public Action<List<String>> getAction() {
        return action;
    }

    @Override
    public void onAction(List<String> strings) {
        // The wrapped Action is not called here; the manager calls it while holding its queue
        // lock.
        SerialRequestManager.getInstance().onAction(this, strings);
    }

    /**
     * 方便SerialRequestManager对队列中相同的请求直接回调结果
     *
     * @param theOne  具体的AbsSerialRequest
     * @param strings 参数
     */
    public abstract void rawOnAction(AbsSerialRequest theOne, List<String> strings);
}
