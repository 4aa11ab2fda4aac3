package com.calbedor.mainlib.business.ui.miniprogramsbrowser;

import java.io.Serializable;

/**
 * 小程序功能菜单的一项：名称与scheme
 */
public class FunctionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String scheme;

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }


    public FunctionInfo(String name, String scheme) {
        this.name = name;
        this.scheme = scheme;
    }
}
