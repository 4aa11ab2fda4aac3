package com.miravex.autohome.business.platform.common.choosecar;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.business.platform.garage.request.OwnerBrandListServant;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.view.AHErrorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChooseBrandActivityTest {

    /** With no server for the brand list's host, the screen ends on its network-error state (1). */
    @Test
    public void showsTheNetworkErrorWithNoServer() throws Exception {
        ChooseBrandActivity activity = Robolectric.buildActivity(ChooseBrandActivity.class).setup().get();
        AHErrorLayout state = (AHErrorLayout) activity.findViewById(R.id.ahel_stub_view_loading_indicator_main);

        for (int i = 0; i < 400 && state.getErrorState() == 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, state.getErrorState());
    }

    /** A brand list that the server sends with a newer timestamp replaces the cached one. */
    @Test
    public void aNewerBrandListReplacesTheCachedOne() throws Exception {
        String list = "{'returncode':0,'result':{'timestamp':100,'brandlist':[{'letter':'A','list':[{'id':'1','name':'A1','imgurl':''}]}]}}";
        HttpCacheDb.getInstance().add("OwnerBrandListServant", list, "100");
        OwnerBrandListServant servant = new OwnerBrandListServant();
        servant.getBrandListData(new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {
            @Override
            public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> data, EDataFrom from, Object tag) {
            }
        });

        servant.parseData(list.replace("100", "200"));

        String cachedTime = HttpCacheDb.getInstance().search("OwnerBrandListServant")[2];
        // The database stays open across tests; the next screen must find no cache.
        HttpCacheDb.getInstance().delete("OwnerBrandListServant");
        assertEquals("200", cachedTime);
    }
}
