/*
 * Data holder for a response with a return code, a message, and a result whose extendparam
 * supplies a background image and a jump URL.
 */
package com.calbedor.gcbcommon.bean;

public class BusinessDialogBean {

    public int returncode;
    public String message;
    public BusinessDialogResult result;


    public class BusinessDialogResult {
        public int authen;
        public int id;
        public int fluxtype;
        public BusinessDialogItemResult extendparam;
        public int position;

        public class BusinessDialogItemResult {
            public String backgroundimg;
            public String jumpurl;
        }
    }
}
