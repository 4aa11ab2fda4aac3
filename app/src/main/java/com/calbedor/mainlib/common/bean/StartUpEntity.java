/*
 * Start-up result data that adds two flags to CommonResultEntity: an int app-list upload flag
 * defaulting to 0 and a boolean new-function flag defaulting to false.
 */
package com.calbedor.mainlib.common.bean;

public class StartUpEntity extends CommonResultEntity {

    private static final long serialVersionUID = 1L;
    //是否上传应用列表
    private int uploadapps = 0;

    /**
     * Despite the is prefix, this returns the raw int, so callers must compare it with a number.
     */
    public int isUploadapps() {
        return uploadapps;
    }

    public void setUploadapps(int uploadapps) {
        this.uploadapps = uploadapps;
    }

    private boolean isHasNewFunction = false;

    public boolean isHasNewFunction() {
        return isHasNewFunction;
    }

    public void setHasNewFunction(boolean isHasNewFunction) {
        this.isHasNewFunction = isHasNewFunction;
    }


}
