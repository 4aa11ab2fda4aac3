package com.calbedor.mainlib.business.reactnative.entity;

import java.util.HashMap;

/**
 * The location answer sent to React Native as JSON: returncode 0 with "ok" and the coordinates, or 1 with the error message.
 */
public class LocationEntity {

    private int returncode;
    private String message;
    private HashMap<String, HashMap<String, String>> result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public HashMap<String, HashMap<String, String>> getResult() {
        return result;
    }

    public void setResult(HashMap<String, HashMap<String, String>> result) {
        this.result = result;
    }
}
