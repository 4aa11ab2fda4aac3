package com.miravex.autohome.business.platform.violation.request;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.business.platform.violation.bean.VioCodeList;
import com.miravex.autohome.business.platform.violation.bean.VioQueryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VioQueryVioServantTest {

    /** A car whose query needs a captcha in two cities keeps one code entry for each city. */
    @Test
    public void keepsTheCaptchaOfEveryCity() throws Exception {
        String json = "{'returncode':0,'message':'','result':{'taskitems':[],'items':[{'carid':7,"
                + "'carreturncode':0,'returnmessage':'','citys':["
                + "{'cityid':110100,'cityname':'A','timestamp':'1','authimage':'aW1n','authinfo':'a','violationdata':[]},"
                + "{'cityid':310100,'cityname':'B','timestamp':'1','authimage':'aW1n','authinfo':'b','violationdata':[]}]}]}}";

        VioQueryResult result = new VioQueryVioServant().parseData(json);

        VioCodeList codes = result.vioQueryList.get(0).codeList;
        assertEquals(2, codes.codeList.size());
        assertEquals(110100, codes.codeList.get(0).getCityid());
        assertEquals(310100, codes.codeList.get(1).getCityid());
    }
}
