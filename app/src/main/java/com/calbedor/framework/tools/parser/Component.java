/*
 * Declares five fixed component kinds as plain enum constants without fields or methods.
 */
package com.calbedor.framework.tools.parser;

public enum Component {
	ACTIVITY, SERVICE, PROVIDER, RECEIVER, FRAGMENT;
}
