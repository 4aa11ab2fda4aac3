/*
 * Plain field holder for one suggested question, with its text, image and link.
 */
package com.calbedor.ahai.bean;

public class AIQuestionsBean {
    public String title;
    public String content;
    public String imgurl;
    public String linkurl;
    public String linkname;
}
