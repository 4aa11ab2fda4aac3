package com.miravex.autohome.common.helper.storage;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListDBEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateLetterSessionListDBTest {

    @Test
    public void anEmptyCacheGivesMinusOneAndATwentyFirstFriendDropsTheOldest() {
        PrivateLetterSessionListDB db = PrivateLetterSessionListDB.getInstance();
        db.clearData();
        assertEquals(-1, db.getMinMsgId());

        for (int friend = 1; friend <= 21; friend++) {
            PrivateLetterSessionListDBEntity message = new PrivateLetterSessionListDBEntity();
            message.setUserId(7);
            message.setReplyerId(friend);
            message.setMessageId(friend);
            message.setMsgTime("1700000000");
            message.setContent("hi");
            message.setImg("");
            message.setVoice("");
            db.insert(friend, message);
        }
        assertEquals(0, db.getLocalcountByFriendID(1));
        assertEquals(1, db.getLocalcountByFriendID(21));
    }
}
