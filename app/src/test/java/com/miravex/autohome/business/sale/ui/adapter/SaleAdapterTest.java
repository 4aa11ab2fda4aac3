package com.miravex.autohome.business.sale.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The price-cut ranking sets its list's adapter before the ranking arrives, as SaleRankingFragment does. */
@RunWith(RobolectricTestRunner.class)
public class SaleAdapterTest {

    @Test
    public void rankingListIsEmptyUntilItsDataArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);

        list.setAdapter(new SaleAdapter(activity, "SaleRankingFragment", 0));

        assertEquals(0, list.getCount());
    }

    private static SaleSpecEntity cut(String dealerName, boolean allDay) {
        SaleDealerEntity dealer = new SaleDealerEntity();
        dealer.setShortName(dealerName);
        dealer.setCity("Beijing");
        dealer.setLat("39.9");
        dealer.setLon("116.4");
        dealer.setIs24hr(allDay);
        SaleSpecEntity spec = new SaleSpecEntity();
        spec.setDealerPrice("12.5");
        spec.setDealer(dealer);
        return spec;
    }

    @Test
    public void aRowReusedForADealerWithoutAllDayServiceLosesTheAllDayCallLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SaleSpecEntity> cuts = new ArrayList<SaleSpecEntity>();
        cuts.add(cut("Open all day", true));
        cuts.add(cut("Office hours", false));
        SaleAdapter adapter = new SaleAdapter(activity, "SaleRankingFragment", 0);
        adapter.setList(cuts);
        String plainLabel = ((TextView) adapter.getView(1, null, null)
                .findViewById(R.id.sale_ranking_item_btn_phone)).getText().toString();

        View row = adapter.getView(0, null, null);
        TextView phone = (TextView) row.findViewById(R.id.sale_ranking_item_btn_phone);
        assertEquals("立即拨打24h", phone.getText().toString());
        adapter.getView(1, row, null);          // the list scrolls and reuses the row
        assertEquals(plainLabel, phone.getText().toString());
    }

    @Test
    public void tappingPhoneOnACutWithoutADealerOpensNoCallDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaleSpecEntity noDealer = cut("None", false);
        noDealer.setDealer(null);
        ArrayList<SaleSpecEntity> cuts = new ArrayList<SaleSpecEntity>();
        cuts.add(noDealer);
        SaleAdapter adapter = new SaleAdapter(activity, "SaleRankingFragment", 0);
        adapter.setList(cuts);

        adapter.getView(0, null, null).findViewById(R.id.sale_ranking_item_btn_phone).performClick();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCollapsedSaleDetailListStillShowsItsFirstCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        SaleAdapter adapter = new SaleAdapter(activity, "SaleDetailFragment", 3);
        list.setAdapter(adapter);
        ArrayList<SaleSpecEntity> cuts = new ArrayList<SaleSpecEntity>();
        cuts.add(cut("Same store", false));
        cuts.add(cut("Same store", false));
        adapter.setList(cuts);

        adapter.setSingleCount(true);           // the detail page starts collapsed

        assertEquals(1, list.getCount());
    }

    @Test
    public void anInquiryFromTheSaleDetailListKeepsItsRowsWithoutTheDealerBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SaleSpecEntity> cuts = new ArrayList<SaleSpecEntity>();
        cuts.add(cut("Same store", false));
        SaleAdapter adapter = new SaleAdapter(activity, "SaleDetailFragment", 3);
        adapter.setList(cuts);
        View row = adapter.getView(0, null, null);

        row.findViewById(R.id.sale_ranking_item_btn_inquiry).performClick();
        adapter.getView(0, row, null);

        assertEquals(View.GONE, row.findViewById(R.id.sale_ranking_item_content_rl).getVisibility());
    }
}
