/*
 * Holds a named module object with its list of MethodInfo entries; getMethodInfo creates the list
 * on first use so callers can add to it, and getMethod scans it in order and returns the Method of
 * the first entry whose isSameMethod accepts the name and parameter types.
 */
package com.quanora.framework.pahybrid.entity;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ModuleInjectInfo {

    String name;
    Object moduleObject;
    List<MethodInfo> methodInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getModuleObject() {
        return moduleObject;
    }

    public void setModuleObject(Object moduleObject) {
        this.moduleObject = moduleObject;
    }

    public List<MethodInfo> getMethodInfo() {
        if(methodInfo == null) {
            methodInfo = new ArrayList<MethodInfo>();
        }
        return methodInfo;
    }

    public void setMethodInfo(List<MethodInfo> methodInfo) {
        this.methodInfo = methodInfo;
    }

    public Method getMethod(String methodName, Class[] parametersType) {
        Method method = null;
        // An empty or null name returns null without scanning; null also comes back when no entry
        // matches.
        if(TextUtils.isEmpty(methodName)) {
            return method;
        }
        List<MethodInfo> methodInfoList = getMethodInfo();
        for(MethodInfo methodInfo : methodInfoList) {
            if(methodInfo.isSameMethod(methodName, parametersType)) {
                method = methodInfo.getMethod();
                break;
            }
        }
        return method;
    }
}
