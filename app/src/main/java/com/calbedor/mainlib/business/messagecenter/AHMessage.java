package com.calbedor.mainlib.business.messagecenter;

/**
 * An RN event address parsed from a message id: the module (path up to the last '/') and the event id after it.
 */
public class AHMessage {

    private String module;
    private String eventId;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    @Override
    public String toString() {
        return "AHMessage{module=" + module + ", eventId=" + eventId + "}";
    }
}
