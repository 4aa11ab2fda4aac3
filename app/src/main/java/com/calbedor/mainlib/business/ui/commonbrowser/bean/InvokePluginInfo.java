/*
 * Describes one native method that a plugin offers to web pages: the plugin package, the class to
 * load from it, the static Java method to call, and the bridge name the page uses.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

public class InvokePluginInfo {
    
    public String pluginName;
    
    public String clazz;
    
    public String javaMethod;
    
    public String jsMethod;
    
    public InvokePluginInfo() {
    }
    
    /**
     * Here jsMethod stays null, so only the four-argument form gives the bridge a name to register
     * under.
     */
    public InvokePluginInfo(String pn,String cl,String jm){
        this.pluginName = pn;
        this.clazz = cl;
        this.javaMethod = jm;
    }
    
    public InvokePluginInfo(String p,String c,String m,String jm){
        this.pluginName = p;
        this.clazz = c;
        this.javaMethod = m;
        this.jsMethod = jm;
    }

    @Override
    public String toString() {
        return "InvokePluginInfo{" +
                "pluginName='" + pluginName + '\'' +
                ", clazz='" + clazz + '\'' +
                ", javaMethod='" + javaMethod + '\'' +
                ", jsMethod='" + jsMethod + '\'' +
                '}';
    }
}
