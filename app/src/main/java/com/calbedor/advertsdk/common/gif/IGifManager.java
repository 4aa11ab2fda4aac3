/*
 * Creates GIF image views and loads a local GIF file into one.
 */
package com.calbedor.advertsdk.common.gif;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;

public interface IGifManager {
	ImageView getGifView(Context context);

	void setLocalGif(ImageView view, String localpath) throws IOException;
}
