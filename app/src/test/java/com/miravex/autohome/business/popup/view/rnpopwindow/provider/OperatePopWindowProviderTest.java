package com.miravex.autohome.business.popup.view.rnpopwindow.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.calbedor.framework.core.PluginContext;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperatePopWindowProviderTest {

    /** A page's clipboard update without content, sent through the declared provider, keeps the stored code. */
    @Test
    public void aClipboardUpdateWithoutContentKeepsTheStoredCode() {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);

        app.getContentResolver().getType(Uri.parse("content://operation/updateclipboard?content=AUTOHOME1234AUTOHOME"));
        app.getContentResolver().getType(Uri.parse("content://operation/updateclipboard"));

        assertEquals("AUTOHOME1234AUTOHOME", AHSpOperateHelper.getString("user_growth_clipboard_record"));
    }
}
