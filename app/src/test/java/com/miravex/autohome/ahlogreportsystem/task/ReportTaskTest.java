package com.miravex.autohome.ahlogreportsystem.task;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.ahlogreportsystem.utils.ArgPack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ReportTaskTest {

    @Test
    public void twoSendsFinishingTogetherBothReachTheObserver() {
        final List<Object> delivered = new ArrayList<>();
        new ReportTask(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                delivered.add(((ArgPack) data).obj);
            }
        }, ReportTask.TaskType.INFALLIBLE) {
            {
                // Two pool threads interleaved: each sets the changed flag, then each notifies.
                setChanged();
                setChanged();
                notifyObservers(new ArgPack(this, 1L, 226));
                notifyObservers(new ArgPack(this, 2L, 227));
            }
        };

        assertEquals("[1, 2]", delivered.toString());
    }
}
