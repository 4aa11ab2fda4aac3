/*
 * Stand-in for the 360-degree renderer's director factory, which the app implements.
 */
package com.asha.vrlib;

public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);
}
