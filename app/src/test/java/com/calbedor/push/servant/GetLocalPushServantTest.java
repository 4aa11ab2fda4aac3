package com.calbedor.push.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.push.bean.LocalPushEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetLocalPushServantTest {

    @Test
    public void anAnswerWithNoPushesStillCarriesItsCancelList() throws Exception {
        PluginContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        String answer = "{\"returncode\":0,\"message\":\"\",\"result\":{\"isshow\":1,\"data\":\"\","
                + "\"cancel\":\"[{\\\"pushid\\\":\\\"spring\\\"}]\"}}";

        LocalPushEntity entity = new GetLocalPushServant().parseData(answer);

        assertEquals(1, entity.isshow);
        assertTrue(entity.data.isEmpty());
        assertEquals("spring", entity.cancle.get(0));
    }
}
