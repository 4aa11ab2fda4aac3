package com.calbedor.platform.player.model;

import com.calbedor.danmaku.AHDanmakuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku of a video as the server answers them.
 */
public class DanmakuDataResponse {

    private int returncode;
    private String message;
    private int version;
    private ArrayList<AHDanmakuInfo> list;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<AHDanmakuInfo> getList() {
        return list;
    }

    public void setList(List<AHDanmakuInfo> list) {
        this.list = list == null ? null : new ArrayList<>(list);
    }
}
