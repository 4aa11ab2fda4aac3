/*
 * Holder exposing one public AHSlideView for a message list item.
 */
package com.miravex.autohome.common.bean;

import com.miravex.autohome.common.view.slideview.AHSlideView;

public class MessageItemWithSlideView {
	public AHSlideView slideView;
}
