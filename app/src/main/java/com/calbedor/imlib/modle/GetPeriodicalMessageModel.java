package com.calbedor.imlib.modle;

import com.calbedor.imlib.system.PeriodicalMessage;

import java.util.List;

/**
 * Page of remote history messages: {"returncode":0,"message":"","result":[...]}, newest last.
 */
public class GetPeriodicalMessageModel extends BaseModel {
    private int returncode;
    private String message;
    private List<PeriodicalMessage> result;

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

    public List<PeriodicalMessage> getResult() {
        return result;
    }

    public void setResult(List<PeriodicalMessage> result) {
        this.result = result;
    }
}
