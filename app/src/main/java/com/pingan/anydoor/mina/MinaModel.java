/*
 * Serializable pair of a mina app id and path, unpacked by MinaUtils.isOpenMina into its string
 * overload.
 */
package com.pingan.anydoor.mina;

import java.io.Serializable;

public class MinaModel implements Serializable {
    private String minaAppId;
    private String minaPath;

    public MinaModel(String minaAppId, String minaPath) {
        this.minaAppId = minaAppId;
        this.minaPath = minaPath;
    }

    /**
     * Leaves both fields null; passed to MinaUtils.isOpenMina it then yields false because the app
     * id is empty.
     */
    public MinaModel() {
    }

    public String getMinaAppId() {
        return minaAppId;
    }

    public void setMinaAppId(String minaAppId) {
        this.minaAppId = minaAppId;
    }

    public String getMinaPath() {
        return minaPath;
    }

    public void setMinaPath(String minaPath) {
        this.minaPath = minaPath;
    }
}
