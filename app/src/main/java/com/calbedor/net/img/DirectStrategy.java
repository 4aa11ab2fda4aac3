/*
 * Strategy labelled DIRECT that sends the request to its original host: its strategy request is a
 * plain clone of the caller's request, URL unchanged.
 */
package com.calbedor.net.img;

/**
 * 域名直连策略
 */
public class DirectStrategy extends AHImgRequestStrategy{

    DirectStrategy(AHImgRequest request) throws MakeStrategyFailException {
        super(request);
    }

    @Override
    AHImgRequest makeStrategyRequest(AHImgRequest request) throws MakeStrategyFailException{
        return request.clone();
    }

    @Override
    public String type() {
        return "DIRECT";
    }
}
