package com.calbedor.ahmanifestparser.entity;

import java.io.Serializable;

/**
 * An activity the manifest declares, with its intent filters and the attributes the parser reads,
 * each kept as the manifest's raw value.
 */
public class ActivityEntity extends ServiceEntity implements Serializable {

    private String theme;
    private String screenOrientation;
    private String windowSoftInputMode;
    private int launchMode;
    private int configChanges;
    private String immersive;
    private String uiOptions;

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setWindowSoftInputMode(String windowSoftInputMode) {
        this.windowSoftInputMode = windowSoftInputMode;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    public void setConfigChanges(int configChanges) {
        this.configChanges = configChanges;
    }

    public void setImmersive(String immersive) {
        this.immersive = immersive;
    }

    public void setUiOptions(String uiOptions) {
        this.uiOptions = uiOptions;
    }

    @Override
    public String toString() {
        return super.toString() + "    Theme:" + theme + "    LaunchMode:" + launchMode
                + "    ScreenOrientation:" + screenOrientation + "    ConfigChanges:" + configChanges
                + "    WindowSoftInputMode:" + windowSoftInputMode + "    Immersive:" + immersive
                + "    UiOptions:" + uiOptions;
    }
}
