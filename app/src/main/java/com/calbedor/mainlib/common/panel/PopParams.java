/*
 * Plain data holder for a pop request; priority defaults to -1 and isOptional to null.
 */
package com.calbedor.mainlib.common.panel;

public class PopParams {
    public String contentId;
    public Boolean isOptional;
    public int priority = -1;

    public PopParams(){

    }
    public PopParams(String contentId){
        this.contentId = contentId;
    }
}
