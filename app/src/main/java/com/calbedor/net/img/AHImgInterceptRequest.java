package com.calbedor.net.img;

public class AHImgInterceptRequest extends AHImgRequest {
    
    private boolean canceled = false;
    
    /**
     * Package-private, so only code in com.calbedor.net.img can read the flag.
     */
    boolean canceled() {
        return canceled;
    }
    
    /**
     * Returns this to allow chaining. Once set, the flag is never cleared.
     */
    public AHImgInterceptRequest cancel() {
        this.canceled = true;
        return this;
    }
    
}
