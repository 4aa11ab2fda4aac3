package com.miravex.autohome.ahlogreportsystem.utils;

import java.util.Observable;

/**
 * Bundles an Observable, a payload and an int type. The Runnable passed in must also extend
 * Observable, or the cast throws ClassCastException.
 */
public class ArgPack {
    public Observable o;
    public Object obj;
    public int type;
    public ArgPack(Runnable observable, Object obj, int type) {
        super();
        this.o = (Observable) observable;
        this.obj = obj;
        this.type = type;
    }
    
}
