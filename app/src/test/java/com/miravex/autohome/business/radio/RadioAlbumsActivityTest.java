package com.miravex.autohome.business.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioAlbumsActivityTest {

    private static AlbumEntity album(String id, String name, String updated) {
        AlbumEntity album = new AlbumEntity();
        album.album_id = id;
        album.album_name = name;
        album.album_imgurl = "";
        album.update_time = updated;
        album.type = "1";
        return album;
    }

    /** A row of the album list shows an album in each of its cells, with its name and date; a tap on a cell opens that album. */
    @Test
    public void albumListShowsItsAlbumsAndOpensTheTappedOne() {
        RadioAlbumsActivity activity = Robolectric.buildActivity(RadioAlbumsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        RadioAlbumsAdapter adapter = (RadioAlbumsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        adapter.setData(Arrays.asList(album("501", "汽车之声", "2023-11-14"), album("502", "试驾电台", "2023-11-15")));
        View row = adapter.getView(0, null, list);
        View first = row.findViewById(R.id.channel0);
        View second = row.findViewById(R.id.channel1);
        assertEquals("汽车之声", ((TextView) first.findViewById(R.id.album_name)).getText().toString());
        assertEquals("2023-11-15", ((TextView) second.findViewById(R.id.album_info)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.channel2).getVisibility());
        second.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioAlbumInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("502", ((AlbumEntity) opened.getSerializableExtra("album")).album_id);
    }

    private static ProgramEntity program(String id) {
        ProgramEntity program = new ProgramEntity();
        program.program_id = id;
        program.program_title = "第" + id + "期";
        return program;
    }

    /** In an album whose second program is downloaded, a row reused for it offers no download of the first. */
    @Test
    public void aRowReusedForADownloadedProgramDownloadsNothingElse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioAlbumInfoAdapter adapter = new RadioAlbumInfoAdapter(activity, new ProgramPickerSelector(false, null));
        final List<String> downloads = new ArrayList<String>();
        adapter.setDownloadClickListener(new RadioAlbumInfoAdapter.IDownloadClickedListener() {
            @Override
            public boolean onDownloadClicked(ProgramEntity item) {
                return downloads.add(item.program_id);
            }
        });
        TranStateCursorProcesser.RadioItemTranStatus downloaded = new TranStateCursorProcesser.RadioItemTranStatus();
        downloaded.tranStatus = 8;
        HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> status = new HashMap<String, TranStateCursorProcesser.RadioItemTranStatus>();
        status.put("702", downloaded);
        adapter.setTranStatus(status);
        adapter.setData(Arrays.asList(program("701"), program("702")));
        ListView list = new ListView(activity);

        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);          // the list scrolls and reuses the row
        row.findViewById(R.id.complete).performClick();

        assertTrue(downloads.isEmpty());
    }
}
