package com.pingan.mini.pgmini.model;

/**
 * One tab of a mini-program's tab bar: its page, text, colours and icons.
 */
public class TabInfo {
    public String pagePath;
    public String text;
    public String textColor;
    public String selectedTextColor;
    public String iconPath;
    public String selectedIconPath;
}
