package com.calbedor.mainlib.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.advertlib.business.pv.ADPVProxy;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.storage.AdvertDBHelper;
import com.calbedor.advertlib.common.storage.AdvertPVData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertMasterProviderTest {

    /**
     * A phone attaches the manifest's providers before anything runs; Robolectric creates them only
     * on first use of their authority, and the content Uris are cached statically, so an earlier
     * test may have left them built without an authority.
     */
    @Before
    public void attachTheProviderAsThePhoneDoes() throws Exception {
        for (Field field : new Field[] {
                AbsContentProvider.class.getDeclaredField("sAuthority"),
                MasterProvider.class.getDeclaredField("sContentUri"),
                MasterProvider.class.getDeclaredField("sCallUri"),
                AdvertPVData.class.getDeclaredField("sContentUri")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Robolectric.buildContentProvider(AdvertMasterProvider.class).create();
    }

    @Test
    public void aPageViewSpanIsStoredThroughTheMasterProviderAndReadBack() {
        ADPVProxy.beginADPV("test", new AdvertPVEntity("pv-master", 1, 1000L, 0, "img"));
        ADPVProxy.endADPV("test", new AdvertPVEntity("pv-master", 1, 0, 5000L, "img"));

        List<AdvertPVData> rows = AdvertDBHelper.getNewPvItems(
                RuntimeEnvironment.getApplication().getContentResolver(), 10);
        assertEquals("content://com.miravex.autohome.masterprovider/advertpv",
                AdvertPVData.getContentUri().toString());
        assertEquals(1, rows.size());
        AdvertPVData row = rows.get(0);
        assertEquals("pv-master", row.getString(AdvertPVData.PVID));
        assertEquals(1, row.getInt(AdvertPVData.PV_TYPE));
        assertEquals(1000L, row.getLong(AdvertPVData.START_TIME));
        assertEquals(5000L, row.getLong(AdvertPVData.END_TIME));
        assertTrue(row.getInt(AdvertPVData._ID) > 0);
    }
}
