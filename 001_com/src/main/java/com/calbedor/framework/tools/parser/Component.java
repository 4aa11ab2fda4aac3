package com.calbedor.framework.tools.parser;

/**
 * Kind of manifest element a parsed component name belongs to.
 */
public enum Component {
	ACTIVITY, SERVISE, PROVIDER, RECEIVER, FRAGMENT;
}
