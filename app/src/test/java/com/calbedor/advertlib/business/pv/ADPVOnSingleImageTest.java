package com.calbedor.advertlib.business.pv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.storage.AdvertPVData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADPVOnSingleImageTest {

    @Test
    public void anExposedAdvertStoresItsVisibleAndExposedSpansWhenItLeaves() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        AdvertBaseEntity advert = new AdvertBaseEntity();
        advert.pvid = "pv-1";
        advert.isHaveAd = true;
        ADPVOnSingleImage pv = new ADPVOnSingleImage("test");
        pv.initPVData(advert);

        pv.beginExposurePV();
        pv.beginCurrentPV();
        pv.endCurrentPV();

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        assertEquals(1, inserts.size());
        ContentValues[] rows = inserts.get(0).getBulkContentValues();
        assertEquals(2, rows.length);
        int types = 0;
        for (ContentValues row : rows) {
            assertEquals("pv-1", row.getAsString(AdvertPVData.PVID));
            assertTrue(row.getAsLong(AdvertPVData.START_TIME) <= row.getAsLong(AdvertPVData.END_TIME));
            types += 1 << row.getAsInteger(AdvertPVData.PV_TYPE);
        }
        // one visible span (type 1) and one exposed span (type 0)
        assertEquals(3, types);
    }
}
