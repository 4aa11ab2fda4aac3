package com.miravex.autohome.common.third;

import com.calbedor.ahshare.Constants;

/**
 * QQ 的应用 id 和密钥：即分享模块 Constants 的 QQ_APP_ID、QQ_APP_SECRET
 */
public class QQConstants {
    public static final String APP_ID = Constants.QQ_APP_ID;
    public static final String APP_SECRET = Constants.QQ_APP_SECRET;
}
