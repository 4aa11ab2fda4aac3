/*
 * Click listener that closes the activity hosting the given fragment.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final AHCommRNFragment fragment;

    CloseClickListener(AHCommRNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // If the fragment has no activity, the exception is caught and only printed.
            this.fragment.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
