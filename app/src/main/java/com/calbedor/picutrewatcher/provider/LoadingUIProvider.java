/*
 * Contract for a loading overlay whose view is created once and then started and stopped.
 */
package com.calbedor.picutrewatcher.provider;

import android.content.Context;
import android.view.View;

public interface LoadingUIProvider {
     View initialView(Context context);

     void start(View loadView);

     void stop(View loadView);
}
