/*
 * Plain holder of update details for one module: URLs, md5, versions, update type and dependency
 * names, all public and unvalidated.
 */
package com.miravex.autohome.bean;

import java.util.List;

public class RnUpdateEntity {
    public List<String> dependencies;
    public String downloadpatchurl;
    public String downloadurl;
    public String md5;
    public String moduleName;
    public String rnversion;
    public String updatetype;
    public String version;
}
