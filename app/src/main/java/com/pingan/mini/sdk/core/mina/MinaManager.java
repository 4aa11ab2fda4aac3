package com.pingan.mini.sdk.core.mina;

/**
 * The mini-program that the current login is for.
 */
public class MinaManager {

    private static final MinaManager INSTANCE = new MinaManager();

    private volatile String minaId;

    public static MinaManager getInstance() {
        return INSTANCE;
    }

    public void setMinaId(String minaId) {
        this.minaId = minaId;
    }

    public String getMinaId() {
        return minaId;
    }
}
