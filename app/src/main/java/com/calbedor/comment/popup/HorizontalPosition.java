package com.calbedor.comment.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * These are plain ints, so nothing enforces the range 0 to 4 at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition {

	// positions relative to the anchor view
	int CENTER = 0;
	int LEFT   = 1;
	int RIGHT  = 2;

	// positions aligned with the edge of the anchor view
	int ALIGN_LEFT = 3;
	int ALIGN_RIGHT = 4;

}
