package com.calbedor.imlib.modle;

/**
 * Result of the token interfaces: the IM token and the websocket host to connect to.
 */
public class GetTokenModel extends BaseModel {
    private String token;
    private String host;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
