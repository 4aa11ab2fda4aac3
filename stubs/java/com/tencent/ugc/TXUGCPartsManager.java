/*
 * Stand-in for the short-video SDK's list of recorded parts: keeps the parts in order and adds
 * up their lengths.
 */
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<PartInfo> parts = new ArrayList<>();

    public synchronized void addClipInfo(PartInfo info) {
        parts.add(info);
    }

    public synchronized List<String> getPartsPathList() {
        List<String> paths = new ArrayList<>();
        for (PartInfo part : parts) {
            paths.add(part.path);
        }
        return paths;
    }

    public synchronized int getDuration() {
        long total = 0;
        for (PartInfo part : parts) {
            total += part.duration;
        }
        return (int) total;
    }

    public synchronized void deleteLastPart() {
        if (!parts.isEmpty()) {
            parts.remove(parts.size() - 1);
        }
    }

    public synchronized void deletePart(int index) {
        if (index >= 0 && index < parts.size()) {
            parts.remove(index);
        }
    }

    public synchronized void deleteAllParts() {
        parts.clear();
    }
}
