package com.pingan.anydoor.sdk.module.channel.model;

/**
 * A plugin of the list under the name the list's parser and store use; see PluginModel. The
 * entry view's fields below come with the list (same-named keys) and are kept in memory only.
 */
public class PluginModel2 extends PluginModel {

    /** COMMON, TOOL, GUIDE; "default" and "null" mark placeholders. */
    public String type;
    public String pluginType;
    public String appType;
    public String imageUrl;
    public String guideImageUrl;
    public String leftGuideFlag;
    public String vipLevel1IconUrl;
    public String vipLevel2IconUrl;
    public String vipLevel3IconUrl;
}
