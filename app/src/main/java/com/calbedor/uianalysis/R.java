package com.calbedor.uianalysis;

/** Wrapper class for compiled Android resources. */
public final class R {

  /** Private constructor to prevent instantiation. */
  private R() {}

}
