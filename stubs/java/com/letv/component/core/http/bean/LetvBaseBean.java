package com.letv.component.core.http.bean;

import java.io.Serializable;

/**
 * Stand-in for the Letv SDK's parsed answer type.
 */
public interface LetvBaseBean extends Serializable {
}
