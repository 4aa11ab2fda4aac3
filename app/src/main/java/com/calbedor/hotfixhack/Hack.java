package com.calbedor.hotfixhack;

/**
 * A class that classes refer to (Hack.class) so that they refer to a class outside their own dex
 * and can be replaced by a hot fix. It holds nothing.
 */
public class Hack {
}
