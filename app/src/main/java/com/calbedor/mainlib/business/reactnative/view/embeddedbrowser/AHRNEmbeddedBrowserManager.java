/*
 * Exposes AHRNEmbeddedBrowser to JavaScript and fills each instance with an AHCommRNFragment that
 * loads the React page named by the "scheme" prop. setScheme waits for the view's first global
 * layout, then builds the fragment from the scheme's "url" query parameter. It commits the
 * fragment into the view's container and records it per view in mEmbeddedFragments. The
 * "properties" and "message" props reach that fragment through the map. onDropViewInstance removes
 * both the entry and the fragment, and a load error clears the view and removes the fragment.
 */
package com.calbedor.mainlib.business.reactnative.view.embeddedbrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

public class AHRNEmbeddedBrowserManager extends SimpleViewManager<AHRNEmbeddedBrowser> {

    private static final String TAG = "[LFF]RNEmbeddedBrowser";

    /**
     * Weak keys let an entry vanish once its view is collected; onDropViewInstance also removes
     * entries explicitly.
     */
    private final Map<AHRNEmbeddedBrowser, AHCommRNFragment> mEmbeddedFragments = new WeakHashMap<>();

    @Override
    protected AHRNEmbeddedBrowser createViewInstance(ThemedReactContext reactContext) {
        // Uses the current Activity as the view's context so setScheme can find a
        // FragmentActivity. Falls back to the React context when no Activity is present.
        if (reactContext.getCurrentActivity() != null) {
            return new AHRNEmbeddedBrowser(reactContext.getCurrentActivity());
        }
        return new AHRNEmbeddedBrowser(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNEmbeddedBrowser";
    }


    @ReactProp(name = "scheme")
    public void setScheme(final AHRNEmbeddedBrowser embeddedBrowser, final String scheme) {

        LogUtil.d(TAG, "--- setScheme : " + scheme);

        // A null view or an empty scheme is ignored, so no listener is added and no fragment is
        // created.
        if (null == embeddedBrowser) {
            return;
        }

        if (TextUtils.isEmpty(scheme)) {
            return;
        }

        // The fragment transaction runs inside the first global layout callback, after the view
        // and its inflated container are attached.
        embeddedBrowser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.d(TAG, "--- setScheme : addOnGlobalLayoutListener, try to create fragment");
                // Removed first so each setScheme call creates at most one fragment, even though
                // layout passes repeat.
                embeddedBrowser.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Context context = embeddedBrowser.getContext();
                // Without a FragmentActivity context, nothing is attached, and later props find no
                // fragment for this view.
                if (context instanceof FragmentActivity) {
                    final AHCommRNFragment embeddedFragment = createRNFragment(scheme);
                    if (null == embeddedFragment) {
                        return;
                    }
                    // Stored before the commit so that setProperties and setMessage can find the
                    // fragment. A later scheme for the same view replaces both the map entry and
                    // the fragment in the container.
                    mEmbeddedFragments.put(embeddedBrowser, embeddedFragment);
                    final FragmentActivity fragmentActivity = (FragmentActivity) context;
                    FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.ahlib_rn_embedded_container, embeddedFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                    embeddedFragment.registerRNFragmentLoadListener(new AHCommRNFragment.RNFragmentLoadListener() {
                        @Override
                        public void onRNFragmentLoadSuccess() {
                            LogUtil.d(TAG, "--- setScheme : onRNFragmentLoadSuccess");
                        }

                        @Override
                        public void onRNFragmentLoadError() {
                            LogUtil.e(TAG, "--- setScheme : onRNFragmentLoadError");
                            // Posted to the main looper so that the view and fragment changes run
                            // on the main thread, whichever thread reports the error.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    embeddedBrowser.removeAllViews();
                                    FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.remove(embeddedFragment);
                                    fragmentTransaction.commit();
                                }
                            });
                        }
                    });
                }

            }
        });


    }

    /**
     * Returns a fragment for every non-empty scheme. If building the arguments throws, the
     * fragment is returned without arguments instead of failing.
     */
    private static AHCommRNFragment createRNFragment(String nativeScheme) {

        if (TextUtils.isEmpty(nativeScheme)) {
            return null;
        }

        AHCommRNFragment commRNFragment = new AHCommRNFragment();
        try {
            Bundle rnFragmentArgs = getRnFragmentArgs(nativeScheme);
            if (null != rnFragmentArgs) {
                commRNFragment.setArguments(rnFragmentArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commRNFragment;
    }

    /**
     * A scheme whose "url" query parameter decodes to P yields "rnUrl" = P with hideStatusBar=0
     * and hideNavigation=1 appended as query parameters. A missing or empty url gives an empty
     * bundle. A non-hierarchical scheme makes getQueryParameter throw
     * UnsupportedOperationException, which createRNFragment catches.
     */
    private static Bundle getRnFragmentArgs(String nativeScheme) throws Exception {

        Bundle bundle = new Bundle();

        if (TextUtils.isEmpty(nativeScheme)) {
            return bundle;
        }

        Uri uri = Uri.parse(nativeScheme);
        if (null != uri) {
            String rnUrl = uri.getQueryParameter("url");

            if (TextUtils.isEmpty(rnUrl)) {
                return bundle;
            }

            bundle.putString("rnUrl", Uri.parse(rnUrl).buildUpon()
                    .appendQueryParameter("hideStatusBar", "0")
                    .appendQueryParameter("hideNavigation", "1")
                    .build().toString());

        }

        return bundle;
    }


    @ReactProp(name = "properties")
    public void setProperties(AHRNEmbeddedBrowser embeddedBrowser, ReadableMap readableMap) {
        LogUtil.d(TAG, "--- setProperties : " + readableMap);

        // Has no effect until setScheme's layout callback has stored a fragment for this view.
        AHCommRNFragment embeddedFragment = mEmbeddedFragments.get(embeddedBrowser);
        if (null == embeddedFragment) {
            LogUtil.e(TAG, "--- setProperties : mEmbeddedFragment is null");
            return;
        }

        if ( null != readableMap ) {
            // The whole map becomes a Bundle and is handed to the fragment's root view as its new
            // props.
            embeddedFragment.updateReactRootViewProps(Arguments.toBundle(readableMap));
        }

    }


    @ReactProp(name = "message")
    public void setMessage(AHRNEmbeddedBrowser embeddedBrowser, ReadableMap readableMap) {

        LogUtil.d(TAG, "--- setMessage : " + readableMap);

        AHCommRNFragment embeddedFragment = mEmbeddedFragments.get(embeddedBrowser);
        if (null == embeddedFragment) {
            LogUtil.e(TAG, "--- setMessage : mEmbeddedFragment is null");
            return;
        }

        if (null == readableMap) {
            return;
        }

        // "event" is required: an empty value ends the call without sending anything, and a null
        // "body" below does the same.
        String event = readableMap.getString("event");
        if (TextUtils.isEmpty(event)) {
            return;
        }

        String module = readableMap.hasKey("module") ? readableMap.getString("module") : null;
        // A missing or empty "module" defaults to "index".
        if (TextUtils.isEmpty(module)) {
            module = "index";
        }

        ReadableMap body = readableMap.getMap("body");
        if (null == body) {
            return;
        }

        Bundle bundle = Arguments.toBundle(body);

        // Delivered through the embedded fragment's own ReactInstanceManager, so the event is
        // addressed to the React instance running inside the fragment.
        AHRNEventManger.getInstance().sendMessage(event, module, bundle, embeddedFragment.getReactInstanceManager());
    }


    @Override
    public void onDropViewInstance(AHRNEmbeddedBrowser view) {
        super.onDropViewInstance(view);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where a plain commit would throw.
        AHCommRNFragment embeddedFragment = mEmbeddedFragments.remove(view);
        if (null != embeddedFragment && view.getContext() instanceof FragmentActivity) {
            ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(embeddedFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void receiveCommand(AHRNEmbeddedBrowser root, int commandId, ReadableArray args) {
        // No commands are handled here; every id goes straight to the base implementation.
        super.receiveCommand(root, commandId, args);
    }
}
