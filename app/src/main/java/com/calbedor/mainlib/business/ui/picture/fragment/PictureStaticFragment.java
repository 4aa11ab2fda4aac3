/*
 * A fragment with no content or behavior of its own beyond the base class.
 */
package com.calbedor.mainlib.business.ui.picture.fragment;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.common.view.BaseFragment;

public class PictureStaticFragment extends BaseFragment {

    public PictureStaticFragment() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Left empty, so a skin change does not alter this fragment.
     */
    @Override
    public void onSkinChangedFragment() {

    }
}
