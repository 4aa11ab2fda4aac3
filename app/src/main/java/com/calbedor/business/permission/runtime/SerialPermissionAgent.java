/*
 * Wraps a PermissionRequest so that it runs through SerialRequestManager. Builder calls go to the
 * wrapped request and return this wrapper. start hands the wrapper to the manager instead of
 * starting the request, and rawStart is what actually starts the wrapped request. The granted and
 * denied actions are kept here. The wrapped request gets agent actions whose rawOnAction calls
 * back into rawOnGranted or rawOnDenied, which run the kept actions.
 */
package com.calbedor.business.permission.runtime;

import com.calbedor.business.permission.AbsActionAgent;
import com.calbedor.business.permission.AbsSerialRequest;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.SerialRequestManager;

import java.util.List;

/**
 * <p>Description:PermissionRequest代理
 *
 */

class SerialPermissionAgent extends AbsSerialRequest implements PermissionRequest{


    private PermissionRequest rawRequest;

    private String[] mPermissions;

    private Action<List<String>>  grantedAction;

    private Action<List<String>> deniedAction;

    public SerialPermissionAgent(PermissionRequest request){
        this.rawRequest = request;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        // The array passed in is stored as is, so getPermissions returns it uncopied, and it stays
        // null until this method is called.
        this.mPermissions = permissions;
        rawRequest.permission(permissions);
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        rawRequest.rationale(rationale);
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> action) {
        grantedAction = action;
        rawRequest.onGranted(new GrantedActionAgent(this,action));
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> action) {
        deniedAction = action;
        rawRequest.onDenied(new DeniedActionAgent(this,action));
        return this;
    }

    @Override
    public void start() {
        SerialRequestManager.getInstance().start(this);
    }

    @Override
    public void rawStart() {
        rawRequest.start();
    }


    @Override
    public void rawOnGranted(List<String> data) {
        // grantedAction and deniedAction start as null, so onGranted and onDenied must be called
        // before these raw callbacks run.
        grantedAction.onAction(data);
    }

    @Override
    public void rawOnDenied(List<String> data) {
        deniedAction.onAction(data);
    }



    private class GrantedActionAgent extends AbsActionAgent{


        public GrantedActionAgent(AbsSerialRequest serialRequest, Action<List<String>> action) {
            super(serialRequest, action);
        }

        @Override
        public void rawOnAction(AbsSerialRequest serialRequest, List<String> data) {
            serialRequest.rawOnGranted(data);
        }
    }

    private class DeniedActionAgent extends AbsActionAgent{


        public DeniedActionAgent(AbsSerialRequest serialRequest, Action<List<String>> action) {
            super(serialRequest, action);
        }

        @Override
        public void rawOnAction(AbsSerialRequest serialRequest, List<String> data) {
            serialRequest.rawOnDenied(data);
        }
    }


    @Override
    public String[] getPermissions() {
        return mPermissions;
    }
}
