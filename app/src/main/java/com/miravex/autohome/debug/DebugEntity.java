/*
 * Data holder for one debug row: a display name, whether the row shows a switch, and the switch's
 * on/off state.
 */
package com.miravex.autohome.debug;

/** 勾选框实体类*/
public class DebugEntity {

    private String name;
    private boolean switcher;
    /**
     * When false, the adapter hides the switch and never reads switcher.
     */
    private boolean useswitcher;

    /**
     * With this constructor, switcher keeps its default of false.
     */
    public DebugEntity(String name, boolean useswitcher) {
        this.name = name;
        this.useswitcher = useswitcher;
    }

    public DebugEntity(String name, boolean useswitcher, boolean switcher) {
        this.name = name;
        this.useswitcher = useswitcher;
        this.switcher = switcher;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public boolean isUseswitcher() {
        return useswitcher;
    }

    public void setUseswitcher(boolean useswitcher) {
        this.useswitcher = useswitcher;
    }
}
