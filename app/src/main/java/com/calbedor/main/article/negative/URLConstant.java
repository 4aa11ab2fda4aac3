/*
 * Holds the endpoint addresses for this package's requests; FeedbackServant posts user feedback to
 * URL_FEED_BACK_POST.
 */
package com.calbedor.main.article.negative;

public class URLConstant {
    //用户反馈问题的接口
    public static final String URL_FEED_BACK_POST = "https://mobile.app.carportal.example/set_v7.5.0/Mobile/v2/useraskpage1.aspx";
//   提交用户意见
	public static final String URL_ERROR_CORRECT_POST = "https://news.app.carportal.example/cont_v10.0.0/cont/submitarticlescore";

}
