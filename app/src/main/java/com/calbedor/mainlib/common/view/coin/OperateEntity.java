/*
 * Plain mutable holder for an operation: two int ids, a source string, a type id, a scheme string
 * that its comment calls the action, and a free extension string. Each getter returns what its
 * setter last stored; ints start at 0 and strings at null until set.
 */
package com.calbedor.mainlib.common.view.coin;

public class OperateEntity {
    private int sourceId;
    private int taskId;
    private String comeFrom;
    private String typeId;
    private String scheme;//动作
    private String ext;//其它扩展字段
    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
