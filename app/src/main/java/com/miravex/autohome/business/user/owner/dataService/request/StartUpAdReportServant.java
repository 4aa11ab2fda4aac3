/*
 * Sends a single report request to a URL the caller supplies and ignores the reply body.
 * doStartUpAdReport sets method 0, formats the URL with an empty parameter list and passes the
 * result, with the listener, to getData. Both request combining and retries are reported as
 * disabled.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.net.URLFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 广告上报
 */
public class StartUpAdReportServant extends BaseServent<String> {
    private String mUrl;

    public StartUpAdReportServant(String url) {
        this.mUrl = url;
    }

    /**
     * Call only after construction has set mUrl, which is the sole input to the formatted URL.
     */
    public void doStartUpAdReport(ResponseListener<Result<String>> listener) {
        setMethod(0);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String surl = URLFormatter.getLineListsReqURL(mUrl, params);
        this.getData(surl, listener);
    }

    @Override
    public String parseData(String jsonTxt) throws Exception {
        // The reply content is discarded, because every reply parses to an empty string.
        return "";
    }

    @Override
    public boolean isCanCombineReq() {
        return false;
    }

    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }

}
