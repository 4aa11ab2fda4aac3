package com.calbedor.imlib.modle;

import com.calbedor.imlib.system.UserMessage;

import java.util.List;

/**
 * Page of remote history messages: {"returncode":0,"message":"","result":[...]}, newest last.
 */
public class GetUserMessageModel extends BaseModel {
    private int returncode;
    private String message;
    private List<UserMessage> result;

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

    public List<UserMessage> getResult() {
        return result;
    }

    public void setResult(List<UserMessage> result) {
        this.result = result;
    }
}
