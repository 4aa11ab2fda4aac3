/*
 * Declares no constants of its own and only inherits BaseColumns' _ID and _COUNT.
 */
package com.miravex.autohome.business.radio;

import android.provider.BaseColumns;

public interface RadioDatabsesConst extends BaseColumns{
}
