package com.calbedor.imlib.database.dao;

import static org.junit.Assert.assertEquals;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.GetMessageDirection;
import com.calbedor.imlib.core.MessageDirection;
import com.calbedor.imlib.database.DatabaseHelper;
import com.calbedor.imlib.message.Message;
import com.calbedor.imlib.message.TextMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupMessageDaoTest {

    @After
    public void tearDown() {
        DatabaseHelper.closeDatabase();
    }

    @Test
    public void pagingNewerMessagesGivesThoseRightAfterTheAnchor() {
        DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication(), "7");
        for (int i = 101; i <= 110; i++) {
            TextMessage text = new TextMessage();
            text.setContent("m" + i);
            Message message = Message.obtain(ConversationType.GROUP, "g1", text, "m" + i);
            message.setMessageUId("u" + i);
            message.setSenderUserId("8");
            message.setMessageDirection(MessageDirection.RECEIVE);
            message.setReceivedStatus(Message.ReceivedStatus.UNREAD);
            message.setSentStatus(Message.SentStatus.SUCCESS);
            message.setSentTime(i);
            DaoFactory.getGroupMessageDao().insert(message);
        }

        List<Message> page = DaoFactory.getGroupMessageDao().queryMessages("g1", 100, 3, GetMessageDirection.BEHIND);

        assertEquals(3, page.size());
        assertEquals(103, page.get(0).getSentTime());
        assertEquals(101, page.get(2).getSentTime());
    }
}
