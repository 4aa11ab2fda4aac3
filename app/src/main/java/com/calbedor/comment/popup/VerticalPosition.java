package com.calbedor.comment.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values match HorizontalPosition's, so passing one where the other is expected compiles and runs.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition {

	// positions relative to the anchor view
	public static final int CENTER = 0;
	public static final int ABOVE  = 1;
	public static final int BELOW  = 2;

	// positions aligned with the edge of the anchor view
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;

}
