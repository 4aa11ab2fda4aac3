/*
 * Specializes the base request callback for String results by setting its inherited type field to
 * String.class.
 */
package com.calbedor.net.file;

public class StringHttpRequestCallback extends BaseHttpRequestCallback<String>{

    public StringHttpRequestCallback(){
        super();
        type=String.class;
    }
}
