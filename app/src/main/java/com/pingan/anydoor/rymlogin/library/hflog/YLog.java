package com.pingan.anydoor.rymlogin.library.hflog;

import com.pingan.anydoor.library.hflog.Logger;

/**
 * The sign-in screens' log, written to the SDK's log and switched with it.
 */
public class YLog extends Logger {
}
