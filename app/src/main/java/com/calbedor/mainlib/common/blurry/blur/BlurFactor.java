/*
 * Plain holder of blur settings, filled with defaults by the no-argument constructor and then read
 * by the blur code; every field is public and mutable.
 */
package com.calbedor.mainlib.common.blurry.blur;

import android.graphics.Color;

public class BlurFactor {  
    
	public static final int DEFAULT_RADIUS = 25;
	public static final int DEFAULT_SAMPLING = 1;
    
    /** 
     * Blur radius.  
     */  
    public int radius;  
  
    /** 
     * Shrink factor.  
     */  
    public int sampling;  
  
    /** 
     * Color filter.  
     */  
    public int color;  
    
    public int height;
    
    public int width;
  
    /**
     * height and width are not set here, so they stay at 0.
     */
    public BlurFactor() {  
        this.radius = DEFAULT_RADIUS;  
        this.sampling = DEFAULT_SAMPLING;  
        this.color = Color.TRANSPARENT;  
    }  
}
