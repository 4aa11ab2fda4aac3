/*
 * Holds integer source codes; only AI_XIAO_MI, value 1, exists.
 */
package com.calbedor.ahai;

public class AIFrom {

    public final static int AI_XIAO_MI = 1;
}
