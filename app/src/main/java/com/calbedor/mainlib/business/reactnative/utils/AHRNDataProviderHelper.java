/*
 * Loads a module's data-provider configuration from a JSON file into the RNConfigDAO store, and
 * looks it up again by page path. install reads the file, parses it into an AHRNDataConfig, stamps
 * it with the caller's module name and version, and saves it. queryConfig removes any query string
 * from the path before the lookup.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.business.reactnative.base.storage.RNConfigDAO;
import com.calbedor.mainlib.business.reactnative.base.storage.dataprovider.AHRNDataConfig;
import com.calbedor.mainlib.business.reactnative.base.storage.dataprovider.AHRNDataProviderConfig;

import java.io.File;

public class AHRNDataProviderHelper {
    /**
     * 存入数据库
     * @param context
     * @param module  模块名
     * @param version 模块版本号
     * @param configPath 配置文件路径
     */
    public static void install(Context context, String module, String version,String configPath) {
        // An empty module or config path ends the install without saving anything. So does a
        // missing file, or JSON that parses to null below.
        if(TextUtils.isEmpty(module)||TextUtils.isEmpty(configPath))return ;
        File configFile = new File(configPath);
        if(!configFile.exists())
            return ;

        String configStr = FileUtil.readFile2String(configFile);
        AHRNDataConfig config = JsonUtils.json2Object(configStr,AHRNDataConfig.class);
        if(config == null)
            return ;
        // The caller's module and version are set after parsing, so they override any values the
        // JSON file may carry.
        config.setModule(module);
        config.setVersion(version);

        RNConfigDAO configDAO = RNConfigDAO.getInstance(context);
        configDAO.saveConfigData(config);
    }


    public static AHRNDataProviderConfig queryConfig(Context context,String path) {
        // 地址中包含参数时，去掉参数部分
        if (!TextUtils.isEmpty(path) && path.indexOf("?") != -1) {
            path = path.substring(0, path.indexOf("?"));
        }
        RNConfigDAO configDAO = RNConfigDAO.getInstance(context);
        return configDAO.queryConfig(path);
    }

}
