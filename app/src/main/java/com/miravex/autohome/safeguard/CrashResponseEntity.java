/*
 * Carries crash response data: plugin update entries, internal and external file lists to clean, a
 * prompt, a user-clean flag, an app version and a crashMd5 value. Only crashMd5 has a setter.
 * getPrompt substitutes a default question for blank text, and hasData reports whether any plugin,
 * file or prompt content is present.
 */
package com.miravex.autohome.safeguard;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.StringUtils;
import com.calbedor.framework.data.PluginUpdateEntity;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 客封接口返回的json结构
 */
public class CrashResponseEntity implements Serializable {

    String crashMd5;
    String appversion;

    /**
     * Returned by getPrompt whenever the prompt field is empty or only blank space.
     */
    public static final String DEFAULT_PROMPT ="是否删除App数据?";

    String prompt;
    List<PluginUpdateEntity> plugins;
    List<CleanFileEntity> internalCleanFiles;
    List<CleanFileEntity> externalCleanFiles;
    boolean userClean;

    public String getAppversion() {
        return appversion;
    }

    public String getPrompt() {
        return StringUtils.isEmptyOrBlankSpace(prompt) ? DEFAULT_PROMPT : prompt;
    }

    public List<PluginUpdateEntity> getPlugins() {
        return plugins;
    }

    public List<CleanFileEntity> getInternalCleanFiles() {
        return internalCleanFiles;
    }

    public List<CleanFileEntity> getExternalCleanFiles() {
        return externalCleanFiles;
    }

    public boolean isUserClean() {
        return userClean;
    }

    public String getCrashMd5() {
        return crashMd5;
    }

    public void setCrashMd5(String crashMd5) {
        this.crashMd5 = crashMd5;
    }

    /**
     * Reads the raw prompt field rather than getPrompt, because getPrompt never yields blank text
     * and would make this always true. For example, with all three lists empty and prompt "  ",
     * the result is false; userClean and appversion never count.
     */
    public boolean hasData() {
        return !(CollectionUtils.isEmpty(getPlugins())
                && CollectionUtils.isEmpty(getInternalCleanFiles())
                && CollectionUtils.isEmpty(getExternalCleanFiles())
                && StringUtils.isEmptyOrBlankSpace(prompt));
    }

    @Override
    public String toString() {
        // Prints the raw prompt field, so a blank prompt appears as is rather than as
        // DEFAULT_PROMPT.
        return "CrashResponseEntity{" +
                "appversion='" + appversion + '\'' +
                ", prompt='" + prompt + '\'' +
                ", plugins=" + plugins +
                ", internalCleanFiles=" + internalCleanFiles +
                ", externalCleanFiles=" + externalCleanFiles +
                ", userClean=" + userClean +
                ", crashMd5='" + crashMd5 + '\'' +
                '}';
    }

}
