/*
 * Contract that derives a component string and a plugin string from an image view.
 */
package com.calbedor.commonlib.view.imageview;

import android.view.View;

public interface IAHModuleParser {

    public String parseComponent(View imgView);

    public String parsePlugin(View imgView);
}
