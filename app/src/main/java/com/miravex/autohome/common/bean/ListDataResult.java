package com.miravex.autohome.common.bean;

import java.util.ArrayList;

/**
 * One page of a list from the server: its return code (0 is success) and message, the page count,
 * the total number of rows, whether more can be loaded, and the items.
 */
public class ListDataResult<T> {
    public int success;
    public String message;
    public int pageCount;
    public int Total;
    public boolean isLoadMore;
    public ArrayList<T> resourceList = new ArrayList<T>();
    private String lastid;
    private boolean hasAskTopic;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal() {
        return Total;
    }

    public ArrayList<T> getResourceList() {
        return resourceList;
    }

    /**
     * The id of the last item of this page; the next page is asked from it.
     */
    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public boolean isHasAskTopic() {
        return hasAskTopic;
    }

    public void setHasAskTopic(boolean hasAskTopic) {
        this.hasAskTopic = hasAskTopic;
    }
}
