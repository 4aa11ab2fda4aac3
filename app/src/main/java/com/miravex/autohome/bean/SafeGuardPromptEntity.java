/*
 * Carries the clear-data and safe-mode prompt texts read from the server's fastcrash section.
 */
package com.miravex.autohome.bean;

public class SafeGuardPromptEntity {
    public String clearDataPrompt;//清理应用数据提示文案
    public String safeModePrompt;//安全模式提示文案
}
