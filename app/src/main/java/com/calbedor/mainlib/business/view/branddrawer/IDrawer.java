/*
 * Contract for a three-level drawer in which each level can be opened and have its content view
 * replaced on its own.
 */
package com.calbedor.mainlib.business.view.branddrawer;

import android.view.View;

@Deprecated
public interface IDrawer
{
    void openFirstDrawer();
    void replaceFirstView(View view);

    void openSecondDrawer();
    void replaceSecondView(View view);

    void openThirdDrawer();
    void replaceThirdView(View view);
}
