/*
 * Holds three display strings for the process (product name, title bar color and button color) in
 * one lazily created instance. The instance uses double-checked locking on a volatile field, and
 * clean sets all three back to null but keeps the instance.
 */
package com.quanora.iloanlib.api;

public class PageUIInfo {
    private String proName;
    private String titleBarColor;
    private String buttonColor;
    private static volatile PageUIInfo pageUIInfo;

    private PageUIInfo() {

    }

    public static PageUIInfo getInstance() {

        // The null check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (pageUIInfo == null) {
            synchronized (PageUIInfo.class) {
                if (pageUIInfo == null)
                    pageUIInfo = new PageUIInfo();
            }
        }
        return pageUIInfo;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void clean() {
        proName = null;
        titleBarColor = null;
        buttonColor = null;
    }
}
