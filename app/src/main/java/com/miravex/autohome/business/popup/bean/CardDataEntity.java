package com.miravex.autohome.business.popup.bean;

/**
 * The card data that a notice tab carries.
 */
public class CardDataEntity {
}
