/*
 * Empty marker interface with no methods; in these files only OnNegativeExtendDeleteItemListener
 * extends it, apart from the ICardViewListener family.
 */
package com.calbedor.main.article.listener;

public interface ICardViewBaseListener {

}
