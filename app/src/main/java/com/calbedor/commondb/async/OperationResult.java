/*
 * Wraps a greenDAO AsyncOperation and copies its completion and success flags when constructed,
 * while getResult reads straight through to the wrapped operation. The flags are snapshots that
 * the setters can overwrite, and they do not follow later changes to the operation.
 */
package com.calbedor.commondb.async;

import org.greenrobot.greendao.async.AsyncOperation;

public class OperationResult{
    private boolean isCompleted;
    private boolean isCompletedSucess;
    private AsyncOperation mAsyncOperation;

    public OperationResult(){

    }

    public OperationResult(AsyncOperation currASyncOperation){
        this.mAsyncOperation = currASyncOperation;
        this.isCompleted     = currASyncOperation.isCompleted();
        this.isCompletedSucess = currASyncOperation.isCompletedSucessfully();
    }

    /**
     * Returns null for an instance built with the no-argument constructor, because no operation is
     * held.
     */
    public Object getResult(){
        if(mAsyncOperation!=null){
            return mAsyncOperation.getResult();
        }
        else{
            return null;
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isCompletedSucess() {
        return isCompletedSucess;
    }

    public void setCompletedSucess(boolean completedSucess) {
        isCompletedSucess = completedSucess;
    }
}
