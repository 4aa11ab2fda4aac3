/*
 * Holds a card's right-hand button: its link, data, type string and own statistics.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public class RightEntity {
    public String link;
    public String data;
    public String type;
    public Statistics statistics;
}
