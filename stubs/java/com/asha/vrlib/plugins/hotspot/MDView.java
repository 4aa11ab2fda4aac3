/*
 * Stand-in for the 360-degree renderer's plain view hotspot.
 */
package com.asha.vrlib.plugins.hotspot;

import com.asha.vrlib.model.MDViewBuilder;

public class MDView extends MDAbsView {

    public MDView(MDViewBuilder builder) {
        super(builder);
    }
}
