package com.calbedor.parselib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calbedor.main.club.model.AHCardOneTextModel;
import com.calbedor.parselib.entity.CardData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardViewManagerParseTest {

    @Test
    public void clubTextCardWithNullBlocksStillParses() throws Exception {
        CardData card = CardViewManager.parse(new JSONObject("{\"cardtype\":20300,\"cardinfo\":{"
                + "\"userinfo\":{\"username\":\"Lee\",\"medallist\":null},"
                + "\"godreply\":{\"reply\":\"Nice\",\"user\":null},"
                + "\"titletag\":{\"text\":\"Hot\",\"bgcolor\":null}}}"));

        assertNotNull(card);
        AHCardOneTextModel model = (AHCardOneTextModel) card.cardinfo;
        assertEquals("Lee", model.userinfo.username);
        assertEquals("Nice", model.ahGodReplyInfoModel.reply);
        assertEquals("Hot", model.ahTitleTagInfoModel.text);
    }
}
