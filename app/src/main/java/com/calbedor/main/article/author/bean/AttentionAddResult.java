package com.calbedor.main.article.author.bean;

/**
 * The answer to following an author: returnCode 0 means done.
 */
public class AttentionAddResult {
    public int returnCode;
    public String message;
    public int result;
}
