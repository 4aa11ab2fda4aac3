/*
 * Checked exception with no added state; its four constructors pass the message, the cause or both
 * straight to Exception, so it differs from Exception only by its class, which callers can catch
 * on its own.
 */
package com.calbedor.net.exception;

public class ContentHashVertifyFailedException extends Exception{

    private static final long serialVersionUID = -7427127712786978156L;
    
    public ContentHashVertifyFailedException(){
        super();
    }
    
    public ContentHashVertifyFailedException(String detailMessage,Throwable throwable){
        super(detailMessage, throwable);
    }
    
    public ContentHashVertifyFailedException(String detailMessage){
        super(detailMessage);
    }
    
    public ContentHashVertifyFailedException(Throwable throwable){
        super(throwable);
    }

}
