/*
 * Acts as a timeout check for its owner a. If the owner's u flag is still set when it runs, it
 * logs, passes DATA_TIMEOUT through access$7600, records "ping time out" in n.d when n exists, and
 * calls b(); otherwise it does nothing.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

final class i implements Runnable {
    final a a_4;

    i(a owner) {
        this.a_4 = owner;
    }

    @Override
    public final void run() {
        if (this.a_4.u) {
            anet.channel.util.a.d("awcn.TnetSpdySession", "send msg time out!", this.a_4.m, "pingUnRcv:", this.a_4.u);
            try {
                a.access$7600(this.a_4, EventType.DATA_TIMEOUT);
                if (this.a_4.n != null) {
                    this.a_4.n.d = "ping time out";
                }
                this.a_4.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
