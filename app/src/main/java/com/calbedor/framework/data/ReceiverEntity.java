/*
 * Receiver descriptor that reuses ServiceEntity's intent filters and text form unchanged.
 */
package com.calbedor.framework.data;

import java.io.Serializable;

public class ReceiverEntity extends ServiceEntity implements Serializable {

}
