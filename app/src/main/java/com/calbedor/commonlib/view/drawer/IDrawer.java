/*
 * Contract for a drawer holding three slots: each slot can be opened, and its content view can be
 * replaced.
 */
package com.calbedor.commonlib.view.drawer;

import android.view.View;

public interface IDrawer {
    
    void openFirstDrawer();
    
    void openSecondDrawer();
    
    void openThirdDrawer();
    
    void replaceFirstView(View view);
    
    void replaceSecondView(View view);
    
    void replaceThirdView(View view);
    
}
