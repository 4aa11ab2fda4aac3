package com.pingan.anydoor.anydoorui.module.configure;

import java.io.Serializable;

/**
 * The answer of the switch request (whether the entry is open); nothing reads its fields yet.
 */
public class AnyDoorSwitch implements Serializable {
}
