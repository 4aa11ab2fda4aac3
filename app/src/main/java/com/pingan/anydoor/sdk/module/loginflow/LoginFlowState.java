package com.pingan.anydoor.sdk.module.loginflow;

import com.pingan.anydoor.sdk.module.loginflow.model.OldViewModel;

import java.util.UUID;

/**
 * The state of the SDK's login flow: whether a login request is under way and the current run of
 * the flow, if any.
 */
public class LoginFlowState {

    public volatile boolean loginRequesting;

    private volatile OldViewModel viewModel;

    private LoginFlowState() {
    }

    public static LoginFlowState getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LoginFlowState INSTANCE = new LoginFlowState();
    }

    /**
     * Starts a new run of the flow with a fresh session id.
     *
     * @param from where the flow was started, such as "NATIVE"
     */
    public void start(Object owner, String pluginUid, String url, String title, String params, String from) {
        OldViewModel model = new OldViewModel();
        model.sessionId = UUID.randomUUID().toString();
        model.owner = owner;
        model.pluginUid = pluginUid;
        model.url = url;
        model.title = title;
        model.params = params;
        model.from = from;
        viewModel = model;
    }

    public OldViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Ends the current run; no login request counts as under way any more.
     */
    public void reset() {
        viewModel = null;
        loginRequesting = false;
    }
}
