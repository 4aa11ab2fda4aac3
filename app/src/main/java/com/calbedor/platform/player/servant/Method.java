package com.calbedor.platform.player.servant;

/**
 * Codes passed to setMethod: GET is 0 and POST is 1.
 */
public interface Method
{

    /** An HTTP GET request, to read/retrieve a resource. */
    public static final int GET = 0;
    
    /** An HTTP POST request, to write/create a resource. */
    public static final int POST  = 1;
}
