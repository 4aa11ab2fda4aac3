/*
 * Screen that reads the display density, logs it and shows it in a short toast, then shows the
 * activity_adapt_test layout; it keeps no state.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.miravex.autohome.R;

public class RNAdaptTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        float density = getResources().getDisplayMetrics().density;
        Log.i("RNAdaptTest", "density:" + density);
        Toast.makeText(this, "density:" + density, Toast.LENGTH_SHORT).show();

        setContentView(R.layout.activity_adapt_test);


    }
}
