package com.miravex.autohome.business.search.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Started by the club section with type 3, the search shows 论坛 as its type. */
    @Test
    public void startsWithTheClubType() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 3);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("论坛", ((TextView) activity.findViewById(R.id.search_top_type_selected_text_view)).getText().toString());
    }
}
