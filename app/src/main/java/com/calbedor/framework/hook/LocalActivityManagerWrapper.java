/*
 * Replaces a LocalActivityManager with a subclass that rewrites intents before launching embedded
 * activities. newInstance reads the real manager's private parent and single-mode fields by
 * reflection and builds the wrapper from them. startActivity redirects blocked plugin intents to a
 * safe landing scheme, resolves the intent, injects instrumentation, and then runs the superclass
 * launch on the wrapper's own state.
 */
package com.calbedor.framework.hook;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.framework.runtime.shield.RuntimeSafeManager;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.RefInvoker;

public class LocalActivityManagerWrapper extends LocalActivityManager {

    private static final String TAG = LocalActivityManagerWrapper.class.getSimpleName();
    LocalActivityManager realLocalActivityManager;

    public static final LocalActivityManagerWrapper newInstance(LocalActivityManager realLocalActivityManager) {
        // Both fields are private in LocalActivityManager, so reflection is the only way to copy
        // them into the new instance.
        Activity mParent = (Activity) RefInvoker.getFieldObject(realLocalActivityManager, LocalActivityManager.class, "mParent");
        boolean mSingleMode = (Boolean) RefInvoker.getFieldObject(realLocalActivityManager, LocalActivityManager.class, "mSingleMode");
        return new LocalActivityManagerWrapper(mParent, mSingleMode, realLocalActivityManager);
    }

    public LocalActivityManagerWrapper(Activity parent, boolean singleMode, LocalActivityManager realLocalActivityManager) {
        super(parent, singleMode);
        this.realLocalActivityManager = realLocalActivityManager;
    }

    @Override
    public Window startActivity(String id, Intent intent) {
        // A blocked intent keeps its other fields but gets the landing scheme as its data; a null
        // intent is first replaced by an empty Intent to carry it.
        if (RuntimeSafeManager.isPluginBlockedByIntent(intent)) {
            intent = intent == null ? new Intent() : intent;
            intent.setData(Uri.parse(RuntimeSafeManager.getInstance().getSafeLandingActivityScheme()));
        }
        // Resolution runs after any redirection, so it sees the final data Uri.
        PluginIntentResolver.resolveActivity(intent);
        L.d(TAG + ".startActivity(), newIntent-->" + intent);
        PluginInjector.injectInstrumentation("LocalActivityManagerWrapper.startActivity: " + intent);
        // Launches with this wrapper's own state; realLocalActivityManager is stored but not used
        // here.
        return super.startActivity(id, intent);
    }
}
