/*
 * Sends a request to the URL last given to setUrl and leaves the response to the inherited
 * parseData. The URL starts empty, so setUrl must come before report.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;

public class AHCoinResultReportServant extends BaseServant<String> {


    private String url = "";

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void report(ResponseListener<String> listener) {
        getData(url, listener);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String parseData(String data) throws Exception {
        return super.parseData(data);
    }
}
