/*
 * Builds the two feedback page URLs once, at class load, from a scheme, a host and a versioned
 * path prefix.
 */
package com.calbedor.mainlib.business.ui.feedback;

class UrlConstant {

    private static final String HTTP = "http://";

    private static final String HTTPS = "https://";

    private static final String MOBILE_DOMAINNAME = "mobile.app.carportal.example";

    private static final String MOBILE_DOMAINNAME_NC = "mobilenc.app.carportal.example";

    private static final String VERSION_CODE_FOR_SET = "7.5.0";

    private static final String SET_PREX = "/set_v";

    /**
     * isSetPrex true picks http, false picks https; isNoSecrect true picks the nc host.
     */
    private static StringBuilder getCommRequestUrl(boolean isSetPrex, boolean isNoSecrect) {
        StringBuilder url = new StringBuilder();
        if(isSetPrex){
            url.append(HTTP);
        }else{
            url.append(HTTPS);
        }
        if(isNoSecrect){
            url.append(MOBILE_DOMAINNAME_NC);
        }else{
            url.append(MOBILE_DOMAINNAME);
        }
        return url;
    }
    
    private static String getSetRequestUrl(boolean isSetPrex, boolean isNoSecrect, String urlSurffix){
    	StringBuilder baseUrl = getCommRequestUrl(isSetPrex, isNoSecrect)//获取domain
    			.append(SET_PREX)
    			.append(VERSION_CODE_FOR_SET);
    	String baseUrlWithoutSpace = baseUrl.toString().trim();
    	String newUrl = baseUrlWithoutSpace.concat(urlSurffix).trim();
    	return newUrl;
    }
    
	/**
	 * Computed during class initialization; the helpers read only compile-time constant strings,
	 * so those are already set.
	 */
	public static final String USER_ANSWER = getSetRequestUrl(true, true, "/Mobile/useranswer.aspx");
	public static final String USER_ASK_PAGE = getSetRequestUrl(true, true, "/Mobile/useraskpage.aspx");

}
