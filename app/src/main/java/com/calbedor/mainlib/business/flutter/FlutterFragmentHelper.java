/*
 * Walks fragments recursively to forward an activity result to those that isFlutterFragment
 * accepts. handleChildFragments starts from each top-level fragment of a FragmentManager.
 * handleActivityResult checks one fragment and then descends into its child fragment manager, so
 * nested fragments at any depth are visited.
 */
package com.calbedor.mainlib.business.flutter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.List;

/*package*/ class FlutterFragmentHelper {
    private static final String TAG = "FlutterFragmentHelper";

    private static void handleChildFragments(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        // getFragments() is called again on every pass instead of once. Null slots are logged with
        // the request code in hex and skipped.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment == null) {
                LogUtil.v(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    private static void handleActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (isFlutterFragment(fragment)) {
            LogUtil.d(TAG, "handle FlutterFragment.onActivityResult");
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Children are visited whether or not their parent matched, so a parent and a nested
        // fragment can both receive the same result.
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment frag : childFragments) {
                if (frag != null) {
                    handleActivityResult(frag, requestCode, resultCode, data);
                }
            }
        } else {
            LogUtil.v(TAG, "no ChildFragments");
        }
    }

    private static boolean isFlutterFragment(Fragment fragment) {
        return false;
    }
}
