/*
 * Endpoint address strings; AHFeedbackServant appends its query string to URL_FEED_BACK_POST
 * before posting.
 */
package com.calbedor.main.article.negative;

public class AHURLConstant {

    public static final String URL_ERROR_CORRECT_POST = "https://news.example/cont_v10.0.0/cont/submitarticlescore";
    // 问题反馈
    public static final String URL_FEED_BACK_POST = "https://mobile.example/set_v7.5.0/Mobile/v2/useraskpage1.aspx";


}
