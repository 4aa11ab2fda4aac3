/*
 * Mutable error record with a message, source, type and code; errorcode is -1 until it is set.
 */
package com.calbedor.net.error;

/**
 * 网络错误类,用于生成错误信息
 *
 */
public class AHError {
    
    public AHError() {
        errorcode = -1;
    }
    
    public String errorMsg;

    public EErrorFrom errorFrom;
    
    public EErrorType errorType;
    
    public int errorcode;
}
