/*
 * Callback base class with empty start and stop hooks, each receiving the animation's uri.
 */
package com.calbedor.uikit.picture.view.imageview;

public abstract class AHAnimBackendListener {

    public void onAnimationStart(final String uri){

    }

    public void onAnimationStop(final String uri){

    }

}
