/*
 * Stand-in for the 360-degree renderer's gaze hit: the hotspot looked at, and when.
 */
package com.asha.vrlib.model;

import com.asha.vrlib.plugins.hotspot.IMDHotspot;

public class MDHitEvent {
    private final IMDHotspot hotspot;
    private final long timestamp;

    public MDHitEvent(IMDHotspot hotspot, long timestamp) {
        this.hotspot = hotspot;
        this.timestamp = timestamp;
    }

    public IMDHotspot getHotspot() {
        return hotspot;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
