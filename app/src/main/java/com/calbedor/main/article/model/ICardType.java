/*
 * Contract for objects that report their card kind as an integer code.
 */
package com.calbedor.main.article.model;

public interface ICardType {
    int getCardType();
}
