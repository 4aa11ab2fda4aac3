/*
 * Empty marker interface that groups several card click and scroll callbacks under one type; it
 * declares no methods, so it adds no contract of its own.
 */
package com.calbedor.main.article.listener;

public interface ICardViewListener
{

}
