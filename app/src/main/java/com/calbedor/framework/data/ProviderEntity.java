package com.calbedor.framework.data;

import java.io.Serializable;

/**
 * A content provider a plugin declares.
 */
public class ProviderEntity extends ComponentEntity implements Serializable {
}
