/*
 * Plain holder for the fields of a server reply; success starts at -1, so a value that is never
 * set stays -1.
 */
package com.calbedor.main.article.negative;

public class AHNegativeResponse {

    public int success = -1;
    public String message;
    public int id;
    public int userId;
    public String userName;
    public String smallPicUrl = "";
    public String sourceName;
    public String sourceContent;
    public int floor;
    public String replyTime;
    public String replyContent;


}
