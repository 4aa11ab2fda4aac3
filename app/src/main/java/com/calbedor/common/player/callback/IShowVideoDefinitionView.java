/*
 * Single-method interface; implementers decide what changeVisibility toggles and on which view.
 */
package com.calbedor.common.player.callback;

public interface IShowVideoDefinitionView {

    void changeVisibility();

}
