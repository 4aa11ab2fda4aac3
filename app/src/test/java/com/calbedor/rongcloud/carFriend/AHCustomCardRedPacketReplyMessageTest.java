package com.calbedor.rongcloud.carFriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AHCustomCardRedPacketReplyMessageTest {

    @Test
    public void theRedPacketUserAndExtraSurviveEncodeAndDecode() {
        String json = "{\"activityId\":\"7\",\"text\":\"got it\",\"redPacketUser\":{\"id\":\"u1\",\"name\":\"Li\","
                + "\"portrait\":\"p.png\",\"icon\":\"i.png\"},\"extra\":\"x\"}";
        AHCustomCardRedPacketReplyMessage received = new AHCustomCardRedPacketReplyMessage(json.getBytes(StandardCharsets.UTF_8));

        AHCustomCardRedPacketReplyMessage decoded = new AHCustomCardRedPacketReplyMessage(received.encode());

        assertNotNull(decoded.getBean().getRedPacketUser());
        assertEquals("u1", decoded.getBean().getRedPacketUser().getId());
        assertEquals("Li", decoded.getBean().getRedPacketUser().getName());
        assertEquals("i.png", decoded.getBean().getRedPacketUser().getIcon());
        assertEquals("x", decoded.getExtra());
    }
}
