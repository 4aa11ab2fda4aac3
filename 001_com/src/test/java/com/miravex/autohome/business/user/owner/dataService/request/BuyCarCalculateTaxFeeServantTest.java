package com.miravex.autohome.business.user.owner.dataService.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miravex.autohome.business.user.owner.bean.CalculateTaxFeeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyCarCalculateTaxFeeServantTest {

    @Test
    public void taxDetailsAreFilledOnlyForASuccessfulAnswer() throws Exception {
        BuyCarCalculateTaxFeeServant servant = new BuyCarCalculateTaxFeeServant(RuntimeEnvironment.getApplication(), "1001");

        CalculateTaxFeeEntity ok = servant.parseData("{\"returncode\":0,\"message\":\"\",\"result\":"
                + "{\"taxes\":12345.5,\"plates\":\"600\",\"seatnum\":\"5\"}}");
        assertTrue(ok.getIsspecfied());
        assertEquals(12345.5, ok.getTaxes(), 0.001);
        assertEquals("600", ok.getPlates());
        assertEquals("5", ok.getSeatnum());

        CalculateTaxFeeEntity refused = servant.parseData("{\"returncode\":1,\"message\":\"no spec\",\"result\":{\"taxes\":1}}");
        assertFalse(refused.getIsspecfied());
        assertEquals("no spec", refused.getMessage());
    }
}
