package com.quanora.iloanlib.platform.components.login;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quanora.iloanlib.platform.utils.IloanLibFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddIdentityActivityTest {

    @Test
    public void restoredScreenClosesInsteadOfCrashing() {
        // the SDK is running, and the system recreates its screen from a saved state
        IloanLibFactory.init(RuntimeEnvironment.getApplication(), "ILoanLib_1.0.0");
        AddIdentityActivity activity = Robolectric.buildActivity(AddIdentityActivity.class)
                .create(new Bundle()).get();

        assertTrue(activity.isFinishing());
    }
}
