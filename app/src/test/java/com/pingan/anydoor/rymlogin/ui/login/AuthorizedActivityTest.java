package com.pingan.anydoor.rymlogin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.pingan.anydoor.rymlogin.loginui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AuthorizedActivityTest {

    @Test
    public void cancellingTheAuthorizationReturnsToTheAskingApp() {
        PackageInfo asking = new PackageInfo();
        asking.packageName = "com.example.asking";
        asking.applicationInfo = new ApplicationInfo();
        asking.applicationInfo.packageName = asking.packageName;
        asking.applicationInfo.nonLocalizedLabel = "Asking";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(asking);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AuthorizedActivity.class)
                .putExtra("authorizedAppId", "app-1")
                .putExtra("authorizedPkg", "com.example.asking")
                .putExtra("callbackUri", "asking%3A%2F%2Fauth%3Fstate%3D1")
                .putExtra("userName", "user");
        AuthorizedActivity activity = Robolectric.buildActivity(AuthorizedActivity.class, start).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.title_tips)).getText().toString().contains("user"));

        activity.authClose(null);

        Intent back = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals(Uri.parse("asking://auth?state=1"), back.getData());
        assertEquals("com.example.asking", back.getPackage());
        assertTrue(activity.isFinishing());
    }
}
