package com.miravex.autohome.business.popup.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogManagementTest {

    @Test
    public void shakePromptWaitsForTheUpgradeDialogAndShowsOnlyWithoutIt() {
        HomeDialogManagement management = HomeDialogManagement.getInstance();
        final List<String> calls = new ArrayList<String>();
        management.setPopShakePromptListen(new HomeDialogManagement.PopShakePromptListen() {
            @Override
            public void popShakePrompt() {
                calls.add("pop");
            }

            @Override
            public void notPopShakePrompt() {
                calls.add("none");
            }
        });

        management.nowPopWindow(HomeDialogManagement.AUTO_ASSISTANT, true);
        assertEquals(0, calls.size());
        management.nowPopWindow(HomeDialogManagement.REMIND_DIALOG, true);
        assertEquals(0, calls.size());
        management.nowPopWindow(HomeDialogManagement.REMIND_DIALOG, false);
        assertEquals("pop", calls.get(0));
        management.nowPopWindow(HomeDialogManagement.AUTO_ASSISTANT, false);
        assertEquals("none", calls.get(1));
        assertEquals(2, calls.size());
    }
}
