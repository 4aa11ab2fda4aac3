package com.miravex.autohome.business.search.dataservice;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.search.bean.MultiSearchResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMulitServantTest {

    @Test
    public void theSeriesCardCarriesItsHotSpecByIdAndName() throws Exception {
        String answer = "{\"returncode\":0,\"message\":\"\",\"result\":{\"rowcount\":1,\"pagecount\":1,"
                + "\"matchname\":\"Bravo\",\"matchtype\":1,\"matchcode\":0,\"seriesmodel\":{\"id\":66,"
                + "\"name\":\"Bravo\",\"pricebetween\":\"10-15\",\"img\":\"\",\"imgcount\":0,\"koubeiscore\":\"4.5\","
                + "\"koubeicount\":3,\"bbsid\":66,\"hotspecid\":1234,\"hotspecname\":\"2016 1.5T\",\"isshowkoubei\":1}}}";

        MultiSearchResultEntity result = new SearchMulitServant().parseData(answer);

        SeriesEntity series = (SeriesEntity) result.getResourceList().get(0);
        assertEquals(1234, series.getHotspecid());
        assertEquals("2016 1.5T", series.getHotSpecName());
    }
}
