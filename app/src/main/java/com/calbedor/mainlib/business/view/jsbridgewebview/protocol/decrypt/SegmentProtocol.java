/*
 * Splits and builds strings made of length-prefixed segments, where each segment is a
 * four-character hex length followed by that many characters. parse moves a cursor through the
 * string, reading a header and then its value; pack builds the same layout from plain strings.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments are written as a 4-digit hex length followed by the value.
 */
public class SegmentProtocol {

    private static final int SEGMENT_HEADER_LENGTH = 4;

    public static List<Segment> parse(String segmentsString) {
        List<Segment> segments = new ArrayList<Segment>();
        // Inputs shorter than three characters return null rather than an empty list.
        if (segmentsString == null || segmentsString.length() < 3) {
            return null;
        }
        int currentIndex = 0;// Cursor
        int length = segmentsString.length();
        while (currentIndex < length) {
            Segment segment = new Segment();
            // The header is read as base 16, so "000a" gives a length of 10; non-hex text makes
            // parseInt throw.
            segment.length = Integer.parseInt(segmentsString.substring(currentIndex, (currentIndex + SEGMENT_HEADER_LENGTH)), 16);
            segment.index = currentIndex + SEGMENT_HEADER_LENGTH;
            if ((currentIndex + SEGMENT_HEADER_LENGTH + segment.length) <= length) {
                segment.value = (segmentsString.substring((currentIndex + SEGMENT_HEADER_LENGTH), (currentIndex + SEGMENT_HEADER_LENGTH + segment.length)));
                currentIndex = currentIndex + SEGMENT_HEADER_LENGTH + segment.length;
                segments.add(segment);
            } else {
                // A declared length that runs past the end adds the segment without a value, and
                // the cursor skips only the header.
                currentIndex = currentIndex + SEGMENT_HEADER_LENGTH;
                segments.add(segment);
            }
        }
        return segments;
    }

    private static String pack(List<String> stringSegments) {
        if (stringSegments == null || stringSegments.isEmpty()) {
            return null;
        }
        StringBuffer segmentBuffer = new StringBuffer();
        for (String segmentString : stringSegments) {
            // Null and empty strings are skipped and produce no segment.
            if (segmentString != null && segmentString.length() > 0) {
                String segmengHex = Integer.toHexString(segmentString.length());

                // The hex length is padded to four digits, e.g. length 26 gives "1a", written as
                // "001a".
                if (segmengHex.length() == 1) {
                    segmentBuffer.append("000");
                }
                if (segmengHex.length() == 2) {
                    segmentBuffer.append("00");
                }
                if (segmengHex.length() == 3) {
                    segmentBuffer.append("0");
                }
                segmentBuffer.append(segmengHex);
                segmentBuffer.append(segmentString);
            }
        }
        return segmentBuffer.toString();
    }

}
