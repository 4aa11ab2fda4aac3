package com.calbedor.emoj.net;

import static org.junit.Assert.assertEquals;

import com.calbedor.emoj.entity.ConfigJsonEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The emoji check at start: a new version is kept as the local one only once its pack is in place.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiUpdateServantTest {

    @Test
    public void aNewVersionWhosePackFailsIsFetchedAgainOnTheNextCheck() throws Exception {
        ConfigJsonEntity.getInstance().setLocal_emoji("{\"newversion\":\"1.0\"}");

        new EmojiUpdateServant().parseData(
                "{\"result\":{\"newversion\":\"2.0\",\"emojiszip\":\"\",\"emoticons\":[]}}");

        assertEquals("1.0", new JSONObject(ConfigJsonEntity.getInstance().getLocal_emoji()).optString("newversion"));
    }
}
