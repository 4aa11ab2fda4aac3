/*
 * Wraps a base Context and sends broadcast, service, provider and activity calls through
 * PluginIntentResolver and PluginInjector before passing them to the wrapped context. Each
 * broadcast-style method turns one intent into the list from resolveReceiver and calls the
 * superclass once per entry. One call can therefore send zero, one or several broadcasts. Service
 * calls give the intent object to PluginIntentResolver.resolveService and then pass that same
 * object to the superclass. bindService skips that step for a fixed set of package prefixes.
 * Activity starts call PluginInjector.injectInstrumentation first, and the class keeps no state
 * beyond the base context.
 */
package com.calbedor.framework.hook;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.framework.tools.L;

import java.util.ArrayList;

public class PluginBaseContextWrapper extends ContextWrapper {

	private final static String TAG = "[PluginBaseContextWrapper] ";

	public PluginBaseContextWrapper(Context base) {
		super(base);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		L.v(TAG + "sendBroadcast-->" + intent.toString());
		// Each resolved intent is broadcast separately, so an empty list from the resolver sends
		// nothing.
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendBroadcast(tmp);
		}
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		L.v(TAG + "sendBroadcast-->" + intent.toString()
				+ "; receiverPermission-->" + receiverPermission);
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendBroadcast(tmp, receiverPermission);
		}
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		L.v(TAG + "sendOrderedBroadcast-->" + intent.toString()
				+ "; receiverPermission-->" + receiverPermission);
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendOrderedBroadcast(tmp, receiverPermission);
		}
	}

	/**
	 * Actions starting with "com.android." go out unchanged as a one-element list, and all other
	 * intents go to PluginIntentResolver. For example, "com.android.x.ACTION" yields [intent],
	 * while "my.ACTION" or an intent with no action is resolved.
	 */
	private ArrayList<Intent> resolveReceiver(Intent intent) {
		ArrayList<Intent> pintents;
        if (isFilterReceiver(intent)) {
            pintents = new ArrayList<Intent>();
            pintents.add(intent);
        } else {
            pintents = PluginIntentResolver.resolveReceiver(intent);
        }
        return pintents;
    }

    private boolean isFilterReceiver(Intent intent) {
        boolean ret = false;
        // The null check lets action-less intents fall through to the resolver instead of throwing
        // on startsWith.
        if (intent.getAction() != null && intent.getAction().startsWith("com.android.")) {
            L.v("isFilterReceiver-->" + intent.toString());
            ret = true;
        }
        return ret;
    }

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission,
			BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		L.v(TAG + "sendOrderedBroadcast-->" + intent.toString()
				+ "; receiverPermission-->" + receiverPermission
				+ "; initialData-->" + initialData);
		// The same resultReceiver, scheduler and initial values are reused for every resolved
		// intent, so the result receiver runs once per resulting ordered broadcast.
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendOrderedBroadcast(tmp, receiverPermission, resultReceiver,
					scheduler, initialCode, initialData, initialExtras);
		}
	}

	@TargetApi(17)
	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user) {
		L.v(TAG + "sendBroadcastAsUser-->" + intent.toString()
				+ "; UserHandle-->" + user);
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendBroadcastAsUser(tmp, user);
		}
	}

	@TargetApi(17)
	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission) {
		L.v(TAG + "sendBroadcastAsUser-->" + intent.toString()
				+ "; UserHandle-->" + user + "; receiverPermission"
				+ receiverPermission);
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendBroadcastAsUser(tmp, user, receiverPermission);
		}
	}

	@TargetApi(17)
	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {
		L.v(TAG + intent.toString());
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendOrderedBroadcastAsUser(tmp, user, receiverPermission,
					resultReceiver, scheduler, initialCode, initialData,
					initialExtras);
		}
	}

	@Override
	public void sendStickyBroadcast(Intent intent) {
		L.v(TAG + "sendStickyBroadcast-->" + intent.toString());
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendStickyBroadcast(tmp);
		}
	}

	@Override
	public void sendStickyOrderedBroadcast(Intent intent,
			BroadcastReceiver resultReceiver, Handler scheduler,
			int initialCode, String initialData, Bundle initialExtras) {
		L.v(TAG + "sendStickyOrderedBroadcast-->" + intent.toString());
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendStickyOrderedBroadcast(tmp, resultReceiver, scheduler,
					initialCode, initialData, initialExtras);
		}
	}

	@Override
	public void removeStickyBroadcast(Intent intent) {
		L.v(TAG + "removeStickyBroadcast-->" + intent.toString());
		// Removal is expanded through resolveReceiver the same way as sending, so it targets the
		// same resolved intents a sticky send would have produced.
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.removeStickyBroadcast(tmp);
		}
	}

	@TargetApi(17)
	@Override
	public void sendStickyBroadcastAsUser(
			Intent intent, UserHandle user) {
		L.v(TAG + "sendStickyBroadcastAsUser-->" + intent.toString());
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendStickyBroadcastAsUser(tmp, user);
		}
	}

	@TargetApi(17)
	@Override
	public void sendStickyOrderedBroadcastAsUser(Intent intent,
			UserHandle user, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {
		L.v(TAG + intent.toString());
		ArrayList<Intent> pintents = this.resolveReceiver(intent);
		for (Intent tmp : pintents) {
			super.sendStickyOrderedBroadcastAsUser(tmp, user, resultReceiver,
					scheduler, initialCode, initialData, initialExtras);
		}
	}

	@Override
	public ComponentName startService(Intent service) {
		L.d(TAG + "startService-->" + service.toString());
		// The resolver's return value is ignored, and only the intent object passed in reaches the
		// superclass. The flag is false for start and bind and true for stop.
		PluginIntentResolver.resolveService(service, false);
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		L.d(TAG + "stopService-->" + name.toString());
        PluginIntentResolver.resolveService(name, true);
		return super.stopService(name);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// For filtered packages, both the resolver and the "before" check are skipped, but the
		// "after" injectCheck below runs in every case.
		if (!isFilterService(service)) {
			L.d(TAG + "bindService-->" + service.toString());
            PluginIntentResolver.resolveService(service, false);
            PluginInjector.injectCheck("before bindService" + service.toString());
        }

		boolean result = super.bindService(service, conn, flags);
		PluginInjector.injectCheck("after bindService" + service.toString());
		return result;
	}

	/**
	 * Matches the intent's package by prefix against four strings. For example,
	 * "com.google.android.gms" matches "com.google.android". A null intent, or one with neither a
	 * package nor a component, returns false.
	 */
	private boolean isFilterService(Intent service) {
		boolean result = false;
		// The prefix list is rebuilt on every call.
		ArrayList<String> filterLists = new ArrayList<>();
		filterLists.add("com.android.org.chromium");
		filterLists.add("com.iflytek.speechcloud");
		filterLists.add("com.android.chrome");
		filterLists.add("com.google.android");
		// intent 的包名可能为 null，所以先做一次判断
		if (service != null && getPackageByIntent(service) != null) {
			for (String tmp : filterLists) {
				if(getPackageByIntent(service).startsWith(tmp)) {
                    result = true;
                    break;
                }
			}
		}
		if (result) {
            L.v(TAG + "====bindService But Filted-->" + service.toString());
		}
		return result;
	}

    /**
     * An explicit package set on the intent wins over the component's package, and the method
     * returns null when neither is present.
     */
    private String getPackageByIntent(Intent service) {
		String packageName = null;
		if(service.getPackage() != null) {
			packageName = service.getPackage();
		} else if(service.getComponent() != null) {
			packageName = service.getComponent().getPackageName();
		}
		return packageName;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		L.d(TAG + "unbindService-->" + conn);
		super.unbindService(conn);
	}

	/**
	 * Not an override, because ContextWrapper has no getContentResolver(Uri), so it runs only when
	 * called explicitly. The Uri goes to resolveProvider, and the ordinary resolver is returned
	 * whatever the Uri was.
	 */
	public ContentResolver getContentResolver(Uri uri) {
        L.w(TAG + " [NOTE] Custome getContentResolver(Uri uri)");
        PluginIntentResolver.resolveProvider(uri);
        return super.getContentResolver();
    }

	@Override
	public Context createPackageContext(String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		L.e(TAG + "createPackageContext-->" + packageName );
		// Only logs, then delegates unchanged.
		return super.createPackageContext(packageName, flags);
	}


    /**
     * Each activity start first calls PluginInjector.injectInstrumentation with a label built from
     * the intent.
     */
    @Override public void startActivity(Intent intent) {
        checkInstrumentation(intent);
        super.startActivity(intent);
    }
    @Override public void startActivity(Intent intent, Bundle options) {
        checkInstrumentation(intent);
        super.startActivity(intent, options);
    }
    @Override public void startActivities(Intent[] intents) {
        // Only the first intent of the batch is used, and only for the label. A null array gives a
        // null intent.
        Intent intent = getFirstIntent(intents);
        checkInstrumentation(intent);
        super.startActivities(intents);
    }

    @Override public void startActivities(Intent[] intents, Bundle options) {
        Intent intent = getFirstIntent(intents);
        checkInstrumentation(intent);
        super.startActivities(intents, options);
    }


    /**
     * The intent is used only as text, so a null intent appears as "null" in the label.
     */
    private void checkInstrumentation(Intent intent){
        PluginInjector.injectInstrumentation("beforeStartActivity:" + intent);
    }

    private Intent getFirstIntent(Intent[] intents){
        return intents == null ? null : intents[0];
    }
}
