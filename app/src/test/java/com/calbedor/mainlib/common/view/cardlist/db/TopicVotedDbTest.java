package com.calbedor.mainlib.common.view.cardlist.db;

import static org.junit.Assert.assertEquals;

import com.calbedor.mainlib.common.view.cardlist.model.TopicVotedEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicVotedDbTest {

    @Test
    public void aStoredVoteIsListedAgain() {
        TopicVotedEntity vote = new TopicVotedEntity();
        vote.pkId = "42";
        vote.optionids = "7";
        vote.userid = "1001";
        vote.json = "{}";
        vote.timestamp = 1700000000000L;

        assertEquals(0, TopicVotedDb.getInstance().insert(vote));

        List<TopicVotedEntity> votes = TopicVotedDb.getInstance().list();
        assertEquals(1, votes.size());
        assertEquals("42", votes.get(0).pkId);
        assertEquals("7", votes.get(0).optionids);
    }
}
