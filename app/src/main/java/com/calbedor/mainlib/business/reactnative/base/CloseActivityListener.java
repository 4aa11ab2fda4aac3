/*
 * Click listener that finishes the activity hosting the given React Native fragment.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.view.View;

class CloseActivityListener implements View.OnClickListener
{
    final AHCommRNFragment fragment;

    CloseActivityListener(AHCommRNFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Finishes the whole host activity, not just the fragment; any exception is only
            // printed.
            fragment.getActivity().finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
