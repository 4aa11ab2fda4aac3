package com.letv.component.core.http.bean;

/**
 * Stand-in for the Letv SDK's request result: the raw text, the parsed data, its state code
 * (259 parsed, 258 connection failed, 272 no network, others errors) and a message.
 */
public class LetvDataHull {
    public int dataType;
    public String sourceData;
    public LetvBaseBean dataEntity;
    public String message;
}
