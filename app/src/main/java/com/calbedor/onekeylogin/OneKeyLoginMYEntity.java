/*
 * Response entity that adds a list of LoginKeyBean entries to CommonResultEntity; the list has the
 * type LoginKeyManager.initWithData() accepts.
 */
package com.calbedor.onekeylogin;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.onekeylogin.bean.LoginKeyBean;

import java.util.ArrayList;

public class OneKeyLoginMYEntity extends CommonResultEntity {

    private ArrayList<LoginKeyBean> appkeys;

    public ArrayList<LoginKeyBean> getAppkeys() {
        return appkeys;
    }

    public void setAppkeys(ArrayList<LoginKeyBean> appkeys) {
        this.appkeys = appkeys;
    }
}
