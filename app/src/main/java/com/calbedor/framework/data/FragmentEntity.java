package com.calbedor.framework.data;

import java.io.Serializable;
import java.util.List;

/**
 * A fragment a plugin offers, and the schemes that open it.
 */
public class FragmentEntity implements Serializable {

    private String className;
    private List<String> schemeLists;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<String> getSchemeLists() {
        return schemeLists;
    }

    public void setSchemeLists(List<String> schemeLists) {
        this.schemeLists = schemeLists;
    }

}
