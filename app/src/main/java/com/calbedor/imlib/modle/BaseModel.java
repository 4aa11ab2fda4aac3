/*
 * Empty Serializable base that the IM model classes extend.
 */
package com.calbedor.imlib.modle;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
