/*
 * Hands back each response body as a plain String without parsing, uses a checker that passes
 * every response, and reports HTTP DNS, retries, anti-hijack, reverse proxy and request combining
 * as disabled for its requests.
 */
package com.miravex.autohome.command;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

public class CommandRequestServant extends BaseServant<String> {

    @Override
    public IDataChecker getDataChecker() {
        return new NoDataChecker();
    }

    @Override
    public String parseData(String json) throws Exception {
        // The raw text is returned unchanged, so callers must parse it themselves.
        return json;
    }

    @Override
    public boolean isHttpDNSEnable() {
        return false;
    }

    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isCanCombineReq() {
        return false;
    }

    class NoDataChecker implements IDataChecker {

        @Override
        public CheckerResult checkData(String data) {
            // Passes every response, whatever its content.
            return new CheckerResult(true, 0, "");
        }

    }

}
