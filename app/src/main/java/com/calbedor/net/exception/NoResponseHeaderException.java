/*
 * Checked exception whose constructors only pass the message and cause on to Exception; it adds no
 * fields, so catch blocks can tell it apart from other failures only by its class.
 */
package com.calbedor.net.exception;

public class NoResponseHeaderException extends Exception{

    private static final long serialVersionUID = -7427127712786978156L;
    
    public NoResponseHeaderException(){
        super();
    }
    
    public NoResponseHeaderException(String detailMessage,Throwable throwable){
        super(detailMessage, throwable);
    }
    
    public NoResponseHeaderException(String detailMessage){
        super(detailMessage);
    }
    
    public NoResponseHeaderException(Throwable throwable){
        super(throwable);
    }

}
