/*
 * Stand-in for the network library's spdy session, whose ping time-out task (i) the first commit
 * holds: it keeps the state that task reads and sets.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

public class a {
    /** A ping was sent and its answer has not come yet. */
    boolean u;
    /** The session's sequence name, for the log. */
    String m;
    Statistic n;
    EventType lastEvent;
    boolean closed;

    static class Statistic {
        String d;
    }

    static void access$7600(a session, EventType type) {
        session.lastEvent = type;
    }

    void b() {
        closed = true;
        u = false;
    }
}
