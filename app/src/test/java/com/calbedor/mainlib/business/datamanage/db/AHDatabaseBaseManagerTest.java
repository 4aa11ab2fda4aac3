package com.calbedor.mainlib.business.datamanage.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AHDatabaseBaseManagerTest {

    @Test
    public void aQueryReturnsAMillisecondTimestampWhole() {
        final AHDatabaseBaseManager manager = AHDatabaseBaseManager.initWithRootPath(
                RuntimeEnvironment.getApplication(), "carfav", "1.0.0");
        manager.init(new AHDatabaseBaseManager.DatabaseHelperCallback() {
            @Override
            public void onCreateDatabase(String version) {
            }

            @Override
            public void onUpdateDatabase(String oldVersion, String newVersion) {
            }
        });
        manager.executeUpdate("CREATE TABLE fav (id TEXT, time INTEGER)", null);
        manager.executeUpdate("INSERT INTO fav (id, time) VALUES (?, ?)", new Object[]{"a", 1700000000123L});

        List<Map<String, Object>> rows = manager.executeQuery("SELECT time FROM fav WHERE id = ?", new String[]{"a"});

        assertEquals(1700000000123L, ((Number) rows.get(0).get("time")).longValue());
    }
}
