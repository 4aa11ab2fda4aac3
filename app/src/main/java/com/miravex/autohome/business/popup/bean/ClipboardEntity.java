/*
 * Carries the clipboard popup config that ClipboardServant builds from the response's entryConfig
 * object through Gson, with @SerializedName mapping the lower-case keys onto camel-case fields.
 */
package com.miravex.autohome.business.popup.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文件描述： 剪切板浮层
 *
 */

public class ClipboardEntity implements Serializable{

    public String activityId="";//":"id"；
    public String nickName="";//":"昵称"；
    public int actitype;//":"可选1-12，见对照表"；
    public String title;//":"标题"；
    public String headImage;//":"用户车频道头像地址"；
    @SerializedName("gotourl")
    public String gotoUrl;//":"跳转地址"；
    public String exten;//":"备用字段"，当为口碑点赞时，这里为车款ID；
    public String content;//":"内容"；
    @SerializedName("butcontent")
    public String buttonText;//":"按钮内容"；
    @SerializedName("openstatus")
    public int openStatus;//":"弹窗状态"；
    @SerializedName("iconurl")
    public String iconUrl;//":"主弹窗图标"；
    /**
     * Starts true and stays true unless the JSON sets it, since Gson fills the object made by the
     * no-argument constructor.
     */
    public boolean isFound = true;
}
