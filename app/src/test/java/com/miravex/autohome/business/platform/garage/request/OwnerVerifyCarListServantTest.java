package com.miravex.autohome.business.platform.garage.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.garage.bean.OwnerVerifyCarListResult;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.helper.storage.UserDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OwnerVerifyCarListServantTest {

    @After
    public void signOut() {
        AHClientConfig.getInstance().setDebug(false);
        UserDb.getInstance().clearAutoLoginUser();
    }

    @Test
    public void signedInListGoesOverHttpsAndItsLogHoldsNoKey() {
        OwnerEntity user = new OwnerEntity();
        user.setLoginName("driver");
        user.setUserName("Driver");
        user.setMinpic("");
        user.setUserid(4242);
        user.setKey("k42");
        MyApplication.getInstance().setUser(user);
        UserDb.getInstance().add(user);
        UserDb.getInstance().setAutoLoginUser(user);
        AHClientConfig.getInstance().setDebug(true);

        new OwnerVerifyCarListServant().getVerifyCarList(new ResponseListener<OwnerVerifyCarListResult>() {
            @Override
            public void onReceiveData(OwnerVerifyCarListResult data, EDataFrom dataFrom, Object requestTag) {
            }
        });

        String logged = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AUTOHOME")) {
            if (item.msg.contains("/api/certcar/cars")) {
                logged = item.msg;
            }
        }
        assertTrue(logged, logged.startsWith("https://") && logged.contains("-userid4242"));
        assertFalse(logged, logged.contains("k42"));
    }
}
