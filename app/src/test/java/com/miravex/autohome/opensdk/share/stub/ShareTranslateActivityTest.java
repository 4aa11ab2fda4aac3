package com.miravex.autohome.opensdk.share.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miravex.autohome.opensdk.share.constant.AHShareType;
import com.miravex.autohome.opensdk.share.constant.StringConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTranslateActivityTest {

    @Test
    public void sharesToCarFriendsAndReportsTheResultToTheCallingApp() {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareTranslateActivity.class)
                .putExtra(StringConstant.AH_SHARE_TYPE_KEY, AHShareType.CAR_FRIEND_DYNAMIC.value())
                .putExtra(StringConstant.AH_FROM_APPLICATION_PACKAGE_NAME, "com.partner")
                .putExtra(StringConstant.AH_SHARE_TITLE, "A & B");
        ShareTranslateActivity activity = Robolectric.buildActivity(ShareTranslateActivity.class, share).setup().get();

        Intent toCarFriends = shadowOf(activity).getNextStartedActivity();
        String uri = toCarFriends.getData().toString();
        assertTrue(uri, uri.startsWith(StringConstant.CAR_FRIEND_CONVERSATION_PRE_SCHEME + "title=A%20%26%20B"));
        assertTrue(uri, uri.endsWith("&sharetype=1&extra="));

        Intent result = new Intent().putExtra(StringConstant.AH_SHARE_RESPONSE_CODE, 0)
                .putExtra(StringConstant.AH_SHARE_RESPONSE_MESSAGE, "ok");
        shadowOf(activity).receiveResult(toCarFriends, Activity.RESULT_OK, result);

        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.partner.autohomeapi.AutoHomeTranslateActivity", back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra(StringConstant.AH_SHARE_RESPONSE_CODE, -1));
        assertEquals("ok", back.getStringExtra(StringConstant.AH_SHARE_RESPONSE_MESSAGE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tellsTheCallingAppAndClosesWhenTheUserBacksOutOfTheShare() {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareTranslateActivity.class)
                .putExtra(StringConstant.AH_SHARE_TYPE_KEY, AHShareType.CAR_FRIEND_DYNAMIC.value())
                .putExtra(StringConstant.AH_FROM_APPLICATION_PACKAGE_NAME, "com.partner");
        ShareTranslateActivity activity = Robolectric.buildActivity(ShareTranslateActivity.class, share).setup().get();

        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.partner.autohomeapi.AutoHomeTranslateActivity", back.getComponent().getClassName());
        assertEquals(-1, back.getIntExtra(StringConstant.AH_SHARE_RESPONSE_CODE, 0));
        assertTrue(activity.isFinishing());
    }
}
