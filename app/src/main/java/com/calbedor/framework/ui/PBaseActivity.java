/*
 * Deprecated empty subclass that inherits all behavior from PBaseFragmentActivity.
 */
package com.calbedor.framework.ui;

@Deprecated
public class PBaseActivity extends PBaseFragmentActivity {
}
